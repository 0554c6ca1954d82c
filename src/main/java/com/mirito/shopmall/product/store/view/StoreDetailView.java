/*
 * Binds a store detail screen's views to a shop record, the shop's cart totals and the scroll of a
 * collapsing header, using a store detail activity supplied at construction. The constructor looks
 * up every view from the activity, so it must run after the activity's layout is set. Later calls
 * fill in shop info, follow state, cart totals and the minimum-order hint. A listener on the app
 * bar turns each scroll offset into a collapse fraction, blends the toolbar, search box and icon
 * colors by it, and reports only the fully expanded and fully collapsed states to a
 * caller-supplied listener. Taps on the search controls, follow button and cart button go to the
 * activity; this class handles taps on the announcement itself.
 */
package com.mirito.shopmall.product.store.view;

import android.animation.ArgbEvaluator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellalix.common.dialog.ServiceTelephonesUtils;
import com.vellalix.common.interfaces.AppBarStateChangeListener;
import com.vellalix.common.interfaces.AppBarStateChangeListener.State;
import com.vellalix.common.rsbean.SupplierShopDetailVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.widgets.toast.ToastView;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.mvp.presenter.StoreShopDetailPresenterImpl;
import com.mirito.shopmall.product.store.ui.StoreDetailActivity;
import com.mirito.shopmall.product.store.widget.AnnouncementDialog;
import com.mirito.ydatabase.YDatabase;
import com.lantarix.util.Tools;
import com.teldalia.webpimgloader.ImageLoader;

import java.util.List;

/**
 * Also acts as the click listener for the announcement text and its "more" view, which are wired
 * to it only when the shop has a proclamation.
 */
public class StoreDetailView implements View.OnClickListener {
    private StoreDetailActivity activity;
    /**
     * Source drawables that onAppBarOffset re-tints on every changed collapse fraction.
     */
    private Drawable backDrawable, searchBgDrawable, searchIconDrawable, voiceIconDrawable;
    private ImageView searchIcon;
    /**
     * Public so the activity can reach these guide images directly.
     */
    public View serverPhoneGuide;
    public View categoryGuide;
    // 全局
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private LinearLayout searchLayout;
    private EditText searchEdit;
    private ImageView voiceButton;
    private TextView searchButton;
    // 店铺信息
    private ImageView shopBgImage, supplierIcon;
    private TextView shopNameText;
    private View favoriteLayout;
    private ImageView favoriteIcon;
    private TextView favoriteStateText;
    // 内容区
    private TabLayout tabLayout;
    private ViewPager viewPager;
    // 底部购物车
    private FrameLayout bottomCartLayout;
    /**
     * Never looked up in the constructor; it stays null until setTitleView is called.
     */
    private TextView titleView;
    // 购物车
    private TextView cartAmountText;
    private TextView userFavoriteCountText;
    private TextView subtotalDiscountText;
    private Button addToCartButton;
    private TextView announcementText;
    private View moreView;
    private TextView deliveryDaysText, postageText;
    private LinearLayout serviceTelephonesLayout, deliveryDaysLayout;
    /**
     * Set only when a shop with a non-empty proclamation is bound, and opened by onClick; a later
     * shop without one keeps the earlier value.
     */
    private String proclamationUrl;
    /**
     * Last collapse fraction applied, starting at 0; onAppBarOffset compares against it to skip
     * repeated offsets.
     */
    private float mCollapseFraction;
    /**
     * Created on the first announcement tap and reused after that.
     */
    private AnnouncementDialog announcementDialog;
    private ServiceTelephonesUtils serviceTelephonesUtils;

