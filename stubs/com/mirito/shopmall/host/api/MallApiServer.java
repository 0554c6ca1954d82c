// Stand-in for the mall's API server: serves the store module's endpoints (POST, JSON body) from mall-data.json,
// with paging, filters, sorting, follow state and price applications, plus generated PNGs for the image paths
// and a small HTML page per shop for its announcement and introduction links.
package com.mirito.shopmall.host.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import javax.imageio.ImageIO;

/**
 * The mall's JSON API on 127.0.0.1. Every answer is {"success","desc","data"} and paged lists add "totalCount".
 * Paths of the data file ("images/..", "videos/..", "notices/..") are answered as absolute URLs.
 */
public class MallApiServer {
    /** The data file, relative to the project directory (also looked up on the class path). */
    public static final String DATA_FILE = "stubs/com/mirito/shopmall/host/api/mall-data.json";
    /** PromotionList.promotionType asking for every promotion type (ApiConstants.PromotionType.所有类型). */
    static final int ALL_PROMOTION_TYPES = 0;
    /** PromotionType 限时惠; ProductState 需申请价格 and 价格审核中 (ApiConstants). */
    static final int TIME_LIMITED = 1, STATE_APPLY_PRICE = 4, STATE_PRICE_REVIEW = 5;
    /** Keys of a shop record that belong to ShopVO (the local-store card). */
    private static final String[] SHOP_KEYS = {"shopId", "shopName", "logoImgUrl", "contactMobileNo", "userFavoriteCount"};
    /** Keys of a shop record that are the server's own and not part of the shop detail. */
    private static final String[] SERVER_KEYS = {"local", "banners", "couponReceiveList"};
    private static final int LOCAL_PREVIEW_SIZE = 3;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final JsonObject db;
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    private final List<JsonObject> priceApplications = new ArrayList<>();

