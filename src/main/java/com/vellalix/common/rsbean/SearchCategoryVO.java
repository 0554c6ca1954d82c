package com.vellalix.common.rsbean;

import java.util.List;

/**
 * A first-level search category with its sons.
 */
public class SearchCategoryVO {
    public String categoryId;
    public String categoryName;
    public List<SonSearchCategoryVO> sonCategorys;
}
