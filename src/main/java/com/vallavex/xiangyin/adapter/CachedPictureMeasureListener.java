/*
 * Copies a cell image's measured width and height into the adapter's shared size point, replacing
 * whatever getView last stored there.
 */
package com.vallavex.xiangyin.adapter;

import com.vallavex.xiangyin.widget.OnMeasureListener;

class CachedPictureMeasureListener implements OnMeasureListener {
    final CachedPictureSelectAdapter adapter;
    CachedPictureMeasureListener(CachedPictureSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMeasureSize(int width, int height) {
        adapter.size.set(width, height);
    }
}
