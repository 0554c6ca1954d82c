/*
 * Acts as the StorePromotionListContract.View itself, recording each callback as a string in
 * events, and drives StorePromotionListPresenterImpl through five answers: a good page, a business
 * failure, a base URL with missing/ appended, an unreadable body from a separate HttpServer, and a
 * stopped server. Each request builds and attaches a new presenter, waits for the first event,
 * then settles so a toast that follows an error is recorded too. The API base in preferences is
 * repointed between requests, so the order of steps matters: the last step restores the real base
 * before stopping the server, so the only change left is the server being gone.
 */
package com.mirito.shopmall.product.store.mvp;

import com.mirito.shopmall.host.api.MallApiServer;
import com.mirito.shopmall.product.store.StoreHarness;
import com.mirito.shopmall.product.store.mvp.contract.StorePromotionListContract;
import com.mirito.shopmall.product.store.mvp.presenter.StorePromotionListPresenterImpl;
import com.sun.net.httpserver.HttpServer;
import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.tools.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Answers as a presenter hands them to its view: data, errors 1 no network, 3 server error, 4 failure + desc. */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorTypesTest implements StorePromotionListContract.View {

    /**
     * Cleared at the start of each request; request returns a copy, so earlier results stay
     * unchanged.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the last list handed to showPromotions, read after the first request.
     */
    private RSBaseDataList<PromotionVO> promotions;
    private MallApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void showPromotions(RSBaseDataList<PromotionVO> promotions) {
        this.promotions = promotions;
        events.add("data");
    }

    @Override
    public void onError(int errorCode) {
        // Records the code as "error N", so one error plus its toast gives two entries, e.g.
        // "error 4" then the server's description.
        events.add("error " + errorCode);
    }

    @Override
    public void onShowToast(String message) {
        events.add(message);
    }

    private static void pointApiAt(String base) {
        // Writes the same preference key that startServer sets, so later requests go to the new
        // base.
        StoreHarness.prefs(ApiUrls.PREFS_NAME).edit().putString(ApiUrls.KEY_API_BASE, base).commit();
    }

    /** The view's events for one request of the shop's promotions through the presenter. */
    private List<String> request(String shopId) throws Exception {
        events.clear();
        StorePromotionListPresenterImpl presenter = new StorePromotionListPresenterImpl();
        // Attached before requesting so the answer has a view to reach.
        presenter.attach(this, RuntimeEnvironment.getApplication());
        presenter.requestPromotions(shopId, 1, 10);
        // Waits for the first event, then settles so the toast sent after an error code also lands
        // before the copy is taken.
        StoreHarness.waitUntil(() -> !events.isEmpty());
        StoreHarness.settle();
        return new ArrayList<>(events);
    }

    @Test
    public void answerAndErrorTypesReachTheView() throws Exception {
        // A good answer gives only "data", with no toast.
        assertEquals(Arrays.asList("data"), request("S001"));
        PromotionVO first = promotions.data.get(0);
        // Four promotions; the first one's image URL is built on the server's own base URL.
        assertEquals(Arrays.asList(4, "P101", "会员专享", server.baseUrl() + "images/promo_P101.png"), Arrays.asList(
                promotions.data.size(), first.promotionId, first.productTags.get(0).tagDetail, first.imgUrl));

        String serverError = "服务异常，请稍后重试";
        // An unknown shop gives error 4 followed by the description sent with the failure.
        assertEquals(Arrays.asList("error 4", "该经销商不存在"), request("S999"));

        pointApiAt(server.baseUrl() + "missing/");
        assertEquals(Arrays.asList("error 3", serverError), request("S001"));

        // Port 0 lets the system pick a free loopback port.
        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbage.createContext("/", ex -> {
            // The declared length 4 matches the four bytes of "busy", so the reply is complete and
            // only its content is unreadable.
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("busy".getBytes("UTF-8"));
            ex.close();
        });
        garbage.start();
        pointApiAt("http://127.0.0.1:" + garbage.getAddress().getPort() + "/");
        List<String> unreadable = request("S001");
        garbage.stop(0);
        assertEquals(Arrays.asList("error 3", serverError), unreadable);

        pointApiAt(server.baseUrl());
        server.stop();
        // With the server stopped, the connection fails and the view gets error 1 and the
        // no-network message.
        assertEquals(Arrays.asList("error 1", "网络不给力，请检查网络设置"), request("S001"));
    }
}
