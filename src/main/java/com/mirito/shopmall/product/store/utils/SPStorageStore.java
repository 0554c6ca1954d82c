/*
 * Stores two on/off flags in shared preferences, one for the server-phone tip and one for the
 * category guide on the store home page. Each flag is written as the string "true" or "false" and
 * read back from the full preferences map.
 */
package com.mirito.shopmall.product.store.utils;

import android.content.Context;

import com.alvovo.tools.storage.SharedPreferencesTools;
import com.alvovo.tools.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SPStorageStore {
    //服务电话提示gui key
    private final static String serverPhoneGuiKey = "store_homepage_server_phone_gui";
    //分类引导gui key
    private final static String categoryGuiKey = "store_homepage_category_gui";

    /**
     * Saves only this one key through saveAll; a null context skips the write without error.
     */
    public static void setServerPhoneGuiEnabled(Context context, boolean enable) {//是否显示服务电话提示gui
        if (context != null) {
            Map<String, String> map = new HashMap<>();
            map.put(serverPhoneGuiKey, String.valueOf(enable));
            SharedPreferencesTools.getInstance(context).saveAll(map);
        }
    }

    /**
     * A missing or empty value, or a null context, reads as false; otherwise Boolean.valueOf
     * returns true only for "true", ignoring case.
     */
    public static boolean isServerPhoneGuiEnabled(Context context) {
        boolean enable = false;
        if (context != null) {
            Map<String, ?> map = SharedPreferencesTools.getInstance(context).getAll2();
            String enableStr = (String) map.get(serverPhoneGuiKey);
            enable = StringUtil.isEmpty(enableStr) ? false : Boolean.valueOf(enableStr);
        }
        return enable;
    }

    public static void setCategoryGuiEnabled(Context context, boolean enable) {//是否显示分类引导gui
        if (context != null) {
            Map<String, String> map = new HashMap<>();
            map.put(categoryGuiKey, String.valueOf(enable));
            SharedPreferencesTools.getInstance(context).saveAll(map);
        }
    }

    /**
     * Same rules as isServerPhoneGuiEnabled, applied to the category guide key.
     */
    public static boolean isCategoryGuiEnabled(Context context) {
        boolean enable = false;
        if (context != null) {
            Map<String, ?> map = SharedPreferencesTools.getInstance(context).getAll2();
            String enableStr = (String) map.get(categoryGuiKey);
            enable = StringUtil.isEmpty(enableStr) ? false : Boolean.valueOf(enableStr);
        }
        return enable;
    }
}
