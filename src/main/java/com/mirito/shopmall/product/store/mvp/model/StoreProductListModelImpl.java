package com.mirito.shopmall.product.store.mvp.model;

import com.mirito.shopmall.product.store.mvp.contract.StoreProductListContract;

/**
 * Empty model for the store product list contract.
 */
public class StoreProductListModelImpl implements StoreProductListContract.Model {
}
