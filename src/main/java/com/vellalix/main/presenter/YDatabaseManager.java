package com.vellalix.main.presenter;

import android.content.Context;

import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;
import com.vellalix.common.rsbean.ProductSkuVO;

/**
 * Writes product rows into the local cart (YDatabase).
 */
public class YDatabaseManager {

    private final YDatabase database;

    public YDatabaseManager(Context context) {
        YDatabase.init(context);
        database = YDatabase.getInstance();
    }

    /**
     * Stores the SKU's mCurrentNumber as its cart quantity, with its shop, product type, source and
     * price; a quantity of 0 or less removes the line.
     */
    public void updateCount(ProductSkuVO sku) {
        // The line is keyed as the list reads it back: by SKU and getLocalSourceIdInfo(), which is
        // the promotion id the caller puts in sourceId for promotion products.
        String sourceId = sku.getLocalSourceIdInfo();
        if (sku.mCurrentNumber <= 0) {
            database.deleteShopCart(sku.productSkuId, sourceId);
            return;
        }
        ShopCartCache line = new ShopCartCache();
        line.shopId = sku.shopId;
        line.skuId = sku.productSkuId;
        line.sourceId = sourceId;
        line.productType = sku.productType;
        line.price = sku.productPrice != null ? sku.productPrice : sku.sellingPrice;
        line.quantity = sku.mCurrentNumber;
        database.saveShopCart(line);
    }
}
