/*
 * Shows a web survey page in a WebView with an in-app back label, a loading dialog, an error view
 * and image upload. The WebViewClient shows the loading dialog when a page starts and posts
 * message 1 to mHandler when it finishes, which dismisses it. Page file inputs, through the older
 * openFileChooser forms or onShowFileChooser, keep the page's callback and open the system image
 * picker with request code 2. onActivityResult hands the picked image, or an empty result, to
 * whichever callback is held and then clears it.
 */
package net.obbelor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.tsz.afinal.FinalActivity;
import com.net.tsz.afinal.annotation.view.ViewInject;

import net.obbelor.common.LoadingTipView;

public class JuBaoActivity extends PortraitBaseActivity {
	@ViewInject(id=R.id.ju_bao_webview)
	private WebView mWebview;
	private View mErrorView;
	@ViewInject(click="onClick",id=R.id.ju_bao_back)
	TextView mBackText;
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Set after the back label's first history step, so a second tap on the label closes the
	 * screen.
	 */
	boolean isExit=false;
	private static final int FILE_CHOOSER_RESULT_CODE = 100;

	public static final int REQUEST_SELECT_FILE = 110;
	private ValueCallback<Uri[]> filePathCallback1;

	/**
	 * Counts URL overrides; only the first two change the back label text.
	 */
	private int tNum=0;
	
	String h5url="https://www.wenjuan.com/s/UZBZJvgd9r";
	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jubao_webview);
		FinalActivity.initInjectedView(this);
		mWebview= (WebView) findViewById(R.id.ju_bao_webview);
		WebSettings wbs=mWebview.getSettings();
		wbs.setUseWideViewPort(true);
		wbs.setLoadWithOverviewMode(true);
		wbs.setAllowUniversalAccessFromFileURLs(false);
		wbs.setCacheMode(WebSettings.LOAD_DEFAULT);
		wbs.setDomStorageEnabled(true);
		wbs.setDefaultTextEncodingName("UTF-8");
		wbs.setJavaScriptEnabled(true);
		wbs.setJavaScriptCanOpenWindowsAutomatically(true);
		wbs.setDefaultTextEncodingName("utf-8");
		wbs.setMediaPlaybackRequiresUserGesture(false);
		wbs.setLoadsImagesAutomatically(true);
		wbs.setAllowFileAccess(true);//对webview中的内容开启文件访问
		wbs.setAllowFileAccessFromFileURLs(false);
		if (Build.VERSION.SDK_INT >= 21) {
			mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		mWebview.loadUrl(h5url);
		mWebview.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url,
					Bitmap favicon){
				LoadingTipView.showProgressDialog(JuBaoActivity.this, getString(R.string.tips_data_loading));
				super.onPageStarted(view, url, favicon);
			};
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mHandler.sendEmptyMessage(1);
			};
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// tNum 0 sets the exit text and 1 sets the return text; from the third override
				// onward the label is left alone.
				if(tNum==0) {
					mBackText.setText(R.string.exit_integral);
				}else if(tNum==1){
					mBackText.setText(R.string.return_integral);
				}
				tNum++;
				boolean returnvalue = false;
				// http and https links load in this same WebView and return true; any other scheme
				// returns false and is left to the WebView's default handling.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					view.loadUrl(url);
					return returnvalue = true;
				} 
				return returnvalue;
			}
			// 当有错误信息时，显示空闲界面
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the page area with the shared error view.
				showErrorPage();
			}
			 // Any certificate error cancels the load, so pages with invalid certificates never
			 // show.
			 @Override
			 public void onReceivedSslError(WebView view, SslErrorHandler handler,
			  SslError error) {
				// 证书错误一律停止载入
				handler.cancel();
			}
	});
		mWebview.setWebChromeClient(new WebChromeClient() {

			// The three openFileChooser overloads cover the older WebView file input calls; each
			// keeps the single-Uri callback and opens the picker.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				uploadMessage = uploadMsg;
				uploadPicture();
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				uploadMessage = uploadMsg;
				uploadPicture();
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				uploadMessage = uploadMsg;
				uploadPicture();
			}

			// Returning true tells the WebView the app will answer through filePathCallback; the
			// callback is stored before the picker result can arrive, since that comes back in
			// onActivityResult.
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

				uploadPicture();
				filePathCallback1 = filePathCallback;
				return true;
			}
		});
	}
	private void uploadPicture() {
		Intent picture = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 is the only code onActivityResult handles.
		startActivityForResult(picture, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Uri result;
		if (requestCode == 2) {
			if (resultCode == RESULT_OK && intent != null) {
				result = intent.getData();
				// Each callback is cleared after use so it is never answered twice; both are
				// checked because either chooser form may be pending.
				if (filePathCallback1 != null) {
					filePathCallback1.onReceiveValue(new Uri[]{result});
					filePathCallback1 = null;
				}
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(result);
					uploadMessage = null;
				}
			} else {
				// On cancel or no data the page still gets an answer (an empty array or null),
				// which lets the file input accept a later selection.
				if (filePathCallback1 != null) {
					filePathCallback1.onReceiveValue(new Uri[]{});
					filePathCallback1 = null;
				}
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler= new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				LoadingTipView.dismiss(JuBaoActivity.this);
				break;
			}
		};
	};
	/**
	 * 显示空闲界面
	 */
	protected void showErrorPage() {
		LinearLayout webParentView = (LinearLayout) mWebview
				.getParent();
		initErrorPage();
		// Removes every child but the last, then adds the error view at index 0 filling the
		// parent; initErrorPage inflates that view only once.
		while (webParentView.getChildCount() > 1) {
			webParentView.removeViewAt(0);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webParentView.addView(mErrorView, 0, params);
	}
	/**
	 * 隐藏空闲界面
	 */
	protected void hideErrorPage() {
		LinearLayout webParentView = (LinearLayout) mWebview
				.getParent();
		// Leaves only the last child of the WebView's parent, removing an inserted error view.
		while (webParentView.getChildCount() > 1) {
			webParentView.removeViewAt(0);
		}
	}
	/**
	 * 初始化空闲界面
	 */
	protected void initErrorPage() {
		if (mErrorView == null) {
			mErrorView = View.inflate(this, R.layout.empty_view, null);
			TextView tvEmpty = (TextView) mErrorView
					.findViewById(R.id.empty_text);
			tvEmpty.setText(R.string.data_loading_fail);
			mErrorView.setOnClickListener(null);
		}
	}
	public void onClick(View v) {
		if(v == mBackText) {
			// With no history the label closes the screen; with history, the first tap goes back
			// one page and the next tap closes.
			if (!mWebview.canGoBack()) {
				finish();
			} else if (mWebview.canGoBack() && !isExit) {
				mBackText.setText(R.string.exit_integral);
				isExit = true;
				mWebview.goBack();
			} else if (mWebview.canGoBack() && isExit) {
				finish();
			}
		}
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingTipView.dismiss(JuBaoActivity.this);
		// Drops a pending dismiss message so the handler does not run after the activity is
		// destroyed.
		mHandler.removeMessages(1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The hardware back key always walks the WebView history first and closes the screen
			// only when no history is left; it ignores isExit.
			if (mWebview.canGoBack()) {
				mWebview.goBack();// 返回前一个页面
				return true;
			}else {
				finish();
				return true;
			}
		default:
			break;
			
		}
		return false;
	}
}
