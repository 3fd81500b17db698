// Stand-in for Vitamio's MediaPlayer (io.vov.vitamio), which no package registry serves: the player
// that the VideoView hands to its listeners. The platform player behind the stand-in VideoView
// plays at normal speed, so the speed is only kept.
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer {
    private float speed = 1.0f;

    public MediaPlayer(Context ctx) {
    }

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }
}
