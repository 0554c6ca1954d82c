package com.vellalix.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirito.shopmall.product.store.R;
import com.vellalix.common.model.WebModel;

/**
 * Web page: shows the {@link WebModel} passed under {@link #WEB_DATA} as a title bar with its
 * title over a WebView loading its url.
 */
public class BaseRedirectWebViewActivity extends BaseActivity {

    public static final String WEB_DATA = "web_data";

    private WebView webView;

    @Override
    protected void onSubCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.base_activity_web);
        WebModel model = (WebModel) getIntent().getSerializableExtra(WEB_DATA);
        init(model != null ? model.getTitle() : null);

        webView = findViewById(R.id.base_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page.
        webView.setWebViewClient(new WebViewClient());
        if (model != null && model.getUrl() != null) {
            webView.loadUrl(model.getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
