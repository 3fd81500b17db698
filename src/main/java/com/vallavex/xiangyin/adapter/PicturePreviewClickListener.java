/*
 * Opens ShowTimepackImagesActivity for a tapped PictureSelectAdapter cell. It passes the cell's
 * position, source type 1 and the full picture list, and uses request code 777. Taps on pictures
 * whose isUseFul is false are ignored.
 */
package com.vallavex.xiangyin.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallavex.xiangyin.ui.ShowTimepackImagesActivity;

import java.io.Serializable;

class PicturePreviewClickListener implements View.OnClickListener {
    final PictureSelectAdapter adapter;
    final int position;

    PicturePreviewClickListener(PictureSelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.pictures.get(position).isUseFul()) {
            Intent intent = new Intent(adapter.activity, ShowTimepackImagesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_pagerno", position);
            bundle.putInt("image_source_typq", 1);
            // The whole list goes in the bundle, with bundle_pagerno as the tapped index. The cast
            // requires the list to be Serializable, or it throws ClassCastException.
            bundle.putSerializable("bundle_imageNames", (Serializable) adapter.pictures);
            intent.putExtras(bundle);
            adapter.activity.startActivityForResult(intent, 777);
        }
    }
}
