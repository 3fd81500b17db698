/*
 * When the button bound to this listener is clicked, closes the dialog and then finishes
 * JigsawModelActivity; the value of which is ignored.
 */
package com.vallavex.xiangyin.ui;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
  final JigsawModelActivity activity;

  ExitDialogListener(JigsawModelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dia, int which) {
    dia.dismiss();
    activity.finish();
  }
}
