package com.vellalix.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Wraps an android.app.Dialog. The constructor builds it: the layout from setContentView(),
 * then initViews(window), then the window's width, height, alpha and gravity from the hooks.
 */
public abstract class BaseDialog {

    /** Screen size in px, set before any hook runs. */
    protected int SCREEN_WIDTH;
    protected int SCREEN_HEIGHT;

    private final Dialog dialog;

    public BaseDialog(Context context) {
        SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
        SCREEN_HEIGHT = context.getResources().getDisplayMetrics().heightPixels;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(setContentView());
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews(window);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = setDialogWidth();
        params.height = setDialogHeight();
        params.alpha = setAlpha();
        params.gravity = setDialogGravity();
        window.setAttributes(params);
    }

    /** Layout resource of the dialog. */
    protected abstract int setContentView();

    /** Looks up the views (window.findViewById) and sets their listeners. */
    protected abstract void initViews(Window window);

    /** Window width in px (or a LayoutParams constant). */
    protected abstract int setDialogWidth();

    /** Window height in px (or a LayoutParams constant). */
    protected abstract int setDialogHeight();

    /** Window alpha, 0 to 1. */
    protected abstract float setAlpha();

    /** Window gravity, a Gravity value. */
    protected abstract int setDialogGravity();

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dissMiss() {
        dialog.dismiss();
    }
}
