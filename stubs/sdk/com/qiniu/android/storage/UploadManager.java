// Stand-in for the Qiniu Android SDK's com.qiniu.android.storage.UploadManager. Qiniu's cloud
// cannot be reached, so the file goes to the stand-in server's upload endpoint at the address of
// the system property obbelor.server (the app's setting res/values/settings.xml has the same
// default): a POST of the raw bytes with the upload token. The server checks the token, keeps
// the file and answers its key in the {result, message, query} envelope. As in the SDK, the
// upload runs on a worker thread and the handler is called on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.json.JSONObject;

public final class UploadManager {
    /** The stand-in server's upload path. */
    public static final String UPLOAD_PATH = "/qiniu/upload";

    /** Uploads the file under key (null: the server names it) with the upload token. */
    public void put(final String filePath, final String key, final String token,
            final UpCompletionHandler handler, UploadOptions options) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answerKey = key;
                ResponseInfo info;
                JSONObject response = null;
                try {
                    byte[] data = Files.readAllBytes(new File(filePath).toPath());
                    String url = System.getProperty("obbelor.server", "http://127.0.0.1:47180")
                            + UPLOAD_PATH + "?token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8")
                            + (key == null ? "" : "&key=" + URLEncoder.encode(key, "UTF-8"));
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(data);
                    }
                    int status = conn.getResponseCode();
                    JSONObject envelope;
                    try (InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        envelope = new JSONObject(new String(body.readAllBytes(), "UTF-8"));
                    }
                    if (envelope.optInt("result", -1) == 0) {
                        response = envelope.getJSONObject("query");
                        answerKey = response.optString("key", key);
                        info = new ResponseInfo(status, null);
                    } else {
                        info = new ResponseInfo(status, envelope.optString("message"));
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e));
                }
                final String doneKey = answerKey;
                final ResponseInfo doneInfo = info;
                final JSONObject doneResponse = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(doneKey, doneInfo, doneResponse);
                    }
                });
            }
        }).start();
    }
}
