package com.vellalix.common.rsbean;

import java.util.List;

/**
 * A promotion of a shop (the "活动中心" tab).
 */
public class PromotionVO {
    public String promotionId;
    /** An ApiConstants.PromotionType type. */
    public int promotionType;
    public String name;
    public String imgUrl;
    public String desc;
    public List<ProductTagItemVO> productTags;
    /** "yyyy-MM-dd HH:mm:ss". */
    public String startTime;
    public String endTime;
}
