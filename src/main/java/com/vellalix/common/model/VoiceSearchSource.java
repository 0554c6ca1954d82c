package com.vellalix.common.model;

/**
 * The page a voice search is started from, sent to the voice-search route as "source".
 */
public enum VoiceSearchSource {
    /** A product list page. */
    列表(1);

    public int source;

    VoiceSearchSource(int source) {
        this.source = source;
    }
}