    /**
     * Every view lookup below needs the activity's content view to be set first, or the fields end
     * up null.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StoreDetailView(StoreDetailActivity activity) {
        this.activity = activity;
        backDrawable = this.activity.getResources().getDrawable(R.drawable.ic_fanhui_newui);
        searchBgDrawable =
            this.activity.getResources().getDrawable(R.drawable.store_shape_product_search_bg_end);
        searchIconDrawable = this.activity.getResources().getDrawable(R.drawable.ic2_search);
        voiceIconDrawable = this.activity.getResources().getDrawable(R.drawable.ic2_voice_btn);
        searchIcon = activity.findViewById(R.id.iv_search);
        categoryGuide = activity.findViewById(R.id.image_category_guide);
        serverPhoneGuide = activity.findViewById(R.id.image_server_phone_guide);
        // 全局
        searchButton = activity.findViewById(R.id.btn_search);
        coordinatorLayout = activity.findViewById(R.id.coordinator_layout);
        appBar = activity.findViewById(R.id.appbar);
        // Clearing the app bar's state list animator removes its animated elevation change. The
        // NoSuchMethodError catch keeps construction going on a platform without that method.
        try {
            appBar.setStateListAnimator(null);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        collapsingToolbar = activity.findViewById(R.id.collapsing_toolbar);
        toolbar = activity.findViewById(R.id.toolbar);
        searchLayout = activity.findViewById(R.id.layout_search);
        searchEdit = activity.findViewById(R.id.et_search);
        voiceButton = activity.findViewById(R.id.iv_voice);
        // 店铺信息
        shopBgImage = activity.findViewById(R.id.iv_shop_bg);
        supplierIcon = activity.findViewById(R.id.iv_supplier_icon);
        shopNameText = activity.findViewById(R.id.tv_shop_name);
        favoriteLayout = activity.findViewById(R.id.layout_favorite);
        favoriteIcon = activity.findViewById(R.id.iv_favorite_icon);
        favoriteStateText = activity.findViewById(R.id.tv_favorite_state);
        // 内容区
        tabLayout = activity.findViewById(R.id.tabs);
        viewPager = activity.findViewById(R.id.viewPager);
        // 底部购物车
        bottomCartLayout = activity.findViewById(R.id.layout_bottom_shop_cart);
        cartAmountText = activity.findViewById(R.id.tv_shop_cart_amount_price);
        subtotalDiscountText = activity.findViewById(R.id.tv_subtotal_discounts);
        addToCartButton = activity.findViewById(R.id.btn_add_and_to_shop_cart);
        // 屏蔽系统键盘弹出
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
        // viewPager保留3个页面
        viewPager.setOffscreenPageLimit(3);
        userFavoriteCountText = activity.findViewById(R.id.tv_user_favorite_count);
        announcementText = activity.findViewById(R.id.tv_shop_announcement);
        moreView = activity.findViewById(R.id.tv_more);
        deliveryDaysText = activity.findViewById(R.id.tv_delivery_days);
        postageText = activity.findViewById(R.id.tv_postage);
        serviceTelephonesLayout = activity.findViewById(R.id.ly_service_telephones);
        deliveryDaysLayout = activity.findViewById(R.id.ly_delivery_days);
        // Runs last because it needs bottomCartLayout. For a guest login the cart bar is hidden
        // even though true is passed.
        setCartVisible(true);
    }

    /**
     * The activity receives these five clicks. Announcement clicks are handled by this class's own
     * onClick instead.
     */
    public void bindClickListeners(StoreDetailActivity storeActivity) {
        searchEdit.setOnClickListener(storeActivity);
        searchButton.setOnClickListener(storeActivity);
        voiceButton.setOnClickListener(storeActivity);
        favoriteLayout.setOnClickListener(storeActivity);
        addToCartButton.setOnClickListener(storeActivity);
    }

