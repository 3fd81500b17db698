/*
 * Click listener that closes the owning TimePackSettingActivity by calling finish on it.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final TimePackSettingActivity activity;

    FinishOnClickListener(TimePackSettingActivity timePackSettingActivity) {
        this.activity = timePackSettingActivity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
