package com.vallavex.xiangyin.ui;

import android.view.View;

/**
 * Click handler that simply finishes the order confirmation activity it was created with.
 */
class ConfirmOrderCloseListener implements View.OnClickListener {
    final ConfirmOrderActivity activity;

    ConfirmOrderCloseListener(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
