/*
 * Dialog button handler that closes the dialog and does nothing else.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final BookShelfFragment fragment;

    DismissDialogListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
