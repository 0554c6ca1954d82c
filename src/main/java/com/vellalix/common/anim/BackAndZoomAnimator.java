package com.vellalix.common.anim;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sends the page back while a dialog is in front: start() shrinks it a little and dims it,
 * end() restores it. With no parent the activity's content view is used.
 */
public class BackAndZoomAnimator {

    private static final float SCALE = 0.9f;
    private static final float ALPHA = 0.8f;
    private static final long DURATION = 300;

    private final View target;
    private final int parentHeight;

    public BackAndZoomAnimator(Activity activity, ViewGroup parent, int parentHeightPx) {
        this.target = parent != null ? parent : activity.findViewById(android.R.id.content);
        this.parentHeight = parentHeightPx;
    }

    public void start() {
        if (target == null) {
            return;
        }
        // Scale about the centre; the given height stands in before the view is measured.
        int height = target.getHeight() > 0 ? target.getHeight() : parentHeight;
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(height / 2f);
        target.animate().cancel();
        target.animate().scaleX(SCALE).scaleY(SCALE).alpha(ALPHA).setDuration(DURATION).start();
    }

    public void end() {
        if (target == null) {
            return;
        }
        target.animate().cancel();
        target.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION).start();
    }
}
