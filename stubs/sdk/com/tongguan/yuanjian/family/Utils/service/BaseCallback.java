// Stand-in for the Tongguan camera SDK (com.tongguan.yuanjian.family.Utils, not served): what the SDK
// reports to the screen that registered it, on the SDK's own thread.
package com.tongguan.yuanjian.family.Utils.service;

import org.json.JSONObject;

public interface BaseCallback {
    <T> void onLoginSuccess(T data);

    void onError(int errcode);

    void onCloudStorageQuery(JSONObject data);

    void onGetDeviceList(JSONObject data);
}
