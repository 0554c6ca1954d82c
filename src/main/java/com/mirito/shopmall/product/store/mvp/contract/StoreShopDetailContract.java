/*
 * MVP contract for the shop detail page: loading shop info, follow state, tabs, banners and
 * coupons. The presenter fetches shop details, with a flag that marks the first load, and drives a
 * TabLayout, including selection, per-tab counts, titles, weights and offsets. loadStoreContent
 * builds the store's home content from the banners and coupons and reports through a callback type
 * defined on the presenter implementation.
 */
package com.mirito.shopmall.product.store.mvp.contract;

import android.support.design.widget.TabLayout;

import com.vellalix.common.fragment.DealerCouponsObtainModel;
import com.vellalix.common.rsbean.BannerVO;
import com.vellalix.common.rsbean.SupplierShopDetailVO;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.product.store.mvp.presenter.StoreShopDetailPresenterImpl;

import java.util.List;

public class StoreShopDetailContract {

    public interface View extends BaseView {
        /**
         * isFirstInit is the same flag that was passed to loadShopDetail, so the view can tell the
         * first load from later refreshes.
         */
        void showShopDetail(SupplierShopDetailVO detailVO, boolean isFirstInit);
        void showContent();
        void showNetworkError();
        void onRefreshComplete();
        /**
         * forceNotify lets the view update even when the follow state has not changed.
         */
        void showFollowState(boolean followState, boolean forceNotify);

        /**
         * 显示轮播图和优惠券
         *
         * @param bannerList 轮播图列表
         * @param couponList 优惠券列表
         */
        void showBannersAndCoupons(List<BannerVO> bannerList, List<DealerCouponsObtainModel> couponList);
    }

    public interface Presenter {
        RequestCall requestShopDetail(String storeId);
        RequestCall loadShopDetail(String storeId, boolean isFirstInit);

        void initTabs(TabLayout tabLayout);
        void selectTab(TabLayout tabLayout, int position);
        /**
         * Writes a count for the tab at the given position.
         */
        void updateTabCount(TabLayout tabLayout, int position, int count);
        List<CharSequence> getTabTitles();
        float[] getTabWeights();
        int[] getTabOffsets();

        /**
         * 初始化店铺首页
         *
         * @param storeId    店铺Id
         * @param banners    轮播图列表
         * @param couponList 优惠券列表
         * @param callback   初始化结果回调
         */
        void loadStoreContent(String storeId, List<BannerVO> banners, List<DealerCouponsObtainModel> couponList,
                              StoreShopDetailPresenterImpl.StoreCategoryFragmentsInitCallback callback);
    }

    public interface Model {

    }
}
