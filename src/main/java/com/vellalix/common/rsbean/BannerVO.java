package com.vellalix.common.rsbean;

/**
 * A banner of a shop's home tab.
 */
public class BannerVO {
    public String imgUrl;
    /** Page opened on a tap, may be null. */
    public String linkUrl;
}
