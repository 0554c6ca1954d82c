package com.vellalix.common.tools;

/**
 * Constants shared with the API. Values (as sent in JSON):
 * LoginType 游客 1, 会员 2; PromotionType 所有类型 0 (a product with 0 has no promotion), 限时惠 1, 组合产品 2;
 * ProductType 普通商品 0, 限时惠商品 1, 组合商品 2; ProductState 未知 -1, 正常 1, 已下架 2, 无货 3,
 * 需申请价格 4 (price shown only after applying), 价格审核中 5; ProductSaleMode 全部 0.
 */
public class ApiConstants {

    public enum LoginType {
        游客(1),
        会员(2);

        public int loginType;

        LoginType(int loginType) {
            this.loginType = loginType;
        }
    }

    public enum PromotionType {
        所有类型(0),
        限时惠(1),
        组合产品(2);

        public int type;

        PromotionType(int type) {
            this.type = type;
        }
    }

    /** Kind of a cart line. */
    public enum ProductType {
        普通商品(0),
        限时惠商品(1),
        组合商品(2);

        public int type;

        ProductType(int type) {
            this.type = type;
        }
    }

    public enum ProductState {
        未知(-1),
        正常(1),
        已下架(2),
        无货(3),
        需申请价格(4),
        价格审核中(5);

        public int state;

        ProductState(int state) {
            this.state = state;
        }
    }

    public enum ProductSaleMode {
        全部(0);

        public int model;

        ProductSaleMode(int model) {
            this.model = model;
        }
    }
}
