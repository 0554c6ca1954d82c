/*
 * Stand-in for the in-house tools library's ToastUtils (com.alvovo.tools, not served by any registry).
 */
package com.alvovo.tools.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private ToastUtils() {
    }

    /** A short plain toast; nothing for a null context or empty text. */
    public static void show(Context context, String text) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
