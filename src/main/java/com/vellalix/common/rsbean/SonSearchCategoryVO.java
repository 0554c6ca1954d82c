/*
 * A second-level category as held in SearchCategoryVO.sonCategorys; the no-argument constructor
 * leaves both fields null.
 */
package com.vellalix.common.rsbean;

/**
 * A second-level search category.
 */
public class SonSearchCategoryVO {
    public String categoryId;
    public String categoryName;

    public SonSearchCategoryVO() {
    }

    public SonSearchCategoryVO(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }
}
