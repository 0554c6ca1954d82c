/*
 * Shows a paged list of local stores in a RecyclerView inside a pull-to-refresh and load-more
 * layout, and falls back to an empty state when nothing comes back. The page counter is the shared
 * state. Refresh sets it to 1, load-more increments it, and every request goes through reload with
 * the current page and pageSize. Results arrive through showStores or onError; both reset the
 * spinners. On page 1 the rows are replaced, on later pages they are appended, and a failed later
 * page rolls the counter back. initEvents wires the listeners and then fires the first request.
 */
package com.mirito.shopmall.product.store.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.temporary.mvpbase.BaseMvpActivity;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.PageSizeUtils;
import com.vellalix.common.widgets.LoadMoreRecyclerView;
import com.alvovo.tools.recyclerview.HorizontalDividerItemDecoration;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.adapter.LocalStoreAdapter;
import com.mirito.shopmall.product.store.model.LocalStoreVO;
import com.mirito.shopmall.product.store.mvp.contract.LocalStoreListContract;
import com.mirito.shopmall.product.store.mvp.presenter.LocalStoreListPresenterImpl;

/**
 * Activity - 本地经销商
 */

public class LocalStoreActivity extends BaseMvpActivity<LocalStoreListContract.View, LocalStoreListPresenterImpl>
        implements OnLoadMoreListener, OnRefreshListener, OnDragFinishListener, LocalStoreListContract.View {
    /**
     * 参数标题
     */
    public static final String TITLE_PARAM_KEY = "params_title";

    /**
     * 标题
     */
    private String title;

    /**
     * 分页
     */
    private int page = 1;
    /**
     * Default rows per request. initDatas replaces it with the value from PageSizeUtils, and the
     * same number is given to the RecyclerView and used to decide whether another page can exist.
     */
    private int pageSize = 20;
    /**
     * 本地经销商列表适配器
     */
    private LocalStoreAdapter adapter;
    /**
     * 下拉刷新 上拉加载
     */
    private SwipeToLoadLayout swipeToLoadLayout;
    private LoadMoreRecyclerView recyclerView;

    public LocalStoreActivity() {
        // Created in the constructor so the adapter exists before initViews attaches it and before
        // any showStores call uses it.
        adapter = new LocalStoreAdapter();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.store_activity_local_store;
    }

    @Override
    protected void initIntentExtras(Bundle bundle) {
        title = bundle.getString(TITLE_PARAM_KEY);
    }

    @Override
    protected void initDatas() {
        // 20 is the fallback handed to PageSizeUtils. initViews passes the result to the
        // RecyclerView, so this value should be settled before the views are set up.
        pageSize = PageSizeUtils.getPageSize(mContext, pageSize);
    }

    @Override
    protected void initViews() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // The RecyclerView is the swipe layout's target, looked up by the id swipe_target.
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.swipe_target);

        recyclerView.setPageSize(pageSize);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Spacing between store rows, built from the transparent colour and the space_10 dimension
        // resources.
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(mContext)
                .colorResId(R.color.transparent)
                .sizeResId(R.dimen.space_10)
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        // Hands the title read from the intent to the base class setup.
        super.init(title);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When the list reports its last item, the swipe layout's load-more is switched off before
        // the next page is requested. A swipe gesture therefore cannot fire a second onLoadMore
        // while this request is pending, and resetLoadingState switches it back on when the answer
        // arrives.
        recyclerView.setOnLastLoadMoreListener(new LoadMoreRecyclerView.OnLastLoadMoreListener() {
            @Override
            public void onLastLoadMore() {
                //滑动到最底部 阻止继续加载
                swipeToLoadLayout.setLoadMoreEnabled(false);
                onLoadMore();
            }
        });

        // First request, using page 1.
        reload();
    }

    @Override
    public void reload() {
        // Sends the current page and pageSize. The answer comes back through showStores or
        // onError.
        mPresenter.requestStores(page, pageSize);
    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        return this;
    }

    @Override
    public void onPageFinish() {
        finish();
    }

    /**
     * Null or empty data is handled as error code 2 and ends load-more. On page 1 that shows the
     * empty view; on later pages it decrements page. Otherwise page 1 replaces the rows and later
     * pages append.
     * Load-more stays possible only for a full page: with pageSize 20, a 20-row page allows
     * another request, while a 12-row page marks the end.
     */
    @Override
    public void showStores(RSBaseDataList<LocalStoreVO> response) {
        if (response.data == null || response.data.isEmpty()) {
            // 业务异常 显示业务不满足空状态
            recyclerView.setCanLoadMore(false);
            onError(2);
        } else { // 成功
            setNoDataViewVisible(false);

            resetLoadingState();

            if (page == 1) {
                adapter.setShops(response.data);
            } else {
                adapter.appendShops(response.data);
            }

            // 加载更多
            recyclerView.setCanLoadMore(pageSize <= response.data.size());
        }
    }

    /**
     * If page 3 fails, page goes back to 2, so the next load-more asks for page 3 again and the
     * rows already shown stay in place. Only a failure on page 1 shows the empty view.
     */
    @Override
    public void onError(int errorCode) {
        resetLoadingState();

        if (page > 1) {
            page--;
        } else {
            showNoDataView(errorCode);
        }
    }

    @Override
    public void onShowToast(String message) {
        ToastUtils.show(mContext, message);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; onError undoes it if that page fails.
        ++page;
        reload();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes showStores replace the rows instead of appending.
        page = 1;
        reload();
    }

    /**
     * 设置页面无数据时的显示
     */
    private void showNoDataView(int errorCode) {
        // Only code 2 gets the store-specific message, button label and image. Any other code
        // passes null texts and 0 for the image.
        setNoDataViewShow(errorCode,
                errorCode == 2 ? "本地暂无经销商" : null,
                errorCode == 2 ? "去首页逛逛" : null,
                errorCode == 2 ? R.drawable.store_ic_local_store_empty : 0,
                null, null);

        // Runs after setNoDataViewShow so the layout changes act on the views it has just
        // configured.
        applyNoDataStyle(errorCode);
    }

    /**
     * Hides the progress dialog, stops both spinners and re-enables load-more. The null check
     * covers an answer that arrives before initViews has found the layout.
     */
    private void resetLoadingState() {
        if (swipeToLoadLayout != null) {
            setProgersssDialogVisible(false);
            swipeToLoadLayout.setLoadMoreEnabled(true);
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 应用无数据时的样式
     */
    private void applyNoDataStyle(int errorCode) {
        // Nothing can be styled without the base view model.
        if (baseViewModel == null) {
            return;
        }

        // Each view is changed only if it exists and its layout params support margins, since the
        // cast below needs MarginLayoutParams.
        if (baseViewModel.tv_nodata != null
                && baseViewModel.tv_nodata.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            baseViewModel.tv_nodata.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            baseViewModel.tv_nodata.setTextSize(14f);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) baseViewModel.tv_nodata
                    .getLayoutParams();
            layoutParams.topMargin = (int) DisplayUtil.dp2px(12f);
        }

        if (baseViewModel.tv_nodata_remark != null
                && baseViewModel.tv_nodata_remark.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            baseViewModel.tv_nodata_remark.setTextSize(12f);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) baseViewModel.tv_nodata_remark
                    .getLayoutParams();
            layoutParams.topMargin = (int) DisplayUtil.dp2px(6f);
        }

        if (baseViewModel.btn_nodata != null
                && baseViewModel.btn_nodata.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) baseViewModel.btn_nodata
                    .getLayoutParams();
            layoutParams.topMargin = (int) DisplayUtil.dp2px(12f);
            // The button gets a fixed 126 by 36 dp size, converted to pixels through DisplayUtil.
            layoutParams.width = (int) DisplayUtil.dp2px(126f);
            layoutParams.height = (int) DisplayUtil.dp2px(36f);

            baseViewModel.btn_nodata.setTextColor(ContextCompat.getColor(mContext, R.color.red2_v2));
            baseViewModel.btn_nodata.setTextSize(14f);
            baseViewModel.btn_nodata.setBackgroundResource(R.drawable.shape_stroke_red2_con_2);
        }
    }
}
