/*
 * Shows a vertical list of one shop's promotions, using an adapter that another module supplies
 * through the router and that is keyed by the shop id from the fragment arguments. initDatas reads
 * that id, sets up the RecyclerView, hides the default no-data remark, shows a centred loading
 * spinner and then calls getAdapter. The router answers asynchronously: its callback always hides
 * the spinner, then either installs the returned adapter or shows the empty-state view.
 */
package com.mirito.shopmall.product.store.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.temporary.mvpbase.BaseFragment;
import com.mirito.shopmall.product.store.R;

public class StorePromotionListFragment extends BaseFragment {

    /**
     * Callers put the shop id in the fragment arguments under this key; if there are no arguments,
     * mShopId stays null and is passed to getAdapter as is.
     */
    public static final String PARAMS_ARG_SHOP_ID = "params_arg_shop_id";

    private RecyclerView recycler_view;
    private String mShopId;

    @Override
    protected int initLayoutId() {
        return R.layout.store_fragment_store_promotion_list;
    }

    @Override
    protected void initDatas() {
        Bundle arguments = getArguments();
        if (arguments != null){
            mShopId = arguments.getString(PARAMS_ARG_SHOP_ID);
        }
        super.init(mView, "经销商活动");
        recycler_view = (RecyclerView) mView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        // The remark view may be absent from the base view model, so it is guarded; its background
        // is cleared and it is hidden before any data arrives.
        if (baseViewModel.tv_nodata_remark != null) {
            baseViewModel.setViewNoDataBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            baseViewModel.tv_nodata_remark.setVisibility(View.GONE);
        }
        //页面进入请求数据期间，加载样式为页面中间显示转圈加载动画
        setProgersssDialogVisible(true);
        getAdapter(mShopId);

    }

    public void getAdapter(String shopId){
        // The route is built by formatting shopId into a route pattern, and the callback runs once
        // the target module has answered.
        ZenderixRouter.getClient(this).build(String.format(RouterRules.CI_HOME_PAGE_GET_STOREDETAILS_PROMOTION_ADAPTER,shopId)).navigate(new RouterCallback<DelegateAdapter.Adapter>() {
            @Override
            public void callback(Result<DelegateAdapter.Adapter> result) {
                setProgersssDialogVisible(false);
                // A null result and a result with no data are treated the same way.
                if (null != result && null != result.getData()){
                    recycler_view.setAdapter((RecyclerView.Adapter) result.getData());
                }else{
                    // This empty-state message also shows when the route produced no adapter, not
                    // only when the shop has no promotions.
                    setNoDataViewShow(7, "该经销商暂时没有活动~", R.drawable.ic2_emptylist);
                }
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected String getBundleName() {
        return "com.mirito.shopmall.product.store";
    }

    @Override
    protected String setPageName() {
        return "经销商店铺活动中心";
    }

    @Override
    public void reload() {

    }

}
