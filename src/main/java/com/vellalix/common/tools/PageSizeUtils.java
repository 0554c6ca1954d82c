package com.vellalix.common.tools;

import android.content.Context;

/**
 * Rows per list request. The configured value lives in the SharedPreferences "mall_settings"
 * under "page_size"; without a positive value there the caller's default is used.
 */
public class PageSizeUtils {

    public static final String PREFS_NAME = "mall_settings";
    public static final String KEY_PAGE_SIZE = "page_size";

    private PageSizeUtils() {
    }

    public static int getPageSize(Context context, int defaultSize) {
        int size = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_PAGE_SIZE, 0);
        return size > 0 ? size : defaultSize;
    }
}
