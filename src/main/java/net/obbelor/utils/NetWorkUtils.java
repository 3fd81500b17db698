package net.obbelor.utils;

import android.content.Context;

import net.obbelor.BaseActivity;

/**
 * Network checks for code that is not a screen.
 */
public class NetWorkUtils {

	public static boolean isNetConnect(Context context) {
		return BaseActivity.isNetConnect(context);
	}
}
