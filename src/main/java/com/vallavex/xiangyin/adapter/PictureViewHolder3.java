package com.vallavex.xiangyin.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Cached views of one chosen-picture row, stored in the row's tag.
 */
final class PictureViewHolder3 {
    View deleteView;
    FrameLayout frameLayout;
    ImageView imageView;
    final PictureChoiceAdapter adapter;

    PictureViewHolder3(PictureChoiceAdapter v){
        adapter = v;
    }
}
