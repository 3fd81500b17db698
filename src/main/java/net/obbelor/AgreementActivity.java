/*
 * Shows the agreement page from app assets in a JavaScript-enabled WebView and keeps link
 * navigation inside it. The title-bar back text and the hardware back key both walk the WebView
 * history before closing the screen. The back text does this only once: its first tap goes back a
 * page and relabels itself, and any later tap closes the activity.
 */
package net.obbelor;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.net.tsz.afinal.FinalActivity;
import com.net.tsz.afinal.annotation.view.ViewInject;

public class AgreementActivity extends PortraitBaseActivity {

	@ViewInject(id = R.id.xieyi_webview)
	boolean isExit = false;
	@ViewInject(click = "onClick", id = R.id.xieyi_title_back)
	TextView mBackText;
	/**
	 * webview
	 */
	private WebView mWebview;
	String videourl = "file:///android_asset/agreement.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		FinalActivity.initInjectedView(this);
		mWebview = (WebView) findViewById(R.id.xieyi_webview);
		WebSettings webSettings = mWebview.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebview.loadUrl(videourl);
		// Both overrides keep links inside this WebView. The request form, used from Android N,
		// loads the URL itself and returns true. The string form returns false, so the WebView
		// loads the URL on its own.
		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				mWebview.loadUrl(request.getUrl().toString());
				return true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;

			}
		});
	}

	public void onClick(View v) {
		if (v == mBackText) {
			if (!mWebview.canGoBack()) {
				this.finish();
				return;
			} 
			if (mWebview.canGoBack() &&!isExit){				
				mBackText.setText(R.string.exit_integral);
				isExit = true;
				mWebview.goBack();	
				return;
			}else if (mWebview.canGoBack()&&isExit) {				
				this.finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps through every history entry one at a time and finishes only when none
		// is left. Both branches consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebview.canGoBack()) {
				mWebview.goBack();
				return true;
			} else {
				finish();
				return true;
			}
		}
		return false;
	}
}
