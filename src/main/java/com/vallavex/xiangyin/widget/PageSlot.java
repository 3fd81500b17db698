package com.vallavex.xiangyin.widget;

import android.graphics.Bitmap;

/**
 * The bitmaps of one CurlView sheet: side 1 is the front, side 2 the back.
 */
public class PageSlot {

    Bitmap front;
    Bitmap back;

    public void setBitmap(Bitmap bitmap, int side) {
        if (side == 1) {
            front = bitmap;
        } else if (side == 2) {
            back = bitmap;
        }
    }
}
