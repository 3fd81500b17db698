/*
 * Plays the video named by the intent's "url" extra in a full-screen window that keeps the screen
 * on, under a pop-up control overlay that a touch shows or hides. PlayViewOld is built around the
 * surface, seek bar, loading view and mProgressHandle. That handler's message codes start loading,
 * show the duration or move the progress display. PlayVideoTask prepares and starts the media
 * player off the UI thread and stores the length in seconds in duration, which all seek and
 * progress arithmetic depends on. Lifecycle callbacks dismiss the menu, cancel the task and pause,
 * stop or release the player, and pausing also finishes the activity.
 */
package net.obbelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.io.IOException;

import net.obbelor.adapter.PlayViewOld;
import net.obbelor.utils.DebugLog;
import net.obbelor.utils.Utils;

public class VideoPlayOldActivity extends Activity implements View.OnClickListener {
	private SurfaceView mSurfaceView;
	private LinearLayout mRootLayout, mLoading;
	private String mUrl;
	private PlayViewOld mPlayView;
	private int vWidth, vHeight;
	private PopupWindow mMenuPopWindow;
	private View mPopupView;
	private Button mBtnFinish, mBtnScreenshot;
	private LinearLayout mLlProgressLayout, mLlControlLayout;
	private SeekBar mSbProgress;
	private TextView mTvProgressTime, mTvDuration;
	private ImageView mIvBackward, mIvPauseOrPlay, mIvForward;
	/**
	 * Video length in whole seconds, written by PlayVideoTask after prepare(); it stays 0 until
	 * then, which the duration > 0 check in the handler relies on.
	 */
	private long duration = 0;
	/**
	 * Most recent load task, kept only so that onStop, onDestroy and onBackPressed can cancel it.
	 */
	private PlayVideoTask mPlayVideoTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_play_old);
		// Order matters: initViewsValue inflates the pop-up and assigns the seek bar and buttons,
		// and initViewsEvent attaches listeners to those same fields.
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	/*
	 * 获取view
	 */
	public void initFindViews() {
		mRootLayout = (LinearLayout) findViewById(R.id.rl_root);
		mLoading = (LinearLayout) findViewById(R.id.ll_loading);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
	}

	/**
	 * 设置各view的值
	 */
	public void initViewsValue() {
		mUrl = getIntent().getStringExtra("url");
		DebugLog.d("Video", mUrl);
		initMenuPopuWindow();
		// mProgressHandle is a field initializer, so it already exists here and can be handed to
		// the player view.
		mPlayView = new PlayViewOld(VideoPlayOldActivity.this, mSurfaceView,
				mSbProgress, mLoading,mProgressHandle);
	}

	/**
	 * 设置各view的事件
	 */
	public void initViewsEvent() {
		mIvBackward.setOnClickListener(this);
		mIvPauseOrPlay.setOnClickListener(this);
		mIvForward.setOnClickListener(this);
		mRootLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showOrHiddenPopupMenu();
				return false;
			}
		});
		mSbProgress
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// 取得拖动后的值
					long mediaProgress;

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (mPlayView.mMediaPlayer != null) {
							// Maps bar position to seconds; with max 100, progress 25 and duration
							// 200 this stores 50, and the seek happens only on release.
							mediaProgress = (progress * duration / seekBar
									.getMax());
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Loading is shown while dragging; onStopTrackingTouch decides whether it
						// stays visible.
						if (mLoading.getVisibility() == View.GONE) {
							mLoading.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (mPlayView.mMediaPlayer != null) {
							mTvProgressTime.setText(Utils
									.secondToTime(mediaProgress));

							// The cast binds to mediaProgress before the multiply, turning seconds
							// into the milliseconds seekTo takes, so 50 s becomes 50000.
							mPlayView.seekTo((int) mediaProgress*1000);
							
							long seekProgress = (seekBar.getProgress()
									* duration / seekBar.getMax()) * 100;
							long bufferProgress = mPlayView.getBufferedProgress();
							// Loading stays visible when the buffered value reported by the player
							// view is below the computed seek value; otherwise it is hidden.
							if (bufferProgress < seekProgress) {
								mLoading.setVisibility(View.VISIBLE);
							} else {
								mLoading.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	/**
	 * 创建点击的菜单栏
	 */
	private void initMenuPopuWindow() {
		// The overlay holds every control; its fields must be set before PlayViewOld is built and
		// before initViewsEvent runs.
		mPopupView = View.inflate(this, R.layout.view_video_play, null);
		// 关闭
		mBtnFinish = (Button) mPopupView.findViewById(R.id.btn_finish);
		// 滚动条
		mLlProgressLayout = (LinearLayout) mPopupView
				.findViewById(R.id.ll_progress);
		mBtnScreenshot = (Button) mPopupView.findViewById(R.id.btn_screenshot);
		mSbProgress = (SeekBar) mPopupView.findViewById(R.id.sb_progress);
		mTvProgressTime = (TextView) mPopupView
				.findViewById(R.id.tv_progress_time);
		mTvDuration = (TextView) mPopupView.findViewById(R.id.tv_duration_time);

		mLlControlLayout = (LinearLayout) mPopupView
				.findViewById(R.id.ll_control);
		mIvBackward = (ImageView) mPopupView.findViewById(R.id.iv_backward);
		mIvPauseOrPlay = (ImageView) mPopupView
				.findViewById(R.id.iv_pause_or_play);
		mIvForward = (ImageView) mPopupView.findViewById(R.id.iv_forward);

		mMenuPopWindow = new PopupWindow(mPopupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// A background drawable together with outside touchability lets touches outside the pop-up
		// dismiss it.
		mMenuPopWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
		mMenuPopWindow.setFocusable(true);
		mMenuPopWindow.setOutsideTouchable(true);
		mMenuPopWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showOrHiddenPopupMenu();
				return false;
			}
		});

		mBtnFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 控制菜单栏显示和隐藏
	 */
	private void showOrHiddenPopupMenu() {
		if (!isFinishing()) {
			if (mMenuPopWindow != null && !mMenuPopWindow.isShowing()) {
				mMenuPopWindow.setFocusable(true);
				// The overlay is MATCH_PARENT in both directions, so anchoring it at the bottom of
				// the root covers the whole screen.
				mMenuPopWindow.showAtLocation(mRootLayout, Gravity.BOTTOM,
						0, 0);
			} else {
				mMenuPopWindow.dismiss();
				mMenuPopWindow.setFocusable(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This rebuilds the player view only if it is missing; normally onCreate has already
		// created it.
		if (mPlayView == null) {
			mPlayView = new PlayViewOld(VideoPlayOldActivity.this,
					mSurfaceView, mSbProgress, mLoading,mProgressHandle);
		} 
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMenuPopWindow != null && mMenuPopWindow.isShowing()) {
			mMenuPopWindow.dismiss();
		}
		mPlayView.pause();
		// Any pause, such as leaving the screen, ends the activity, so playback never resumes
		// after returning.
		finish();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mMenuPopWindow != null && mMenuPopWindow.isShowing()) {
			mMenuPopWindow.dismiss();
		}
		if (mPlayVideoTask != null) {
			mPlayVideoTask.cancel(true);
		}
		mLoading.setVisibility(View.GONE);
		// The load task is cancelled before stop so a background prepare does not start the player
		// afterwards.
		mPlayView.stop();
		if (mSurfaceView != null) {
			mSurfaceView.destroyDrawingCache();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the player view's timer before releasing the player.
		mPlayView.cancleTimer();
		if (mMenuPopWindow != null && mMenuPopWindow.isShowing()) {
			mMenuPopWindow.dismiss();
		}
		if (mPlayVideoTask != null) {
			mPlayVideoTask.cancel(true);
		}
		mLoading.setVisibility(View.GONE);
		mPlayView.destory();
		if (mSurfaceView != null) {
			mSurfaceView = null;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Control taps are ignored until the player view reports it is prepared.
			if (mPlayView.isPrepared()) {
				switch (v.getId()) {
				case R.id.iv_backward: // 后退
					// Steps back by one twentieth of the bar; with max 1000, progress 300 and
					// duration 600, the bar goes to 250 and the seek goes to 150 s (150000 ms).
					// Near the start nothing happens.
					if (mSbProgress.getProgress() > mSbProgress.getMax() / 20) {
						try {
							long mediaProgress = (mSbProgress.getProgress() - mSbProgress
									.getMax() / 20)
									* duration / mSbProgress.getMax();
							mSbProgress.setProgress(mSbProgress.getProgress()
									- mSbProgress.getMax() / 20);
							mTvProgressTime.setText(Utils
									.secondToTime(mediaProgress));
							// 改变进度之后
							if (mPlayView.mMediaPlayer != null) {
								mPlayView.seekTo((int) mediaProgress*1000);
							}
						} catch (Exception ignore) {
							ignore.printStackTrace();
						}
					}
					break;
				case R.id.iv_pause_or_play: // 暂停或继续播放
					if (mPlayView.mMediaPlayer != null) {
						// Toggles playback and shows the icon for the action the next tap will
						// perform.
						if (mPlayView.mMediaPlayer.isPlaying()) {
							mPlayView.pause();
							mIvPauseOrPlay
									.setImageResource(R.drawable.play_back_selector);
						} else {
							mPlayView.play();
							mIvPauseOrPlay
									.setImageResource(R.drawable.play_pause_selector);
						}
					}
					break;
				case R.id.iv_forward: // 前进
					// A forward step happens only if it stays strictly below the end; with max
					// 1000 and progress 960, the step to 1010 is skipped.
					if(mSbProgress.getProgress() + mSbProgress.getMax()/20 < mSbProgress.getMax()){
						try {
							long mediaProgress = (mSbProgress.getProgress() + mSbProgress.getMax()/20) * duration / mSbProgress.getMax();
							mSbProgress.setProgress(mSbProgress.getProgress() + mSbProgress.getMax()/20);
							mTvProgressTime.setText(Utils.secondToTime(mediaProgress));
							// 改变进度之后
							if(mPlayView.mMediaPlayer != null){
								mPlayView.seekTo((int) mediaProgress*1000);
							}
						} catch (Exception ignore) {
							ignore.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();	
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes the overlay; a second one cancels loading, pauses and
		// finishes.
		if (mMenuPopWindow != null && mMenuPopWindow.isShowing()) {
			mMenuPopWindow.dismiss();
			mMenuPopWindow.setFocusable(false);
		} else {
			if (mPlayVideoTask != null) {
				mPlayVideoTask.cancel(true);
			}
			mLoading.setVisibility(View.GONE);
			mPlayView.cancleTimer();
			mPlayView.pause();
			finish();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mProgressHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
						playUrl(mUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				if (mPlayView.mMediaPlayer != null) {
					mTvDuration.setText(Utils.secondToTime(duration));
				}
				break;
			case 0:
				if (mPlayView.mMediaPlayer != null) {
					// The position comes in milliseconds and is reduced to whole seconds to match
					// duration.
					long position = (mPlayView.mMediaPlayer.getCurrentPosition() / 1000);
					if (duration > 0) {
						// With max 1000, position 30 and duration 120, the bar is set to 250. The
						// duration check avoids dividing by zero before prepare completes.
						long pos = mSbProgress.getMax() * position / duration;
						mTvProgressTime.setText(Utils.secondToTime(position));
						mSbProgress.setProgress((int) pos);
					}
				}
				break;
			}
		}
	};

	public void playUrl(final String videoUrl) {
		try {
			// Only http URLs need the network; other paths load even when offline. The test uses
			// mUrl rather than the argument.
			if (!PortraitBaseActivity.isNetConnect(this) && mUrl.startsWith("http")) {
				Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
			} else if (mPlayView.mMediaPlayer != null) {
				mPlayVideoTask = new PlayVideoTask(videoUrl);
				mPlayVideoTask.execute();
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	class PlayVideoTask extends AsyncTask<Void, Void, String> {
		private String videoUrl;

		public PlayVideoTask(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		@Override
		protected void onPreExecute() {
			// Loading is shown on the UI thread before the blocking prepare begins.
			mLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				if (mPlayView.mMediaPlayer != null) {
					// reset() returns the player to its idle state so that setDataSource is
					// allowed even if a source was already set.
					mPlayView.mMediaPlayer.reset();
					//设置路径
					if(videoUrl != null && mPlayView != null){
						if (mPlayView.mMediaPlayer != null) {
							mPlayView.mMediaPlayer.setDataSource(videoUrl);
							// prepare() is synchronous and blocks this background thread until the
							// source can play or fails.
							mPlayView.mMediaPlayer.prepare();

							duration = mPlayView.mMediaPlayer.getDuration() / 1000;
							// A player held by the application is stopped so that two players do
							// not sound at once.
							if (ObbelorApplication.mediaPlayer != null && ObbelorApplication.mediaPlayer.isPlaying()) {
								DebugLog.d("Video", "stop()");
								ObbelorApplication.mediaPlayer.stop();
							}
							mPlayView.mMediaPlayer.start();
						} 
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// Each failure returns "error"; a null result means playback started.
				return "error";
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return "error";
			} catch (IOException e) {
				e.printStackTrace();
				return "error";
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// On error, loading is hidden and no toast appears. On success, loading is left
			// visible here and a toast is shown.
			if (result != null) {
				mLoading.setVisibility(View.GONE);
				return;
			}
			Toast.makeText(getApplicationContext(), R.string.play, Toast.LENGTH_LONG).show();
		};

	}

}
