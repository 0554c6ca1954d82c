package com.vellalix.common.rqbean;

/**
 * Query for the search categories (data of a RequestParams).
 */
public class SearchCategory {
    public String labelId;
    public String searchKey;
    public int searchSource;
    public String shopId;
    public int searchModes;
    public boolean supportSwapOrder;
    /** An ApiConstants.ProductSaleMode model. */
    public int saleModel;
    /** See RequestParams.categoryClass. */
    public int categoryClass;
    public String specialAreaId;
    public String reduceGroupId;
    public String couponTemplateId;

    public SearchCategory(String labelId, String searchKey, int searchSource) {
        this.labelId = labelId;
        this.searchKey = searchKey;
        this.searchSource = searchSource;
    }
}
