package com.vallavex.xiangyin.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * WebView for HTML5 pages (script and DOM storage on, links open in place), held in a
 * FrameLayout that the screen adds to its own layout.
 */
public class HTML5WebView extends WebView {

    private final FrameLayout layout;

    public HTML5WebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        layout = new FrameLayout(context);
        layout.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The container holding this view.
     */
    public View getLayout() {
        return layout;
    }
}
