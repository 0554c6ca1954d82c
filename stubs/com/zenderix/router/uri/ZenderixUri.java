/* Stand-in for the component router library (com.zenderix.router): a route URI with parameters. */
package com.zenderix.router.uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A route URI plus parameters, appended URL-encoded to its query; null values are left out.
 */
public class ZenderixUri {
    private final String routeUri;
    private Param[] params;

    public ZenderixUri(String routeUri) {
        this.routeUri = routeUri;
    }

    public void setNParam(Param[] params) {
        this.params = params;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(routeUri);
        char sep = routeUri.indexOf('?') < 0 ? '?' : '&';
        if (params != null) {
            for (Param p : params) {
                if (p == null || p.value == null) continue;
                try {
                    sb.append(sep).append(p.key).append('=').append(URLEncoder.encode(p.value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
                sep = '&';
            }
        }
        return sb.toString();
    }

    public static class Param {
        public final String key;
        public final String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
