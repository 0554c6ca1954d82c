package com.vellalix.common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that reports when the user scrolls to its last item while another page can exist:
 * load-more is allowed (setCanLoadMore) and the item count is a whole number of pages. It reports
 * once per item count; setCanLoadMore, which callers call with each answer, allows it again.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private int pageSize = 20;
    private boolean canLoadMore;
    /** Item count at the last report, so one pending page is not asked for twice. */
    private int reportedCount = -1;
    private OnLastLoadMoreListener onLastLoadMoreListener;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        reportedCount = -1;
    }

    public void setOnLastLoadMoreListener(OnLastLoadMoreListener listener) {
        this.onLastLoadMoreListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy <= 0 || !canLoadMore || onLastLoadMoreListener == null || getAdapter() == null) {
            return;
        }
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = getAdapter().getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (count > 0 && last == count - 1 && count % Math.max(pageSize, 1) == 0 && count != reportedCount) {
            reportedCount = count;
            onLastLoadMoreListener.onLastLoadMore();
        }
    }

    public interface OnLastLoadMoreListener {
        void onLastLoadMore();
    }
}
