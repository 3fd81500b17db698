package com.vallavex.xiangyin.ui;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
  final JigsawModelActivity activity;

  RetryDialogListener(JigsawModelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dia, int which) {
    dia.dismiss();
    // "是" of the save prompt closes the dialog first, then saves the page.
    activity.saveModel(1);
  }
}
