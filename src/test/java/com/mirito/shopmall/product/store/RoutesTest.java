/*
 * A Robolectric test that gets StoreService from the router and calls each of its methods from a
 * FragmentActivity that hosts a Caller fragment without a view. For each call it reads the started
 * intent from the activity's shadow and checks the target class, the request code and the
 * PARAM_FROM_SHOP_CART and PARAM_SHOP_VO extras. Methods that answer through RouterCallback leave
 * their value in answer[0]. The last part navigates the CI_START_STORE_DETAIL_ACTIVITY route
 * string built from a ShopVO and checks that the shop arrives as Gson's JSON for that object.
 */
package com.mirito.shopmall.product.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mirito.shopmall.product.store.ui.LocalStoreActivity;
import com.mirito.shopmall.product.store.ui.StoreDetailActivity;
import com.google.gson.Gson;
import com.vellalix.RouterRules;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The bundle as the host shell registers it: every StoreService route and the store-detail route string. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    /** Records the request codes of its results. */
    public static class Caller extends Fragment {
        final List<Integer> results = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the request code is kept; the fragment check expects exactly [9].
            results.add(requestCode);
        }
    }

    /**
     * The one-slot array lets the lambda store a value. Each callback call overwrites it, so each
     * check reads it right after its own call.
     */
    private final Object[] answer = new Object[1];
    @SuppressWarnings("rawtypes")
    private final RouterCallback callback = r -> answer[0] = r.getData();

    @Test
    public void everyStoreServiceRouteReachesItsTarget() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Caller fragment = new Caller();
        // commitNow attaches the fragment at once, so the fragment-based routes can start
        // activities from it straight away.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "caller").commitNow();
        ShadowActivity shadow = shadowOf(activity);
        StoreService store = ZenderixRouter.getService(StoreService.class);
        // The shop name contains non-ASCII text, a space and '&', so the equality checks show the
        // JSON reaches the extra unchanged.
        String shop = "{\"shopId\":\"S001\",\"shopName\":\"鑫源 & 酒水\"}";

        store.startLocalStoreActivity(callback, fragment, "本地经销商");
        // A request code of -1 is what a plain start records, as opposed to a start for result.
        Intent local = launch(shadow, -1);
        assertTarget(LocalStoreActivity.class, local);
        assertEquals("本地经销商", local.getStringExtra(LocalStoreActivity.TITLE_PARAM_KEY));

        store.startStoreDetailActivity(callback, activity, true, shop);
        assertDetail(launch(shadow, -1), true, shop);
        store.startStoreDetailActivityForResult(callback, activity, false, shop, 7);
        assertDetail(launch(shadow, 7), false, shop);
        store.startStoreDetailActivityAddFlags(callback, activity, false, shop, FLAG_ACTIVITY_CLEAR_TOP);
        // getFlags is compared exactly, so the route must add no flag other than
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(FLAG_ACTIVITY_CLEAR_TOP, assertDetail(launch(shadow, -1), false, shop).getFlags());

        store.fragmentStartStoreDetailActivity(callback, fragment, true, shop);
        assertDetail(launch(shadow, -1), true, shop);
        store.fragmentStartStoreDetailActivityForResult(callback, fragment, false, shop, 9);
        Intent forFragment = assertDetail(shadow.getNextStartedActivityForResult().intent, false, shop);
        // receiveResult delivers RESULT_OK through the activity, which must pass the fragment its
        // own request code 9 for the next assertion to hold.
        shadow.receiveResult(forFragment, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(9), fragment.results);

        store.getStoreDetailIntent(callback, activity, true, shop);
        assertDetail((Intent) answer[0], true, shop);
        // An empty shop string must give a null intent through the callback.
        store.getStoreDetailIntent(callback, activity, false, "");
        assertNull(answer[0]);
        store.getFavoriteCountKey(callback);
        assertEquals(StoreDetailActivity.PARAM_USER_FAVORITE_COUNT, answer[0]);

        // The route string as LocalStoreAdapter formats it.
        ShopVO vo = new ShopVO();
        vo.shopId = "S002";
        vo.shopName = "好邻居 & 百货=1";
        // String.format fills the route's placeholders with the boolean and the UTF-8 encoded
        // JSON. The name's '&' and '=' would split the query string unless encoded, so the check
        // shows the JSON comes back equal to Gson's output.
        ZenderixRouter.getClient(activity).build(String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY,
                false, ShopCartStringUtil.getUTF8Json(vo))).navigate();
        assertDetail(launch(shadow, -1), false, new Gson().toJson(vo));
    }

    private static Intent launch(ShadowActivity shadow, int requestCode) {
        // Each call takes the next recorded start off the shadow's queue, so the checks follow the
        // launches in order.
        IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private static Intent assertDetail(Intent intent, boolean fromShopCart, String shopJson) {
        assertTarget(StoreDetailActivity.class, intent);
        // The default is the opposite of the expected value, so a missing extra fails the check
        // instead of matching the default.
        assertEquals(fromShopCart, intent.getBooleanExtra(StoreDetailActivity.PARAM_FROM_SHOP_CART, !fromShopCart));
        assertEquals(shopJson, intent.getStringExtra(StoreDetailActivity.PARAM_SHOP_VO));
        return intent;
    }

    /** Opens cls, declared in the manifest. */
    private static void assertTarget(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // resolveActivity returns null unless the manifest declares the activity.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
    }
}
