/*
 * A shop record extended with the list of product SKUs shown for it locally, and a toString that
 * prints the SKUs together with the inherited shop fields.
 */
package com.mirito.shopmall.product.store.model;

import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.ShopVO;

import java.util.List;

public class LocalStoreVO extends ShopVO {
    public List<ProductSkuVO> productSkuList;

    /**
     * Calls updatePriceData on each SKU so their price fields are refreshed; it does nothing when
     * the list is null or empty.
     */
    public void updateProduct() {
        if (productSkuList != null && !productSkuList.isEmpty()) {
            for (ProductSkuVO productSkuVO : productSkuList) {
                productSkuVO.updatePriceData();
            }
        }
    }

    @Override
    public String toString() {
        return "LocalStoreVO{" +
                "productSkuList=" + productSkuList +
                ", contactMobileNo='" + contactMobileNo + '\'' +
                ", logoImgUrl='" + logoImgUrl + '\'' +
                ", shopId='" + shopId + '\'' +
                ", shopName='" + shopName + '\'' +
                ", userFavoriteCount=" + userFavoriteCount +
                '}';
    }
}
