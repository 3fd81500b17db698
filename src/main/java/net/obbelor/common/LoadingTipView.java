package net.obbelor.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading tip a screen shows while it waits; one at a time, closed by the screen that opened it.
 */
public class LoadingTipView {
	private static ProgressDialog dialog;
	private static Context owner;

	public static void showProgressDialog(Context context, String msg) {
		dismiss(owner);
		dialog = ProgressDialog.show(context, "", msg, true, true);
		owner = context;
	}

	/** Closes the tip if the context opened it; otherwise nothing. */
	public static void dismiss(Context context) {
		if (dialog != null && owner == context) {
			dialog.dismiss();
			dialog = null;
			owner = null;
		}
	}
}
