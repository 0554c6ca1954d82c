/*
 * Callback that receives a keyword string whenever a search is made.
 */
package com.mirito.shopmall.product.store.interfaces;

public interface OnKeywordSearchListener {
    void onKeyword(String keyword);
}
