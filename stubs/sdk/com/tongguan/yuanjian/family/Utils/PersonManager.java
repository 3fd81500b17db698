// Stand-in for the Tongguan camera SDK's PersonManager (com.tongguan.yuanjian.family.Utils, not
// served). The Tongguan server is reached at the ip and port of the login; here that is the stand-in
// server, whose /tongguan/ paths take form posts and answer {errCode, ...} (0 = done). The login opens
// a session (a non-zero handle); the device list, the camera and cloud switches and the cloud record
// query go to that session. Each request runs on a worker thread: the registered BaseCallback hears
// its report there, and the request's RequestCallback gets its result on the main thread.
package com.tongguan.yuanjian.family.Utils;

import android.os.Handler;
import android.os.Looper;

import com.tongguan.yuanjian.family.Utils.req.CloudStorageRequest;
import com.tongguan.yuanjian.family.Utils.req.CloudSwitchRequest;
import com.tongguan.yuanjian.family.Utils.req.LoginRequest;
import com.tongguan.yuanjian.family.Utils.req.SwitchCameraRequest;
import com.tongguan.yuanjian.family.Utils.service.BaseCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class PersonManager {
    private static PersonManager personManager;

    /** The Tongguan server of the last login, "http://ip:port". */
    private volatile String server;
    /** The session of the last login; 0 while none succeeded. */
    private volatile int handle;
    volatile BaseCallback callback;

    /** What a done answer reports; answers the result for the RequestCallback. */
    private interface Done {
        int report(JSONObject answer);
    }

    public static synchronized PersonManager getPersonManager() {
        if (personManager == null) {
            personManager = new PersonManager();
        }
        return personManager;
    }

    void login(LoginRequest request) {
        server = "http://" + request.serverIP + ":" + (request.serverPort & 0xFFFF);
        handle = 0;
        send("/tongguan/login", "user=" + encode(request.user) + "&pwd=" + encode(request.pwd) + "&node="
                + request.nodeID + "&type=" + request.loginType, request.requestCallback, new Done() {
            @Override
            public int report(JSONObject answer) {
                handle = answer.optInt("handle");
                BaseCallback listener = callback;
                if (listener != null) {
                    listener.onLoginSuccess(answer);
                }
                return handle;
            }
        });
    }

    public void doGetDeviceList(RequestCallback requestCallback) {
        send("/tongguan/devices", "handle=" + handle, requestCallback, new Done() {
            @Override
            public int report(JSONObject answer) {
                BaseCallback listener = callback;
                if (listener != null) {
                    listener.onGetDeviceList(answer);
                }
                return 0;
            }
        });
    }

    public void doCloudStorageQuery(CloudStorageRequest request) {
        send("/tongguan/records", "handle=" + handle + "&ipcId=" + request.ipcId + "&cameraId=" + request.cameraId
                + "&beginTime=" + encode(request.beginTime) + "&endTime=" + encode(request.endTime)
                + "&recordType=" + request.recordType + "&type=" + request.type, null, new Done() {
            @Override
            public int report(JSONObject answer) {
                BaseCallback listener = callback;
                if (listener != null) {
                    listener.onCloudStorageQuery(answer);
                }
                return 0;
            }
        });
    }

    public void doSwitchCamera(SwitchCameraRequest request) {
        send("/tongguan/switch", "handle=" + handle + "&ipcId=" + request.ipcId + "&nTurnOff=" + request.nTurnOff,
                request.requestCallback, null);
    }

    public void doSetCloud(CloudSwitchRequest request) {
        send("/tongguan/cloud", "handle=" + handle + "&ipcId=" + request.ipcId + "&chnId=" + request.chnId
                + "&switcher=" + request.switcher, request.requestCallback, null);
    }

    /**
     * Posts the form to the session's server. A refused request reports its errCode through
     * onError, and its RequestCallback gets the errCode (a refused login gets 0: no session).
     */
    private void send(final String path, final String form, final RequestCallback requestCallback, final Done done) {
        final String base = server;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int errCode;
                JSONObject answer = null;
                try {
                    answer = post(base + path, form);
                    errCode = answer.getInt("errCode");
                } catch (Exception e) {
                    errCode = -1;
                }
                final int result;
                if (errCode == 0) {
                    result = done == null ? 0 : done.report(answer);
                } else {
                    BaseCallback listener = callback;
                    if (listener != null) {
                        listener.onError(errCode);
                    }
                    result = path.equals("/tongguan/login") ? 0 : errCode;
                }
                if (requestCallback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onPostExecute(result);
                        }
                    });
                }
            }
        }).start();
    }

    private static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        String body = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return new JSONObject(body);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
