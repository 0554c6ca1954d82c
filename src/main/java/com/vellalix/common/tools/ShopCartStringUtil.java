package com.vellalix.common.tools;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Turns objects into text that fits into a route URI.
 */
public class ShopCartStringUtil {

    private ShopCartStringUtil() {
    }

    /**
     * The object as Gson JSON, percent-encoded in UTF-8 (spaces as %20), so it can be a query
     * parameter value; URLDecoder or Uri.decode both give the JSON back.
     */
    public static String getUTF8Json(Object object) {
        String json = new Gson().toJson(object);
        try {
            return URLEncoder.encode(json, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
