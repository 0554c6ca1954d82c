/*
 * Shows a search box over a dealer's storefront. Once a keyword is submitted by the search button,
 * the Enter key or a voice-search result, it embeds a StoreProductListFragment filtered by that
 * keyword. Before the first search the page is an overlay whose background tap closes it; search()
 * turns it into a result page with a bottom cart bar and hides the floating cart. The shop detail
 * from the intent feeds both the fragment arguments and refreshCartInfo(). refreshCartInfo() reads
 * this shop's cart totals from YDatabase and runs on creation, on resume and whenever
 * refreshShopCart() is called.
 */
package com.mirito.shopmall.product.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.model.VoiceSearchSource;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.vellalix.common.rsbean.SupplierShopDetailVO;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.OnMoveViewTouchListener;
import com.vellalix.common.tools.ShopCartUtil;
import com.vellalix.common.widgets.ToTopImageView;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.fragment.StoreProductListFragment;
import com.mirito.ydatabase.YDatabase;
import com.lantarix.util.Tools;

public class StoreKeywordSearchActivity extends BaseActivity implements StoreProductListFragment.OnProductListListener {

    /**
     * Intent extra key under which callers pass the SupplierShopDetailVO, not a keyword string;
     * the keyword reaches the fragment only through search(), which hands it back under this key.
     */
    public static final String searchKeywordParam = "params_search_keyword";
    /**
     * Request code embedded in the voice-search route and matched again in onActivityResult to
     * pick up the recognised words.
     */
    private static final int voiceSearchRequestCode = 16;
    private RelativeLayout parentLayout;
    private LinearLayout titleLayout;
    private LinearLayout editLayout;
    private EditText searchEdit;
    private ImageView voiceImage;
    private TextView searchText;
    private ToTopImageView floatingToTopView;
    private ImageView floatingShopCartImage;
    private TextView floatingShopCartNumber;
    private RelativeLayout floatingToShopCartLayout;
    FrameLayout bottomShopCartLayout;
    TextView shopCartAmountPrice;
    private TextView subtotalDiscounts;
    Button addToShopCartButton;
    private YDatabase database;
    private SupplierShopDetailVO shopDetail;
    /**
     * Created lazily by the first search() and null until then, which is why onClick and onResume
     * check it before use.
     */
    private StoreProductListFragment productListFragment;
    /**
     * Column passed under the extra "item"; it may be null, and whether it is present is forwarded
     * as a flag to the cart page.
     */
    private PurchaseColumnListVO purchaseColumn;

    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(R.layout.store_activity_store_keyword_search);
        database = YDatabase.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be missing, leaving the field null; refreshCartInfo then shows zero
            // totals and hides the minimum-order line.
            shopDetail = (SupplierShopDetailVO) intent.getSerializableExtra(searchKeywordParam);
            purchaseColumn = (PurchaseColumnListVO) intent.getSerializableExtra("item");
        }
        initViews();
        initListeners();
        //刷新购物车信息
        refreshCartInfo();
    }

    private void initViews() {
        super.init("经销商关键字搜索");
        parentLayout = (RelativeLayout) findViewById(R.id.layout_parent);
        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        editLayout = (LinearLayout) findViewById(R.id.layout_edit);
        searchEdit = (EditText) findViewById(R.id.et_search);
        voiceImage = (ImageView) findViewById(R.id.iv_voice);
        searchText = (TextView) findViewById(R.id.tv_search);

        floatingToTopView = (ToTopImageView) findViewById(R.id.iv_floating_to_top);
        floatingShopCartImage = (ImageView) findViewById(R.id.iv_floating_shop_cart);
        floatingShopCartNumber = (TextView) findViewById(R.id.tv_floating_shop_cart_number);
        floatingToShopCartLayout = (RelativeLayout) findViewById(R.id.layout_floating_to_shop_cart);
        bottomShopCartLayout = (FrameLayout) findViewById(R.id.layout_bottom_shop_cart);

        shopCartAmountPrice = (TextView) findViewById(R.id.tv_shop_cart_amount_price);
        subtotalDiscounts = (TextView) findViewById(R.id.tv_subtotal_discounts);

        addToShopCartButton = (Button) findViewById(R.id.btn_add_and_to_shop_cart);

        //弹出输入法
        searchEdit.setFocusable(true);
        // The field gets focus and the soft keyboard is forced open so typing can start at once;
        // search() later forces it hidden.
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Every clickable view routes to onClick; the background tap that closes the page works only
     * until search() removes that listener.
     */
    private void initListeners() {
        //关闭当前页面
        parentLayout.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
        searchText.setOnClickListener(this);
        floatingToTopView.setOnClickListener(this);
        floatingToShopCartLayout.setOnClickListener(this);
        addToShopCartButton.setOnClickListener(this);
        //贴边移动
        int offsetX = (int) DisplayUtil.dp2px(48f);//48dp
        // One touch listener, built with a 48dp offset and a 44dp minimum height, is shared by the
        // to-top button and the floating cart so both can be dragged.
        OnMoveViewTouchListener moveViewTouchListener = new OnMoveViewTouchListener(mContext, offsetX);
        moveViewTouchListener.setMinHeight((int) DisplayUtil.dp2px(44f));
        floatingToTopView.setOnTouchListener(moveViewTouchListener);
        floatingToShopCartLayout.setOnTouchListener(moveViewTouchListener);
    }

    /**
     * Each submission reapplies the result-page layout: a new window background, the keyboard
     * hidden, the background tap disabled and made transparent, and the floating cart replaced by
     * the bottom cart bar.
     */
    private void search() {
        //弹出商品列表
        getWindow().setBackgroundDrawableResource(R.drawable.shape_bg_default);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        parentLayout.setOnClickListener(null);
        parentLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        floatingToShopCartLayout.setVisibility(View.GONE);
        bottomShopCartLayout.setVisibility(View.VISIBLE);
        // Trimmed keyword; empty text is passed on as it is.
        String content = searchEdit.getText().toString().trim();
        setResult(RESULT_OK, new Intent().putExtra(searchKeywordParam, content));
        // The first search creates the fragment with the shop, keyword and refresh flag as
        // arguments and puts it in R.id.container; later searches only hand the new keyword to the
        // existing fragment through onKeyword.
        if (productListFragment == null) {
            productListFragment = new StoreProductListFragment();
            productListFragment.setOnProductListListener(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("params_arg_shop_vo", shopDetail);
            bundle.putString("params_arg_keyword", content);
            bundle.putBoolean("params_arg_refresh", true);
            productListFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, productListFragment).commit();
            // One second after the commit, the bottom cart summary is recomputed once on the main
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshShopCart();
                }
            }, 1000);
        } else {
            productListFragment.onKeyword(content);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Background tap before any search closes the page with an exit animation and no enter
        // animation.
        if (id == R.id.layout_parent) {
            finish();
            overridePendingTransition(0, R.anim.anim_product_detail_pic_exit);
        } else if (id == R.id.iv_voice) {
            // Builds the voice-search route from the list source, the literal parameter name
            // "requestCode" and code 16; the answer comes back in onActivityResult.
            String routerUrl = String.format(RouterRules.CI_START_VOICE_SEARCH_ACTIVITY_FOR_RESULT, VoiceSearchSource.列表.source, "requestCode", voiceSearchRequestCode);
            ZenderixRouter.getClient(this).build(routerUrl).navigate();
        } else if (id == R.id.tv_search) {
            search();
        } else if (id == R.id.iv_floating_to_top) {//悬浮按钮移动到顶部
            // Before the first search there is no list to scroll, so the tap does nothing.
            if (productListFragment != null)
                productListFragment.onSmoothScrollToPosition(0);
        } else if (id == R.id.layout_floating_to_shop_cart || id == R.id.btn_add_and_to_shop_cart) {//购物车
            // Both the floating cart and the bottom button open the cart page, hiding the keyboard
            // first.
            hideInputWindow();
            ShopCartUtil.jumpShopCar(this, purchaseColumn, purchaseColumn != null, true, false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        // Enter triggers a search on every event except key-up, and that event is consumed; key-up
        // and all other keys take the default path.
        if (keycode == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            search();
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * Empty body; the page has no reload behaviour of its own.
     */
    public void reload() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after a search has created the fragment and its adapter: the list re-reads cart
        // quantities and the bottom bar is recomputed, so both reflect the cart when this page
        // comes back.
        if (productListFragment != null && productListFragment.getProductListAdapter() != null) {
            productListFragment.getProductListAdapter().refreshCartNumbers();
            refreshCartInfo();//刷新购物车信息
        }
    }

    /**
     * 刷新购物车信息
     */
    private void refreshCartInfo() {
        String priceAmountStr = "0";
        String goodsCountStr = "0";
        // Without a database or shop detail both strings stay "0"; otherwise index 0 of the
        // returned array is the cart amount and index 1 the item count for this shopId.
        if (database != null && shopDetail != null) {
            String[] priceAmountNumber = database.queryShopCartTotal(shopDetail.shopId, null);
            priceAmountStr = priceAmountNumber[0];
            goodsCountStr = priceAmountNumber[1];
        }
        double priceAmount = 0.00;
        //购物车总额
        String shopCartPrice;
        //商品总数量
        int goodsCount = 0;
        //减满数量
        String buyLeastAmountTips = "";
        double buyLeastAmount = 0.00;
        String goodsCountTips;
        // Parsing runs in order. A bad amount leaves both values at 0, while a bad count keeps the
        // parsed amount and leaves the count at 0.
        try {
            priceAmount = Double.parseDouble(priceAmountStr);
            goodsCount = Integer.parseInt(goodsCountStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置购物车总额
        shopCartPrice = StringUtil.getCurrencySymbol() + Tools.formatDouble(priceAmount);
        shopCartAmountPrice.setText(shopCartPrice);
        //设置购物车商品数量
        String goodsNumber = goodsCount > 99 ? "99+" : String.valueOf(goodsCount);
        goodsCountTips = goodsCount <= 0 ? "去购物车" : "去购物车(" + goodsNumber + ")";
        addToShopCartButton.setText(goodsCountTips);
        //设置起送折扣
        if (shopDetail != null && shopDetail.isShowMinBuyAmount()) {
            buyLeastAmount = shopDetail.getMinBuyAmount();
            subtotalDiscounts.setVisibility(View.VISIBLE);
            if (priceAmount >= buyLeastAmount)
                buyLeastAmountTips = "已享受起送";
            else
                buyLeastAmountTips = "当前经销商满" + Tools.formatDouble(buyLeastAmount) + "元起送，还差" + Tools.formatDouble(buyLeastAmount - priceAmount) + "元";
            subtotalDiscounts.setText(buyLeastAmountTips);
        } else {
            subtotalDiscounts.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case voiceSearchRequestCode:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The router supplies the extra key under which the voice page stored the
                        // words. The text is read from data under that key, put in the field and
                        // searched at once; a null result does nothing.
                        ZenderixRouter.getClient()//
                                .build(RouterRules.CI_GET_VOICE_SEARCH_WORDS_KEY)
                                .navigate(new RouterCallback<String>() {
                                    @Override
                                    public void callback(Result<String> result) {
                                        if (result != null) {
                                            String resultContent = data.getStringExtra(result.getData());
                                            searchEdit.setText(resultContent);
                                            search();
                                        }
                                    }
                                });

                    }
                }
                break;
        }
    }

    @Override
    public ViewGroup getParentView() {
        // Root layout, the same view whose tap closes the page before a search.
        return parentLayout;
    }

    @Override
    public View getBackTopView() {
        return floatingToTopView;
    }

    @Override
    public ViewGroup getShopCartLayout() {
        return floatingToShopCartLayout;
    }

    @Override
    public ImageView getShopCartIcon() {
        return floatingShopCartImage;
    }

    @Override
    public void refreshShopCart() {//重新计算底部购物车
        refreshCartInfo();
    }
}
