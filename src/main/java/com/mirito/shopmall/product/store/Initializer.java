/*
 * Registers a ServiceStub for StoreService with ZenderixRouter when the component is created, and
 * its initModule returns this component's id as looked up by getId.
 */
package com.mirito.shopmall.product.store;

import android.app.Application;

import com.zenderix.router.ZenderixCmptBase;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.ServiceStub;

public class Initializer extends ZenderixCmptBase {
    @Override
    public void onCreate(Application application) {
        ZenderixRouter.regist(new ServiceStub<StoreService>() {
            @Override
            public String initModule() {
                return Initializer.this.getId(Initializer.class);
            }
        });
    }
}
