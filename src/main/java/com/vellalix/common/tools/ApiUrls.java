package com.vellalix.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The API endpoints. The base URL is a setting (SharedPreferences PREFS_NAME, key KEY_API_BASE), so a test or
 * the start can point the module at a server; unset, it is DEFAULT_API_BASE.
 */
public enum ApiUrls {
    本地商铺("shop/localShops"),
    店铺首页("shop/homePage"),
    收藏店铺("shop/follow"),
    取消收藏店铺("shop/unfollow"),
    获取店铺内产品列表("product/shopProducts"),
    获取限时惠活动详情("promotion/timeLimitDetail"),
    获取活动列表("promotion/list"),
    获取产品搜索类目列表("product/searchCategories"),
    获取产品品牌列表("product/brands"),
    申请价格("product/applyPrice");

    public static final String PREFS_NAME = "mall_api";
    public static final String KEY_API_BASE = "api_base";
    public static final String DEFAULT_API_BASE = "http://localhost:8086/";

    public final String path;

    ApiUrls(String path) {
        this.path = path;
    }

    /** The configured base (ending in "/") plus this endpoint's path. */
    public String getUrl(Context context) {
        return getApiBase(context) + path;
    }

    public static String getApiBase(Context context) {
        String base = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            base = sp.getString(KEY_API_BASE, null);
        }
        if (base == null || base.trim().isEmpty()) {
            base = DEFAULT_API_BASE;
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }
}