    private MallApiServer(int port, String data) throws IOException {
        db = data == null ? loadData() : JsonParser.parseString(data).getAsJsonObject();
        routes.put("/shop/localShops", this::localShops);
        routes.put("/shop/homePage", this::homePage);
        routes.put("/shop/follow", b -> follow(b, true));
        routes.put("/shop/unfollow", b -> follow(b, false));
        routes.put("/product/shopProducts", this::shopProducts);
        routes.put("/product/searchCategories", this::searchCategories);
        routes.put("/product/brands", this::brands);
        routes.put("/product/applyPrice", this::applyPrice);
        routes.put("/promotion/list", this::promotions);
        routes.put("/promotion/timeLimitDetail", this::timeLimitDetail);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static MallApiServer start(int port) throws IOException {
        return new MallApiServer(port, null);
    }

    /** Starts the server on other data in the data file's form, e.g. "{}" for an area without local dealers. */
    public static MallApiServer start(int port, String data) throws IOException {
        return new MallApiServer(port, data);
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The price applications received so far (copies of the request's data), oldest first. */
    public synchronized List<JsonObject> priceApplications() {
        return new ArrayList<>(priceApplications);
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = MallApiServer.class.getResourceAsStream("mall-data.json");
        if (in == null) {
            File file = new File(DATA_FILE);
            if (!file.isFile()) {
                file = new File(System.getProperty("user.dir"), DATA_FILE);
            }
            in = Files.newInputStream(file.toPath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/images/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", solidPng(path.substring(8, path.length() - 4)));
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/notices/") && path.endsWith(".html")) {
                JsonObject shop = shop(path.substring(9, path.length() - 5));
                String html = shop == null ? "" : "<html><body><h3>" + str(shop, "shopName") + "</h3>"
                        + str(shop, "proclamation") + str(shop, "shopDescription") + "</body></html>";
                send(ex, shop == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Function<JsonObject, JsonObject> route = routes.get(path);
            if (route == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject body;
            try (Reader reader = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement parsed = JsonParser.parseReader(reader);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                send(ex, 400, "text/plain", "bad json".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = absolute(route.apply(body)).getAsJsonObject();
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 240x240 PNG of one colour, the hue derived from the name. */
    static byte[] solidPng(String name) throws IOException {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A deep copy in which every "images/.." or "videos/.." string becomes base + path. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                copy.add(en.getKey(), absolute(en.getValue()));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(absolute(item));
            }
            return copy;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("images/") || s.startsWith("videos/") || s.startsWith("notices/")) {
                return new JsonPrimitive(baseUrl() + s);
            }
        }
        return e;
    }

    // ---- answers ----

    private static JsonObject answer(boolean success, String desc, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("desc", desc);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject fail(String desc) {
        return answer(false, desc, null);
    }

    /** One page of the list as asked by the RQDataPage body (currentPage from 1), with totalCount. */
    private static JsonObject page(JsonObject body, List<JsonObject> all) {
        int pageSize = num(body, "pageSize", 20) > 0 ? (int) num(body, "pageSize", 20) : 20;
        int currentPage = Math.max(1, (int) num(body, "currentPage", 1));
        JsonArray data = new JsonArray();
        for (int i = (currentPage - 1) * pageSize; i < Math.min(all.size(), currentPage * pageSize); i++) {
            data.add(all.get(i));
        }
        JsonObject o = answer(true, "", data);
        o.addProperty("totalCount", all.size());
        return o;
    }

    private static JsonObject list(List<JsonObject> all) {
        JsonArray data = new JsonArray();
        all.forEach(data::add);
        JsonObject o = answer(true, "", data);
        o.addProperty("totalCount", all.size());
        return o;
    }

    // ---- endpoints ----

    /** 本地商铺: RQDataPage without data; a page of LocalStoreVO (ShopVO fields + productSkuList preview). */
    private JsonObject localShops(JsonObject body) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject shop : items("shops")) {
            if (bool(shop, "local")) {
                JsonObject vo = new JsonObject();
                for (String key : SHOP_KEYS) {
                    if (shop.has(key)) {
                        vo.add(key, shop.get(key));
                    }
                }
                JsonArray preview = new JsonArray();
                for (JsonObject product : productsOf(str(shop, "shopId"))) {
                    if (preview.size() < LOCAL_PREVIEW_SIZE) {
                        preview.add(product);
                    }
                }
                vo.add("productSkuList", preview);
                result.add(vo);
            }
        }
        return page(body, result);
    }

    /** 店铺首页: RequestParams data = shopId; StoreHomePageVO {shopDetailVO, banners, couponReceiveList}. */
    private JsonObject homePage(JsonObject body) {
        JsonObject shop = shop(str(body, "data"));
        if (shop == null) {
            return fail("该经销商不存在");
        }
        JsonObject detail = shop.deepCopy();
        for (String key : SERVER_KEYS) {
            detail.remove(key);
        }
        JsonObject home = new JsonObject();
        home.add("shopDetailVO", detail);
        home.add("banners", arr(shop, "banners"));
        home.add("couponReceiveList", arr(shop, "couponReceiveList"));
        return answer(true, "", home);
    }

    /** 收藏店铺 / 取消收藏店铺: RequestParams data = shopId; sets haveFavorite and moves userFavoriteCount. */
    private JsonObject follow(JsonObject body, boolean follow) {
        JsonObject shop = shop(str(body, "data"));
        if (shop == null) {
            return fail("该经销商不存在");
        }
        if (bool(shop, "haveFavorite") != follow) {
            shop.addProperty("haveFavorite", follow);
            shop.addProperty("userFavoriteCount", Math.max(0, (int) num(shop, "userFavoriteCount", 0) + (follow ? 1 : -1)));
        }
        return answer(true, follow ? "关注成功" : "取消关注", null);
    }

    /** 获取店铺内产品列表: RQDataPage of DealerProductList; a page of ProductSkuVO with totalCount. */
    private JsonObject shopProducts(JsonObject body) {
        JsonObject q = obj(body, "data");
        String shopId = str(q, "shopId");
        if (shop(shopId) == null) {
            return fail("该经销商不存在");
        }
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject p : productsOf(shopId)) {
            if (matchesKey(p, str(q, "searchKey")) && matchesCategory(p, str(q, "firstCategoryId"), strings(q, "secondCategoryId"))
                    && (strings(q, "brandIds").isEmpty() || strings(q, "brandIds").contains(str(p, "brandId")))) {
                result.add(p);
            }
        }
        int sort = (int) num(q, "sort", 0);
        if (sort == 2 || sort == 3) {
            Comparator<JsonObject> c = Comparator.comparingDouble(p -> sort == 2 ? price(p) : num(p, "saleCount", 0));
            result.sort(bool(q, "ascending") ? c : c.reversed());
        }
        return page(body, result);
    }

    /** 获取产品搜索类目列表: RequestParams data = SearchCategory; the categories of the shop's (keyword) products. */
    private JsonObject searchCategories(JsonObject body) {
        JsonObject q = obj(body, "data");
        Set<String> used = new LinkedHashSet<>();
        for (JsonObject p : productsOf(str(q, "shopId"))) {
            if (matchesKey(p, str(q, "searchKey"))) {
                used.add(str(p, "firstCategoryId"));
                used.add(str(p, "secondCategoryId"));
            }
        }
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject first : items("categories")) {
            if (used.contains(str(first, "categoryId"))) {
                JsonObject vo = first.deepCopy();
                JsonArray sons = new JsonArray();
                for (JsonElement son : arr(first, "sonCategorys")) {
                    if (used.contains(str(son.getAsJsonObject(), "categoryId"))) {
                        sons.add(son);
                    }
                }
                vo.add("sonCategorys", sons);
                result.add(vo);
            }
        }
        return list(result);
    }

    /** 获取产品品牌列表: RequestParams data = ProductBrandListSO; the brands of the products the filters leave. */
    private JsonObject brands(JsonObject body) {
        JsonObject q = obj(body, "data");
        Set<String> used = new LinkedHashSet<>();
        for (JsonObject p : productsOf(str(q, "shopId"))) {
            if (matchesKey(p, str(q, "searchKey")) && matchesCategory(p, str(q, "firstCategoryId"), strings(q, "categoryIds"))) {
                used.add(str(p, "brandId"));
            }
        }
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject brand : items("brands")) {
            if (used.contains(str(brand, "brandId"))) {
                result.add(brand);
            }
        }
        return list(result);
    }

    /**
     * 申请价格: RequestParams data = the application (an object with productSkuId, or the sku id itself); it is
     * recorded and a product waiting for a price application (state 4) goes under review (state 5).
     */
    private JsonObject applyPrice(JsonObject body) {
        JsonElement data = body.get("data");
        JsonObject q = data != null && data.isJsonObject() ? data.getAsJsonObject().deepCopy() : new JsonObject();
        if (data != null && data.isJsonPrimitive()) {
            q.addProperty("productSkuId", data.getAsString());
        }
        JsonObject product = null;
        for (JsonObject p : items("products")) {
            if (str(p, "productSkuId").equals(str(q, "productSkuId"))) {
                product = p;
            }
        }
        if (product == null) {
            return fail("商品不存在");
        }
        if (num(product, "productState", 1) == STATE_APPLY_PRICE) {
            product.addProperty("productState", STATE_PRICE_REVIEW);
        }
        priceApplications.add(q);
        return answer(true, "申请已提交", null);
    }

    /** 获取活动列表: RQDataPage of PromotionList {shopId, promotionType}; a page of PromotionVO. */
    private JsonObject promotions(JsonObject body) {
        JsonObject q = obj(body, "data");
        String shopId = str(q, "shopId");
        if (shop(shopId) == null) {
            return fail("该经销商不存在");
        }
        int type = (int) num(q, "promotionType", ALL_PROMOTION_TYPES);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject promotion : items("promotions")) {
            if (shopId.equals(str(promotion, "shopId"))
                    && (type == ALL_PROMOTION_TYPES || type == num(promotion, "promotionType", -1))) {
                result.add(promotion);
            }
        }
        return page(body, result);
    }

    /** 获取限时惠活动详情: RequestParams data = promotion id of a 限时惠; EventDetail, its state from the clock. */
    private JsonObject timeLimitDetail(JsonObject body) {
        for (JsonObject promotion : items("promotions")) {
            if (str(promotion, "promotionId").equals(str(body, "data")) && num(promotion, "promotionType", 0) == TIME_LIMITED) {
                JsonObject event = new JsonObject();
                event.addProperty("promotionType", TIME_LIMITED);
                event.addProperty("activityId", str(promotion, "promotionId"));
                event.addProperty("name", str(promotion, "name"));
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
                // Same-format date strings compare in time order.
                event.addProperty("state", now.compareTo(str(promotion, "startTime")) < 0 ? 1
                        : now.compareTo(str(promotion, "endTime")) > 0 ? 3 : 2);
                event.addProperty("showCountdownTime", bool(promotion, "showCountdownTime"));
                event.addProperty("beginDate", str(promotion, "startTime"));
                event.addProperty("endDate", str(promotion, "endTime"));
                event.addProperty("enjoyUserLevelDiscount", bool(promotion, "enjoyUserLevelDiscount"));
                return answer(true, "", event);
            }
        }
        return fail("活动不存在");
    }

    // ---- data helpers ----

    private List<JsonObject> items(String section) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(db, section)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject shop(String shopId) {
        for (JsonObject shop : items("shops")) {
            if (str(shop, "shopId").equals(shopId)) {
                return shop;
            }
        }
        return null;
    }

    private List<JsonObject> productsOf(String shopId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : items("products")) {
            if (str(p, "shopId").equals(shopId)) {
                out.add(p);
            }
        }
        return out;
    }

    /** The price shown: the promotion price while the product has a promotion, else the selling price. */
    private static double price(JsonObject p) {
        boolean promoted = !str(p, "promotionId").isEmpty() && num(p, "promotionType", 0) != 0 && p.has("promotionPrice");
        return num(p, promoted ? "promotionPrice" : "sellingPrice", 0);
    }

    /** No keyword, or the keyword in the product's name or brand name (ignoring case). */
    private boolean matchesKey(JsonObject p, String key) {
        if (key.trim().isEmpty()) {
            return true;
        }
        String k = key.trim().toLowerCase(Locale.ROOT);
        JsonObject brand = null;
        for (JsonObject b : items("brands")) {
            if (str(b, "brandId").equals(str(p, "brandId"))) {
                brand = b;
            }
        }
        return str(p, "productName").toLowerCase(Locale.ROOT).contains(k)
                || (brand != null && str(brand, "brandName").toLowerCase(Locale.ROOT).contains(k));
    }

    /**
     * First category (if given) and any of the second categories (if given); a second id equal to a first-level
     * id (the "全部" row) means that whole first category.
     */
    private static boolean matchesCategory(JsonObject p, String first, List<String> seconds) {
        if (!first.isEmpty() && !first.equals(str(p, "firstCategoryId"))) {
            return false;
        }
        return seconds.isEmpty() || seconds.contains(str(p, "secondCategoryId")) || seconds.contains(str(p, "firstCategoryId"));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key, double def) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || !e.isJsonPrimitive() ? def : e.getAsDouble();
        } catch (NumberFormatException ignored) {
            return def;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr(o, key)) {
            out.add(e.getAsString());
        }
        return out;
    }
}
