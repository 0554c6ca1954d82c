/*
 * Registers the store bundle with the router base, logging the bundle name and naming StoreService
 * as the service class it exposes.
 */
package com.mirito.shopmall.product.store.bundle;

import android.util.Log;

import com.zenderix.router.CmptRegisterBase;
import com.mirito.shopmall.product.store.StoreService;

public class Register extends CmptRegisterBase {

    public Register(String bundleName) {
        super(bundleName);
        Log.e("atlas", "Register bundleName : " + bundleName);
    }

    @Override
    public Class initService() {
        return StoreService.class;
    }
}
