package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * A picture or video of a shop's introduction.
 */
public class GraphicsVO implements Serializable {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public String graphicUrl;
    /** TYPE_IMAGE or TYPE_VIDEO. */
    public int graphicType = TYPE_IMAGE;

    public boolean isVideoType() {
        return graphicType == TYPE_VIDEO;
    }
}
