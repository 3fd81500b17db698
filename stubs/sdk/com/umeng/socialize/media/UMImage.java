// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// a share's picture, from a bitmap or a drawable. The stand-in's share intent carries text only.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, int resId) {
    }
}
