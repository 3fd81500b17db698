/*
 * Measures and empties the app's internal cache directory, and also its external cache directory
 * when external storage is mounted. getCacheSize sums file lengths recursively through
 * getFolderSize and formats the total with formatFileSize. clearCache removes both trees through
 * the recursive deleteFileOrDir.
 */
package com.vallavex.xiangyin.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 获取缓存文件，以及清除缓存文件
 * 
 */
public class CacheUtils {

	/**
	 * 取得文件夹大小
	 */
	public static long getFolderSize(File f) {
		long size = 0;
		// Any exception, such as a listing that comes back null, is printed, and the total
		// gathered so far is returned.
		try {
			File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFolderSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static String formatFileSize(double fileS) {
		String fileSizeString = "";
		// Each unit is 1024 of the one below. 1536 bytes gives 1.5 KB and prints as 1.50KB after
		// half-up rounding to two places. Below 1024 the raw double is printed, so 512 becomes
		// 512.0Byte.
		double kiloBytes = fileS / 1024.0;
		if (kiloBytes < 1.0) {
			fileSizeString = fileS + "Byte";
		} else {
			double megaBytes = kiloBytes / 1024.0;
			if (megaBytes < 1.0) {

				fileSizeString = new BigDecimal(Double.toString(kiloBytes))
						.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
			} else {
				double gigaBytes = megaBytes / 1024.0;
				if (gigaBytes < 1.0) {
					fileSizeString = new BigDecimal(Double.toString(megaBytes))
							.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
							+ "MB";
				} else {
					double teraBytes = gigaBytes / 1024.0;
					if (teraBytes < 1.0) {
						fileSizeString = new BigDecimal(Double.toString(gigaBytes))
								.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
								+ "GB";
					} else {
						fileSizeString = new BigDecimal(teraBytes)
								.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
					}
				}
			}
		}
		return fileSizeString;
	}

	/**
	 * @desc 获取缓存大小
	 */
	public static String getCacheSize(Context context) {
		long now = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			now = now + getFolderSize(context.getExternalCacheDir());
		}
		return formatFileSize(now);
	}

	/**
	 * @desc 清除缓存文件
	 */
	public static void clearCache(Context context) {
		deleteFileOrDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteFileOrDir(context.getExternalCacheDir());
		}
	}

	/**
	 * @desc 递归删除文件
	 */
	private static boolean deleteFileOrDir(File path) {
		if (null != path && path.isDirectory()) {
			String[] children = path.list();
			// Children are deleted first because a directory can only be deleted once it is empty.
			// The first child that fails stops the walk and returns false, leaving the remaining
			// entries in place.
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteFileOrDir(new File(path, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return null != path && path.delete();
	}
}
