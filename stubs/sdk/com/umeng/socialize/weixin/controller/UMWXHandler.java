// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// the WeChat handler with the app's WeChat id and secret, for friends or, with setToCircle, moments;
// the stand-in needs no registration (the platform is named at the share).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}
