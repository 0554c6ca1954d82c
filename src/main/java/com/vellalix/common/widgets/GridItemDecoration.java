package com.vellalix.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the cells of a grid list: vertical lines (verticalSpan px wide) between columns
 * and horizontal lines (horizontalSpan px high) below each row, optionally not below the last
 * row. Cells keep equal widths.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int verticalSpan;
    private final int horizontalSpan;
    private final boolean showLastLine;

    private GridItemDecoration(int color, int verticalSpan, int horizontalSpan, boolean showLastLine) {
        paint.setColor(color);
        this.verticalSpan = verticalSpan;
        this.horizontalSpan = horizontalSpan;
        this.showLastLine = showLastLine;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int column = position % spanCount;
        // Each cell gives up the same total width, e.g. 3 columns and 12px: 0+8, 4+4, 8+0.
        outRect.left = column * verticalSpan / spanCount;
        outRect.right = verticalSpan - (column + 1) * verticalSpan / spanCount;
        outRect.bottom = showLastLine || !isLastRow(position, spanCount, parent) ? horizontalSpan : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint.getAlpha() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect offsets = new Rect();
            parent.getDecoratedBoundsWithMargins(child, offsets);
            // Right line, then bottom line, inside the space the offsets reserved.
            c.drawRect(child.getRight(), offsets.top, offsets.right, offsets.bottom, paint);
            c.drawRect(offsets.left, child.getBottom(), offsets.right, offsets.bottom, paint);
        }
    }

    private static int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    private static boolean isLastRow(int position, int spanCount, RecyclerView parent) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int lastRowStart = count - ((count - 1) % spanCount + 1);
        return position >= lastRowStart;
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int verticalSpan;
        private int horizontalSpan;
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColorResource(@ColorRes int resId) {
            color = ContextCompat.getColor(context, resId);
            return this;
        }

        /** Width of the lines between columns. */
        public Builder setVerticalSpan(@DimenRes int resId) {
            verticalSpan = context.getResources().getDimensionPixelSize(resId);
            return this;
        }

        /** Height of the lines between rows. */
        public Builder setHorizontalSpan(@DimenRes int resId) {
            horizontalSpan = context.getResources().getDimensionPixelSize(resId);
            return this;
        }

        /** Whether the last row also gets a line below it. */
        public Builder setShowLastLine(boolean show) {
            showLastLine = show;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(color, verticalSpan, horizontalSpan, showLastLine);
        }
    }
}
