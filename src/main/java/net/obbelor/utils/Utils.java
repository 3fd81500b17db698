package net.obbelor.utils;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.obbelor.R;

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

	/** A length or position in seconds as the players show it, e.g. 75 as "00:01:15". */
	public static String secondToTime(long seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isCellphone(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** Puts the text on the clipboard. */
	public static void copy(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * Shows a dialog with the title, an input (et_input), a clear icon (dele_icon) and the
	 * buttons btn_common_bottom_ok and btn_common_bottom_cancel; the caller binds them.
	 */
	public static Dialog showCustomInputDialog(Context context, String title) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_custom_input);
		((TextView) dialog.findViewById(R.id.tv_input_title)).setText(title);
		dialog.show();
		return dialog;
	}

	/** A new picture file name from the current time, e.g. "IMG_20170301_101500.jpg". */
	public static String getPhotoFileName() {
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}

	/** The camera, writing its picture to out. */
	public static Intent getPicFromCapture(Context context, File out) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		return intent;
	}

	/** Crops the picture at uri in place to width x height. */
	public static Intent pictureCrop(Uri uri, int width, int height, boolean scale) {
		return getPictureIntent(uri, uri, width, height).putExtra("scale", scale);
	}

	/** Crops the picture at src to width x height into out. */
	public static Intent getPictureIntent(Uri src, Uri out, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", "JPEG");
		return intent;
	}
}
