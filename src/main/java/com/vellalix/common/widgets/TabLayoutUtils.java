package com.vellalix.common.widgets;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * TabLayout helpers.
 */
public class TabLayoutUtils {

    private TabLayoutUtils() {
    }

    /**
     * Sets the indicator margins: every tab view in the TabLayout's strip gets leftDip / rightDip
     * as its left / right margin, so the indicator under it is that much narrower.
     */
    public static void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                tabLayout.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                tabLayout.getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            ViewGroup.LayoutParams params = tab.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = left;
                ((ViewGroup.MarginLayoutParams) params).rightMargin = right;
                tab.setLayoutParams(params);
            }
        }
        strip.requestLayout();
        strip.invalidate();
    }
}
