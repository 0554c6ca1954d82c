/*
 * One answer for a shop's home page, bundling the shop detail, its banners and the coupons
 * offered.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.fragment.DealerCouponsObtainModel;

import java.util.List;

/**
 * Data of a shop's home page.
 */
public class StoreHomePageVO {
    public SupplierShopDetailVO shopDetailVO;
    public List<BannerVO> banners;
    public List<DealerCouponsObtainModel> couponReceiveList;
}
