package com.vallavex.xiangyin.utils;

import android.content.Context;
import android.net.Uri;

/**
 * The file path of a picked picture's uri.
 */
public class UriUtil {
    public static String getPath(Context context, Uri uri) {
        return DensityUtil.getFilePath(context, uri);
    }
}
