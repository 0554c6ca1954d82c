package com.vellalix.productnew.model;

/**
 * What the combination-product detail page is opened with (sent as JSON in its route).
 */
public class CombineDetailDatas {
    public String promotionId;

    public static class Builder {
        private final CombineDetailDatas datas = new CombineDetailDatas();

        public Builder mPromotionId(String promotionId) {
            datas.promotionId = promotionId;
            return this;
        }

        public CombineDetailDatas build() {
            return datas;
        }
    }
}
