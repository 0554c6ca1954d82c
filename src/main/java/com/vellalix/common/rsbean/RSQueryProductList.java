package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.util.List;

/**
 * One page of a shop's products, with the count of all matches.
 */
public class RSQueryProductList extends RSBase {
    public List<ProductSkuVO> data;
    public int totalCount;
}
