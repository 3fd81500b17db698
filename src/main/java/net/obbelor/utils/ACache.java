package net.obbelor.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * A small cache of strings by key that outlives the screen: one file a key in the app's cache
 * folder ("ACache").
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		try {
			FileUtils.writeStringToFile(fileOf(key), value, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The value stored under the key, or null. */
	public String getAsString(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		try {
			return FileUtils.readFileToString(file, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private File fileOf(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
