/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, served only by JitPack): the load-more callback.
 */
package com.aspsine.swipetoloadlayout;

/**
 * Called when a pull up at the bottom (or setLoadingMore(true)) starts loading the next page.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
