/*
 * Drives StoreProductListFragment inside a bare FragmentActivity against a MallApiServer started
 * for each test, with a signed-in member and a page size of 20 stored before anything opens. The
 * single test opens the list for shop S001 and reads rows by binding fresh view holders through
 * the adapter, so it never depends on which rows are on screen. It taps rows and checks the
 * intents started for a result, feeds a detail answer back, applies for a price through a dialog,
 * pulls to load more up to the 23-row total, then narrows and sorts with the filter bar. The
 * public static helpers open and pick take the page and bar as arguments.
 */
package com.mirito.shopmall.product.store.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.balysv.materialripple.MaterialRippleLayout;
import com.mirito.shopmall.host.api.MallApiServer;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.StoreHarness;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.common.tools.PageSizeUtils;
import com.vellalix.productnew.adapter.viewholder.ItemDealerViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's product list as its host gives it the shop, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreProductListFragmentTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server on a fresh port.
     */
    private MallApiServer server;
    /**
     * Set inside the test rather than in setUp; opened() reads it, so it must be assigned before
     * any row is tapped.
     */
    private FragmentActivity page;
    /**
     * The RecyclerView with id swipe_target; row, name and waitRows all read it and fail with a
     * NullPointerException if it is unset.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // startServer also writes the server's base URL into the API preferences, so the
        // fragment's requests reach it.
        server = StoreHarness.startServer();
        StoreHarness.signIn(true);
        // With 20 per page the first load shows 20 of the shop's 23 products, which the later
        // load-more step relies on.
        StoreHarness.prefs(PageSizeUtils.PREFS_NAME).edit().putInt(PageSizeUtils.KEY_PAGE_SIZE, 20).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hosts the list for the shop as HostStoreHomeFragment does: the ShopVO in params_arg_shop_vo. */
    public static StoreProductListFragment open(FragmentActivity page, String shopId) {
        ShopVO shop = new ShopVO();
        shop.shopId = shopId;
        Bundle args = new Bundle();
        args.putSerializable(StoreProductListFragment.PARAMS_ARG_SHOP_VO, shop);
        StoreProductListFragment fragment = new StoreProductListFragment();
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so getView() is ready as soon as open returns.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Row i as the list binds it. */
    private ItemDealerViewHolder row(int i) {
        // A new holder is created and bound for any index, even one far off screen; view type 0 is
        // passed for every row.
        ItemDealerViewHolder holder = (ItemDealerViewHolder) list.getAdapter().createViewHolder(list, 0);
        // Binding runs the adapter's wiring for position i, so clicks on itemView or the apply
        // button behave as in the list.
        list.getAdapter().bindViewHolder(holder, i);
        return holder;
    }

    private String name(int i) {
        return ((TextView) row(i).itemView.findViewById(R.id.tv_dealer_product_name)).getText().toString();
    }

    private void waitRows(int n) throws Exception {
        // Waits for the exact count, so waiting for 23 does not pass while 20 rows are still
        // shown; settle then lets later posted work land.
        StoreHarness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        StoreHarness.settle();
    }

    /** Opens a popup of the filter bar and taps its row (none for -1). */
    public static void pick(View bar, int tab, int row) throws Exception {
        // A MaterialRippleLayout's tap clicks its child, which holds the listener.
        View tabView = bar.findViewById(tab);
        // Unwraps a ripple layout to its first child because the listener sits on the child, not
        // the wrapper.
        final View button = tabView instanceof MaterialRippleLayout ? ((ViewGroup) tabView).getChildAt(0) : tabView;
        // The click is repeated on every poll until the latest popup window is showing, so a click
        // that opens nothing is simply tried again.
        StoreHarness.waitUntil(() -> {
            button.performClick();
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        // A row of -1 leaves the popup open with no choice made.
        if (row >= 0) {
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.lv_search_sort)).performItemClick(null, row, row);
        }
    }

    private String opened(String key) throws Exception {
        // peek waits without taking the intent off the queue; the get below removes it, so the
        // next call sees the next started activity.
        StoreHarness.waitUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        return shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra(key);
    }

    @Test
    public void listsFiltersPagesAndOpensProducts() throws Exception {
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoreProductListFragment fragment = open(page, "S001");
        list = fragment.getView().findViewById(R.id.swipe_target);
        // 20 rows, the stored page size.
        waitRows(20);
        assertEquals("金川 52度浓香型白酒 [整箱装]", name(0));
        assertEquals("[限时惠] 金川 53度酱香型白酒 [会员专享]", name(4));

        // Plain row → detail; 限时惠 → detail with its event; 组合 → combine detail.
        row(0).itemView.performClick();
        // Kept before opened() removes it from the queue, because this same intent is later
        // answered through receiveResult.
        Intent plain = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertTrue(opened("product_detail").contains("\"skuId\":\"K101\""));
        row(4).itemView.performClick();
        String promo = opened("product_detail");
        assertTrue(promo.contains("\"skuId\":\"K105\"") && promo.contains("\"saleId\":\"P101\""));
        // Row 9 is a combined product, so it opens the combine detail and its extra carries the
        // combination id P103.
        row(9).itemView.performClick();
        assertTrue(opened("combine_detail").contains("P103"));
        // The detail page's answer (row 0 now off the shelf) updates the row.
        shadowOf(page).receiveResult(plain, Activity.RESULT_OK,
                new Intent().putExtra("product_detail_position", 0).putExtra("product_detail_state", 2));
        // The answer marks position 0 with state 2, which shows the state label and hides the
        // row's cart controls.
        assertEquals(View.VISIBLE, row(0).itemView.findViewById(R.id.tv_dealer_product_state).getVisibility());
        assertEquals(View.GONE, row(0).itemView.findViewById(R.id.layout_dealer_product_cart).getVisibility());

        // 申请价格 on K112: the server records it and the toast tells the user.
        row(11).getApply().performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("300");
        // The positive button sends the 300 typed into the dialog's EditText.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StoreHarness.waitUntil(() -> "此商品价格正在审核中，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
        // The server's recorded applications must include the SKU that was applied for.
        assertTrue(server.priceApplications().toString().contains("K112"));

        // Load more until the total (23); one more pull says there is no more.
        SwipeToLoadLayout swipe = fragment.getView().findViewById(R.id.swipeToLoadLayout);
        // Starting load-more asks for the next page; 20 plus the remaining 3 gives 23.
        swipe.setLoadingMore(true);
        waitRows(23);
        assertEquals("味源 陈醋", name(22));
        // A second pull after all 23 rows are loaded only shows the toast, and the count stays at
        // 23.
        swipe.setLoadingMore(true);
        StoreHarness.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(23, list.getAdapter().getItemCount());

        // 酒水 > 啤酒 leaves K106-K110; 价格从高到低 runs from K108 (96) to K106 (52).
        View bar = fragment.getView().findViewById(R.id.layout_sort_screen);
        // Row 2 of the category popup leaves five rows, K106 to K110.
        pick(bar, R.id.mrl_sort_all_category, 2);
        waitRows(5);
        // Row 3 of the sort popup reorders without changing the count, so the wait is on the first
        // name rather than on a count.
        pick(bar, R.id.rl_sort_multi, 3);
        StoreHarness.waitUntil(() -> name(0).equals("雪峰 精酿白啤"));
        assertEquals("雪峰 清爽啤酒", name(4));
    }
}
