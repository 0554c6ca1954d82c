/*
 * Declares the router contract for the store module. Each method carries a rule type and an
 * implementation class, and each argument after the callback is tagged with a named parameter key.
 * ACTIVITY entries target LocalStoreActivity or StoreDetailActivity. METHOD entries target
 * StoreServiceImpl, whose same-named methods deliver their results through the callback. The store
 * detail entries share the keys params_from_shop_cart and params_shop_vo, so a caller passes the
 * same inputs whether it starts from a Context or a Fragment, and whether or not it adds a request
 * code or flags.
 */
package com.mirito.shopmall.product.store;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenderix.router.RouterCallback;
import com.zenderix.router.RouterService;
import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;
import com.zenderix.router.rule.RuleType;
import com.mirito.shopmall.product.store.ui.LocalStoreActivity;
import com.mirito.shopmall.product.store.ui.StoreDetailActivity;

public interface StoreService extends RouterService {

    /**
     * Starts LocalStoreActivity from a Fragment, passing the title under the key params_title.
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = LocalStoreActivity.class)
    void startLocalStoreActivity(RouterCallback callback,
                                 @RouterParam(value = "context") Fragment context,
                                 @RouterParam(value = "params_title") String title);

    /**
     * Fragment version of the for-result detail launch; the int type is declared on the annotation
     * as well as on the parameter.
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = StoreDetailActivity.class)
    void fragmentStartStoreDetailActivityForResult(RouterCallback callback,
                                          @RouterParam(value = "context") Fragment fragment,
                                          @RouterParam(value = "params_from_shop_cart") boolean fromShopCart,
                                          @RouterParam(value = "params_shop_vo") String shopVo,
                                          @RouterParam(type = int.class, value = "requestCode") int requestCode);

    /**
     * Simplest detail launch: a Context, the cart-origin flag and the shop value string, with no
     * request code or flags.
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = StoreDetailActivity.class)
    void startStoreDetailActivity(RouterCallback callback,
                                          @RouterParam(value = "context") Context context,
                                          @RouterParam(value = "params_from_shop_cart") boolean fromShopCart,
                                          @RouterParam(value = "params_shop_vo") String shopVo);

    /**
     * Context version that also sends requestCode, for a caller that expects a result back.
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = StoreDetailActivity.class)
    void startStoreDetailActivityForResult(RouterCallback callback,
                                          @RouterParam(value = "context") Context context,
                                          @RouterParam(value = "params_from_shop_cart") boolean fromShopCart,
                                          @RouterParam(value = "params_shop_vo") String shopVo,
                                          @RouterParam(type = int.class, value = "requestCode") int requestCode);

    /**
     * Sends the int under the key flags rather than requestCode, so it is not treated as a request
     * code.
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = StoreDetailActivity.class)
    void startStoreDetailActivityAddFlags(RouterCallback callback,
                                  @RouterParam(value = "context") Context context,
                                  @RouterParam(value = "params_from_shop_cart") boolean fromShopCart,
                                  @RouterParam(value = "params_shop_vo") String shopVo,
                                  @RouterParam(type = int.class, value = "flags") int FLAGS);

    /**
     * StoreServiceImpl builds an Intent for StoreDetailActivity from these values and hands it
     * back without starting it; the result is null when shopVo is empty.
     */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = StoreServiceImpl.class)
    void getStoreDetailIntent(RouterCallback<Intent> callback,
                              @RouterParam(value = "context") Context context,
                              @RouterParam(value = "params_from_shop_cart") boolean fromShopCart,
                              @RouterParam(value = "params_shop_vo") String shopVo);

    /**
     * StoreServiceImpl always answers with the fixed key string params_user_favorite_count.
     */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = StoreServiceImpl.class)
    void getFavoriteCountKey(RouterCallback<String> callback);

    /**
     * Fragment version of startStoreDetailActivity, with no request code.
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = StoreDetailActivity.class)
    void fragmentStartStoreDetailActivity(RouterCallback callback,
                                          @RouterParam(value = "context") Fragment fragment,
                                          @RouterParam(value = "params_from_shop_cart") boolean fromShopCart,
                                          @RouterParam(value = "params_shop_vo") String shopVo);
}
