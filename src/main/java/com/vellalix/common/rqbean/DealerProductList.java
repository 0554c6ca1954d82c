package com.vellalix.common.rqbean;

import java.util.List;

/**
 * Query for the products of one shop (data of an RQDataPage).
 */
public class DealerProductList {
    public String shopId;
    /** Keyword, null for none. */
    public String searchKey;
    public String firstCategoryId;
    public List<String> secondCategoryId;
    public List<String> brandIds;
    /** 0 综合, 2 price, 3 sales. */
    public int sort;
    public boolean ascending;
}
