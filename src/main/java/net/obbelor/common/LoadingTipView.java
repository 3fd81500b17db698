package net.obbelor.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "loading" dialog of the web and video screens: one at a time, closed by the screen that
 * showed it.
 */
public class LoadingTipView {
	private static ProgressDialog dialog;
	private static Context owner;

	public static void showProgressDialog(Context context, String msg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = ProgressDialog.show(context, "", msg, true, true);
		owner = context;
	}

	/** Closes the dialog when the context's screen showed it. */
	public static void dismiss(Context context) {
		if (dialog != null && owner == context) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
			owner = null;
		}
	}
}
