/*
 * Callback that receives the PictureBean whose delete button was tapped.
 */
package com.vallavex.xiangyin.adapter;

import com.vallavex.xiangyin.been.PictureBean;

public interface PictureDeleteListener {
    void onPictureDelete(PictureBean picture);
}
