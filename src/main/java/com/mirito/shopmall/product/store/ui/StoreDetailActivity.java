/*
 * Hosts a dealer shop's page: a collapsing header with shop info, favourite state and cart summary
 * above a ViewPager of tabs whose fragments come from the presenter. The shop passed in the intent
 * is bound at once. The presenter's results then arrive through showShopDetail, which rebinds the
 * header, and showBannersAndCoupons, which builds and attaches the tab fragments. shopDetail is
 * the shared state read by click handlers, pager callbacks and the back result. A broadcast
 * receiver lets other screens switch to the coupon tab or refresh the cart total, and fragments
 * register listeners through setters to receive shop updates and scroll requests.
 */
package com.mirito.shopmall.product.store.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.fragment.DealerCouponsObtainModel;
import com.vellalix.common.interfaces.AppBarStateChangeListener;
import com.vellalix.common.model.VoiceSearchSource;
import com.vellalix.common.rsbean.BannerVO;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.common.rsbean.SupplierShopDetailVO;
import com.vellalix.common.temporary.mvpbase.BaseMvpActivity;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.ShopCartUtil;
import com.vellalix.products.adapters.ViewPagerFragmentAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.alvovo.tools.utils.GsonTools;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.interfaces.OnScrollToPositionListener;
import com.mirito.shopmall.product.store.interfaces.OnUpdateShopInfoListener;
import com.mirito.shopmall.product.store.interfaces.ViewPagerChangeListener;
import com.mirito.shopmall.product.store.mvp.contract.StoreShopDetailContract;
import com.mirito.shopmall.product.store.mvp.presenter.StoreShopDetailPresenterImpl;
import com.mirito.shopmall.product.store.utils.SPStorageStore;
import com.mirito.shopmall.product.store.view.StoreDetailView;
import com.mirito.ydatabase.YDatabase;

import java.util.List;

/**
 * Activity - 经销商店铺详情
 */

