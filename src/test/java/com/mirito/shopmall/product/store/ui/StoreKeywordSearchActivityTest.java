/*
 * Drives the in-shop keyword search end to end on Robolectric, against a server that setUp starts
 * and tearDown stops for each test. The one test opens shop S001 as a signed-in user and taps its
 * search box. It then builds the search page from the very intent the shop page started, so the
 * shop reaches the search the way it does in the app. It searches by button, by the Enter key and
 * by the voice page's result, checks the empty text, and hands the last result back to the shop
 * page. A second search page built from the same intent then checks the background tap before any
 * search.
 */
package com.mirito.shopmall.product.store.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirito.shopmall.host.HostVoiceSearchActivity;
import com.mirito.shopmall.host.api.MallApiServer;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.StoreHarness;
import com.mirito.shopmall.product.store.adapter.StoreProductListAdapter;
import com.vellalix.common.rsbean.ProductSkuVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreKeywordSearchActivityTest {
    private MallApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The SKU ids listed, once the list shows the expected first one. */
    private static List<String> skus(Activity a, String first) throws Exception {
        // The condition only holds once the adapter exists, has rows and its first SKU id equals
        // first. Checking the first id, rather than only that the list is non-empty, keeps the
        // previous search's rows from passing: after 丰谷 the list still starts with K120, so
        // waiting for K106 cannot match early.
        StoreHarness.waitUntil(() -> {
            RecyclerView list = a.findViewById(R.id.swipe_target);
            // The list may not be found yet, and a null adapter casts to null, so both cases fall
            // through to the null check on ad.
            StoreProductListAdapter ad = list == null ? null : (StoreProductListAdapter) list.getAdapter();
            return ad != null && !ad.skus.isEmpty() && ad.skus.get(0).productSkuId.equals(first);
        });
        List<String> ids = new ArrayList<>();
        // The adapter is looked up again because the lambda's locals are out of scope here; the
        // ids come back in the adapter's row order.
        for (ProductSkuVO sku : ((StoreProductListAdapter) ((RecyclerView) a.findViewById(R.id.swipe_target)).getAdapter()).skus) {
            ids.add(sku.productSkuId);
        }
        return ids;
    }

    /**
     * Only sets the text and starts no search; each call in the test is followed by a tap on
     * tv_search or an Enter key event.
     */
    private static void type(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_search)).setText(keyword);
    }

    @Test
    public void keywordAndVoiceListTheShopsMatches() throws Exception {
        StoreHarness.signIn(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class);
        // The shop goes in as a JSON string that holds only its id.
        intent.putExtra(StoreDetailActivity.PARAM_SHOP_VO, "{\"shopId\":\"S001\"}");
        StoreDetailActivity shop = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        // A non-empty shop name is taken as the sign that the shop has loaded before its search
        // box is tapped.
        StoreHarness.waitUntil(() -> ((TextView) shop.findViewById(R.id.tv_shop_name)).length() > 0);
        shop.findViewById(R.id.et_search).performClick();
        // The shop page starts the search for a result; its intent is kept as open so that
        // receiveResult can later answer that same request.
        ShadowActivity.IntentForResult search = shadowOf(shop).getNextStartedActivityForResult();
        Intent open = search.intent;
        Activity a = Robolectric.buildActivity(StoreKeywordSearchActivity.class, open).setup().get();

        // 丰谷 also names products of S003: only S001's are listed.
        type(a, "丰谷");
        a.findViewById(R.id.tv_search).performClick();
        assertEquals(Arrays.asList("K120", "K121"), skus(a, "K120"));
        assertEquals("去购物车", ((TextView) a.findViewById(R.id.btn_add_and_to_shop_cart)).getText().toString());
        // Once a search has run, a tap on the background leaves the page open, unlike the fresh
        // page at the end.
        a.findViewById(R.id.layout_parent).performClick();
        assertFalse(a.isFinishing());

        type(a, "雪峰");
        // The search box gets focus so that the activity's key dispatch delivers Enter to it;
        // Enter runs the search just as tv_search does.
        a.findViewById(R.id.et_search).requestFocus();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Arrays.asList("K106", "K107", "K108", "K109", "K110"), skus(a, "K106"));

        type(a, "榴莲");
        a.findViewById(R.id.tv_search).performClick();
        // With no match the list may stay empty, so skus cannot be used; the decor view's texts
        // are searched for the empty message instead.
        StoreHarness.waitUntil(() -> StoreHarness.texts(a.getWindow().getDecorView()).contains("没有找到相关商品"));

        a.findViewById(R.id.iv_voice).performClick();
        ShadowActivity.IntentForResult voice = shadowOf(a).getNextStartedActivityForResult();
        HostVoiceSearchActivity v = Robolectric.buildActivity(HostVoiceSearchActivity.class, voice.intent).setup().get();
        // The voice page's root is the first child of the content view; its child 0 is cast to an
        // EditText for the words, and its child 1 is clicked to return them.
        ViewGroup words = (ViewGroup) ((ViewGroup) v.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) words.getChildAt(0)).setText("甜心");
        words.getChildAt(1).performClick();
        // The voice page's result code and intent are handed to the search page through
        // receiveResult, against the intent that started the voice page.
        shadowOf(a).receiveResult(voice.intent, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        assertEquals(Arrays.asList("K114", "K115", "K116", "K117", "K118", "K119"), skus(a, "K114"));
        assertEquals("甜心", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
        // Back on the shop page, its search box shows the last keyword.
        shadowOf(shop).receiveResult(open, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("甜心", ((TextView) shop.findViewById(R.id.et_search)).getText().toString());

        // Before the first search a tap on the background closes the page.
        Activity fresh = Robolectric.buildActivity(StoreKeywordSearchActivity.class, open).setup().get();
        fresh.findViewById(R.id.layout_parent).performClick();
        assertTrue(fresh.isFinishing());
    }
}
