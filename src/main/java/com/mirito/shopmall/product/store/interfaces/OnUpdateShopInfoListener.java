/*
 * Callback that receives updated supplier shop detail data.
 */
package com.mirito.shopmall.product.store.interfaces;

import com.vellalix.common.rsbean.SupplierShopDetailVO;

public interface OnUpdateShopInfoListener{
    void onUpdate(SupplierShopDetailVO supplierShopDetailVO);
}
