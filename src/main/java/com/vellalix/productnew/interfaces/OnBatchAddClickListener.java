package com.vellalix.productnew.interfaces;

import com.vellalix.common.rsbean.ProductSkuVO;

/**
 * Told when the minus or plus button of a product row has changed the SKU's mCurrentNumber.
 */
public interface OnBatchAddClickListener {
    void onMinusOrPlusPrice(ProductSkuVO sku);
}
