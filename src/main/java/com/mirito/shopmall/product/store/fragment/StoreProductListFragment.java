/*
 * Shows one shop's products as a paged list with pull-to-refresh and load-more, with the query
 * built from fragment arguments and then changed by the sort/filter bar and keyword searches. A
 * single RQDataPage request object is kept for the life of the view: each filter, sort, keyword,
 * refresh or load-more callback edits its fields and page number, then calls reload, which hands
 * it to the presenter with an action code. Results come back through onProducts, onEmptyViewShow
 * and onProgersss; the first page replaces the adapter's items and later pages append to them.
 * Item taps open combined-product, timed-promotion or plain product detail screens through the
 * router, and quantity changes are written to a local database before the host is asked to refresh
 * its cart. initDatas has to run before initEvents, because initEvents uses the adapter and views
 * that initDatas creates.
 */
package com.mirito.shopmall.product.store.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.anim.BackAndZoomAnimator;
import com.vellalix.common.dialog.ApplyPriceDialog;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rqbean.DealerProductList;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rsbean.EventDetail;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.common.temporary.mvpbase.BaseMvpFragment;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.PageSizeUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.widgets.LoadMoreRecyclerView;
import com.vellalix.main.presenter.YDatabaseManager;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.vellalix.productnew.interfaces.RecyclerViewOnScrollListener;
import com.vellalix.productnew.model.CombineDetailDatas;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.recyclerview.HorizontalDividerItemDecoration;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.adapter.StoreProductListAdapter;
import com.mirito.shopmall.product.store.interfaces.OnKeywordSearchListener;
import com.mirito.shopmall.product.store.interfaces.OnScrollToPositionListener;
import com.mirito.shopmall.product.store.interfaces.OnUpdateTabCountListener;
import com.mirito.shopmall.product.store.mvp.contract.StoreProductListContract;
import com.mirito.shopmall.product.store.mvp.presenter.StoreProductListPresenterImpl;
import com.mirito.shopmall.product.store.widget.SearchProductsScreenView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces of the sort/filter bar, swipe layout, adapter and host, so
 * every user action lands in a method here that edits mRequest or the views.
 */
