/*
 * Dialog button listener that finishes the picker activity; the dialog and clicked button are not
 * examined.
 */
package com.vallavex.xiangyin.ui;

import android.content.DialogInterface;

class SelectPictureExitDialogListener implements DialogInterface.OnClickListener {

	final SelectPictureTimeLineActivity activity;

	SelectPictureExitDialogListener(SelectPictureTimeLineActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
