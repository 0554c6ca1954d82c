/*
 * Stand-in for the mall's shop home-tab module (首页 of a dealer shop): shows the shop's products
 * through the store's StoreProductListFragment and lets the shop page scroll it.
 */
package com.mirito.shopmall.host;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.fragment.StoreProductListFragment;
import com.mirito.shopmall.product.store.ui.StoreDetailActivity;
import com.vellalix.common.base.BaseFragment;
import com.vellalix.common.rsbean.ShopVO;

public class HostStoreHomeFragment extends BaseFragment implements StoreProductListFragment.OnProductListListener {
    private static final String ARG_SHOP_ID = "shop_id";

    private StoreProductListFragment productList;
    /** Kept for the fragment's life, so the child list finds its container when the pager rebuilds the view. */
    private int containerId;

    public static HostStoreHomeFragment newInstance(String shopId) {
        HostStoreHomeFragment fragment = new HostStoreHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOP_ID, shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        if (containerId == 0) containerId = View.generateViewId();
        root.setId(containerId);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        productList = (StoreProductListFragment) getChildFragmentManager().findFragmentByTag("products");
        if (productList == null) {
            productList = new StoreProductListFragment();
            Bundle args = new Bundle();
            args.putSerializable(StoreProductListFragment.PARAMS_ARG_SHOP_VO, shop());
            productList.setArguments(args);
            getChildFragmentManager().beginTransaction().add(view.getId(), productList, "products").commit();
        }
        productList.setOnProductListListener(this);
        if (getActivity() instanceof StoreDetailActivity) {
            ((StoreDetailActivity) getActivity()).setOnScrollToPositionListener(productList);
        }
    }

    /** The shop the page was opened with, or one holding only the id. */
    private ShopVO shop() {
        String shopId = getArguments() != null ? getArguments().getString(ARG_SHOP_ID) : null;
        String json = getActivity().getIntent().getStringExtra("params_shop_vo");
        ShopVO shop = json != null ? new Gson().fromJson(json, ShopVO.class) : null;
        if (shop == null || shopId != null && !shopId.equals(shop.shopId)) {
            shop = new ShopVO();
            shop.shopId = shopId;
        }
        return shop;
    }

    @Override
    public ViewGroup getParentView() {
        return (ViewGroup) getActivity().findViewById(R.id.coordinator_layout);
    }

    @Override
    public View getBackTopView() {
        return getActivity().findViewById(R.id.iv_floating_to_top);
    }

    @Override
    public ViewGroup getShopCartLayout() {
        return (ViewGroup) getActivity().findViewById(R.id.layout_floating_to_shop_cart);
    }

    @Override
    public ImageView getShopCartIcon() {
        return (ImageView) getActivity().findViewById(R.id.iv_floating_shop_cart);
    }

    @Override
    public void refreshShopCart() {
        if (getActivity() instanceof StoreDetailActivity) {
            ((StoreDetailActivity) getActivity()).refreshDetailView();
        }
    }
}
