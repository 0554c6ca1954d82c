/*
 * Callbacks that ask a list to scroll smoothly to a position or refresh.
 */
package com.mirito.shopmall.product.store.interfaces;

public interface OnScrollToPositionListener {
    void onSmoothScrollToPosition(int position);
    void onUpdate();
}
