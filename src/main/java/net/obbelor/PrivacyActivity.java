/*
 * Shows an HTML page bundled in the app's assets in a WebView with JavaScript on, and keeps link
 * navigation inside that WebView. The on-screen back text and the hardware back key both step back
 * through the WebView history before they close the activity. The back text has a second state:
 * after its first step back it is relabelled, and its next tap closes the screen.
 */
package net.obbelor;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.net.tsz.afinal.FinalActivity;
import com.net.tsz.afinal.annotation.view.ViewInject;

public class PrivacyActivity extends  PortraitBaseActivity{

    @ViewInject(click = "onClick", id = R.id.privacy_title_back)
    TextView              mBackText;
    @ViewInject(id = R.id.privacy_webview)
    private WebView mWebview;
    /**
     * Becomes true after the back text has made one history step. From then on, a tap on it
     * finishes the activity even if more history remains.
     */
    boolean isExit=false;
    String videourl="file:///android_asset/privacy.html";

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsi);

        FinalActivity.initInjectedView(PrivacyActivity.this);
        mWebview=(WebView)findViewById(R.id.privacy_webview);
        WebSettings webSettings = mWebview.getSettings();
        // 设置js支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 加载需要显示的网页
        mWebview.loadUrl(videourl);
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself rather than passing it to
                // another app.
                return false;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On newer platforms the request's URL is loaded into this same view by hand, and
                // true marks the load as handled.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
    }

    public void onClick(View v) {
        // Example: after following two in-page links, the first tap goes back one page and
        // relabels the text. The second tap finishes the activity even though one page of history
        // remains.
        if(v==mBackText){
            if(!mWebview.canGoBack())
            {
                finish();
            }
            else if(mWebview.canGoBack()&&!isExit){
                mBackText.setText(R.string.exit_integral);
                isExit=true;
                mWebview.goBack();
            }
            else if(mWebview.canGoBack()&&isExit)
            {
                finish();
            }
        }
    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the back text, the back key walks through every history entry before
            // finishing. Returning true consumes the key so the default back handling does not
            // also run.
            if(mWebview.canGoBack()){
                mWebview.goBack();
                return true;
            }
            finish();
            return true;
        }
        return false;
    }
}