public class StoreDetailActivity extends BaseMvpActivity<StoreShopDetailContract.View, StoreShopDetailPresenterImpl>
        implements StoreShopDetailContract.View {

    /**
     * receiver事件 - 优惠中心
     */
    public static final String ACTION_COUPON_CENTER = "com.orange.store.couponcenter";

    /**
     * receiver事件 - 更新总金额
     */
    public static final String ACTION_UPDATE_AMOUNT = "com.orange.store.updateamount";

    /**
     * receiver事件 - 显示品牌
     */
    public static final String ACTION_SHOW_BRANDS = "com.orange.store.showBrands";

    /**
     * receiver事件 - 隐藏品牌
     */
    public static final String ACTION_HIDDEN_BRANDS = "com.orange.store.hiddenBrands";

    /**
     * 参数经销商信息
     */
    public static final String PARAM_SHOP_VO = "params_shop_vo";

    /**
     * 参数-从购物车跳过来
     */
    public static final String PARAM_FROM_SHOP_CART = "params_from_shop_cart";

    /**
     * 参数搜索关键词
     */
    public static final String PARAM_SEARCH_KEYWORD = "params_search_keyword";

    /**
     * 参数用户收藏数量
     */
    public static final String PARAM_USER_FAVORITE_COUNT = "params_user_favorite_count";

    /**
     * 请求关键字搜索
     */
    private static final int REQUEST_KEYWORD_SEARCH = 17;

    /**
     * 从购物车跳过来
     */
    private boolean fromShopCart;

    /**
     * 经销商数据
     */
    private SupplierShopDetailVO shopDetail;

    /**
     * 购物车
     */
    private PurchaseColumnListVO purchaseColumnList;

    /**
     * 沉浸式管理器
     */
    private ImmersionBar immersionBar;

    /**
     * 当前页面的view
     */
    private StoreDetailView detailView;

    /**
     * 本地数据库
     */
    private YDatabase database;

    /**
     * ViewPager适配器
     */
    private ViewPagerFragmentAdapter pagerAdapter;

    /**
     * 经销商优惠中心receiver
     */
    private StoreCouponCenterReceiver couponReceiver;

    /**
     * 购物车详情购物车界面刷新、
     */
    private OnUpdateShopInfoListener shopInfoListener;

    /**
     * 滚轮到指定位置刷新listener
     */
    private OnScrollToPositionListener scrollListener;

    @Override
    protected void onSubCreate(@Nullable Bundle savedInstanceState) {
        // On API 23 to 27 the window goes fullscreen. This is done before the base onSubCreate, so
        // the flag is already set when the base class continues creating the page.
        if (isAndroid6To8()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onSubCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        // The same API range picks its own layout.
        return isAndroid6To8() ? R.layout.store_activity_store_detail_android_six : R.layout.store_activity_store_detail;
    }

    /**
     * 适配6.0到8.1
     */
    public boolean isAndroid6To8() {
        // The range is inclusive: M is API 23 and O_MR1 is API 27, so 6.0 through 8.1 match. API
        // 22 and below, and 28 and above, use the default layout.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1;
    }

    @Override
    protected void initIntentExtras(Bundle bundle) {
        // Defaults to false, so a launch without this extra returns the favourite count on back.
        fromShopCart = bundle.getBoolean(PARAM_FROM_SHOP_CART, false);
        // The shop arrives as a JSON string of ShopVO and is converted to the detail type.
        // initAdapter requests the full detail by its shopId.
        shopDetail = ShopVO.varyToDetail(GsonTools.fromJson(bundle.getString(PARAM_SHOP_VO), ShopVO.class));
        // Cart data under the key "item" may be absent; the cart jump then gets null and a false
        // flag.
        purchaseColumnList = (PurchaseColumnListVO) bundle.getSerializable("item");
    }

    @Override
    protected void initDatas() {
        // The database must be ready before bindCartInfo below reads cart data from it.
        database = YDatabase.getInstance();

        immersionBar = ImmersionBar.with(this);

        super.init("");

        // The view helper is built on this activity and then sets up the action bar and shows
        // cart info, in that order.
        detailView = new StoreDetailView(this);
        detailView.setupActionBar();
        detailView.bindCartInfo(database, shopDetail);

        // Binds the intent's shop without animation, so the header shows data before the
        // presenter's detail arrives.
        showShopDetail(shopDetail, false);

        // Only the coupon-center and amount-update actions are received here. The show and hide
        // brand actions are only sent, by setBrandsVisible.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ACTION_COUPON_CENTER);
        mFilter.addAction(ACTION_UPDATE_AMOUNT);

        couponReceiver = new StoreCouponCenterReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(couponReceiver, mFilter);
    }

    @Override
    protected void initEvents() {
        // A fully expanded header shows the brand bar and passes false to applyStatusBarMode. A
        // collapsed one hides the bar and passes true. Any other state changes nothing.
        detailView.addAppBarStateChangeListener(new StoreDetailView.OnAppBarStateChangeListener() {
            @Override
            public void onStateChange(AppBarStateChangeListener.State state) {
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    setBrandsVisible(true);
                    applyStatusBarMode(false);
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    setBrandsVisible(false);
                    applyStatusBarMode(true);
                }
            }
        });

        detailView.bindClickListeners(this);

        // 游客
        final int loginType = SPStorage.getLoginType(mContext);
        // 监听ViewPager的变化
        detailView.getViewPager().addOnPageChangeListener(new ViewPagerChangeListener.Builder()
                .setOnViewPagerChangeListener(new ViewPagerChangeListener.OnViewPagerChangeListener() {
                    // The login type is read once during setup and captured. Tab 0 asks the scroll
                    // listener to update and shows the cart bar, and every other handled tab hides
                    // it. Tab 3 always pushes shopDetail to shopInfoListener, while tab 2 does so
                    // only for guest logins. Unlisted positions change nothing.
                    @Override
                    public void onPageChanged(int position) {
                        if (position == 0) {
                            if (scrollListener != null) {
                                scrollListener.onUpdate();
                            }
                            detailView.setCartVisible(true);
                        } else if (position == 1) {
                            detailView.setCartVisible(false);
                        } else if (position == 2) {//优惠中心
                            if (loginType == ApiConstants.LoginType.游客.loginType) {
                                if (shopInfoListener != null) {
                                    shopInfoListener.onUpdate(shopDetail);
                                }
                                detailView.setCartVisible(false);
                            } else {
                                detailView.setCartVisible(false);
                            }

                        }
                        else if (position == 3) {
                            if (shopInfoListener != null) {
                                shopInfoListener.onUpdate(shopDetail);
                            }
                            detailView.setCartVisible(false);
                        }
                    }
                })
                .build());
    }

    /**
     * 改变状态栏的颜色
     */
    private void applyStatusBarMode(boolean isStatusBarDrak) {
        immersionBar.statusBarDarkFont(isStatusBarDrak)
                .init();
    }

    @Override
    protected void initAdapter() {
        // The adapter is created before the detail request, so it already exists when the
        // showBannersAndCoupons callback fills it.
        pagerAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());

        // 经销商详情
        mPresenter.requestShopDetail(shopDetail.shopId);
    }

    /**
     * The work is posted with runOnUiThread because it touches the pager and tab layout. An empty
     * shopId is passed when shopDetail is null. Any exception while building the tabs is printed
     * and swallowed, which leaves the pager without an adapter.
     */
    @Override
    public void showBannersAndCoupons(final List<BannerVO> bannerList,
                                      final List<DealerCouponsObtainModel> couponList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mPresenter.loadStoreContent(shopDetail != null ? shopDetail.shopId : "", bannerList, couponList,
                            new StoreShopDetailPresenterImpl.StoreCategoryFragmentsInitCallback() {
                                @Override
                                public void onFragmentsInit(List<Fragment> fragments) {
                                    // Fragments and titles are added together, then the adapter is
                                    // set. setupWithViewPager comes after setAdapter so the tabs
                                    // are created from the adapter's pages.
                                    pagerAdapter.addFragments(fragments, mPresenter.getTabTitles());

                                    detailView.getViewPager().setAdapter(pagerAdapter);
                                    detailView.getTabLayout().setupWithViewPager(detailView.getViewPager());
                                    detailView.bindTabLayout(mPresenter);
                                }
                            });
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        });
    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        // Returns null, so this page supplies no drag-to-finish listener.
        return null;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int viewId = view.getId();
        // Favourite and search react only when the shop is enabled and openDealerShop is true;
        // otherwise the click is ignored. The current haveFavorite value is passed to the
        // presenter.
        if (viewId == R.id.layout_favorite) { //关注
            if (shopDetail.isEnable() && shopDetail.openDealerShop) {
                mPresenter.loadShopDetail(shopDetail.shopId, shopDetail.haveFavorite);
            }
        } else if (viewId == R.id.et_search || viewId == R.id.btn_search) {
            if (shopDetail.isEnable() && shopDetail.openDealerShop) {
                Intent intent = new Intent(mContext, StoreKeywordSearchActivity.class);
                // The shop detail object, not a keyword, is passed under PARAM_SEARCH_KEYWORD.
                intent.putExtra(PARAM_SEARCH_KEYWORD, shopDetail);
                startActivityForResult(intent, REQUEST_KEYWORD_SEARCH);
            }
        } else if (viewId == R.id.iv_voice) { // 语音搜索
            // The router URL is formatted with the list source, the extra name "requestCode" and
            // REQUEST_VOICE_SEARCH (16), the code matched in onActivityResult.
            String voiceSearchActivityRouterUrl = String.format(
                    RouterRules.CI_START_VOICE_SEARCH_ACTIVITY_FOR_RESULT,
                    VoiceSearchSource.列表.source, "requestCode", REQUEST_VOICE_SEARCH);
            ZenderixRouter.getClient(this).build(voiceSearchActivityRouterUrl).navigate();
        } else if (viewId == R.id.iv_floating_to_top) { // 返回顶部
            if (scrollListener != null) {
                scrollListener.onSmoothScrollToPosition(0);
            }
        } else if (viewId == R.id.layout_floating_to_shop_cart || viewId == R.id.btn_add_and_to_shop_cart) { // 去购物车
            hideInputWindow();
            // Hides the keyboard before leaving. The second flag is true only when cart data came
            // in the intent.
            ShopCartUtil.jumpShopCar(this, purchaseColumnList, purchaseColumnList != null, true, false);
        }
    }

    /**
     * Errors and toasts are ignored on this page.
     */
    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onShowToast(String message) {
    }

    @Override
    public void showShopDetail(SupplierShopDetailVO detail, boolean animated) {
        // Replaces the shared shopDetail so later clicks, pager callbacks and the back result use
        // the new data. The header, the favourite state (without animation) and the cart are then
        // rebound.
        this.shopDetail = detail;

        // 店铺详情
        detailView.bindShopDetail(this.shopDetail, animated);
        // 关注
        detailView.bindFavoriteState(this.shopDetail, false);
        // 购物车
        detailView.bindCartInfo(database, this.shopDetail);
    }

    @Override
    public void showFollowState(boolean hasFavorite, boolean showAnim) {
        // Updates the flag on the shared object in place before rebinding the favourite view.
        this.shopDetail.haveFavorite = hasFavorite;

        detailView.bindFavoriteState(this.shopDetail, showAnim);
    }

    @Override
    public void onRefreshComplete() {
        // Shows the progress dialog; showNetworkError hides it.
        setProgersssDialogVisible(true);
    }

    @Override
    public void showNetworkError() {
        setProgersssDialogVisible(false);
    }

    /**
     * 刷新详情页
     */
    public void refreshDetailView() {
        // Rebinds only the cart info. It runs on every resume and on the amount-update broadcast.
        detailView.bindCartInfo(database, shopDetail);
    }

    public void setOnUpdateShopInfoListener(OnUpdateShopInfoListener listener) {
        this.shopInfoListener = listener;
    }

    /**
     * 语音搜索的请求码
     */
    private static final int REQUEST_VOICE_SEARCH = 16;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            // The voice text is not read directly. A router call returns the name of the extra,
            // and the text is then read from data under that key. The text goes into the search
            // box and the pager moves to the first tab.
            case REQUEST_VOICE_SEARCH:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    RouterCallback<String> routerCallback = new RouterCallback<String>() {
                        @Override
                        public void callback(final Result<String> result) {
                            if (result != null) {
                                String content = data.getStringExtra(result.getData());
                                detailView.setSearchText(content);
                                if(detailView.getViewPager().getCurrentItem() != 0){
                                    detailView.getViewPager().setCurrentItem(0);
                                }
                            }
                        }
                    };
                    ZenderixRouter.getClient().build(RouterRules.CI_GET_VOICE_SEARCH_WORDS_KEY).navigate(routerCallback);

                }
                break;
            case REQUEST_KEYWORD_SEARCH:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The keyword comes back under PARAM_SEARCH_KEYWORD. It is shown in the search
                    // box and the pager returns to the first tab.
                    String content = data.getStringExtra(PARAM_SEARCH_KEYWORD);
                    detailView.setSearchText(content);
                    if(detailView.getViewPager().getCurrentItem() != 0){
                        detailView.getViewPager().setCurrentItem(0);
                    }
                }
                break;
            default:

                break;
        }
        // The base class still receives every result, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Coming from the cart, back simply closes the page. Otherwise RESULT_OK is set with
        // userFavoriteCount so the caller gets the current count.
        if (fromShopCart) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent();
            intent.putExtra(PARAM_USER_FAVORITE_COUNT, shopDetail.userFavoriteCount);
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    public void setOnScrollToPositionListener(OnScrollToPositionListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinding on resume shows cart changes made on other screens.
        refreshDetailView();
    }

    @Override
    protected void onDestroy() {
        // The bar is released and the receiver unregistered before the base onDestroy. The null
        // check skips unregistering if initDatas never registered the receiver.
        if (immersionBar != null) {
            immersionBar.destroy();
        }

        if (couponReceiver != null) {
            unregisterReceiver(couponReceiver);
        }

        super.onDestroy();
    }

    @Override
    protected String setPageName() {
        return "经销商店铺详情";
    }

    /**
     * Two one-time guides are tracked by flags in SPStorageStore. If neither has been shown, the
     * phone guide appears and its flag is saved at once; tapping it hides it and shows the
     * category guide. If only the phone guide was seen, the category guide appears directly. If
     * both were seen, both stay hidden. Flags are saved when a guide is displayed, not when it is
     * dismissed.
     */
    @Override
    public void showContent() {
        boolean serverGuideflag = SPStorageStore.isServerPhoneGuiEnabled(this);
        boolean categoryGuideflag = SPStorageStore.isCategoryGuiEnabled(this);

        if (serverGuideflag && categoryGuideflag) {
            detailView.serverPhoneGuide.setVisibility(View.GONE);
            detailView.categoryGuide.setVisibility(View.GONE);
        } else {
            if (!serverGuideflag) {
                detailView.serverPhoneGuide.setVisibility(View.VISIBLE);
                detailView.serverPhoneGuide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailView.serverPhoneGuide.setVisibility(View.GONE);
                        showSecondGuide();
                    }
                });
                SPStorageStore.setServerPhoneGuiEnabled(this, true);
            } else {
                if (!categoryGuideflag) {
                    showSecondGuide();
                }
            }
        }
    }

    /**
     * Marks the category guide as seen as soon as it appears; a tap hides it.
     */
    private void showSecondGuide() {
        detailView.categoryGuide.setVisibility(View.VISIBLE);
        detailView.categoryGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailView.categoryGuide.setVisibility(View.GONE);
            }
        });
        SPStorageStore.setCategoryGuiEnabled(this, true);
    }

    /**
     * Non-static inner class, so it can reach detailView and refreshDetailView. It is registered
     * in initDatas.
     */
    class StoreCouponCenterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(ACTION_COUPON_CENTER, action)) {
                // Switches to index 2 only when the pager has more than two child views and is not
                // already on that index.
                if (detailView.getViewPager().getChildCount() > 2) {
                    if (detailView.getViewPager().getCurrentItem() != 2) {
                        detailView.getViewPager().setCurrentItem(2);
                    }
                }
            } else if (TextUtils.equals(ACTION_UPDATE_AMOUNT, action)) {
                refreshDetailView();
            }
        }
    }

    /**
     * 显示品牌筛选栏
     */
    public void setBrandsVisible(boolean visible) {
        // Sends one of two broadcast actions. It is called when the header expands or collapses.
        sendBroadcast(new Intent(visible ? ACTION_SHOW_BRANDS : ACTION_HIDDEN_BRANDS));
    }
}
