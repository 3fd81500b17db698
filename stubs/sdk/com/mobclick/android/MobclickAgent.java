// Stand-in for the Umeng analytics SDK (com.mobclick.android), whose service cannot be reached
// here: the calls the app makes do nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
