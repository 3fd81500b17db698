// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// the QZone handler with the app's QQ id and key; the stand-in needs no registration.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
