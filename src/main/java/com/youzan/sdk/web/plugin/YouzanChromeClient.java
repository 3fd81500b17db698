/*
 * Feeds a bridge script into a WebView while a page loads and turns JavaScript prompt messages
 * into dispatcher calls. onProgressChanged clears the injected flag early in each load and calls
 * startInject once progress passes 25. startInject loads the inject script and then the ready
 * script. onJsPrompt passes messages to dealJsPromptMessage, which runs the dispatcher on a new
 * thread. setDispatcher must be called before prompts arrive, or they fall through to the default
 * prompt handling.
 */
package com.youzan.sdk.web.plugin;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.web.bridge.IBridgeDispatcher;
import com.youzan.sdk.web.bridge.a_2;
import com.youzan.sdk.web.bridge.d;

public class YouzanChromeClient extends WebChromeClient{

    private IBridgeDispatcher dispatcher;

    /**
     * Set by startInject and cleared at progress 25 or below, so each page load injects once.
     */
    private boolean injected;

    private String injectString;

    private boolean injectEnabled = true;

    private String setJsReadyContent;

    private static final String DEFAULT_JS_READY_CONTENT = "javascript:var isReadyForYouZanJSBridge='2.0'";

    public String getSetJsReadyContent() {
        return setJsReadyContent;
    }

    /**
     * 注入完成 运行js语句
     * @param setJsReadyContent
     */
    public void setSetJsReadyContent(String setJsReadyContent) {
        this.setJsReadyContent = setJsReadyContent;
    }

    public IBridgeDispatcher getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(IBridgeDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public String getInjectString() {
        return injectString;
    }

    public void setInjectString(String injectString) {
        this.injectString = injectString;
    }

    /**
     * 设置是否开启注入
     * @param enableInjected
     */
    public void enableInjected(boolean enableInjected) {
        this.injectEnabled = enableInjected;
    }

    public boolean isEnableInjected(){
        return injectEnabled;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                        long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants a fixed 5,242,880 bytes, whatever size the page estimates.
        long newQuota = 1024 * 1024 * 5; // 5M
        quotaUpdater.updateQuota(newQuota);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (isEnableInjected()) {
            // Example: progress 10 clears the flag and 40 injects. At 70 the flag is already set,
            // so nothing happens. A new page starting at 10 clears it again.
            if (newProgress <= 25) {
                injected = false;
            } else if (!injected) {
                startInject(view);
            }
            if (newProgress > 80 && !injected) {
                startInject(view);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    private void startInject(WebView view){
        // The flag is set before the null check, so a null view still counts as injected for this
        // load.
        injected = true;
        if(null == view) return;
        String injectCode = getInjectString();
        // Without an inject string, the result of a_2's ʽ() is loaded instead.
        view.loadUrl(TextUtils.isEmpty(injectCode) ? new a_2().ʽ() : injectCode);
        if (TextUtils.isEmpty(getSetJsReadyContent())) {
            // The default is stored, so later calls to getSetJsReadyContent return it too.
            setSetJsReadyContent(DEFAULT_JS_READY_CONTENT);
        }
        view.loadUrl(getSetJsReadyContent());
    }

    /**
     * 处理web端JavaScript的prompt消息，交给dispatcher在后台线程分发。
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The prompt is confirmed at once with a fixed code 200 JSON, before the dispatch thread
        // ends. The page's prompt therefore returns that fixed text, not anything the dispatcher
        // produces.
        if (dealJsPromptMessage(message)) {
            result.confirm("{\"code\": 200, \"result\":\"\"}");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    private boolean dealJsPromptMessage(final String message) {
        if(getDispatcher() != null){
            final d yzWebBridge = new d(message);
            // Only messages for which ʻ() returns true are dispatched. Each one starts its own
            // thread, so dispatch calls run off the UI thread and may overlap.
            if(yzWebBridge.ʻ()){
                new Thread(){
                    @Override
                    public void run() {
                        getDispatcher().dispatch(yzWebBridge.ʽ(),yzWebBridge.ʼ());
                    }
                }.start();
                return true;
            }
        }else{
            YouzanLog.w("Dispatcher is Null");
        }
        return false;
    }
}