    /**
     * The callback is passed on only while collapsingToolbar and the activity's baseViewModel
     * exist, because onAppBarOffset tints baseViewModel.layout_back. The empty onStateChanged
     * means this anonymous class reports state itself, through onAppBarOffset.
     */
    public void addAppBarStateChangeListener(final OnAppBarStateChangeListener listener) {
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, final int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                if (collapsingToolbar != null && activity.baseViewModel != null) {
                    onAppBarOffset(verticalOffset, appBarLayout.getTotalScrollRange(), listener);
                }
            }
        });
    }

    /**
     * The fraction is the offset's absolute value over the total scroll range. For example, an
     * offset of -150 with a range of 300 gives 0.5, so each color is blended halfway between its
     * start and end values.
     */
    public void onAppBarOffset(int verticalOffset, int totalScrollRange,
        OnAppBarStateChangeListener listener) {
        float collapseFraction = Math.abs(verticalOffset * 1.0f) / totalScrollRange;
        // Returns early when the fraction has not changed. It also returns on a jump straight from
        // 0 to 1 or from 1 to 0, so neither the colors nor the state callback are applied in that
        // case.
        if (mCollapseFraction == collapseFraction
            || (collapseFraction == 1.0f && mCollapseFraction == 0.0f)
            || (collapseFraction == 0.0f && mCollapseFraction == 1.0f)) {
            return;
        }
        mCollapseFraction = collapseFraction;

        // The toolbar starts transparent over the header image and fades to the fixed opaque color
        // as the header collapses.
        Integer argbValue = (Integer) new ArgbEvaluator().evaluate(collapseFraction,
            Color.TRANSPARENT, 0xfffafafa);
        toolbar.setBackgroundColor(argbValue);
        Integer searchButtonArgbValue = (Integer) new ArgbEvaluator().evaluate(collapseFraction,
            Color.WHITE, Color.BLACK);
        searchButton.setTextColor(searchButtonArgbValue);
        Integer searchEditHintArgbValue =
            (Integer) new ArgbEvaluator().evaluate(collapseFraction,
                activity.getResources().getColor(R.color.text_hint),
                activity.getResources().getColor(R.color.gray0_v2));
        searchEdit.setHintTextColor(searchEditHintArgbValue);
        int argbValueGrad = (int) new ArgbEvaluator().evaluate(collapseFraction, 0xa6ffffff,
            activity.getResources().getColor(R.color.gray5_v2));
        searchLayout.setBackgroundDrawable(
            tintDrawable(searchBgDrawable, ColorStateList.valueOf(argbValueGrad)));
        // One blended color is shared by the back, search and voice icons so the three change in
        // step.
        int toolbarWhiteArgbValue =
            (Integer) new ArgbEvaluator().evaluate(collapseFraction, Color.WHITE, Color.GRAY);
        activity.baseViewModel.layout_back.setImageDrawable(
            tintDrawable(backDrawable, ColorStateList.valueOf(toolbarWhiteArgbValue)));
        searchIcon.setImageDrawable(
            tintDrawable(searchIconDrawable, ColorStateList.valueOf(toolbarWhiteArgbValue)));
        voiceButton.setImageDrawable(
            tintDrawable(voiceIconDrawable, ColorStateList.valueOf(toolbarWhiteArgbValue)));
        // 回调状态
        State state = null;
        if (listener != null) {
            if (collapseFraction == 0.0f) {
                state = State.EXPANDED;
            } else if (collapseFraction == 1.0f) {
                state = State.COLLAPSED;
            }
            if (state != null && activity != null) {
                listener.onStateChange(state);
            }
        }
    }

    /**
     * Wraps the drawable with DrawableCompat so one color list can be applied as its tint on every
     * API level. The same source drawable is passed in again on each scroll change.
     */
    private Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    public void setupActionBar() {
        activity.setSupportActionBar(toolbar);
    }

    /**
     * Puts the cursor after the last character; a null or empty keyword puts it at 0.
     */
    public void setSearchText(String keyword) {
        this.searchEdit.setText(keyword);
        int length = StringUtil.isNullOrEmpty(keyword) ? 0 : keyword.length();
        this.searchEdit.setSelection(length);
    }

    public interface OnAppBarStateChangeListener {
        void onStateChange(State state);
    }

    /**
     * The first tab count update is posted so it runs after the tab layout has been through
     * layout. The offset listener then lets the presenter pick the tab that matches the header's
     * scroll position.
     */
    public void bindTabLayout(final StoreShopDetailPresenterImpl presenter) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                presenter.updateTabCount(tabLayout, 0, 0);
            }
        });
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Every layout pass reports the offset again; selectTab resizes the tabs (a new
            // layout), so only a changed offset is passed on.
            private Integer lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (lastOffset == null || lastOffset != verticalOffset) {
                    lastOffset = verticalOffset;
                    presenter.selectTab(tabLayout, verticalOffset);
                }
            }
        });
    }

    /**
     * Loads the background image only when a URL is present, so an empty URL leaves the current
     * image. The logo is loaded unconditionally. Missing delivery days or postage is shown as "-".
     */
    public void bindShopDetail(final SupplierShopDetailVO vo, boolean needValidate) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // shop详情
        if (!StringUtil.isNullOrEmpty(vo.backgroundUrl)) {
            imageLoader.displayImage(vo.backgroundUrl, shopBgImage);
        }
        imageLoader.displayImage(vo.logoImgUrl, supplierIcon);

        shopNameText.setText(vo.shopName);

        // 公告
        if (!StringUtil.isNullOrEmpty(vo.proclamation)) {
            proclamationUrl = vo.proclamationUrl;
            announcementText.setText(Html.fromHtml(vo.proclamation));
            announcementText.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(this);
            announcementText.setOnClickListener(this);
        } else {
            announcementText.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
        }

        // 送达天数
        deliveryDaysText
            .setText(StringUtil.isNullOrEmpty(vo.deliveryDays) ? "-" : StringUtil.formatText(vo.deliveryDays));

        // 邮费
        postageText.setText(StringUtil.isNullOrEmpty(vo.deliveryAmount) ? "-" : vo.deliveryAmount);

        // 联系客服
        serviceTelephonesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callServicePhones(vo.serviceTelephones);
            }
        });

        boolean isValid = true;
        // Validation fails when the shop is not open or not enabled. An open but disabled shop
        // gets the first message, and a shop that is not open gets the second. The no-data view's
        // button then finishes the activity.
        if (needValidate && (!vo.openDealerShop || !vo.isEnable())) {
            String message;
            if (vo.openDealerShop) {
                message = "该经销商已停用~";
            } else {
                message = "该经销商已关闭~";
            }
            isValid = false;
            activity.setNoDataViewShow(2, message, "", R.drawable.icon_wujingxiaoshang, "返回",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
        } else {
            activity.setNoDataViewVisible(false);
        }
        // 有效时不置灰
        setGrayscale(isValid ? 1 : 0);
    }

    /**
     * Creates the phone helper on first use and reuses it for later calls.
     */
    public void callServicePhones(List<String> phoneLists) {
        if (serviceTelephonesUtils == null) {
            serviceTelephonesUtils = new ServiceTelephonesUtils(activity);
        }
        serviceTelephonesUtils.onCallContactService(phoneLists);
    }

    // 状态全灰
    private void setGrayscale(int value) {
        ColorMatrix cm = new ColorMatrix();// 实例化ColorMatrix对象
        cm.setSaturation(value);// 设置饱和度
        ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);// 实例化过滤对象，并设置ColorMatrix
        shopBgImage.setColorFilter(grayColorFilter);// 利用过滤对象，将原图变成灰度图片。
    }

    /**
     * Expects haveFavorite to already hold the new state. With updateCount set, a new follow adds
     * 1 to the stored count and an unfollow subtracts 1, so a count of 10 becomes 11 or 9. The
     * count shown is then taken from vo.
     */
    public void bindFavoriteState(SupplierShopDetailVO vo, boolean updateCount) {
        // 关注水印
        favoriteIcon.setVisibility(vo.haveFavorite ? View.GONE : View.VISIBLE);
        // 关注文字
        favoriteStateText.setText(vo.haveFavorite ? "已关注" : "关注");
        // 关注颜色
        favoriteStateText.setTextColor(activity.getResources()
            .getColor(vo.haveFavorite ? R.color.texthint_v2 : R.color.text_white));
        // 关注背景
        favoriteLayout
            .setBackgroundResource(
                vo.haveFavorite ? R.drawable.store_ic_yiguangzhu_bg : R.drawable.store_ic_guangzhu_bg);
        if (updateCount) {
            int step = vo.haveFavorite ? 1 : -1;
            // Writes into vo itself, so the next bind starts from the adjusted count.
            vo.userFavoriteCount = vo.userFavoriteCount + step;
            String text = vo.haveFavorite ? "关注成功" : "取消关注";
            ToastView.makeText(activity, text, Toast.LENGTH_SHORT)
                .setIcon(R.drawable.ic_dealer_favorite_toast_icon).show();
        }
        // 关注数
        userFavoriteCountText.setText(String.valueOf(vo.userFavoriteCount));
    }

    /**
     * Without a database or shop record the totals stay "0". Otherwise the query result gives the
     * amount at index 0 and the quantity at index 1.
     */
    public void bindCartInfo(YDatabase ydb, SupplierShopDetailVO vo) {
        String totalAmount = "0";
        String totalQty = "0";
        if (ydb != null && vo != null) {
            String[] result = ydb.queryShopCartTotal(vo.shopId, null);
            totalAmount = result[0];
            totalQty = result[1];
        }
        double totalAmountPrice = 0;
        int totalCount = 0;
        // If parsing fails, the values parsed before the failure are kept and the rest stay 0. For
        // example, a good amount with a bad quantity keeps the amount and shows a count of 0.
        try {
            totalAmountPrice = Double.parseDouble(totalAmount);
            totalCount = Integer.parseInt(totalQty);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 货币符号+合计金额
        String priceStr = StringUtil.getCurrencySymbol() + Tools.formatDouble(totalAmountPrice);
        cartAmountText.setText(priceStr);

        // Counts above 99 are capped in the label, so 120 shows as "99+". A count of 0 or less
        // shows the button text without a number.
        String quantity = totalCount > 99 ? "99+" : String.valueOf(totalCount);
        addToCartButton
            .setText(totalCount <= 0 ? "去购物车" : "去购物车(" + quantity + ")");

        // The minimum-order hint needs the shop record, so it is skipped when vo is null.
        if (vo != null) {
            bindMinBuyAmount(totalAmountPrice, vo);
        }
    }

    /**
     * With a minimum of 100 and a total of 60, the hint shows the gap of 40. A total equal to or
     * above the minimum shows the reached message instead. When the shop does not show a minimum,
     * the hint is hidden.
     */
    private void bindMinBuyAmount(double total, SupplierShopDetailVO vo) {
        if (vo.isShowMinBuyAmount()) {
            subtotalDiscountText.setVisibility(View.VISIBLE);
            double minBuy = vo.getMinBuyAmount();
            if (total >= minBuy) {
                subtotalDiscountText.setText("已享受起送");
            } else {
                double sub = minBuy - total;
                subtotalDiscountText.setText("当前经销商满" + Tools.formatDouble(minBuy)
                    + "元起送，还差" + Tools.formatDouble(sub) + "元");
            }
        } else {
            subtotalDiscountText.setVisibility(View.GONE);
        }
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * A guest login always hides the cart bar, whatever visibility the caller asks for.
     */
    public void setCartVisible(boolean visible) {
        bottomCartLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (SPStorage.getLoginType(activity) == ApiConstants.LoginType.游客.loginType) {
            bottomCartLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both the announcement text and its "more" view open the same dialog with the last stored
     * proclamation URL.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more || v.getId() == R.id.tv_shop_announcement) {
            if (announcementDialog == null) {
                announcementDialog = new AnnouncementDialog(activity);
            }
            announcementDialog.showUrl(proclamationUrl);
        }
    }
}
