package com.vellalix.common.tools;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags a floating view inside its parent (贴边移动). On release the view moves to the nearer
 * side edge, offsetX px in from that edge; it never goes above minHeight or out of the parent.
 * A touch that does not move performs the view's click. One instance may serve several views.
 */
public class OnMoveViewTouchListener implements View.OnTouchListener {

    private final int offsetX;
    private final int touchSlop;
    private int minHeight;

    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean moved;

    public OnMoveViewTouchListener(Context context, int offsetX) {
        this.offsetX = offsetX;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Highest position (px from the parent's top) the view may be dragged to. */
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View parent = (View) v.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = v.getX();
                startY = v.getY();
                moved = false;
                v.animate().cancel();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!moved && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                moved = true;
                if (parent != null) {
                    v.setX(clamp(startX + dx, 0, parent.getWidth() - v.getWidth()));
                    v.setY(clamp(startY + dy, minHeight, parent.getHeight() - v.getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    v.performClick();
                } else {
                    stickToSide(v, parent);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    stickToSide(v, parent);
                }
                return true;
            default:
                return false;
        }
    }

    /** Moves the view to the side edge nearer to its centre. */
    private void stickToSide(View v, View parent) {
        if (parent == null) {
            return;
        }
        int parentWidth = parent.getWidth();
        float centerX = v.getX() + v.getWidth() / 2f;
        float targetX = centerX < parentWidth / 2f ? offsetX : parentWidth - v.getWidth() - offsetX;
        targetX = clamp(targetX, 0, parentWidth - v.getWidth());
        v.animate().x(targetX).setDuration(200).start();
    }

    private static float clamp(float value, float min, float max) {
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }
}
