package com.obbelor.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The BridgeWebView's client: takes the page's bridge messages out of the URLs it loads, and sets
 * up the bridge when a page has loaded.
 */
class BridgeWebViewClient extends WebViewClient {
	private BridgeWebView webView;

	BridgeWebViewClient(BridgeWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (webView.handleUrl(url)) {
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webView.onPageLoaded();
	}
}
