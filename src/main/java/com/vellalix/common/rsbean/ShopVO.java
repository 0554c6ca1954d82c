/*
 * A shop's list fields, which varyToDetail turns into the SupplierShopDetailVO that detail code
 * takes.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * A shop as listed.
 */
public class ShopVO implements Serializable {
    public String shopId;
    public String shopName;
    public String logoImgUrl;
    public String contactMobileNo;
    public int userFavoriteCount;

    public ShopVO() {
    }

    /**
     * A detail object holding this shop's list fields, or null for a null shop.
     */
    public static SupplierShopDetailVO varyToDetail(ShopVO shopVO) {
        if (shopVO == null) {
            return null;
        }
        // A shop that already is a detail is returned itself, not copied, so changes to the result
        // reach the argument.
        if (shopVO instanceof SupplierShopDetailVO) {
            return (SupplierShopDetailVO) shopVO;
        }
        // Any other shop gets a new detail with the five list fields; every detail-only field
        // keeps its default, e.g. state STATE_ENABLED.
        SupplierShopDetailVO detail = new SupplierShopDetailVO();
        detail.shopId = shopVO.shopId;
        detail.shopName = shopVO.shopName;
        detail.logoImgUrl = shopVO.logoImgUrl;
        detail.contactMobileNo = shopVO.contactMobileNo;
        detail.userFavoriteCount = shopVO.userFavoriteCount;
        return detail;
    }
}
