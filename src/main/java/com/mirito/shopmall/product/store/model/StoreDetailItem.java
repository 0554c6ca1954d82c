/*
 * Plain data holder for one row of shop details, with titles, expand and divider flags, tags,
 * graphics and an action URL.
 */
package com.mirito.shopmall.product.store.model;

import com.vellalix.common.rsbean.GraphicsVO;

import java.util.List;

public class StoreDetailItem {
    public String title;
    public String subtitle;
    public boolean expanded;
    public boolean showDivider;
    //标签
    public List<String> tags;
    public int type;
    public String description;
    //图片
    public List<GraphicsVO> graphics;
    public String actionUrl;
}
