/*
 * Stateless static helpers for the SDK's screens: dp-to-pixel conversion, time text in one fixed
 * pattern, asset reading, view snapshots and sampled decoding, EXIF mirror detection, uri-to-path
 * lookup and pulling the error out of an upload result's text. Each group has one method that does
 * the work, and its other names only call that method. No state is shared between calls apart from
 * the pattern constant, and each date method makes its own formatter.
 */
package com.vallavex.xiangyin.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;

/**
 * Sizes, times, files and bitmaps the SDK's screens share. Several callers name one operation
 * differently; the other names call the first.
 */
public class DensityUtil {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Now, as the time text stored with works and orders. */
    public static String getCurrentTime() {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe; it
        // uses the default locale and time zone.
        return new SimpleDateFormat(TIME_PATTERN).format(new Date());
    }

    public static Date parseDate(String time) throws ParseException {
        // Throws ParseException when the start of the text does not match the pattern; parse reads
        // from the beginning and may leave trailing text unread.
        return new SimpleDateFormat(TIME_PATTERN).parse(time);
    }

    public static Date parseTime(String time) throws ParseException {
        return parseDate(time);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** The whole asset as UTF-8 text; null when it cannot be read. */
    public static String readAssetFile(Context context, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            // Reads the stream to its end and decodes it as UTF-8.
            String text = IOUtils.toString(in, "UTF-8");
            in.close();
            return text;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The cache directory, without a trailing separator. */
    public static String getCacheRoot(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** The laid-out view drawn into a new bitmap. */
    public static Bitmap createBitmap(View view) {
        // A view that has not been laid out has width or height 0, and Bitmap.createBitmap throws
        // IllegalArgumentException for that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap loadBitmap(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder works in powers of two, so 4 gives a quarter of the width and height; 1 or
        // less decodes at full size. Returns null when the file cannot be decoded.
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean isEmpty(String text) {
        // Only null and "" count as empty; whitespace-only text does not.
        return text == null || text.equals("");
    }

    /** 1 when the picture's EXIF orientation stores it mirrored, else 0. */
    public static int getFileFlag(String path) {
        try {
            // A missing tag reads as normal and gives 0, as does an unreadable file, through the
            // catch below.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // These four orientations are the ones that include a mirror; rotation-only values
            // give 0.
            if (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                    || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
                    || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                    || orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
                return 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** The file path of a file:// or media content:// uri. */
    public static String getFilePath(Context context, Uri uri) {
        // A content uri is resolved through the MediaStore DATA column. Any other scheme, file
        // included, returns the uri's own path.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            String path = null;
            if (cursor != null) {
                // An empty cursor leaves the path null.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            return path;
        }
        return uri.getPath();
    }

    public static String toFilePath(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    public static String getRealPath(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    /** The error of an upload result's text ("...,error:<error>}"); "null" when it succeeded. */
    public static String getError(String responseInfo) {
        // lastIndexOf uses the last "error:". For "{code:1,error:bad token}", start is just after
        // the colon, end is the index of '}', and the result is "bad token".
        int start = responseInfo.lastIndexOf("error:") + "error:".length();
        int end = responseInfo.indexOf('}', start);
        // With no closing brace, the text is read to its end.
        return responseInfo.substring(start, end < 0 ? responseInfo.length() : end).trim();
    }

    public static String extractErrorCode(String responseInfo) {
        return getError(responseInfo);
    }

    public static String parseError(String responseInfo) {
        return getError(responseInfo);
    }

    public static String getResponseField(String responseInfo) {
        return getError(responseInfo);
    }
}
