/*
 * Opens StoreDetailActivity for shop S001 with the shop JSON placed straight into the intent,
 * waits for the product rows, and presses plus on rows found by SKU. The member test checks the
 * bottom cart bar's total, the count in the cart button, the minimum-order hint, the cart page
 * lines, and that a reopened shop page reads its counts back; the guest test checks that the bar
 * and row cart controls stay hidden. The sign-in state is written before open(), so the page reads
 * it when it builds.
 */
package com.mirito.shopmall.product.store.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirito.shopmall.host.api.MallApiServer;
import com.mirito.shopmall.host.cart.ShopCartActivity;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.StoreHarness;
import com.mirito.shopmall.product.store.adapter.StoreProductListAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private MallApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The shop page of S001 as the store route opens it, once its product rows are shown. */
    private ActivityController<StoreDetailActivity> open() throws Exception {
        // Built by hand rather than through the router; only shopId is in the JSON.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class);
        intent.putExtra(StoreDetailActivity.PARAM_SHOP_VO, "{\"shopId\":\"S001\"}");
        final ActivityController<StoreDetailActivity> c = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup();
        // Waits until the list exists and has rows, then settles so later answers land before rows
        // are read.
        StoreHarness.waitUntil(() -> list(c.get()) != null && list(c.get()).getAdapter().getItemCount() > 0);
        StoreHarness.settle();
        return c;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.swipe_target);
    }

    /** The row of a SKU, scrolled into view. */
    private static View row(Activity a, String sku) {
        // Searches adapter.skus from index 0 with no bound, so the SKU must be present or get
        // fails once i runs past the end.
        RecyclerView list = list(a);
        StoreProductListAdapter adapter = (StoreProductListAdapter) list.getAdapter();
        int i = 0;
        while (!adapter.skus.get(i).productSkuId.equals(sku)) {
            i++;
        }
        // Scrolls to the row and idles the looper, since findViewHolderForAdapterPosition only
        // finds holders that are laid out.
        list.scrollToPosition(i);
        StoreHarness.idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(Object root, int id) {
        // Takes either an Activity or a View as root, so it works on the page and on a single row.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void plusFillsTheCartAndTheBar() throws Exception {
        StoreHarness.signIn(true);
        ActivityController<StoreDetailActivity> c = open();
        StoreDetailActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_bottom_shop_cart).getVisibility());
        assertEquals("去购物车", text(a, R.id.btn_add_and_to_shop_cart));
        // The minimum order is 100.00 and the cart starts empty, so 100.00 is still missing.
        assertEquals("当前经销商满100.00元起送，还差100.00元", text(a, R.id.tv_subtotal_discounts));

        // K106 costs 52.00, so 100.00 - 52.00 leaves 48.00 missing.
        row(a, "K106").findViewById(R.id.btn_dealer_product_plus).performClick();
        assertEquals("¥52.00", text(a, R.id.tv_shop_cart_amount_price));
        assertEquals("去购物车(1)", text(a, R.id.btn_add_and_to_shop_cart));
        assertEquals("当前经销商满100.00元起送，还差48.00元", text(a, R.id.tv_subtotal_discounts));
        // K107 adds 68.00, making 120.00, which passes the 100.00 minimum.
        row(a, "K107").findViewById(R.id.btn_dealer_product_plus).performClick();
        assertEquals("¥120.00", text(a, R.id.tv_shop_cart_amount_price));
        assertEquals("去购物车(2)", text(a, R.id.btn_add_and_to_shop_cart));
        assertEquals("已享受起送", text(a, R.id.tv_subtotal_discounts));

        a.findViewById(R.id.btn_add_and_to_shop_cart).performClick();
        // The cart button starts ShopCartActivity, which is then built from that same intent.
        Intent cart = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopCartActivity.class.getName(), cart.getComponent().getClassName());
        Activity cartPage = Robolectric.buildActivity(ShopCartActivity.class, cart).setup().get();
        // Collects the visible texts of the whole cart page, in layout order.
        List<String> lines = StoreHarness.texts(cartPage.getWindow().getDecorView());
        // The message shows every collected line if the check fails.
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("商品 K106  ¥52.00 x 1", "商品 K107  ¥68.00 x 1")));

        // The shop page opened again shows the counts from the local cart.
        c.pause().stop().destroy();
        a = open().get();
        assertEquals("1", text(row(a, "K106"), R.id.tv_dealer_product_count));
        assertEquals("1", text(row(a, "K107"), R.id.tv_dealer_product_count));
        assertEquals("去购物车(2)", text(a, R.id.btn_add_and_to_shop_cart));
    }

    @Test
    public void guestSeesNoCartBar() throws Exception {
        // Guest state: login type 1, user state 0.
        StoreHarness.signIn(false);
        StoreDetailActivity a = open().get();
        assertEquals(View.GONE, a.findViewById(R.id.layout_bottom_shop_cart).getVisibility());
        assertEquals(View.GONE, row(a, "K106").findViewById(R.id.layout_dealer_product_cart).getVisibility());
    }
}
