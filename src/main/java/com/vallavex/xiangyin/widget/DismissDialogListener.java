/*
 * Click listener that dismisses the dialog held inside the given ActionSheetDialog, whichever view
 * was clicked.
 */
package com.vallavex.xiangyin.widget;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final ActionSheetDialog dialog;

    DismissDialogListener(ActionSheetDialog ActionSheetDialog) {
        this.dialog = ActionSheetDialog;
    }

    @Override
    public void onClick(View v) {
    	this.dialog.dialog.dismiss();

    }

}
