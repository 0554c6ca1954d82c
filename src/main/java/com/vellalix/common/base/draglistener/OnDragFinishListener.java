package com.vellalix.common.base.draglistener;

/**
 * Told when the user drags a page away (a swipe from the left edge); the page closes itself.
 */
public interface OnDragFinishListener {

    void onPageFinish();
}
