/*
 * Forwards a delete tap to the adapter's deleteListener with the PictureBean captured when the row
 * was bound; that listener must already be set.
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;

import com.vallavex.xiangyin.been.PictureBean;

class PictureDeleteClickListener implements View.OnClickListener {
    final PictureChoiceAdapter adapter;
    final PictureBean picture ;

    PictureDeleteClickListener(PictureChoiceAdapter v,PictureBean b){
        adapter = v;
        picture = b;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteListener.onPictureDelete(picture);
    }

}
