/*
 * Tests the shop page's tabs on Robolectric against a StoreHarness server that is started and
 * stopped around each test. The member test opens S001 signed in and checks four tab titles and
 * each page's texts. It then works the about tab's image strip, its 更多 link and its phone row, and
 * reopens the shop signed out, where only three tabs remain and the about tab sits at index 2. The
 * helpers open a shop through the same JSON extra, read titles from the tabs' custom views, select
 * a tab and then settle, reach a page through the pager adapter's fragment, and match texts joined
 * by "|". Two further tests bind StoreDetailAdapter directly for the phone row and check the empty
 * promotions text of S002.
 */
package com.mirito.shopmall.product.store.ui;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirito.shopmall.host.api.MallApiServer;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.StoreHarness;
import com.mirito.shopmall.product.store.adapter.StoreDetailAdapter;
import com.mirito.shopmall.product.store.model.StoreDetailItem;
import com.vellalix.common.base.BaseRedirectWebViewActivity;
import com.vellalix.common.model.WebModel;
import com.vellalix.products.activity.ProductImageDisplayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mirito.shopmall.product.store.StoreHarness.texts;
import static com.mirito.shopmall.product.store.StoreHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page's tabs: pages, their content for a shop, taps in the about tab. */
@RunWith(RobolectricTestRunner.class)
public class StoreTabsTest {
    private MallApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void memberSeesFourTabsWithTheirContentAndGuestThree() throws Exception {
        StoreHarness.signIn(true);
        StoreDetailActivity a = open("S001");
        assertEquals(Arrays.asList("首页", "活动中心", "领券中心", "关于经销商"), tabTexts(a));
        waitUntil(() -> shows(page(a, 0), "金川 52度浓香型白酒", "¥588.00"));
        // The ACTION_COUPON_CENTER broadcast alone moves the pager to index 2, with no tab tap;
        // settle runs before the pager is read.
        a.sendBroadcast(new Intent(StoreDetailActivity.ACTION_COUPON_CENTER));
        StoreHarness.settle();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        select(a, 1);
        // The bottom cart bar is hidden on tab 1 and must show again once tab 0 is selected at the
        // end.
        assertEquals(View.GONE, a.findViewById(R.id.layout_bottom_shop_cart).getVisibility());
        waitUntil(() -> shows(page(a, 1), "年货节限时惠", "会员专享", "精选白酒、糕点限时特价"));
        // Only the prefix is checked, because the rest of this second text is not a fixed string.
        assertTrue(texts(page(a, 1)).get(1).startsWith("距结束 "));
        select(a, 2);
        assertEquals(Arrays.asList("领券中心"), texts(page(a, 2)));
        select(a, 3);
        waitUntil(() -> shows(page(a, 3), "本店主营酒水、休闲食品和粮油调味", "更多", "经销商名称",
                "鑫源酒水食品经销部", "所在地区", "东城区建业路18号"));
        RecyclerView strip = page(a, 3).findViewById(R.id.recycler_view_store_img);
        // Position 0 of the strip opens ProductImageDisplayActivity with a one-item images list,
        // while position 2 opens the shop's video in the web page.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductImageDisplayActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList(server.baseUrl() + "images/S001_store_1.png"), viewer.getStringArrayListExtra("images"));
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(server.baseUrl() + "videos/S001_intro.mp4", webUrl(shadowOf(a).getNextStartedActivity()));
        page(a, 3).findViewById(R.id.tv_more).performClick();
        assertEquals(server.baseUrl() + "notices/S001.html", webUrl(shadowOf(a).getNextStartedActivity()));
        RecyclerView rows = page(a, 3).findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so row 4 is
        // scrolled to and settled first.
        rows.scrollToPosition(4);
        StoreHarness.settle();
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Tapping row 4 shows a list dialog with both numbers, landline first.
        assertEquals(Arrays.asList("010-65550001", "13800000001"), items(ShadowDialog.getLatestDialog()));
        select(a, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_bottom_shop_cart).getVisibility());

        // A new activity is opened signed out; the member's activity is simply left behind.
        StoreHarness.signIn(false);
        StoreDetailActivity guest = open("S001");
        // Without the coupon tab the about tab moves from index 3 to 2, which is why the guest
        // selects 2.
        assertEquals(Arrays.asList("首页", "活动中心", "关于经销商"), tabTexts(guest));
        select(guest, 2);
        waitUntil(() -> shows(page(guest, 2), "经销商名称", "鑫源酒水食品经销部"));
    }

    /** The phone row dials on a tap whether or not a listener is set. */
    @Test
    public void phoneRowDialsWithoutAListener() {
        // One expanded TYPE_ITEM row with a single phone tag is bound outside any RecyclerView,
        // and no listener is ever set.
        StoreDetailItem row = new StoreDetailItem();
        row.type = StoreDetailAdapter.TYPE_ITEM;
        row.expanded = row.showDivider = true;
        row.tags = Arrays.asList("010-65550001");
        StoreDetailAdapter adapter = new StoreDetailAdapter();
        adapter.setItems(Arrays.asList(row));
        Application app = RuntimeEnvironment.getApplication();
        // The FrameLayout only serves as the parent that createViewHolder requires; bindViewHolder
        // fills the holder from row 0.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), StoreDetailAdapter.TYPE_ITEM);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        // The dial intent is started on the application, since no activity exists in this test.
        assertEquals("tel:010-65550001", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void shopWithoutPromotionsShowsTheEmptyText() throws Exception {
        StoreDetailActivity a = open("S002");
        select(a, 1);
        waitUntil(() -> shows(page(a, 1), "该经销商暂时没有活动~"));
    }

    /** Opens the shop page as the local list does and waits for its tabs. */
    private static StoreDetailActivity open(String shopId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class);
        intent.putExtra(StoreDetailActivity.PARAM_SHOP_VO, "{\"shopId\":\"" + shopId + "\"}");
        StoreDetailActivity a = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabs);
        // tabTexts reads each tab's custom view, so the wait also requires tab 0's custom view to
        // be set, not only the tabs to exist.
        waitUntil(() -> tabs.getTabCount() > 0 && tabs.getTabAt(0).getCustomView() != null);
        return a;
    }

    /** The texts of the tabs' custom views. */
    private static List<String> tabTexts(StoreDetailActivity a) {
        TabLayout tabs = a.findViewById(R.id.tabs);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        }
        return texts;
    }

    private static void select(StoreDetailActivity a, int index) throws Exception {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(index).select();
        StoreHarness.settle();
    }

    private static View page(StoreDetailActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The page is the view of the fragment returned by getItem for that index.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Whether the shown texts under v hold every part. */
    private static boolean shows(View v, String... parts) {
        // Joining with "|" keeps a part from matching across two texts: for the texts 金川 and 52度
        // the join is 金川|52度, so the part 金川52度 fails.
        String all = String.join("|", texts(v));
        for (String part : parts) {
            if (!all.contains(part)) {
                return false;
            }
        }
        return true;
    }

    private static String webUrl(Intent intent) {
        // The target activity is checked first, so a wrong target fails here with a clear
        // assertion rather than a null or cast error on web_data.
        assertEquals(BaseRedirectWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return ((WebModel) intent.getSerializableExtra("web_data")).getUrl();
    }

    private static List<String> items(android.app.Dialog dialog) {
        List<String> items = new ArrayList<>();
        // The dialog's shadow is cast to ShadowAlertDialog to read the list items it was given.
        for (CharSequence item : ((ShadowAlertDialog) shadowOf(dialog)).getItems()) {
            items.add(item.toString());
        }
        return items;
    }
}
