package com.vellalix.common.rqbean;

import java.util.List;

/**
 * Query for the brands of a search (data of a RequestParams).
 */
public class ProductBrandListSO {
    public String labelId;
    public String firstCategoryId;
    /** Second-level category ids, null for the whole first category. */
    public List<String> categoryIds;
    public String searchKey;
    public int searchSource;
    public String shopId;
    public int searchModes;
    public boolean supportSwapOrder;
    public String specialAreaId;
    public String reduceGroupId;
    public String couponTemplateId;
}
