/*
 * Shows a web page in a dialog built on BaseDialog. initViews finds the web view and two close
 * views in the dialog's window, and showUrl loads a URL and then displays the dialog. The dialog
 * is anchored to the bottom, spans the screen width and six tenths of its height, and is fully
 * opaque.
 */
package com.mirito.shopmall.product.store.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellalix.common.widgets.BaseDialog;
import com.vellalix.common.widgets.ProgressBarWebView;
import com.mirito.shopmall.product.store.R;

/**
 * 公告dialog
 */
public class AnnouncementDialog extends BaseDialog {
    private Context context;
    private ProgressBarWebView webView;
    private View closeButton;
    private View closeLayout;

    public AnnouncementDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int setContentView() {
        return R.layout.store_dialog_announcement;
    }

    @Override
    protected void initViews(Window window) {
        webView = (ProgressBarWebView) window.findViewById(R.id.web_proclamation);
        // 链接在当前WebView中打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loading tells the WebView the navigation is already
                // handled, so it does not also load the URL itself.
                return true;
            }
        });
        webView.setDefaultWebSettings(webView.getSettings());
        closeButton = window.findViewById(R.id.tv_close);
        closeLayout = window.findViewById(R.id.rl_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the dialog is showing, so a late click on a hidden dialog
                // does nothing.
                if (AnnouncementDialog.this.isShowing()) {
                    dissMiss();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AnnouncementDialog.this.isShowing()) {
                    dissMiss();
                }
            }
        });
    }

    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected int setDialogHeight() {
        // Multiplying before dividing keeps precision in integer math; for example, a height of
        // 1920 gives 11520 / 10 = 1152 pixels.
        return SCREEN_HEIGHT * 6 / 10;
    }

    @Override
    protected float setAlpha() {
        return 1f;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    public void showUrl(String url) {
        // webView is assigned in initViews, so that must have run before this call.
        webView.loadUrl(url);
        show();
    }
}
