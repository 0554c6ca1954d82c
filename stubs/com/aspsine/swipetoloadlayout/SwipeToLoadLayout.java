/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, served only by JitPack): a layout around one
 * scrolling target (id swipe_target) where a pull down at the top refreshes and a pull up at the bottom loads more.
 * No header or footer views; the target follows the finger and a plain drag threshold starts the action.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOAD_MORE = -1;

    private View mTarget;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private final int mTouchSlop;
    /** Distance (px) the finger must travel to start a refresh or a load-more. */
    private final int mThreshold;
    private float mDownY;
    private int mDrag = DRAG_NONE;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The target is the child whose id is named swipe_target, or the only child.
        for (int i = 0; i < getChildCount() && mTarget == null; i++) {
            View child = getChildAt(i);
            if (child.getId() != View.NO_ID) {
                try {
                    if ("swipe_target".equals(getResources().getResourceEntryName(child.getId()))) {
                        mTarget = child;
                    }
                } catch (Resources.NotFoundException ignored) {
                    // an id made in code has no name
                }
            }
        }
        if (mTarget == null && getChildCount() == 1) {
            mTarget = getChildAt(0);
        }
        if (mTarget == null) {
            throw new IllegalStateException("SwipeToLoadLayout needs a child with the id swipe_target");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mTarget != null) {
            mTarget.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()),
                            MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mTarget != null) {
            mTarget.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + mTarget.getMeasuredWidth(), getPaddingTop() + mTarget.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY() - mDownY);
                break;
            default:
                break;
        }
        return mDrag != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(dy);
                if (mDrag == DRAG_REFRESH) {
                    mTarget.setTranslationY(Math.max(0, dy) / 2);
                } else if (mDrag == DRAG_LOAD_MORE) {
                    mTarget.setTranslationY(Math.min(0, dy) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTarget.setTranslationY(0);
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && mDrag == DRAG_REFRESH && dy >= mThreshold) {
                    setRefreshing(true);
                } else if (released && mDrag == DRAG_LOAD_MORE && -dy >= mThreshold) {
                    setLoadingMore(true);
                }
                mDrag = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }

    /** A drag starts past the touch slop, at the edge the target cannot scroll beyond, when allowed. */
    private void checkDragStart(float dy) {
        if (mDrag != DRAG_NONE || mTarget == null || mRefreshing || mLoadingMore) {
            return;
        }
        if (dy > mTouchSlop && mRefreshEnabled && mRefreshListener != null
                && !mTarget.canScrollVertically(-1)) {
            mDrag = DRAG_REFRESH;
        } else if (dy < -mTouchSlop && mLoadMoreEnabled && mLoadMoreListener != null
                && !mTarget.canScrollVertically(1)) {
            mDrag = DRAG_LOAD_MORE;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /**
     * true starts a refresh (the listener is called) unless one is running or refresh is disabled;
     * false ends it.
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            mRefreshing = false;
        } else if (!mRefreshing && !mLoadingMore && mRefreshEnabled) {
            mRefreshing = true;
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        }
    }

    /**
     * true starts a load-more (the listener is called) unless one is running or load-more is disabled;
     * false ends it.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (!loadingMore) {
            mLoadingMore = false;
        } else if (!mLoadingMore && !mRefreshing && mLoadMoreEnabled) {
            mLoadingMore = true;
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        }
    }
}
