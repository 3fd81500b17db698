package net.obbelor.view.utils;

import android.content.Context;

import net.obbelor.BaseActivity;

/**
 * Small view-side helpers.
 */
public class ToolUtils {

	/** Whether a network connection is available (BaseActivity.isNetConnect). */
	public static boolean isNetworkAvailable(Context context) {
		return BaseActivity.isNetConnect(context);
	}
}
