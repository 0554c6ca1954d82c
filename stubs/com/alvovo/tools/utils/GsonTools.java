/*
 * Stand-in for the app's tools library (com.alvovo.tools): GsonTools, JSON conversion over one shared Gson.
 */
package com.alvovo.tools.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from objects. Null objects give "null"; a null or empty string gives null.
 */
public class GsonTools {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Throws com.google.gson.JsonSyntaxException for text that is not JSON of that class. */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    /** As fromJson(String, Class), for a generic type such as RSBaseDataList&lt;BrandVO&gt;. */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, type);
    }
}
