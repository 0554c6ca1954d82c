package com.vellalix.common.tools;

import android.content.Context;

/**
 * Status bar helpers.
 */
public class StatusBarCompat {

    private StatusBarCompat() {
    }

    /** Height of the status bar in px, from the system dimension (24dp when it has none). */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return (int) DisplayUtil.dp2px(24f);
    }
}
