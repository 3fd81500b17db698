/*
 * Shows a camera stream page in a full-screen WebView. onCreate wires the back button, sets the
 * WebView up for script-driven media that can autoplay, loads the address passed in the intent,
 * and installs clients. Those clients keep navigation inside the view, react to load errors and
 * drive a progress bar. Touches reaching the activity show the title bar and schedule its hiding
 * through the message handler, whose queue links touch dispatch to the views. onDestroy blanks,
 * detaches and destroys the WebView, then clears the field.
 */
package net.obbelor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 查看监控视频
 */
public class WebViewVideoPlayActivity extends Activity implements View.OnClickListener {

    private WebView mWebview;
    private ImageView ivBack;
    private ProgressBar loadmorePB;
    private static final long TIMEOUT1 = 15000, TIMEOUT2 = TIMEOUT1 + 3000;
    private boolean isShowTitle;
    private View titleView;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hk_html);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        titleView = findViewById(R.id.rl_top);
        loadmorePB = (ProgressBar) findViewById(R.id.pb_load_more);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("返回");
        mWebview = (WebView) findViewById(R.id.hk_web_view);
        WebSettings webSettings = mWebview.getSettings();

        webSettings.setUseWideViewPort(true);    //让webView 读取手机屏幕的大小
        // With the wide viewport on, the page is laid out at its viewport width and then zoomed
        // out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        // Pages may be loaded from file URLs, but their scripts may not read other file URLs or
        // any other origin.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);

        // Draws the WebView into a hardware layer, which suits continuously redrawn video.
        mWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Gives scripts on the page localStorage and sessionStorage.
        mWebview.getSettings().setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);// 设置 js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);    //js开始 弹窗
        // Lets the page start media without a tap, so the stream can play as soon as it loads.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Mixed-content mode only exists from Lollipop on; compatibility mode lets an HTTPS page
        // load some HTTP content, as the platform decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The camera address arrives as an intent extra under this key and is passed to loadUrl as
        // is.
        String url = getIntent().getStringExtra("imageUrls"); // 摄像头地址
        mWebview.loadUrl(url);

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("onPageFinished", url);
                super.onPageFinished(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including links and redirects the page triggers, is loaded in
                // this same WebView; returning true marks it handled, so no external browser
                // opens.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback still fires on M and later, where the resource-based
                // overload below takes over, so it returns early there; on earlier versions any
                // error hides the player and shows a paused-stream toast.
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    return;
                } else if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                    mWebview.setVisibility(View.GONE);
                    Toast.makeText(WebViewVideoPlayActivity.this, "直播已暂停", Toast.LENGTH_LONG).show();
                } else {
                    mWebview.setVisibility(View.GONE);
                    Toast.makeText(WebViewVideoPlayActivity.this, "直播已暂停", Toast.LENGTH_LONG).show();
                }
            }

            // On M and later this fires for subresources as well as the page itself; only errors of
            // the main frame are acted on. Timeouts and connection failures move to a fallback
            // page. Any other error hides the player.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                if (error.getErrorCode() == ERROR_TIMEOUT || error.getErrorCode() == ERROR_CONNECT) {
                    view.loadUrl("https://publisher.example/mp/homepage");
                } else {
                    mWebview.setVisibility(View.GONE);
                    Toast.makeText(WebViewVideoPlayActivity.this, "直播已暂停", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses any page whose certificate fails verification, so that load
                // ends without showing content.
                handler.cancel();
            }
        });

        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar shows while loading and hides at 100; for example, progress 40 keeps it
                // visible and filled to 40.
                if (progress == 100) {
                    loadmorePB.setVisibility(View.GONE);
                } else {
                    loadmorePB.setVisibility(View.VISIBLE);
                }
                loadmorePB.setProgress(progress);
            }
        });
    }

    /**
     * 0 and 1, from touches, show and hide the title bar; 2 and 3 are the timeout toast and hiding
     * the player.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The handler was created with the main thread's looper while the activity was built,
            // so these view changes run on the UI thread.
            switch (msg.what) {
                case 0:
                    titleView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    titleView.setVisibility(View.GONE);
                    break;
                case 2:
                    Toast.makeText(WebViewVideoPlayActivity.this, "网络连接超时", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    mWebview.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener, and it just closes the activity.
        if (view.equals(ivBack)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press shows the title at once and drops any pending hide left by an earlier
                // release, so the bar stays up while the finger is down.
                handler.sendEmptyMessage(0);
                handler.removeMessages(1);
                break;
            case MotionEvent.ACTION_UP:
                // A release schedules the hide 2000 ms later: if the finger lifts at time t and no
                // new press arrives, the title disappears at t plus 2 s.
                handler.sendEmptyMessageDelayed(1, 2000);
                break;
        }
        // The event still goes through normal dispatch, so the WebView gets every touch as usual.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // Loading empty HTML first replaces the playing page, so media and scripts stop before
            // teardown.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();

            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }
}
