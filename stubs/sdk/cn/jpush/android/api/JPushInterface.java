// Stand-in for the JPush push SDK (cn.jpush.android.api), which no package registry serves and
// whose push service cannot be reached here: the calls the app makes do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
