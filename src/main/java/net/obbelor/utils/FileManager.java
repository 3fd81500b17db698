package net.obbelor.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage; every path ends with "/".
 */
public class FileManager {
	public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/obbelor/";
	public static String SDPATH_IMAGE = SDPATH + "image/";
	public static String SDPATH_TEMP = SDPATH + "temp/";
	public static String SDPATH_TEMP_IMAGE = SDPATH_TEMP + "image/";

	public static boolean checkSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Deletes everything inside dir, sub-folders included; dir itself stays. */
	public static void deleteAllFile(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteAllFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}
}
