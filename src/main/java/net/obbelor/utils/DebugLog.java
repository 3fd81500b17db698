package net.obbelor.utils;

import android.util.Log;

public class DebugLog {
	private static final String TAG = "obbelor";

	public static void s(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
