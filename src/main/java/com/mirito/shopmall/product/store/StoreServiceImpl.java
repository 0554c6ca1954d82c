/*
 * Supplies the METHOD-type results declared in StoreService: a fixed favorite-count key string,
 * and a ready-made Intent for StoreDetailActivity built from the cart flag and the shop value.
 */
package com.mirito.shopmall.product.store;

import android.content.Context;
import android.content.Intent;

import com.zenderix.router.RouterCallback;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.store.ui.StoreDetailActivity;

public class StoreServiceImpl {

    public void getFavoriteCountKey(RouterCallback<String> callback) {
        // A null callback makes the call a no-op.
        if (callback != null) {
            callback.callback(new RouterCallback.Result("params_user_favorite_count"));
        }
    }

    void getStoreDetailIntent(RouterCallback<Intent> callback,
                                     Context context,
                                     boolean fromShopCart,
                                     String shopVo) {
        // When StringUtil.isNotEmpty rejects shopVo, the callback receives a null result instead
        // of an Intent; callback must be non-null on both paths.
        if (StringUtil.isNotEmpty(shopVo)) {
            Intent intent = new Intent(context, StoreDetailActivity.class);
            // The extra keys are the same strings as the router parameter names in StoreService.
            intent.putExtra("params_from_shop_cart", fromShopCart);
            intent.putExtra("params_shop_vo", shopVo);
            callback.callback(new RouterCallback.Result(intent));
        } else {
            callback.callback(new RouterCallback.Result(null));
        }
    }
}
