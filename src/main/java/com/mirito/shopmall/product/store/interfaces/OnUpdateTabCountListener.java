/*
 * Callback that hands over a TextView so a tab count can be written into it.
 */
package com.mirito.shopmall.product.store.interfaces;

import android.widget.TextView;

public interface OnUpdateTabCountListener {
    void onTabCount(TextView tv);
}
