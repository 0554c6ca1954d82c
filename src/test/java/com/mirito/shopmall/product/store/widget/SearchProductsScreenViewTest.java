/*
 * Tests the category and brand popups above a shop's product list on Robolectric, with the
 * StoreHarness server started and stopped around the test. The list fragment for S001 is opened on
 * a bare FragmentActivity through StoreProductListFragmentTest.open, and its pick opens a filter
 * either with a row index or with -1, where the test then works the popup itself. The row count of
 * the list shows whether a filter took effect: 23 unfiltered, 5 for 啤酒, 13 for 全部酒水, 5 once the
 * brand 金川 is chosen, and 6 after moving to the second category.
 */
package com.mirito.shopmall.product.store.widget;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirito.shopmall.host.api.MallApiServer;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.StoreHarness;
import com.mirito.shopmall.product.store.adapter.CategoryRightScreenAdapter;
import com.mirito.shopmall.product.store.fragment.StoreProductListFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.mirito.shopmall.product.store.fragment.StoreProductListFragmentTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The filter bar of a shop's product list: what the popups offer and keep. */
@RunWith(RobolectricTestRunner.class)
public class SearchProductsScreenViewTest {
    private MallApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View popup(int id) {
        // Always reads the most recently shown popup window, so each call must follow the pick
        // that opened the intended popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void rows(RecyclerView list, int n) throws Exception {
        // The expected row count marks the reload as done; settle then lets the views catch up
        // before the labels are read.
        StoreHarness.waitUntil(() -> list.getAdapter().getItemCount() == n);
        StoreHarness.settle();
    }

    @Test
    public void categoryAndBrandSelectionRules() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = StoreProductListFragmentTest.open(page, "S001").getView();
        RecyclerView list = root.findViewById(R.id.swipe_target);
        TextView category = root.findViewById(R.id.tv_sort_all_category);
        TextView brand = root.findViewById(R.id.tv_sort_all_brand);
        rows(list, 23);

        // 酒水 > 啤酒: the sons follow one "全部" row; the brands narrow to the category's.
        pick(root, R.id.mrl_sort_all_category, 2);
        rows(list, 5);
        assertEquals("啤酒", category.getText().toString());
        pick(root, R.id.mrl_sort_all_brand, -1);
        // The brand popup offers 2 rows once the brands narrow to 啤酒.
        assertEquals(2, ((ListView) popup(R.id.lv_search_sort)).getAdapter().getCount());
        popup(R.id.pw_background).performClick();

        // Browsing to 粮油调味 and closing without a choice keeps 酒水 > 啤酒 (no reload).
        pick(root, R.id.mrl_sort_all_category, -1);
        ListView left = (ListView) popup(R.id.lv_search_category);
        // The row is clicked with no view, at position 2 and with id 2, so the right-hand list
        // fills with that category's sons.
        left.performItemClick(null, 2, 2);
        ListView right = (ListView) popup(R.id.lv_search_sort);
        assertEquals(3, right.getAdapter().getCount());
        popup(R.id.pw_background).performClick();
        StoreHarness.settle();
        assertEquals("啤酒", category.getText().toString());
        assertEquals(5, list.getAdapter().getItemCount());
        pick(root, R.id.mrl_sort_all_category, -1);
        CategoryRightScreenAdapter sons = (CategoryRightScreenAdapter) right.getAdapter();
        // Reopening shows 酒水's 4 rows (全部 plus 3 sons) with row 2, 啤酒, still marked, so the
        // unchosen browse was discarded.
        assertEquals(4, sons.getCount());
        assertEquals(2, sons.getSelectedPosition());

        // "全部" is the whole first category; a brand then filters it; a new category resets the brand.
        right.performItemClick(null, 0, 0);
        rows(list, 13);
        assertEquals("全部酒水", category.getText().toString());
        pick(root, R.id.mrl_sort_all_brand, 1);
        rows(list, 5);
        assertEquals("金川", brand.getText().toString());
        pick(root, R.id.mrl_sort_all_category, -1);
        // Left row 1 and then its 全部 row choose a new category, which must clear the brand back to
        // 全部品牌.
        left.performItemClick(null, 1, 1);
        right.performItemClick(null, 0, 0);
        rows(list, 6);
        assertEquals("全部品牌", brand.getText().toString());
    }
}
