/*
 * Opens StoreDetailActivity through the router, formatting
 * RouterRules.CI_START_STORE_DETAIL_ACTIVITY with the fromCart flag and the shop as JSON, as a
 * guest, and waits until the shop name is filled. The first test checks the header, the notice
 * dialog, the phone picker, following and unfollowing with the count read both from the screen and
 * straight from the server, and the result sent back. The second checks closed and disabled shops,
 * and the third checks that the two guides show on the first visit only and that a page opened
 * from the cart returns no result.
 */
package com.mirito.shopmall.product.store.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.shopmall.host.api.MallApiServer;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.StoreHarness;
import com.vellalix.RouterRules;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.zenderix.router.ZenderixRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dealer shop page opened through the store route against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailActivityTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private MallApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreHarness.startServer();
        // Every test here runs as a guest: login type 1, user state 0.
        StoreHarness.signIn(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the shop page as the local dealers list does and waits for the 店铺首页 answer. */
    private StoreDetailActivity open(String shopId, boolean fromCart) throws Exception {
        // Only shopId is set; the page asks the server for the rest.
        ShopVO shop = new ShopVO();
        shop.shopId = shopId;
        Application app = RuntimeEnvironment.getApplication();
        // The format takes fromCart first, then the shop JSON.
        ZenderixRouter.getClient(app).build(String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY, fromCart,
                ShopCartStringUtil.getUTF8Json(shop))).navigate();
        Intent intent = shadowOf(app).getNextStartedActivity();
        final StoreDetailActivity page = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        // The shop name stays empty until the shop home answer arrives, so it serves as the signal
        // that the header is filled.
        StoreHarness.waitUntil(() -> text(page, R.id.tv_shop_name).length() > 0);
        return page;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The follower count that the server now gives for the shop. */
    private int serverCount(String shopId) throws Exception {
        // Calls the same shop/homePage path directly, apart from the page, to read what the server
        // holds now.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "shop/homePage").openConnection();
        // With output on and a body written, HttpURLConnection sends a POST with the JSON body
        // {"data":"S001"}.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"data\":\"" + shopId + "\"}").getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes next() return the whole body as one string.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The greedy leading .* keeps the digits of the last userFavoriteCount, e.g.
            // "userFavoriteCount":129 gives 129; if the key is missing the body is left as is and
            // parseInt throws.
            return Integer.parseInt(body.replaceAll("(?s).*\"userFavoriteCount\":(\\d+).*", "$1"));
        }
    }

    /** 店铺首页 fills the header; 收藏店铺 and 取消收藏店铺 move the count on screen and on the server; back returns it. */
    @Test
    public void showsShopFollowsUnfollowsAndReturnsCount() throws Exception {
        final StoreDetailActivity page = open("S001", false);
        assertEquals("鑫源酒水食品经销部", text(page, R.id.tv_shop_name));
        assertEquals("128", text(page, R.id.tv_user_favorite_count));
        assertEquals("1-2天", text(page, R.id.tv_delivery_days));
        assertEquals("满200包邮", text(page, R.id.tv_postage));
        assertTrue(text(page, R.id.tv_shop_announcement).startsWith("元旦期间正常配送"));
        // The two images load later, so this waits for both drawables.
        StoreHarness.waitUntil(() -> ((ImageView) page.findViewById(R.id.iv_supplier_icon)).getDrawable() != null
                && ((ImageView) page.findViewById(R.id.iv_shop_bg)).getDrawable() != null);

        page.findViewById(R.id.tv_more).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The notice dialog's WebView loads the shop's page under the server base URL.
        assertEquals(server.baseUrl() + "notices/S001.html",
                shadowOf((WebView) notice.findViewById(R.id.web_proclamation)).getLastLoadedUrl());
        notice.dismiss();
        page.findViewById(R.id.ly_service_telephones).performClick();
        AlertDialog phones = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, phones.getListView().getCount());
        // Item 1 is the second of the two numbers, and tapping it starts a tel: intent.
        shadowOf(phones).clickOnItem(1);
        assertEquals("tel:13800000001", shadowOf(page).getNextStartedActivity().getDataString());

        page.findViewById(R.id.layout_favorite).performClick();
        StoreHarness.waitUntil(() -> text(page, R.id.tv_user_favorite_count).equals("129"));
        TextView state = page.findViewById(R.id.tv_favorite_state);
        assertEquals("已关注", state.getText().toString());
        // Followed state turns the label grey, 0xff999999.
        assertEquals(0xff999999, state.getCurrentTextColor());
        assertEquals("[关注成功]", StoreHarness.texts(ShadowToast.getLatestToast().getView()).toString());
        // Follow changes the count on the server too, 128 to 129, and unfollow brings both back to
        // 128.
        assertEquals(129, serverCount("S001"));
        page.findViewById(R.id.layout_favorite).performClick();
        StoreHarness.waitUntil(() -> text(page, R.id.tv_user_favorite_count).equals("128"));
        assertEquals("关注", state.getText().toString());
        assertEquals(128, serverCount("S001"));

        page.findViewById(R.id.layout_back).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Back finishes with RESULT_OK and the current count, 128.
        assertEquals(128, shadowOf(page).getResultIntent().getIntExtra(StoreDetailActivity.PARAM_USER_FAVORITE_COUNT, -1));
    }

    /** A closed (S005) and a disabled (S006) shop: message with 返回, grey header, a tap on 关注 does nothing. */
    @Test
    public void closedOrDisabledShopShowsMessageAndIgnoresFollow() throws Exception {
        // Each entry is shop id, the message expected in the empty layout, and the follower count
        // that must stay unchanged.
        String[][] shops = {{"S005", "该经销商已关闭~", "31"}, {"S006", "该经销商已停用~", "12"}};
        for (String[] shop : shops) {
            StoreDetailActivity page = open(shop[0], false);
            assertTrue(StoreHarness.texts(page.baseViewModel.layout_nodata).contains(shop[1]));
            ColorMatrix matrix = new ColorMatrix();
            ((ColorMatrixColorFilter) ((ImageView) page.findViewById(R.id.iv_shop_bg)).getColorFilter()).getColorMatrix(matrix);
            // 0.213 is the red weight a zero-saturation ColorMatrix puts in its first entry, so
            // the shop background is shown in grey.
            assertEquals(0.213f, matrix.getArray()[0], 0.01f);

            page.findViewById(R.id.layout_favorite).performClick();
            StoreHarness.settle();
            // A tap on follow changes nothing, on screen or on the server.
            assertEquals(shop[2], text(page, R.id.tv_user_favorite_count));
            assertEquals(Integer.parseInt(shop[2]), serverCount(shop[0]));

            // In this state the empty layout's button reads 返回 and finishes the page.
            Button back = page.baseViewModel.btn_nodata;
            assertEquals("返回", back.getText().toString());
            back.performClick();
            assertTrue(page.isFinishing());
        }
    }

    /** The two guides show on the first visit only; opened from the cart, back gives no result. */
    @Test
    public void guidesShowOnceAndCartVisitReturnsNothing() throws Exception {
        StoreDetailActivity first = open("S002", false);
        View phoneGuide = first.findViewById(R.id.image_server_phone_guide);
        View categoryGuide = first.findViewById(R.id.image_category_guide);
        assertEquals(View.VISIBLE, phoneGuide.getVisibility());
        assertEquals(View.GONE, categoryGuide.getVisibility());
        // Tapping the phone guide hides it and shows the category guide; tapping that one hides it
        // too.
        phoneGuide.performClick();
        assertEquals(View.GONE, phoneGuide.getVisibility());
        assertEquals(View.VISIBLE, categoryGuide.getVisibility());
        categoryGuide.performClick();
        assertEquals(View.GONE, categoryGuide.getVisibility());

        // The second visit to S002, this time from the cart, shows neither guide.
        StoreDetailActivity again = open("S002", true);
        assertEquals(View.GONE, again.findViewById(R.id.image_server_phone_guide).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.image_category_guide).getVisibility());
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        // Opened from the cart, back finishes with RESULT_CANCELED and no result intent.
        assertNull(shadowOf(again).getResultIntent());
    }
}
