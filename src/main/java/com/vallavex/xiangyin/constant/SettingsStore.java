/*
 * Persists app settings as strings in the main_setting preferences file: a user id, app id, app
 * secret, title, app config text and two tip flags. Each getter returns a fixed default when its
 * key is absent, and each setter writes one key. All methods lock the same object, so reads and
 * writes from different threads in this process do not interleave.
 */
package com.vallavex.xiangyin.constant;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("unused")
public class SettingsStore {
	/**
	 * Shared by every getter and setter here; it orders only callers of this class, not other code
	 * that opens the same preferences file.
	 */
	private final static Object lock = new Object();

	public static String getUserId(Context context)
	{
		synchronized(lock) {
			// Mode 0 is Context.MODE_PRIVATE; an id never stored comes back as an empty string, so
			// an empty result means unset or stored empty.
			return context.getSharedPreferences("main_setting", 0).getString("xiangyin_userid", "");
		}
	}
	public static void setUserId(Context context, String userId)
	{
		synchronized(lock) {
			SharedPreferences.Editor editor = context.getSharedPreferences("main_setting", 0).edit();
			editor.putString("xiangyin_userid", userId);

			// commit writes synchronously, so the setter blocks until the value is stored and a
			// getter called afterwards sees it.
			editor.commit();
		}
	}


	public static String getAppId(Context context)
	{
		synchronized(lock) {
			return context.getSharedPreferences("main_setting", 0).getString("xiangyin_appid", "");
		}
	}
	public static void setAppId(Context context, String appId)
	{
		synchronized(lock) {
			SharedPreferences.Editor editor = context.getSharedPreferences("main_setting", 0).edit();
			editor.putString("xiangyin_appid", appId);

			editor.commit();
		}
	}

	public static String getAppSecret(Context context)
	{
		synchronized(lock) {
			return context.getSharedPreferences("main_setting", 0).getString("xiangyin_appsecret", "");
		}
	}
	public static void setAppSecret(Context context, String appSecret)
	{
		synchronized(lock) {
			SharedPreferences.Editor editor = context.getSharedPreferences("main_setting", 0).edit();
			editor.putString("xiangyin_appsecret", appSecret);

			editor.commit();
		}
	}
	
	public static String getTitle(Context context)
	{
		synchronized(lock) {
			return context.getSharedPreferences("main_setting", 0).getString("xiangyin_title", "相册制作");
		}
	}
	public static void setTitle(Context context, String title)
	{
		synchronized(lock) {
			SharedPreferences.Editor editor = context.getSharedPreferences("main_setting", 0).edit();
			editor.putString("xiangyin_title", title);

			editor.commit();
		}
	}

	public static String getConfigAppInfo(Context context)
	{
		synchronized(lock) {
			// The default is plain stored text that this class never parses; it lists two sources,
			// one marked native and one not.
			return context.getSharedPreferences("main_setting", 0).getString("config_app_info", "[{name=本地相册, isnative=true}, {name=云图片, isnative=false}]");
		}
	}
	public static void setConfigAppInfo(Context context, String config)
	{
		synchronized(lock) {
			SharedPreferences.Editor editor = context.getSharedPreferences("main_setting", 0).edit();
			editor.putString("config_app_info", config);

			editor.commit();
		}
	}
	public static String getSingleTips(Context context)
	{
		synchronized(lock) {
			// Tip flags are kept as strings and default to "0" when never set; any conversion to a
			// number is left to callers.
			return context.getSharedPreferences("main_setting", 0).getString("xiangyin_single_tips", "0");
		}
	}
	public static void setSingleTips(Context context, String singleTips)
	{
		synchronized(lock) {
			SharedPreferences.Editor editor = context.getSharedPreferences("main_setting", 0).edit();
			editor.putString("xiangyin_single_tips", singleTips);

			editor.commit();
		}
	}
	public static String getGlobalTips(Context context)
	{
		synchronized(lock) {
			return context.getSharedPreferences("main_setting", 0).getString("xiangyin_global_tips", "0");
		}
	}
	public static void setGlobalTips(Context context, String globalTips)
	{
		synchronized(lock) {
			SharedPreferences.Editor editor = context.getSharedPreferences("main_setting", 0).edit();
			editor.putString("xiangyin_global_tips", globalTips);

			editor.commit();
		}
	}
}
