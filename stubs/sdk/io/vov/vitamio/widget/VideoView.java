// Stand-in for Vitamio's VideoView (io.vov.vitamio.widget), which no package registry serves.
// Vitamio decodes with its own native libraries; the stand-in plays the path through the platform's
// android.media.MediaPlayer: setVideoPath prepares it, starts it when prepared and reports to the
// listeners (prepared, completion, and an error when the path cannot be opened or played), each with
// a Vitamio MediaPlayer. No picture is drawn; the buffer size and the controller are only kept.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnCompletionListener onCompletion;
    private MediaPlayer.OnErrorListener onError;
    private MediaController controller;
    private int bufferSize;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBufferSize(int bufSize) {
        bufferSize = bufSize;
    }

    public void setMediaController(MediaController controller) {
        this.controller = controller;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setVideoPath(String path) {
        final android.media.MediaPlayer player = new android.media.MediaPlayer();
        final MediaPlayer vitamio = new MediaPlayer(getContext());
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                if (onPrepared != null) {
                    onPrepared.onPrepared(vitamio);
                }
                mp.start();
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (onCompletion != null) {
                    onCompletion.onCompletion(vitamio);
                }
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return onError != null && onError.onError(vitamio, what, extra);
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            if (onError != null) {
                onError.onError(vitamio, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }
}
