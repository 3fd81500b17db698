// Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registries): send does real HTTP with
// HttpURLConnection on a worker thread. The body parameters of RequestParams go out form-encoded with its
// headers; the answer's body comes back as a String in ResponseInfo.result. onStart, then onSuccess (status
// below 300) or onFailure (any other status, or no answer) are called on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // Each call starts its own thread, with no limit on how many run at once, unlike xUtils,
        // which runs requests on a small shared pool. This stub never calls onLoading, whereas
        // xUtils reports progress through it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable done;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=" + params.getCharset());
                    for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    OutputStream out = conn.getOutputStream();
                    out.write(params.getBody().getBytes(params.getCharset()));
                    out.close();
                    final int status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    final String body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
                    if (in != null) {
                        in.close();
                    }
                    if (status < 300) {
                        done = new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<T>(status, (T) body));
                            }
                        };
                    } else {
                        final String reason = conn.getResponseMessage();
                        done = new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(new HttpException(status, reason, null), reason);
                            }
                        };
                    }
                } catch (final Exception e) {
                    done = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(0, e.toString(), e), e.toString());
                        }
                    };
                }
                main.post(done);
            }
        }).start();
        // The handle returned here has no members, so the request cannot be cancelled, unlike the
        // HttpHandler of xUtils, which can cancel it.
        return new HttpHandler<T>();
    }
}
