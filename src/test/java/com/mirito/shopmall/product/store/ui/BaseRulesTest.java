/*
 * Checks the base screen rules through LocalStoreActivity and StoreDetailActivity: the title from
 * the route, the loading layout while a request is pending, the no-network empty state with its
 * default text, image and reload button, reload, a destroyed page's late answer being ignored, and
 * back finishing the page. A ServerSocket that is never accepted keeps every request pending until
 * it is closed, and closing it turns those requests into the failures the empty state shows. The
 * route, shops and text helpers come from LocalStoreActivityTest through its static import.
 */
package com.mirito.shopmall.product.store.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mirito.shopmall.host.api.MallApiServer;
import com.mirito.shopmall.product.store.R;
import com.vellalix.common.tools.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;

import static com.mirito.shopmall.product.store.StoreHarness.*;
import static com.mirito.shopmall.product.store.ui.LocalStoreActivityTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The base classes' rules the screens stand on, through LocalStoreActivity and StoreDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {
    private MallApiServer server;

    @Before
    public void setUp() throws Exception {
        // Started in setUp but not used until the API base is switched to it after the silent
        // socket has done its part.
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void titleLoadingNoDataDefaultsDetachAndBack() throws Exception {
        // A server that takes requests and never answers: they stay running until it closes.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Points every request at the silent socket, so both pages' first loads stay pending.
        prefs(ApiUrls.PREFS_NAME).edit().putString(ApiUrls.KEY_API_BASE, "http://127.0.0.1:" + silent.getLocalPort() + "/").commit();
        // One route intent is reused to build two LocalStoreActivity instances.
        Intent intent = route();
        LocalStoreActivity a = Robolectric.buildActivity(LocalStoreActivity.class, intent).setup().get();
        ActivityController<LocalStoreActivity> destroyed = Robolectric.buildActivity(LocalStoreActivity.class, intent).setup();
        // This page is destroyed while its request is still pending; its answer arrives only after
        // the socket closes.
        destroyed.pause().stop().destroy();
        ActivityController<StoreDetailActivity> d = Robolectric.buildActivity(StoreDetailActivity.class,
                new Intent().putExtra("params_shop_vo", "{\"shopId\":\"S001\"}")).setup();
        // The shop page's request is also pending, so its loading layout is still showing.
        assertEquals(View.VISIBLE, d.get().findViewById(R.id.layout_loading).getVisibility());
        d.pause().stop().destroy();
        assertEquals("本地经销商", text(a, R.id.tv_title));

        // The base is switched to the real server before the socket is closed, so the reload that
        // follows reaches it.
        prefs(ApiUrls.PREFS_NAME).edit().putString(ApiUrls.KEY_API_BASE, server.baseUrl()).commit();
        silent.close();
        // Closing the socket fails the pending request, and the page shows its empty state.
        waitUntil(() -> a.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        assertEquals(asList(a.getString(R.string.nonetwork_v2), "重新加载"), asList(text(a, R.id.tv_nodata), text(a, R.id.btn_nodata)));
        assertEquals(View.GONE, a.findViewById(R.id.tv_nodata_remark).getVisibility());
        ImageView image = a.findViewById(R.id.iv_nodata);
        // With no custom empty image the default base_ic_nodata drawable is shown.
        assertEquals(R.drawable.base_ic_nodata, shadowOf(image.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.btn_nodata).performClick();
        // The reload reaches the server and shops waits until exactly 5 rows are listed.
        shops(a, 5);
        // the destroyed page's late answer found its presenter detached
        assertEquals(View.GONE, destroyed.get().findViewById(R.id.layout_nodata).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_nodata).getVisibility());
        a.findViewById(R.id.layout_back).performClick();
        // The back layout finishes the activity.
        assertTrue(a.isFinishing());
    }
}
