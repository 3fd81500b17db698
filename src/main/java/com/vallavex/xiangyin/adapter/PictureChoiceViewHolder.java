/*
 * Holds one chosen-picture row's image, delete button and frame views, found once when
 * PictureChoiceAdapter inflates the row.
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

final class PictureChoiceViewHolder {
    View deleteView;
    FrameLayout frameLayout;
    ImageView imageView;
    final PictureChoiceAdapter adapter;

    PictureChoiceViewHolder(PictureChoiceAdapter v){
        adapter = v;
    }
}
