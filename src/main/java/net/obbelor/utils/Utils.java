package net.obbelor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	/** True for null, "" and text of blanks only. */
	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The versionName of the installed app, "" when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
