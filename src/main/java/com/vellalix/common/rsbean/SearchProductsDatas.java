/*
 * Holds the state of one product search as plain public fields, which a copy constructor copies
 * one by one. The Builder fills a private instance and build() hands out a copy of it.
 */
package com.vellalix.common.rsbean;

/**
 * The state of a product search: keyword, scope and the chosen category and brand.
 */
public class SearchProductsDatas {
    public String mLabelId;
    public String mSearchKey;
    /** Where the search comes from; 2 = a shop's product list. */
    public int searchSource;
    public String shopId;
    public int searchModes;
    public boolean supportSwapOrder;
    public String specialAreaId;
    public String reduceGroupId;
    /** 3 = search for a coupon's products (templateId). */
    public int mMoreType;
    public String templateId;
    public String mFirstCategoryId;
    public String mCategoryId;
    public String mBrandId;
    public String mBrandName;

    public SearchProductsDatas() {
    }

    /**
     * A null source leaves every field at its default (null, 0 or false), so this acts like the
     * no-argument constructor.
     */
    public SearchProductsDatas(SearchProductsDatas other) {
        if (other == null) {
            return;
        }
        mLabelId = other.mLabelId;
        mSearchKey = other.mSearchKey;
        searchSource = other.searchSource;
        shopId = other.shopId;
        searchModes = other.searchModes;
        supportSwapOrder = other.supportSwapOrder;
        specialAreaId = other.specialAreaId;
        reduceGroupId = other.reduceGroupId;
        mMoreType = other.mMoreType;
        templateId = other.templateId;
        mFirstCategoryId = other.mFirstCategoryId;
        mCategoryId = other.mCategoryId;
        mBrandId = other.mBrandId;
        mBrandName = other.mBrandName;
    }

    public static class Builder {
        /**
         * Only shopId, the search key and searchSource can be set here; all other fields of a
         * built object stay at their defaults.
         */
        private final SearchProductsDatas datas = new SearchProductsDatas();

        public Builder shopId(String shopId) {
            datas.shopId = shopId;
            return this;
        }

        public Builder mSearchKey(String searchKey) {
            datas.mSearchKey = searchKey;
            return this;
        }

        public Builder searchSource(int searchSource) {
            datas.searchSource = searchSource;
            return this;
        }

        /**
         * Each call returns a fresh copy, so setting more values on this Builder later never
         * changes an object it already built.
         */
        public SearchProductsDatas build() {
            return new SearchProductsDatas(datas);
        }
    }
}
