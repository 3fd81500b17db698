/*
 * Opens ShowTimepackImagesActivity for a tapped cell. It passes the tapped position, source type 2
 * and the adapter's whole picture list, and waits for a result with request code 778.
 */
package com.vallavex.xiangyin.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallavex.xiangyin.ui.ShowTimepackImagesActivity;

import java.io.Serializable;

class CachedPicturePreviewClickListener implements View.OnClickListener {
    final CachedPictureSelectAdapter adapter;
    final int position;

    CachedPicturePreviewClickListener(CachedPictureSelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, ShowTimepackImagesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_pagerno", position);
        bundle.putInt("image_source_typq", 2);
        // The cast means the adapter's list must be Serializable; otherwise it throws
        // ClassCastException here.
        bundle.putSerializable("bundle_imageNames", (Serializable) adapter.pictures);
        intent.putExtras(bundle);
        adapter.activity.startActivityForResult(intent, 778);
    }
}
