/*
 * Shows a message in a new dialog with confirm and cancel buttons. Both buttons close it, and
 * confirm then calls the listener passed to showDialog.
 */
package net.obbelor.view.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.obbelor.R;

/**
 * A question with a confirm and a cancel button; confirm runs the caller's listener and closes.
 */
public class DoubleButtonDialog {
	private final Context context;
	/**
	 * A new dialog replaces this one on every showDialog call, so isShowing and dismiss act only
	 * on the latest one. It stays null until the first call.
	 */
	private Dialog dialog;

	public DoubleButtonDialog(Context context) {
		this.context = context;
	}

	public void showDialog(String message, final View.OnClickListener onConfirm) {
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_double_button);
		((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
		dialog.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog before the caller's listener runs, so the listener sees it
				// already dismissed.
				dismiss();
				onConfirm.onClick(v);
			}
		});
		dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
