/*
 * Click listener bound to one sheet position. It reports that position to the ItemClickListener,
 * then dismisses the owning dialog.
 */
package com.vallavex.xiangyin.widget;

import android.view.View;

class SheetItemClickListener implements View.OnClickListener {
    final int which;
    final ItemClickListener callback;
    final ActionSheetDialog dialog;

    SheetItemClickListener(ActionSheetDialog dialog, ItemClickListener listener,
                           int position) {

        this.dialog = dialog;
        this.callback = listener;
        this.which = position;
    }

    @Override
    public void onClick(View v) {

        // The callback runs first, while the dialog is still showing.
        this.callback.onItemSelected(this.which);
        this.dialog.dialog.dismiss();

    }

}
