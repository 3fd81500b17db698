// Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registries): switchable info and error logging.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static boolean allowI = true;
    public static boolean allowE = true;

    public static void v(String content) {
        Log.v("xUtils", content);
    }

    public static void i(String content) {
        if (allowI) {
            Log.i("xUtils", content);
        }
    }

    public static void e(String content) {
        if (allowE) {
            Log.e("xUtils", content);
        }
    }

    public static void e(String content, Throwable tr) {
        if (allowE) {
            Log.e("xUtils", content, tr);
        }
    }
}
