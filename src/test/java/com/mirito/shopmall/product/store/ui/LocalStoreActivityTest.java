/*
 * Opens LocalStoreActivity through the ZenderixRouter route with a title, against a MallApiServer,
 * with 2 shops per page stored so the 5 shops arrive over pages of 2, 2 and 1. The first test
 * checks the first page's text and each shop's product grid, scrolls to load pages until 5, pulls
 * down to refresh back to 2, and taps a shop. The second stops the server while page 2 loads,
 * expects a toast with no empty state, restarts it and pulls up to ask page 2 again, then a server
 * started with "{}" gives the empty state. route, shops and text are package-level static helpers,
 * also used by BaseRulesTest.
 */
package com.mirito.shopmall.product.store.ui;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirito.shopmall.host.api.MallApiServer;
import com.mirito.shopmall.product.store.R;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.common.tools.ApiUrls;
import com.zenderix.router.ZenderixRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static com.mirito.shopmall.product.store.StoreHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The local dealers list as the startLocalStoreActivity route opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreActivityTest {
    /**
     * Replaced in the second test by newly started servers; tearDown stops whichever one is
     * current.
     */
    private MallApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Two shops per page, so 5 shops take three pages.
        prefs("mall_settings").edit().putInt("page_size", 2).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Intent route() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // navigate starts the activity from the application context, so the intent is taken from
        // the shadow application and the test builds the activity itself.
        ZenderixRouter.getClient(app).build(ZenderixRouter.SCHEME + "com.mirito.shopmall.product.store"
                + "/startLocalStoreActivity?params_title=" + URLEncoder.encode("本地经销商", "UTF-8")).navigate();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Waits for an exact count, then settles so late answers land before the list is read.
     */
    static RecyclerView shops(LocalStoreActivity a, int count) throws Exception {
        RecyclerView list = a.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        settle();
        return list;
    }

    static String text(LocalStoreActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger drag of dy pixels on the view (negative = pull up). */
    private static void drag(View v, int dy) throws Exception {
        // A down, a 30-pixel move in the drag's direction, a move to the full distance, then up,
        // all at x 100 from y 300; for dy 300 the y values are 300, 330, 600, 600.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {300, 300 + Math.signum(dy) * 30, 300 + dy, 300 + dy};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, ys[i], 0));
        }
        // Settles so the refresh or load started by the drag can answer.
        settle();
    }

    @Test
    public void listsPagesRefreshesAndOpensAShop() throws Exception {
        LocalStoreActivity a = Robolectric.buildActivity(LocalStoreActivity.class, route()).setup().get();
        RecyclerView list = shops(a, 2);
        assertTrue(texts(list).containsAll(asList("鑫源酒水食品经销部", "金川 42度清香型白酒", "¥398.00", "好邻居日用百货")));
        // The first shop row holds its own product grid.
        RecyclerView grid = list.getChildAt(0).findViewById(R.id.recycler);
        assertEquals(3, grid.getChildCount());
        // The first and third items share a top edge, so the three sit side by side in one row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_picture)).getDrawable());

        // Scrolling to the end asks for the next page: 2 becomes 4, then 4 becomes 5, and a third
        // scroll leaves 5 since no more come.
        list.scrollBy(0, 5000);
        shops(a, 4).scrollBy(0, 5000);
        shops(a, 5).scrollBy(0, 5000);
        assertTrue(texts(shops(a, 5)).contains("老街烟酒行"));

        list.scrollToPosition(0);
        settle();
        // Pulling down 300 pixels at the top refreshes, and only the first page of 2 remains.
        drag(a.findViewById(R.id.swipeToLoadLayout), 300);
        shops(a, 2).getChildAt(0).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The shop is passed as a JSON string extra and is read back with Gson.
        ShopVO vo = new Gson().fromJson(shop.getStringExtra("params_shop_vo"), ShopVO.class);
        assertEquals(asList("S001", "鑫源酒水食品经销部"), asList(vo.shopId, vo.shopName));
    }

    @Test
    public void failedLaterPageStepsBackAndEmptyAreaShowsEmptyState() throws Exception {
        LocalStoreActivity a = Robolectric.buildActivity(LocalStoreActivity.class, route()).setup().get();
        RecyclerView list = shops(a, 2);
        server.stop();
        // Page 2 fails with the server stopped; rows are already shown, so only a toast appears
        // and the empty state stays hidden.
        list.scrollBy(0, 5000);
        String noNetwork = a.getString(R.string.nonetwork_v2);
        waitUntil(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.layout_nodata).getVisibility());
        // startServer uses a new port and rewrites the API base, so the pull-up retry reaches it.
        server = startServer();
        drag(a.findViewById(R.id.swipeToLoadLayout), -300);
        shops(a, 4); // page 2 asked again (page 3 would add one row)

        server.stop();
        server = MallApiServer.start(0, "{}");
        // MallApiServer.start does not set the API base, so the preference is written here by
        // hand.
        prefs(ApiUrls.PREFS_NAME).edit().putString(ApiUrls.KEY_API_BASE, server.baseUrl()).commit();
        LocalStoreActivity empty = Robolectric.buildActivity(LocalStoreActivity.class, route()).setup().get();
        waitUntil(() -> empty.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        assertEquals(asList("本地暂无经销商", "去首页逛逛"), asList(text(empty, R.id.tv_nodata), text(empty, R.id.tv_nodata_remark)));
        ImageView image = empty.findViewById(R.id.iv_nodata);
        assertEquals(R.drawable.store_ic_local_store_empty, shadowOf(image.getDrawable()).getCreatedFromResId());
        TextView tv = empty.findViewById(R.id.tv_nodata);
        // The empty-state text is 14sp, so its pixel size equals 14 times the scaled density.
        assertEquals(14f * tv.getResources().getDisplayMetrics().scaledDensity, tv.getTextSize(), 0.01f);
    }
}
