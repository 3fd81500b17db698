/*
 * Click listener that finishes the PictureListActivity it was built with, closing the list screen
 * when the attached view is tapped.
 */
package com.vallavex.xiangyin;

import android.view.View;

class PictureListBackListener implements View.OnClickListener {

    final PictureListActivity activity;

    PictureListBackListener(PictureListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
