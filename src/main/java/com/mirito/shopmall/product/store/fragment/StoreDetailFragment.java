/*
 * Shows a shop's details as a vertical list inside an MVP fragment. When shop data arrives through
 * onUpdate, the presenter turns it into list items and the adapter displays them. A click on an
 * item that carries a phone number opens the dialer with that number filled in.
 */
package com.mirito.shopmall.product.store.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellalix.common.rsbean.SupplierShopDetailVO;
import com.vellalix.common.temporary.mvpbase.BaseMvpFragment;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.adapter.StoreDetailAdapter;
import com.mirito.shopmall.product.store.interfaces.OnUpdateShopInfoListener;
import com.mirito.shopmall.product.store.mvp.contract.StoreDetailContract;
import com.mirito.shopmall.product.store.mvp.presenter.StoreDetailPresenterImpl;

public class StoreDetailFragment extends
        BaseMvpFragment<StoreDetailContract.View, StoreDetailPresenterImpl> implements
        StoreDetailAdapter.OnItemClickListener, OnUpdateShopInfoListener, StoreDetailContract.View {

    private RecyclerView recyclerview;

    /**
     * Created along with the fragment rather than in a lifecycle callback, so it already exists
     * when initEvents or onUpdate use it.
     */
    private StoreDetailAdapter mAdapter = new StoreDetailAdapter();

    @Override
    protected int initLayoutId() {
        return R.layout.store_fragment_store_detail;
    }

    @Override
    protected void initDatas() {
        recyclerview = findView(R.id.recyclerview);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initEvents() {
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * Bundle name handed to the base fragment; it matches this package's name.
     */
    @Override
    protected String getBundleName() {
        return "com.mirito.shopmall.product.store";
    }

    @Override
    public void reload() {

    }

    @Override
    public void onError(int type) {

    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onUpdate(SupplierShopDetailVO shopDetail) {
        // Without a presenter there is no way to build the items, so the update is ignored.
        if (mPresenter != null && mAdapter != null) {
            mAdapter.setItems(mPresenter.buildDetailItems(shopDetail));
        }
    }

    @Override
    public void onItemClick(View view, String phone) {
        // ACTION_DIAL only opens the dialer with the number entered, so the user still confirms
        // the call and no call permission is needed; a null phone gives the text tel:null.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    @Override
    protected String setPageName() {
        return "经销商店铺信息";
    }
}
