// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent, which no package
// registry serves and whose service cannot be reached here: the calls the app makes do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
