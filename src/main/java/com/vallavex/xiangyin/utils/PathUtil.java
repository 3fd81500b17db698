/*
 * Builds cache paths by appending the file separator, and optionally a file name, to DensityUtil's
 * cache root.
 */
package com.vallavex.xiangyin.utils;

import android.content.Context;

import java.io.File;

public class PathUtil {
	public static String getCacheDirPath(Context context){
		return DensityUtil.getCacheRoot(context) + File.separator;
	}
	public static String getCacheFilePath(Context context,String name){
		return  DensityUtil.getCacheRoot(context) + File.separator + name;
	}
}
