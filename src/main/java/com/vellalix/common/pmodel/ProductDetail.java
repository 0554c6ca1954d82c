/*
 * Holds the arguments of the product-detail page and is filled through the nested Builder. Each
 * Builder method sets one field and returns the builder for chaining. build() hands back the very
 * instance the builder wrote into, so later builder calls still change an object already returned.
 * Fields never set keep Java defaults: null, 0 or false.
 */
package com.vellalix.common.pmodel;

import com.vellalix.common.rsbean.ShopVO;

import java.util.List;

/**
 * What the product-detail page is opened with (sent as JSON in its route).
 */
public class ProductDetail {
    /** Row position in the list that opened the page; handed back with the result. */
    public int position;
    public String skuId;
    public String imgUrl;
    /**
     * Kept as the caller's list without copying, so changes the caller makes to that list before
     * the page is opened show up here.
     */
    public List<String> imgsUrl;
    public ShopVO shopVO;
    /** Promotion (sale) of the product, for 限时惠 products. */
    public int saleType;
    public String saleId;
    public String saleName;
    public int saleState;
    public boolean saleTimeShow;
    public String startTime;
    public String endTime;
    public boolean enjoyUserLevelDiscount;

    public static class Builder {
        /**
         * One instance per Builder, never copied, so calling build() twice on one builder returns
         * the same object twice.
         */
        private final ProductDetail detail = new ProductDetail();

        /**
         * When position is never set it stays 0, the same as the first row, so a page opened
         * without it hands back row 0.
         */
        public Builder position(int position) {
            detail.position = position;
            return this;
        }

        public Builder mSkuId(String skuId) {
            detail.skuId = skuId;
            return this;
        }

        public Builder mImgUrl(String imgUrl) {
            detail.imgUrl = imgUrl;
            return this;
        }

        public Builder imgsUrl(List<String> imgsUrl) {
            detail.imgsUrl = imgsUrl;
            return this;
        }

        public Builder mShopVO(ShopVO shopVO) {
            detail.shopVO = shopVO;
            return this;
        }

        public Builder mSaleType(int saleType) {
            detail.saleType = saleType;
            return this;
        }

        public Builder mSaleId(String saleId) {
            detail.saleId = saleId;
            return this;
        }

        public Builder mSaleName(String saleName) {
            detail.saleName = saleName;
            return this;
        }

        public Builder mSaleState(int saleState) {
            detail.saleState = saleState;
            return this;
        }

        public Builder mSaleTimeShow(boolean saleTimeShow) {
            detail.saleTimeShow = saleTimeShow;
            return this;
        }

        public Builder mStartTime(String startTime) {
            detail.startTime = startTime;
            return this;
        }

        public Builder mEndTime(String endTime) {
            detail.endTime = endTime;
            return this;
        }

        public Builder enjoyUserLevelDiscount(boolean enjoyUserLevelDiscount) {
            detail.enjoyUserLevelDiscount = enjoyUserLevelDiscount;
            return this;
        }

        public ProductDetail build() {
            return detail;
        }
    }
}
