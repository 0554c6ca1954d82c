package com.mirito.shopmall.product.store.mvp.model;

import com.mirito.shopmall.product.store.mvp.contract.StoreShopDetailContract;

/**
 * Empty model for the shop detail contract.
 */
public class StoreShopDetailModelImpl implements StoreShopDetailContract.Model {
}
