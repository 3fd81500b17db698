package com.vallavex.xiangyin;

import android.content.Intent;
import android.view.View;

/**
 * The title button "作品库" of the product list: opens the works shelf.
 */
class PictureListShelfListener implements View.OnClickListener {

    final PictureListActivity activity;

    PictureListShelfListener(PictureListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, BookShelfActivity.class));
    }
}
