package com.mirito.shopmall.product.store.mvp.model;

import com.mirito.shopmall.product.store.mvp.contract.StoreDetailContract;

/**
 * Empty model for the store detail contract.
 */
public class StoreDetailModelImpl implements StoreDetailContract.Model {
}
