/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, served only by JitPack): the refresh callback.
 */
package com.aspsine.swipetoloadlayout;

/**
 * Called when a pull down at the top (or setRefreshing(true)) starts a refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}
