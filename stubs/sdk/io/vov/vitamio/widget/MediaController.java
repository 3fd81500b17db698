// Stand-in for Vitamio's MediaController (io.vov.vitamio.widget), which no package registry serves:
// the controller view a VideoView is given (the member the app calls is its constructor).
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

    public MediaController(Context context) {
        super(context);
    }
}
