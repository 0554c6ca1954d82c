package com.mirito.shopmall.product.store.mvp.model;

import com.mirito.shopmall.product.store.mvp.contract.LocalStoreListContract;

/**
 * Empty model for the local store list contract.
 */
public class LocalStoreListModelImpl implements LocalStoreListContract.Model {
}
