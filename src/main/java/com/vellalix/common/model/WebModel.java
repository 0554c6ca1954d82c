package com.vellalix.common.model;

import java.io.Serializable;

/**
 * A page for the web activity (Intent extra "web_data"): its URL and title.
 */
public class WebModel implements Serializable {

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
