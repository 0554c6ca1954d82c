/*
 * Builds a toast whose custom view is a vertical LinearLayout with a 36dp icon over centred white
 * text, on a translucent black panel with 8dp rounded corners. makeText only builds it; setIcon,
 * which returns the same object so calls chain, can be called before show hands it to the platform
 * Toast. Without setIcon the icon stays hidden and the toast shows text only.
 */
package com.vellalix.common.widgets.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast in the middle of the screen with an icon above its text, on a dark rounded panel.
 */
public class ToastView {

    private final Toast toast;
    private final ImageView iconView;

    private ToastView(Context context, CharSequence text, int duration) {
        // The views are built on the application context when there is one, and on the given
        // context only when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        float density = app.getResources().getDisplayMetrics().density;
        // Every size scales with screen density. At density 2.0 padding is 32px, so the panel has
        // 64px left and right and 32px top and bottom, the icon is 72px square and the text sits
        // 16px below it.
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        // The alpha byte 0xcc is 204 of 255, so the black panel is about 80% opaque.
        background.setColor(0xcc000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        iconView = new ImageView(app);
        // It is GONE rather than INVISIBLE, so a toast with text only leaves no empty space for
        // the icon.
        iconView.setVisibility(View.GONE);
        layout.addView(iconView, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));

        TextView textView = new TextView(app);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = padding / 2;
        layout.addView(textView, textParams);

        toast = new Toast(app);
        toast.setView(layout);
        toast.setDuration(duration);
        // The toast is centred on the screen with no x or y offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static ToastView makeText(Context context, CharSequence text, int duration) {
        return new ToastView(context, text, duration);
    }

    public ToastView setIcon(@DrawableRes int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        toast.show();
    }
}
