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
    // Retry closes the dialog first, then restarts voice recognition.
    activity.startVoiceRecognize(1);
  }
}
