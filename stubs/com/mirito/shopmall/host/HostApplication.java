/*
 * Stand-in for the mall app's shell application: starts the store bundle as the app does and
 * registers the routes of the app's other modules, answered by the stand-ins in this package.
 */
package com.mirito.shopmall.host;

import android.app.Application;
import android.content.Intent;

import com.mirito.shopmall.product.store.Initializer;
import com.mirito.shopmall.product.store.bundle.Register;
import com.mirito.ydatabase.YDatabase;
import com.vellalix.RouterRules;
import com.vellalix.common.tools.SPStorage;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.ZenderixRouter.Client;
import com.zenderix.router.ZenderixRouter.RouteHandler;

import java.util.Map;

public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new Register("com.mirito.shopmall.product.store");
        new Initializer().onCreate(this);
        SPStorage.init(this);
        YDatabase.init(this);
        registerStandInRoutes();
    }

    /** The other modules' routes the store reaches. */
    public static void registerStandInRoutes() {
        ZenderixRouter.registerHandler(base(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY_BY_FRAGMENT_FOR_RESULT), new RouteHandler() {
            @Override
            public void handle(Client client, Map<String, String> params, RouterCallback callback) {
                Intent intent = new Intent(client.getContext(), HostProductDetailActivity.class);
                intent.putExtra(HostProductDetailActivity.EXTRA_DETAIL, params.get("product_detail"));
                client.startActivity(intent, requestCode(params));
            }
        });
        ZenderixRouter.registerHandler(base(RouterRules.CI_GET_PRODUCT_DETAIL_RESULT_KEYS), new RouteHandler() {
            @Override
            public void handle(Client client, Map<String, String> params, RouterCallback callback) {
                ZenderixRouter.deliver(callback, new String[]{HostProductDetailActivity.KEY_POSITION, HostProductDetailActivity.KEY_STATE});
            }
        });
        ZenderixRouter.registerHandler(base(RouterRules.CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY_BY_FRAGMENT), new RouteHandler() {
            @Override
            public void handle(Client client, Map<String, String> params, RouterCallback callback) {
                Intent intent = new Intent(client.getContext(), HostCombineDetailActivity.class);
                intent.putExtra(HostCombineDetailActivity.EXTRA_DETAIL, params.get("combine_detail"));
                client.startActivity(intent, -1);
            }
        });
        ZenderixRouter.registerHandler(base(RouterRules.CI_START_VOICE_SEARCH_ACTIVITY_FOR_RESULT), new RouteHandler() {
            @Override
            public void handle(Client client, Map<String, String> params, RouterCallback callback) {
                Intent intent = new Intent(client.getContext(), HostVoiceSearchActivity.class);
                intent.putExtra("source", params.get("source"));
                client.startActivity(intent, requestCode(params));
            }
        });
        ZenderixRouter.registerHandler(base(RouterRules.CI_GET_VOICE_SEARCH_WORDS_KEY), new RouteHandler() {
            @Override
            public void handle(Client client, Map<String, String> params, RouterCallback callback) {
                ZenderixRouter.deliver(callback, HostVoiceSearchActivity.KEY_WORDS);
            }
        });
        ZenderixRouter.registerHandler(base(RouterRules.CI_GET_STORE_CATEGORY_BY_FRAGMENT), new RouteHandler() {
            @Override
            public void handle(Client client, Map<String, String> params, RouterCallback callback) {
                ZenderixRouter.deliver(callback, HostStoreHomeFragment.newInstance(params.get("shop_id")));
            }
        });
        ZenderixRouter.registerHandler(base(RouterRules.CI_HOME_PAGE_GET_STOREDETAILS_PROMOTION_ADAPTER), new RouteHandler() {
            @Override
            public void handle(Client client, Map<String, String> params, RouterCallback callback) {
                String shopId = params.get("shop_id");
                HostPromotionAdapter.load(client.getContext(), "null".equals(shopId) ? null : shopId, callback);
            }
        });
    }

    /** The route without its query. */
    private static String base(String rule) {
        int q = rule.indexOf('?');
        return q < 0 ? rule : rule.substring(0, q);
    }

    /** The request code the caller passed under the key "requestCode" (-1: none). */
    private static int requestCode(Map<String, String> params) {
        String code = params.get("requestCode");
        return code == null ? -1 : Integer.parseInt(code.trim());
    }
}
