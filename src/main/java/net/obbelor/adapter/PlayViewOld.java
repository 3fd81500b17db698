/*
 * Drives a MediaPlayer on a given SurfaceView, together with a seek bar, a loading view and a
 * progress handler. The constructor registers for surface events and starts a one-second timer.
 * surfaceCreated makes a fresh player and sends WHAT_PLAYVIDEO; onPrepared records the duration,
 * sizes the surface to the screen and sends WHAT_UPDATEDURATION. Each timer tick sends
 * WHAT_UPDATEPREGRESS while the player is playing. The player reference is shared by the UI
 * callbacks and the timer thread, and surfaceDestroyed or destory releases it. Completion, and
 * errors through it, finish the hosting activity.
 */
package net.obbelor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class PlayViewOld implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback
{
    
    /**
     * Message codes sent to mHandleProgress; WHAT_PLAYVIDEO and WHAT_UPDATEDURATION each go out
     * once per player, WHAT_UPDATEPREGRESS up to once a second.
     */
    public static final int WHAT_UPDATEPREGRESS = 0;
    
    public static final int WHAT_PLAYVIDEO = 1;
    
    public static final int WHAT_UPDATEDURATION = 2;
    
    public MediaPlayer mMediaPlayer;
    
    private SurfaceView mSurfaceView;
    
    private Timer mTimer = new Timer();
    
    private SeekBar mSbProgress;
    
    private long mDuration = 0;
    
    private long mBufferedProgress;
    
    private LinearLayout mLoading;
    
    /*
     * 是否准备完成
     */
    private boolean mMediaPlayerIsPrepared = false;
    
    private int mVideoWidth;
    
    private int mVideoHeight;
    
    private Context mContext;
    
    private Handler mHandleProgress;
    
    /**
     * Seek bar maximum set in onPrepared; onBufferingUpdate reads the progress as a fraction of
     * it.
     */
    private static final int MAX_PRGOGESS = 10000;

    public PlayViewOld(Context context, SurfaceView surfaceView, SeekBar seekBar, LinearLayout loading,
        Handler handler)
    {
        mContext = context;
        mSbProgress = seekBar;
        
        mSurfaceView = surfaceView;
        mLoading = loading;
        
        mHandleProgress = handler;
        
        mSurfaceView.getHolder().addCallback(this);
        
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().setFixedSize(176, 144);
        
        mLoading.setVisibility(View.VISIBLE);
        
        // mTimerTask is a field initializer and so already exists here although it is declared
        // lower down; ticks start at once and repeat every 1000 ms.
        mTimer.schedule(mTimerTask, 0, 1000);
        
    }
    
    public void play()
    {
        try
        {
            if (mMediaPlayer != null)
            {
                mMediaPlayer.start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void pause()
    {
        try
        {
            if (mMediaPlayer != null)
            {
                mMediaPlayer.pause();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void stop()
    {
        try
        {
            if (mMediaPlayer != null)
            {
                mMediaPlayer.stop();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void destory()
    {
        try
        {
            // The timer is cancelled before the player is released. A cancelled Timer cannot
            // schedule again, so after this call the object sends no more progress messages.
            cancleTimer();
            if (mMediaPlayer != null)
            {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void cancleTimer()
    {
        if (mTimerTask != null)
        {
            mTimerTask.cancel();
        }
        
        if (mTimer != null)
        {
            mTimer.cancel();
        }
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
            mSurfaceView.setZOrderOnTop(true);
            mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            
            // A new player is made on every surface creation, and the prepared flag is reset,
            // because surfaceDestroyed released the previous player.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayerIsPrepared = false;
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            
            Message msg = new Message();
            msg.what = WHAT_PLAYVIDEO;
            mHandleProgress.sendEmptyMessage(WHAT_PLAYVIDEO);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        
        // The player must be released when its display surface goes away. The timer keeps
        // running and is cancelled in destory.
        try
        {
            if (mMediaPlayer != null)
            {
                if (mMediaPlayer.isPlaying())
                {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void onPrepared(MediaPlayer mediaplayer)
    {
        try
        {
            mMediaPlayerIsPrepared = true;
            mDuration = mediaplayer.getDuration() / 1000; // seconds, as the screen's seek bar counts
            
            mSurfaceView.setZOrderMediaOverlay(true);
            mSurfaceView.setBackgroundDrawable(null);
            
            mSbProgress.setMax(MAX_PRGOGESS);
            
            DisplayMetrics dm2 = new DisplayMetrics();
            // 获取屏幕信息
            dm2 = mContext.getResources().getDisplayMetrics();
            
            // These are LinearLayout parameters sized to the full screen in pixels, so the surface
            // is expected to sit in a LinearLayout.
            LayoutParams layoutParams = new LayoutParams(dm2.widthPixels, dm2.heightPixels);
            mSurfaceView.setLayoutParams(layoutParams);
            
            mHandleProgress.sendEmptyMessage(WHAT_UPDATEDURATION);
            mLoading.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * mContext must be an Activity, because it is cast and finished when playback ends.
     */
    @Override
    public void onCompletion(MediaPlayer mediaplayer)
    {
        ((Activity)mContext).finish();
    }
    
    @Override
    public boolean onError(MediaPlayer mediaplayer, int what, int extra)
    {
        // Returning false makes MediaPlayer call onCompletion after an error, so an error also
        // finishes the activity.
        return false;
    }
    
    @Override
    public void onBufferingUpdate(MediaPlayer mediaplayer, int percent)
    {
        // Both values are on a duration-times-100 scale; with a 200 s duration, 50 percent
        // buffered gives 10000, and progress 5000 of 10000 gives 200*5000/10000*100 = 10000. These
        // are equal, so the loading view hides. Before onPrepared both are 0.
        mBufferedProgress = mDuration * percent;
        
        long baseProgress = mDuration * mSbProgress.getProgress() / mSbProgress.getMax() * 100;
        
        if (mBufferedProgress < baseProgress)
        {
            mLoading.setVisibility(View.VISIBLE);
        }
        else
        {
            mLoading.setVisibility(View.GONE);
        }
    }
    
    public long getBufferedProgress()
    {
        return mBufferedProgress;
    }
    
    public long getDuration()
    {
        return mDuration;
    }
    
    public void seekTo(int progress)
    {
        if (mMediaPlayer != null)
        {
            // Calls before onPrepared, or after the player is released, are ignored;
            // MediaPlayer.seekTo takes milliseconds, so callers convert from seek-bar units.
            if (mMediaPlayerIsPrepared)
            {
                mMediaPlayer.seekTo(progress);
            }
        }
    }
    
    public boolean isPrepared()
    {
        return mMediaPlayerIsPrepared;
    }
    
    TimerTask mTimerTask = new TimerTask()
    {
        
        @Override
        public void run()
        {
            // The field is read once into a local because surfaceDestroyed or destory can null it
            // on another thread between checks.
            MediaPlayer player = mMediaPlayer;
            if (player != null)
            {
                try
                {
                    // No progress message is sent while the user is pressing the seek bar or while
                    // playback is paused.
                    if (player.isPlaying() && mSbProgress.isPressed() == false)
                    {
                        mHandleProgress.sendEmptyMessage(WHAT_UPDATEPREGRESS);
                    }
                }
                catch (IllegalStateException e)
                {
                    // The player was released on another thread; this tick is skipped.
                }
            }
        }
    };
    
}
