// Stand-in for the Tongguan camera SDK (com.tongguan.yuanjian.family.Utils, not served): a callback
// that ignores every report; screens override what they need.
package com.tongguan.yuanjian.family.Utils.service;

import org.json.JSONObject;

public class MainCallbackImp implements BaseCallback {

    public <T> void onLoginSuccess(T data) {
    }

    public void onError(int errcode) {
    }

    public void onCloudStorageQuery(JSONObject data) {
    }

    public void onGetDeviceList(JSONObject data) {
    }
}
