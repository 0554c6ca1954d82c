package com.vellalix.common.rqbean;

/**
 * Query for the promotions of one shop (data of an RQDataPage).
 */
public class PromotionList {
    public String shopId;
    /** An ApiConstants.PromotionType type; 所有类型 for every type. */
    public int promotionType;
}
