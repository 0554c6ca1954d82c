package com.mirito.shopmall.product.store.mvp.model;

import com.mirito.shopmall.product.store.mvp.contract.StorePromotionListContract;

/**
 * Empty model for the store promotion list contract.
 */
public class StorePromotionListModelImpl implements StorePromotionListContract.Model {
}
