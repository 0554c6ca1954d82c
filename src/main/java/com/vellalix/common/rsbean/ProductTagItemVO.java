package com.vellalix.common.rsbean;

/**
 * A tag of a product or promotion, e.g. "会员专享".
 */
public class ProductTagItemVO {
    public String tagDetail;
}
