package com.vallavex.xiangyin.network;

import android.content.Context;
import android.net.Uri;

import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * POSTs the params (which hold "jsondata") through xUtils with the header "model": a JSON object whose
 * signature covers the method, the url's path and the URL-encoded jsondata. The body text reaches the
 * callback on the main thread.
 */
public class HttpUtilClient {

    /**
     * The server's base address: the setting server_url, or the system property obbelor.server where
     * there is no Context.
     */
    public static String getServerUrl(Context context) {
        if (context == null) {
            return System.getProperty("obbelor.server", "http://127.0.0.1:47180");
        }
        return context.getString(ResourceUtil.getResourceId(context, "string", "server_url"));
    }

    /**
     * A request to the SDK's server, signed with the app id and secret (InitXiangyin.getModel).
     */
    public static HttpHandler<Object> post(Context context, String url, RequestParams params, String jsondata,
            RequestCallBack<Object> callBack) {
        params.addHeader("model", InitXiangyin.getModel("POST", Uri.parse(url).getPath(), encode(jsondata)));
        return new HttpUtils().send(HttpMethod.POST, url, params, callBack);
    }

    /**
     * A request to the time-pack pay gateway, signed with the demo key (InitXiangyin.getTimePackDemoModel).
     */
    public static HttpHandler<Object> postTimePackDemoKey(Context context, String url, RequestParams params,
            String jsondata, RequestCallBack<Object> callBack) {
        params.addHeader("model", InitXiangyin.getTimePackDemoModel("POST", Uri.parse(url).getPath(), encode(jsondata)));
        return new HttpUtils().send(HttpMethod.POST, url, params, callBack);
    }

    private static String encode(String jsondata) {
        try {
            return URLEncoder.encode(jsondata, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
