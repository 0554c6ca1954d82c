/*
 * Drives a position footer for a list. onScrollStateChanged fills and shows it on any state other
 * than idle, and hides it on idle. onScrolled refreshes its text only while it is visible.
 * totalCount starts at 0, which keeps the footer hidden until setTotalCount gives a positive
 * total.
 */
package com.vellalix.productnew.interfaces;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a footer "n/total" (n = the last row on screen) while a linear list scrolls, and hides it
 * when the list stops.
 */
public class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private final TextView footer;
    private int totalCount;

    public RecyclerViewOnScrollListener(TextView footer) {
        this.footer = footer;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (footer == null) {
            return;
        }
        // A total of 0 or less also hides the footer, so an "n/0" label never appears.
        if (newState == RecyclerView.SCROLL_STATE_IDLE || totalCount <= 0) {
            footer.setVisibility(View.GONE);
        } else {
            updateText(recyclerView);
            footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (footer != null && footer.getVisibility() == View.VISIBLE) {
            updateText(recyclerView);
        }
    }

    private void updateText(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // The position is zero-based and can be -1 when no row is visible. With last = 4 and a
            // total of 20 the text is "5/20". Layout managers that are not linear leave the text
            // unchanged.
            int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            footer.setText((last + 1) + "/" + totalCount);
        }
    }
}