public class StoreProductListFragment extends
        BaseMvpFragment<StoreProductListContract.View, StoreProductListPresenterImpl>
        implements OnLoadMoreListener, OnRefreshListener, OnBatchAddClickListener,
        StoreProductListAdapter.OnItemClickListener, OnKeywordSearchListener,
        OnScrollToPositionListener, OnUpdateTabCountListener, StoreProductListContract.View,
        SearchProductsScreenView.OnSearchProductScreenChangeListener {

    public static final String PARAMS_ARG_KEYWORD = "params_arg_keyword";
    public static final String PARAMS_ARG_SHOP_VO = "params_arg_shop_vo";
    /**
     * Argument key for a boolean, false by default: when true, pull-to-refresh is enabled and the
     * spacer view is hidden.
     */
    public static final String PARAMS_AGG_REFRESH = "params_arg_refresh";
    /**
     * Request code for product detail routes; onActivityResult acts only on results that carry
     * this code.
     */
    private static final int REQUEST_CODE_DETAIL = 0x10;

    private SwipeToLoadLayout swipeToLoadLayout;
    private LoadMoreRecyclerView swipe_target;
    private View mBackTop;
    private View mLayoutShopCart;
    private ImageView mShopCartIcon;
    private TextView tv_footer;

    /**
     * Shop read from the arguments; it is copied into every ProductDetail built for the detail
     * screen.
     */
    private ShopVO mShopVO;
    private YDatabaseManager mDatabaseManager;
    private RequestCall mListCall;
    private BackAndZoomAnimator mAnimator;
    private StoreProductListAdapter mAdapter;
    private SearchProductsScreenView layout_sort_screen;
    private Space space;
    private ViewGroup parent;
    /**
     * True while the list is not idle; onMinusOrPlusPrice ignores quantity changes while it is
     * set.
     */
    private boolean isScrolling;
    /**
     * Parent height, recorded once on the first global layout; it is zero until then and is passed
     * to the animator when the animator is first built.
     */
    private int mParentViewHeight;
    /**
     * Window coordinates of the back-to-top and cart views, filled in after layout by posted
     * runnables.
     */
    private int[] mBackTopLocation = new int[2];
    private int[] mShopCartLocation = new int[2];
    private OnProductListListener onProductListListener;
    private RecyclerViewOnScrollListener onScrollListener;
    /**
     * Query shared by every page request; currentPage is the page being asked for, and it is
     * decremented again when a later page comes back empty or fails.
     */
    private RQDataPage<DealerProductList> mRequest;
    /**
     * First visible adapter position from the last scroll event; it controls whether back-to-top
     * is shown.
     */
    private int mFirstPosition;
    private String mKeyword;
    private String mShopId;
    private boolean mCanRefresh;
    private int mLoginType;
    /**
     * The first request starts at page 1; the 30 default page size may be replaced by
     * PageSizeUtils in initDatas.
     */
    private int currentPage = 1;
    private int pageSize = 30;
    private TextView tabCount;
    /**
     * Total count from the last non-empty response; it is shown in the host's tab label and passed
     * to the footer scroll listener.
     */
    private int mTotalCount;

    @Override
    protected int initLayoutId() {
        return R.layout.store_fragment_store_product_list;
    }

    /**
     * Creates the local cart database manager and reads the login type that is later handed to the
     * adapter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDatabaseManager = new YDatabaseManager(getContext());
        mLoginType = SPStorage.getLoginType(getContext());

    }

    /**
     * Reads the arguments, finds the views, configures the list, takes the shared views from the
     * host, builds the first page request and loads it.
     */
    @Override
    protected void initDatas() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mShopVO = (ShopVO) bundle.getSerializable(PARAMS_ARG_SHOP_VO);
            mShopId = mShopVO.shopId;
            mKeyword = bundle.getString(PARAMS_ARG_KEYWORD);
            mCanRefresh = bundle.getBoolean(PARAMS_AGG_REFRESH, false);
        }
        super.init(getView(), "经销商商品");
        space = findView(R.id.space);
        if (space != null) {
            // The spacer is shown only when refresh is disabled.
            space.setVisibility(mCanRefresh ? View.GONE : View.VISIBLE);
        }
        layout_sort_screen = findView(R.id.layout_sort_screen);
        swipeToLoadLayout = findView(R.id.swipeToLoadLayout);
        swipe_target = findView(R.id.swipe_target);
        tv_footer = (TextView) mView.findViewById(R.id.tv_footer);
        // The no-data view gets a transparent background and its remark text is hidden.
        if (baseViewModel.tv_nodata_remark != null) {
            baseViewModel.setViewNoDataBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.transparent));
            baseViewModel.tv_nodata_remark.setVisibility(View.GONE);
        }
        resetScreen(mKeyword);
        swipeToLoadLayout.setRefreshEnabled(mCanRefresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_target.setLayoutManager(layoutManager);
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider_v2).sizeResId(R.dimen.divider_height).build();
        swipe_target.addItemDecoration(itemDecoration);
        // Host views are fetched only if setOnProductListListener was called before this point;
        // otherwise back-to-top, the cart views and the animator's parent stay null.
        if (onProductListListener != null) {
            parent = onProductListListener.getParentView();
            mBackTop = onProductListListener.getBackTopView();
            mLayoutShopCart = onProductListListener.getShopCartLayout();
            mShopCartIcon = onProductListListener.getShopCartIcon();
        }
        // Posting defers the location read until the view has been laid out, when its window
        // position is known.
        if (mBackTop != null) {
            mBackTop.post(new Runnable() {
                @Override
                public void run() {
                    mBackTop.getLocationInWindow(mBackTopLocation);
                }
            });
        }
        if (mLayoutShopCart != null) {
            mLayoutShopCart.post(new Runnable() {
                @Override
                public void run() {
                    mLayoutShopCart.getLocationInWindow(mShopCartLocation);
                }
            });
        }
        mAdapter = new StoreProductListAdapter();
        mAdapter.setLoginType(mLoginType);
        swipe_target.setAdapter(mAdapter);
        // The adjusted size is given to both the request and the list, so the server page size and
        // the list's load-more threshold agree.
        pageSize = PageSizeUtils.getPageSize(getContext(), pageSize);
        DealerProductList productList = new DealerProductList();
        productList.shopId = mShopId;
        productList.searchKey = mKeyword;
        // Request for page 1 of this shop, filtered only by the keyword from the arguments.
        mRequest = new RQDataPage<>(getContext(), pageSize, currentPage, productList);
        swipe_target.setPageSize(pageSize);
        reload();
    }

    /**
     * Clears the sort/filter bar at once, then after 500 ms pushes the shop id, keyword and search
     * source 2 into it as its selected state; the delayed runnable checks the bar field for null
     * again before using it.
     */
    private void resetScreen(final String keyword) {
        layout_sort_screen.reset();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layout_sort_screen != null) {
                    SearchProductsDatas data = new SearchProductsDatas.Builder()
                            .shopId(mShopId)
                            .mSearchKey(keyword)
                            .searchSource(2)
                            .build();
                    layout_sort_screen.setSelected(data);
                }
            }
        }, 500);
    }

    /**
     * Wires the bar, swipe layout and adapter callbacks to this fragment and adds the scroll
     * handling for load-more and back-to-top.
     */
    @Override
    protected void initEvents() {
        layout_sort_screen.setChangeListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnBatchAddClickListener(this);
        if (parent != null) {
            // The listener removes itself after its first callback, so the height is taken once;
            // removeOnGlobalLayoutListener needs API 16, hence the annotation.
            parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    mParentViewHeight = parent.getHeight();
                    parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        // The footer scroll listener gets the total count later, from onProducts.
        onScrollListener = new RecyclerViewOnScrollListener(tv_footer);
        swipe_target.addOnScrollListener(onScrollListener);
        swipe_target.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // At the top of the list, load-more is enabled only when the list holds more items
                // than are visible. For example, with 10 items and last visible position 9, 9+1 is
                // not below 10, so it is disabled; with last visible 7 it is enabled. Anywhere
                // else it is always enabled.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                mFirstPosition = manager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                if (mFirstPosition == 0) {
                    if (mAdapter.getItemCount() > ++lastVisibleItemPosition) {
                        swipeToLoadLayout.setLoadMoreEnabled(true);
                    } else {
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    }
                } else {
                    swipeToLoadLayout.setLoadMoreEnabled(true);
                }
                onUpdate();
            }
        });
        // When the recycler reaches its end, the swipe layout's load-more is switched off and the
        // next page is requested; onProducts switches it back on when the page arrives.
        swipe_target.setOnLastLoadMoreListener(new LoadMoreRecyclerView.OnLastLoadMoreListener() {
            @Override
            public void onLastLoadMore() {
                swipeToLoadLayout.setLoadMoreEnabled(false);
                onLoadMore();
            }
        });
    }

    @Override
    protected String getBundleName() {
        return "com.mirito.shopmall.product.store";
    }

    /**
     * Moves a view to its saved window location, shifted up by top; for example, location {40,
     * 900} with top 200 places it at left 40, top 700. It is laid out there at once, and for
     * CoordinatorLayout or RelativeLayout parents the position is also stored as margins so later
     * layout passes keep it; other parent types get only the immediate layout.
     */
    private void setViewLocation(int top, int[] location, View view) {
        int left = location[0];
        top = location[1] - top;
        view.layout(left, top, left + view.getWidth(), top + view.getHeight());
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(view.getWidth(), view.getHeight());
            lp.leftMargin = view.getLeft();
            lp.topMargin = view.getTop();
            lp.setMargins(view.getLeft(), view.getTop(), 0, 0);
            view.setLayoutParams(lp);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
            lp.leftMargin = view.getLeft();
            lp.topMargin = view.getTop();
            lp.setMargins(view.getLeft(), view.getTop(), 0, 0);
            view.setLayoutParams(lp);
        }
    }

    /**
     * Loads with action 1, the code used here for the first load and for filter, sort and keyword
     * changes.
     */
    public void reload() {
        reload(1);
    }

    /**
     * Action codes used in this class: 1 for plain reloads, 2 for pull-to-refresh, 3 for
     * load-more.
     */
    public void reload(int action) {
        mListCall = mPresenter.requestProducts(mRequest, action);
    }

    @Override
    public void onError(int statusCode) {

    }

    @Override
    public void onShowToast(String message) {
        ToastUtils.show(getContext(), message);
    }

    /**
     * Turns the swipe layout's load-more back on after every response. A non-empty first page
     * replaces the items and hides the no-data view, while later pages append. An empty later page
     * decrements currentPage, so the next load-more asks for the same page again.
     */
    @Override
    public void onProducts(RSQueryProductList productList) {
        swipeToLoadLayout.setLoadMoreEnabled(true);
        if (productList.data != null && productList.data.size() > 0) {
            swipeToLoadLayout.setVisibility(View.VISIBLE);
            if (mRequest.currentPage == 1) {
                setNoDataViewVisible(false);
                mAdapter.setSkus(productList.data);
            } else {
                mAdapter.appendSkus(productList.data);
            }
            // The recycler may keep loading while fewer items are held than the server total; for
            // example, 60 of 75 allows it, and 75 of 75 stops it.
            swipe_target.setCanLoadMore(mAdapter.getItemCount() < productList.totalCount);
            mTotalCount = productList.totalCount;
            setTabCount();
            if (onScrollListener != null) {
                onScrollListener.setTotalCount(mTotalCount);
            }
        } else {
            swipe_target.setCanLoadMore(false);
            if (mRequest.currentPage == 1) {
                swipeToLoadLayout.setVisibility(View.GONE);
                // The shop-has-no-products message is chosen only when no category, child
                // category, brand or keyword is set; otherwise the no-search-result message is
                // used.
                boolean isDealerProduct = StringUtil.isEmpty(mRequest.data.firstCategoryId)
                        && mRequest.data.secondCategoryId == null
                        && mRequest.data.brandIds == null
                        && StringUtil.isEmpty(mRequest.data.searchKey);
                setNoDataViewShow(7,
                        isDealerProduct ? R.string.dealer_product_none : R.string.search_noneproduct,
                        R.drawable.ic2_emptylist);
            } else {
                mRequest.currentPage--;
                onShowToast("没有更多数据了");
            }
        }
    }

    /**
     * Codes 0 and 1 hide and show the progress dialog, 2 ends the refresh animation and 3 ends the
     * load-more animation; other values are ignored.
     */
    @Override
    public void onProgersss(int what) {
        switch (what) {
            case 0:
                setProgersssDialogVisible(false);
                break;
            case 1:
                setProgersssDialogVisible(true);
                break;
            case 2:
                swipeToLoadLayout.setRefreshing(false);
                break;
            case 3:
                swipeToLoadLayout.setLoadingMore(false);
                break;

        }
    }

    /**
     * Posts to a Handler on the current thread's looper, so both indicators are stopped after the
     * current message has finished rather than during it.
     */
    public void onLoadFinish() {
        if (swipeToLoadLayout != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
            });
        }
    }

    @Override
    public void onDismissProgersss() {
        setProgersssDialogVisible(false);
        onLoadFinish();
    }

    /**
     * In every case the message is shown as a toast and the recycler's own load-more trigger is
     * switched off.
     */
    @Override
    public void onEmptyViewShow(int type, @StringRes int resId) {
        swipeToLoadLayout.setLoadMoreEnabled(true);
        swipe_target.setCanLoadMore(false);
        onShowToast(getResources().getString(resId));
        // A network error always replaces the list with the empty view; other types only do so for
        // the first page, otherwise the page counter is rolled back.
        if (type == ApiUtils.ERROR_NETWORK) {
            setNoDataViewShow(type, null, 0);
            swipeToLoadLayout.setVisibility(View.GONE);
        } else {
            if (mRequest.currentPage == 1) {
                swipeToLoadLayout.setVisibility(View.GONE);
                setNoDataViewShow(type, resId, 0);
            } else {
                // Keeping currentPage on the last loaded page means the next onLoadMore asks for
                // the failed page again.
                mRequest.currentPage--;
            }
        }
    }

    /**
     * Second step of opening a timed-promotion item, after requestTimePromotion in onItemClick. It
     * hides the dialog shown there and builds a ProductDetail from both the SKU and the promotion
     * event. The detail is sent as UTF-8 JSON in the route, with REQUEST_CODE_DETAIL so that the
     * result reaches onActivityResult.
     */
    @Override
    public void onTimePromotionData(int position, ProductSkuVO productSkuVO, EventDetail eventDetail) {
        setProgersssDialogVisible(false);
        ProductDetail productDetail = new ProductDetail.Builder()
                .position(position)
                .mSkuId(productSkuVO.productSkuId)
                .mImgUrl(productSkuVO.imgUrl)
                .imgsUrl(productSkuVO.imgsUrl)
                .mShopVO(mShopVO)
                .mSaleType(eventDetail.promotionType)
                .mSaleId(eventDetail.activityId)
                .mSaleName(eventDetail.name)
                .mSaleState(eventDetail.state)
                .mSaleTimeShow(eventDetail.showCountdownTime)
                .mStartTime(eventDetail.beginDate)
                .mEndTime(eventDetail.endDate)
                .enjoyUserLevelDiscount(eventDetail.enjoyUserLevelDiscount)
                .build();
        // The route format takes the JSON, the literal extra name "requestCode" and the code, in
        // that order.
        String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY_BY_FRAGMENT_FOR_RESULT,
                ShopCartStringUtil.getUTF8Json(productDetail),
                "requestCode", REQUEST_CODE_DETAIL);
        ZenderixRouter.getClient(this).build(url).navigate();
    }

    @Override
    public void onTimePromotionFaild() {
        setProgersssDialogVisible(false);
    }

    /**
     * Stores the category and wraps a non-empty child category in a one-element list, or sets
     * null. Unlike brand and sort changes, this neither resets the page nor reloads.
     */
    @Override
    public void onCategoryChange(View view, String categoryName, String categoryId, String childCategoryId) {
        mRequest.data.firstCategoryId = categoryId;
        List<String> data = null;
        if (!StringUtil.isEmpty(childCategoryId)) {
            data = new ArrayList<>();
            data.add(childCategoryId);
        }
        mRequest.data.secondCategoryId = data;
    }

    /**
     * A non-empty brand id becomes a one-element list and an empty one clears the filter; the list
     * then reloads from page 1.
     */
    @Override
    public void onBrandChange(View view, String barndId) {
        List<String> data = null;
        if (!StringUtil.isEmpty(barndId)) {
            data = new ArrayList<>();
            data.add(barndId);
        }
        mRequest.data.brandIds = data;
        mRequest.currentPage = 1;
        reload();
    }

    /**
     * Sort field and direction are stored, and the list reloads from page 1.
     */
    @Override
    public void onSortChange(View view, boolean ascending, int orderFieldType) {
        mRequest.data.sort = orderFieldType;
        mRequest.data.ascending = ascending;
        mRequest.currentPage = 1;
        reload();
    }

    /**
     * Refresh always starts again from page 1, with action 2.
     */
    @Override
    public void onRefresh() {
        mRequest.currentPage = 1;
        reload(2);
    }

    /**
     * The page number is raised before the request; if that page comes back empty or fails,
     * onProducts or onEmptyViewShow lowers it again. For example, an empty page 3 leaves
     * currentPage at 2.
     */
    @Override
    public void onLoadMore() {
        mRequest.currentPage++;
        reload(3);
    }

    /**
     * Combined-product items open their combination screen by promotion id. Timed-promotion items
     * first fetch the promotion, and the result arrives in onTimePromotionData or
     * onTimePromotionFaild. All other items go straight to product detail, with a request code for
     * the result.
     */
    @Override
    public void onItemClick(View view, final int position, final ProductSkuVO productSkuVO) {
        hideInputWindow();
        int promotionType = productSkuVO.getPromotionType();
        if (promotionType == ApiConstants.PromotionType.组合产品.type) {
            startCombineDetailActivity(productSkuVO.getPromotionId());
        } else if (promotionType == ApiConstants.PromotionType.限时惠.type) {
            setProgersssDialogVisible(true);
            mPresenter.requestTimePromotion(position, productSkuVO);
        } else {
            ProductDetail productDetail = new ProductDetail.Builder()
                    .position(position).mSkuId(productSkuVO.productSkuId)
                    .mImgUrl(productSkuVO.imgUrl)
                    .imgsUrl(productSkuVO.imgsUrl)
                    .mShopVO(mShopVO)
                    .build();

            String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY_BY_FRAGMENT_FOR_RESULT,
                    ShopCartStringUtil.getUTF8Json(productDetail),
                    "requestCode", REQUEST_CODE_DETAIL);
            ZenderixRouter.getClient(this).build(url).navigate();
        }
    }

    /**
     * 进入组合详情页
     */
    private void startCombineDetailActivity(String promotionId) {
        // Only the promotion id is serialized, and this route takes no request code, unlike the
        // product detail routes.
        CombineDetailDatas datas = new CombineDetailDatas.Builder()
                .mPromotionId(promotionId)
                .build();
        String url = String.format(RouterRules.CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY_BY_FRAGMENT,
                ShopCartStringUtil.getUTF8Json(datas));
        ZenderixRouter.getClient(this).build(url).navigate();
    }

    /**
     * Opens the price-application dialog and starts the animator right after show(), so mAnimator
     * already exists when the dialog's callback ends it. A success result adds a toast.
     */
    @Override
    public void onItemApply(View view, int position, ProductSkuVO skuVO) {
        new ApplyPriceDialog(getContext())
                .mShopId(mShopId)
                .mSkuVO(skuVO)
                .setOnApplyListener(new ApplyPriceDialog.OnApplyListener() {
                    @Override
                    public void onApply(boolean success) {
                        mAnimator.end();
                        if (success) {
                            ToastUtils.show(getContext(), "此商品价格正在审核中，请耐心等待");
                        }
                    }
                }).show();
        initAnimator();
        mAnimator.start();
    }

    /**
     * Builds the animator once and keeps it; it captures parent and mParentViewHeight at that
     * moment, so a build before the first global layout passes height 0.
     */
    private void initAnimator() {
        if (mAnimator == null) {
            mAnimator = new BackAndZoomAnimator(getActivity(), parent, mParentViewHeight);
        }
    }

    /**
     * Maps the promotion type to a cart product type, using the promotion id as source id for
     * timed and combined items; plain items keep their existing sourceId. Each item is tagged with
     * this shop's id and its count is written to the local database, then the host refreshes its
     * cart.
     */
    @Override
    public void onMinusOrPlusPrice(ProductSkuVO productSkuVO) {
        if (!isScrolling) {
            int type = productSkuVO.getPromotionType();
            if (type == ApiConstants.PromotionType.限时惠.type) {
                productSkuVO.productType = ApiConstants.ProductType.限时惠商品.type;
                productSkuVO.sourceId = productSkuVO.getPromotionId();
            } else if (type == ApiConstants.PromotionType.组合产品.type) {
                productSkuVO.productType = ApiConstants.ProductType.组合商品.type;
                productSkuVO.sourceId = productSkuVO.getPromotionId();
            } else {
                productSkuVO.productType = ApiConstants.ProductType.普通商品.type;
            }
            productSkuVO.setShopId(mShopId);
            mDatabaseManager.updateCount(productSkuVO);
            if (onProductListListener != null) {
                onProductListListener.refreshShopCart();
            }
        }
    }

    public void setOnProductListListener(OnProductListListener onProductListListener) {
        this.onProductListListener = onProductListListener;
    }

    /**
     * Does nothing until initDatas has built mRequest. An empty keyword is stored as null, and
     * every filter is cleared, with sort 0 and descending order. The bar is reset to show the new
     * keyword and page 1 is loaded.
     */
    @Override
    public void onKeyword(String keyword) {
        if (mRequest != null) {
            if (StringUtil.isEmpty(keyword)) {
                keyword = null;
            }
            mRequest.currentPage = 1;
            mRequest.data.searchKey = keyword;
            mRequest.data.firstCategoryId = null;
            mRequest.data.secondCategoryId = null;
            mRequest.data.brandIds = null;
            mRequest.data.sort = 0;
            mRequest.data.ascending = false;
            resetScreen(keyword);
            reload();
        }
    }

    /**
     * Keeps the host's tab label and shows the current total at once; later totals are written by
     * onProducts through setTabCount.
     */
    @Override
    public void onTabCount(TextView tabCount) {
        this.tabCount = tabCount;
        setTabCount();
    }

    private void setTabCount() {
        if (tabCount != null) {
            tabCount.setText(String.valueOf(mTotalCount));
        }
    }

    /**
     * Jumps straight to the position, without animation.
     */
    @Override
    public void onSmoothScrollToPosition(int position) {
        swipe_target.scrollToPosition(position);
    }

    /**
     * Back-to-top is shown whenever the first visible item is past position 0.
     */
    @Override
    public void onUpdate() {
        if (mBackTop != null) {
            mBackTop.setVisibility(mFirstPosition > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Handles only REQUEST_CODE_DETAIL with RESULT_OK and non-null data. The extra names come from
     * a router call: the first key gives the position, default -1, and the second gives the state,
     * default unknown. The adapter item at that position then gets the new state. The super call
     * runs for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_DETAIL:
                if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                    ZenderixRouter.getClient().build(RouterRules.CI_GET_PRODUCT_DETAIL_RESULT_KEYS)
                            .navigate(new RouterCallback<String[]>() {
                                @Override
                                public void callback(Result<String[]> result) {
                                    if (result != null && result.getData() != null) {
                                        String[] keys = result.getData();
                                        int position = data.getIntExtra(keys[0], -1);
                                        int mState = data.getIntExtra(keys[1],
                                                ApiConstants.ProductState.未知.state);
                                        mAdapter.updateProductState(position, mState);
                                    }
                                }
                            });
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String setPageName() {
        return "经销商店铺商品";
    }

    /**
     * Host contract supplying the shared parent, back-to-top and cart views, and the cart refresh;
     * it has to be set before initDatas reads it.
     */
    public interface OnProductListListener {

        ViewGroup getParentView();

        View getBackTopView();

        ViewGroup getShopCartLayout();

        ImageView getShopCartIcon();

        void refreshShopCart();

    }

    /**
     * Returns null until initDatas has created the adapter.
     */
    public StoreProductListAdapter getProductListAdapter() {
        return mAdapter;
    }

}
