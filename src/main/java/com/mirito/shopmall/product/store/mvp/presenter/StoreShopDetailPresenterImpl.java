/*
 * Drives a store's home screen: its tabs, the collapsing tab header, the page fragments, the
 * home-page request and follow or unfollow. The tab layouts, titles and fragments all depend on
 * the login type read from SPStorage. The 游客 type gets three pages, and any other type gets four,
 * with the coupon page at index 2. The first page comes asynchronously from the router, and the
 * rest are built here. homeCallback pushes the shop detail, banners and coupons to the view, and
 * FavoriteCallback flips the follow state after a successful post.
 */
package com.mirito.shopmall.product.store.mvp.presenter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.uri.ZenderixUri;
import com.vellalix.RouterRules;
import com.vellalix.common.base.BaseFragment;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.fragment.DealerCouponsObtainFragment;
import com.vellalix.common.fragment.DealerCouponsObtainModel;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.BannerVO;
import com.vellalix.common.rsbean.StoreHomePageVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.StatusBarCompat;
import com.vellalix.common.widgets.TabLayoutUtils;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.GsonTools;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.fragment.StoreDetailFragment;
import com.mirito.shopmall.product.store.fragment.StorePromotionListFragment;
import com.mirito.shopmall.product.store.mvp.contract.StoreShopDetailContract;
import com.mirito.shopmall.product.store.mvp.model.StoreShopDetailModelImpl;
import com.mirito.shopmall.product.store.ui.StoreDetailActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class StoreShopDetailPresenterImpl extends BasePresenter<StoreShopDetailContract.View> implements StoreShopDetailContract.Presenter {

    /**
     * getTabTitles uses these titles. navigateToCategory also checks for TAB_TITLE_COUPON when
     * deciding whether to add the coupon fragment, so renaming it changes the page list too.
     */
    private static final String TAB_TITLE_HOME = "首页";
    private static final String TAB_TITLE_PROMOTION = "活动中心";
    private static final String TAB_TITLE_COUPON = "领券中心";
    private static final String TAB_TITLE_ABOUT= "关于经销商";

    @Override
    public void updateTabCount(TabLayout tabLayout, int count, int min) {
        // initTabs runs again before the indicator is set, so the custom tab views are re-inflated
        // on every count update.
        initTabs(tabLayout);
        TabLayoutUtils.setIndicator(tabLayout,count,min);
    }

    @Override
    public void initTabs(TabLayout tabLayout) {
        // 初始化指定的Tab布局并加入到容器中
        int[] tabOffsets = getTabOffsets();
        // Custom views are applied only when the TabLayout already has exactly as many tabs as
        // layouts. For example, a 游客 user gets 3 layouts, so a TabLayout holding 4 tabs is left
        // unchanged.
        if(tabLayout.getTabCount() == tabOffsets.length){
            for(int i=0;i<tabOffsets.length;i++){
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View customView = inflater.inflate(tabOffsets[i], null);
                tabLayout.getTabAt(i).setCustomView(customView);
            }
        }
    }

    @Override
    public int[] getTabOffsets() {
        // 未登录时，没有”领券中心“Tab
        int loginType = SPStorage.getLoginType(mContext);
        // The 游客 order is product, promotion, detail. Other login types put the coupon layout
        // third, the same position that TAB_TITLE_COUPON takes in getTabTitles.
        if(loginType == ApiConstants.LoginType.游客.loginType){
            return new int[]{R.layout.item_tab_supplier_product,R.layout.item_tab_supplier_promotion,R.layout.item_tab_supplier_detail};
        }else {
            return new int[]{R.layout.item_tab_supplier_product,R.layout.item_tab_supplier_promotion,R.layout.item_tab_supplier_coupon,R.layout.item_tab_supplier_detail};
        }

    }

    @Override
    public void loadStoreContent(String shopId, List<BannerVO> banners, List<DealerCouponsObtainModel>coupons, StoreCategoryFragmentsInitCallback callback) {
        // 根据路由规则打开指定的Fragment
        navigateToCategory(shopId,banners,coupons,callback);
    }

    public interface StoreCategoryFragmentsInitCallback {

        public void onFragmentsInit(List<Fragment>fragments);

    }

    /**
     * Banners and coupons are serialised to JSON and passed as router parameters together with
     * shop_id. The router resolves the first fragment through its callback. If the result or its
     * data is null, no list is built and the callback is never invoked.
     */
    public void navigateToCategory(final String shopId,List<BannerVO> banners,List<DealerCouponsObtainModel>coupons,final StoreCategoryFragmentsInitCallback callback) {
        ZenderixUri couponsUri = new ZenderixUri(RouterRules.CI_GET_STORE_CATEGORY_BY_FRAGMENT);
        couponsUri.setNParam(new ZenderixUri.Param[]{new ZenderixUri.Param("brands", GsonTools.toJson(banners)),
                new ZenderixUri.Param("coupons", GsonTools.toJson(coupons)),
                new ZenderixUri.Param("shop_id", shopId)});
        ZenderixRouter.getClient(mContext)
                .build(couponsUri)
                .navigate(new RouterCallback<BaseFragment>() {
                    @Override
                    public void callback(Result<BaseFragment> result) {
                        if (result != null && result.getData() != null) {
                            // Guests, who have no coupon tab, get no coupon fragment, so the pages
                            // match the tab titles.
                            List<Fragment> fragments = new ArrayList<>();
                            // 首页
                            fragments.add(result.getData());
                            // 活动中心
                            StorePromotionListFragment promotionFragment = new StorePromotionListFragment();
                            Bundle promotionArgs = new Bundle();
                            promotionArgs.putString("params_arg_shop_id",shopId);
                            promotionFragment.setArguments(promotionArgs);
                            fragments.add(promotionFragment);

                            // 领券中心
                            DealerCouponsObtainFragment couponFragment = new DealerCouponsObtainFragment();
                            Bundle couponArgs = new Bundle();
                            couponArgs.putString("params_arg_shop_id",shopId);
                            couponArgs.putInt("params_arg_set_bg",R.color.mainbg_v2);
                            couponFragment.setArguments(couponArgs);
                            // The coupon fragment is always built but is added only when its title
                            // is present, so the page count matches the title count: 3 for 游客 and
                            // 4 otherwise.
                            if (getTabTitles().contains(TAB_TITLE_COUPON)) fragments.add(couponFragment);
                            // 关于经销商
                            StoreDetailFragment aboutFragment = new StoreDetailFragment();
                            // When the host is StoreDetailActivity, the about page is registered
                            // as its shop-info listener so it can receive shop updates.
                            if(mContext instanceof StoreDetailActivity){
                                ((StoreDetailActivity) mContext).setOnUpdateShopInfoListener(aboutFragment);
                            }
                            fragments.add(aboutFragment);
                            if(callback!=null){
                                callback.onFragmentsInit(fragments);
                            }
                        }
                    }
                });
    }

    @Override
    public List<CharSequence> getTabTitles() {
        List<CharSequence> titles = new ArrayList<>();
        titles.add(TAB_TITLE_HOME);
        titles.add(TAB_TITLE_PROMOTION);
        titles.add(TAB_TITLE_ABOUT);
        int loginType = SPStorage.getLoginType(mContext);
        // 未登录时，没有领券中心Tab
        if(loginType != ApiConstants.LoginType.游客.loginType){
            // Inserting at index 2 gives the order home, promotion, coupon, about, which matches
            // the layout order in getTabOffsets.
            titles.add(2,TAB_TITLE_COUPON);
        }
        return titles;
    }

    /**
     * The method returns four pixel values. Index 0 is the scroll distance to collapse, 144dp
     * minus the 44dp toolbar minus the status bar. Index 1 is the collapsed height of 40dp. Index
     * 2 is the shrink of 65dp minus 40dp, that is 25dp. Index 3 is the text shift. On a screen
     * where one dp and one sp are one pixel, with a 24px status bar, this gives 76, 40, 25 and
     * (40-13)/2-14 = -0.5.
     */
    @Override
    public float[] getTabWeights() {
        // 提供给TabLayout伸展或者收缩的权重
        float toolBarHeight = DisplayUtil.dp2px(44f);
        // tablayout展开到折叠的偏移量
        float expandOffsetHeight = DisplayUtil.dp2px(144f) - toolBarHeight - StatusBarCompat.getStatusBarHeight(mContext);
        // tablayout展开时的高度
        float tabLayoutOffsetHeightExpand = DisplayUtil.dp2px(65f);
        // tablayout折叠时的高度
        float tabLayoutOffsetHeightCollapse = DisplayUtil.dp2px(40f);
        // Adding this difference back onto the collapsed height restores the 65dp expanded height
        // in selectTab.
        float tabLayoutOffsetHeightInterval = tabLayoutOffsetHeightExpand-tabLayoutOffsetHeightCollapse;
        // 文字的位移范围
        float tabTextTranslationYMin = (tabLayoutOffsetHeightCollapse-DisplayUtil.sp2px(13f))/2f-DisplayUtil.dp2px(14f);
        // tabLayoutOffsetHeightExpand是tablayout初始的高度
        // tabLayoutOffsetHeightInterval是tablayout实际减少的高度
        return new float[]{expandOffsetHeight,tabLayoutOffsetHeightCollapse,tabLayoutOffsetHeightInterval,tabTextTranslationYMin};
    }


    @Override
    public void selectTab(TabLayout tabLayout, int verticalOffset) {
        // 设置文字的上下滚动范围和tab的上下滑动范围
        float[] heights = getTabWeights();
        // Starting at 1 means that if no tab has a custom view, the height stays at the fully
        // expanded value.
        float factTop=1f;
        for(int i=0;i<tabLayout.getTabCount();i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = tab.getCustomView();
            if(customView!=null){
                View tabText = customView.findViewById(R.id.tab_text);
                // The scroll offset is scaled by the collapse distance and clamped to the range 0
                // to 1. With heights[0]=76, an offset of 0 gives 1, -38 gives 0.5, and -76 or
                // below gives 0.
                factTop= verticalOffset/heights[0]+1;
                if(factTop>1f){
                    factTop=1f;
                }
                if(factTop<0f){
                    factTop=0f;
                }
                // The text shift is 0 when fully expanded and -heights[3] when fully collapsed, in
                // linear steps between.
                tabText.setTranslationY(heights[3]*factTop-heights[3]);
            }
        }
        // The height runs from 40dp plus 25dp at full expansion down to 40dp collapsed. Adding 0.5
        // before the int cast rounds to the nearest pixel.
        float newHeight = heights[1]+heights[2]*factTop;
        // 改变tablayout的占用高度
        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
        layoutParams.height = (int) (newHeight+0.5f);
        tabLayout.setLayoutParams(layoutParams);
    }

    /**
     * One shared callback serves every home-page request.
     */
    private BaseModelCallback<RSBaseData<StoreHomePageVO>> homeCallback = new BaseModelCallback<RSBaseData<StoreHomePageVO>>(){
        @Override
        public void before(Request request){
            if(mView!=null){
                // The refresh indicator ends as soon as the request starts rather than when it
                // finishes.
                mView.onRefreshComplete();
            }
        }
        @Override
        public void success(RSBase rsBase) {
            showHomePage((RSBaseData<StoreHomePageVO>) rsBase);
        }

        public void showHomePage(RSBaseData<StoreHomePageVO> rsBaseData){
            // If data or shopDetailVO is null, the view is left untouched and no error is shown.
            if(mView!=null
                    &&rsBaseData.data!=null
                    &&rsBaseData.data.shopDetailVO!=null){
                mView.showShopDetail(rsBaseData.data.shopDetailVO,true);
                mView.showBannersAndCoupons(rsBaseData.data.banners,rsBaseData.data.couponReceiveList);
                mView.showContent();
            }
        }

        @Override
        public void failed(int errorType, Exception e, RSBase rsBase) {
            // The base failure handling runs first. After that, the view shows the network error
            // and gets null banners and coupons.
            super.failed(errorType, e, rsBase);
            if (mView!=null){
                mView.showNetworkError();
                mView.showBannersAndCoupons(null,null);
            }
        }
    };

    private StoreShopDetailContract.Model storeShopDetailModel = new StoreShopDetailModelImpl();

    @Override
    public RequestCall requestShopDetail(String shopId) {
        final RequestParams requestParams = new RequestParams(mContext,shopId);
        return ApiUtils.post(this.mContext, ApiUrls.店铺首页.getUrl(this.mContext),requestParams,homeCallback);
    }

    /**
     * The follow state captured at request time is reported inverted on success. Failures fall
     * through to YJPModelCallback's own failed handling.
     */
    class FavoriteCallback extends YJPModelCallback<RSBase> {
        private boolean favorite;

        public FavoriteCallback(boolean favorite) {
            this.favorite = favorite;
        }

        @Override
        public void success(RSBase rsBase) {
            if (mView != null) {
                mView.showFollowState(!favorite,true);
            }
        }
    }

    @Override
    public RequestCall loadShopDetail(String shopId,boolean follow) {
        // 关注、取消关注店铺
        RequestParams request = new RequestParams(mContext,shopId);
        String apiUrl = "";
        // A false follow value posts to the 收藏店铺 URL and a true value posts to the 取消收藏店铺 URL. For
        // example, follow true sends the cancel request, and on success showFollowState receives
        // false.
        if(!follow){
            // 收藏店铺
            apiUrl = ApiUrls.收藏店铺.getUrl(this.mContext);
        }else{
            // 取消收藏店铺
            apiUrl = ApiUrls.取消收藏店铺.getUrl(this.mContext);
        }
        return ApiUtils.post(this.mContext, apiUrl,request,new FavoriteCallback(follow));
    }

}
