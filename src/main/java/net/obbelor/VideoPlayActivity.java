/*
 * Plays either a live camera feed or a recorded file full-screen in landscape through a PlayView
 * that is added to the root layout at runtime. The intent's is_live flag picks the path:
 * StartCameraPlay for live, or StartFilePlay for a recording, which also sets up the seek bar and
 * control buttons. PlayView reports back through mHandler, whose messages hide the loading view,
 * move the seek bar or show a toast and sometimes close the screen. For recordings, the seek bar
 * and buttons send seek positions as absolute seconds, mStartTime plus progress. Back, onPause and
 * onDestroy all send SendCtrlCmd(0, 0), and onPause also finishes the activity.
 */
package net.obbelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.obbelor.adapter.PlayView;
import net.obbelor.entities.NodeVideoEntity;
import net.obbelor.entities.NodeVideoLiveEntity;
import net.obbelor.utils.DebugLog;
import net.obbelor.utils.Utils;

import szy.api.SzyFileInfo;

/**
 * 类描述：视频播放
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class VideoPlayActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private RelativeLayout mRootLayout;
	private LinearLayout mLlProgressLayout;
	private SeekBar mSbProgress;
	private TextView mTvProgressTime, mTvDuration;
	private Button mBtnFinish, mBtnScreenshot;
	private LinearLayout mLlControlLayout;
	private ImageView mIvBackward, mIvForward;
	private ImageView mIvPauseOrPlay;
	private LinearLayout mLoadingLayout;
	// Tracks which of the two control commands the pause/play button sends next and which icon it
	// shows; it starts true because playback begins at once.
	private boolean mIsPlaying = true;
	private PopupWindow mMenuPopWindow;
	private View mPopupView;
	private boolean mSeekBarUpdateFlag = true;
	private float mPlaySpeed = 1f;
	private long mDuration;
	private PlayView mPlayView;
	private boolean mIsLive;

	private NodeVideoLiveEntity mNodeVideoLive;
	private NodeVideoEntity mNodeVideo;
	private String mUserId;
	private String mSchoolId;
	private boolean mIsPlayFile = false;
	// Set by every handler message and cleared by each backward or forward jump, so only one jump
	// is sent per message from PlayView.
	private boolean mIsFlag = false; 
	// Seconds since the epoch when the recording starts; seek bar progress is an offset from it.
	private long mStartTime, mEndTime;

	// Receives the status messages PlayView posts once setHandle has been given this handler in
	// initViewsValue.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Any message at all means PlayView has responded, so the loading view is hidden and
			// jumps are allowed again.
			mLoadingLayout.setVisibility(View.GONE);
			mIsFlag = true;
			switch(msg.what) {
			case 100:
				mSbProgress.setVisibility(View.VISIBLE);
				break;
			case 101:
				Toast.makeText(VideoPlayActivity.this, R.string.video_play_complete, Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2:
				mSbProgress.setVisibility(View.VISIBLE);
				break;
			case 102:
				// The reported time is absolute seconds, so it is turned into an offset: with
				// mStartTime 1000 and ltime 1030, the bar moves to 30. The bar and label are only
				// touched when that value changes.
				long ltime = (Long)msg.obj;
				if (mSbProgress.getProgress() != (int)(ltime - mStartTime)) {
					mSbProgress.setProgress((int)(ltime - mStartTime));
					mTvProgressTime.setText(Utils.secondToTime(ltime - mStartTime));
				}
				break;
			case -1:
				Toast.makeText(VideoPlayActivity.this, getString(R.string.cameraoffline), Toast.LENGTH_LONG).show();
				finish();
				break;
			case -2:
				String strMsg = getResources().getString(R.string.gankanshangxian);
				// The string resource holds a literal %d, which is replaced by msg.arg1 by hand
				// rather than through String.format.
				strMsg = strMsg.replace("%d", new StringBuilder(String.valueOf(msg.arg1)).toString());
				Toast.makeText(VideoPlayActivity.this, strMsg, Toast.LENGTH_LONG).show();
				break;
			case -4:
				Toast.makeText(VideoPlayActivity.this, getString(R.string.sxtyanzhengshibai), Toast.LENGTH_LONG).show();
				finish();
				break;
			case -7:
				Toast.makeText(VideoPlayActivity.this, getString(R.string.shujujieshousb), Toast.LENGTH_LONG).show();
				break;
			case -8:
				Toast.makeText(VideoPlayActivity.this, getString(R.string.fuwuqilianjiesb), Toast.LENGTH_LONG).show();
				finish();
				break;
			case 111:
				Toast.makeText(VideoPlayActivity.this, R.string.no_connection, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Android requires requestWindowFeature to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		setContentView(R.layout.video_play);
		
		// This order is needed: initFindViews inflates the popup that holds the seek bar and
		// buttons, initViewsValue then uses them, and initViewsEvent attaches listeners to them.
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	/**
	 * 初始化控件
	 */
	public void initFindViews() {
		mRootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		// Fills mSbProgress, mLlProgressLayout and the button fields, so those stay null until
		// this call returns.
		initMenuPopuWindow();
		mLoadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
	}

	/**
	 * 初始化值
	 */
	@SuppressWarnings("deprecation")
	public void initViewsValue() {
		// With no saved login, the user id is an empty string and the school id is "-1".
		SharedPreferences preferences = getSharedPreferences("obbelor", Context.MODE_PRIVATE);
		mUserId = preferences.getString("uid", "");
		mSchoolId = preferences.getString("schoolid", "-1");
		Intent intent = getIntent();
		mIsLive = intent.getBooleanExtra("is_live", false);
		if (mIsLive) {
			mNodeVideoLive = (NodeVideoLiveEntity) intent.getSerializableExtra("live_video");
			DebugLog.d("Video", "1 " + mNodeVideoLive.getVid() + ", " + mNodeVideoLive.getIp());
		}else {
			mNodeVideo = (NodeVideoEntity) intent.getSerializableExtra("activity_node_video");
			DebugLog.d("Video", "1 " + mNodeVideo.getFileid());
			
		}
		Display dis = getWindowManager().getDefaultDisplay();
		// The player takes the full display size as read when the activity is created.
		LayoutParams lParams = new LayoutParams(dis.getWidth(), dis.getHeight());//放入容器的位置
		
		mPlayView = new PlayView(this);
		mPlayView.SetPlayWH(dis.getWidth(), dis.getHeight());
		// Without this, PlayView's status messages would never reach the seek bar, toasts or
		// loading view.
		mPlayView.setHandle(mHandler);
		mRootLayout.addView(mPlayView, lParams);
		mLoadingLayout.setVisibility(View.VISIBLE);
		
		if (!mIsLive) { // 录像回放
			mLlProgressLayout.setVisibility(View.VISIBLE);
			mLlControlLayout.setVisibility(View.VISIBLE);
			SzyFileInfo fileInfo = new SzyFileInfo(mNodeVideo.getFileid(), mNodeVideo.getVname(), null, new StringBuilder(String.valueOf(mNodeVideo.getDuration())).toString(), new StringBuilder(String.valueOf(mNodeVideo.getSize())).toString(), mNodeVideo.getCtime().replaceAll("/", "-"), mNodeVideo.getFname(), null, mNodeVideo.getCtime().replaceAll("/", "-"), null);
			// A duration string that is not a plain number throws NumberFormatException out of
			// onCreate.
			mDuration = Long.parseLong(fileInfo.getString(4));
			mSbProgress.setMax((int)mDuration);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar.getInstance().getTime();
			try {
				// The creation time has had its slashes swapped for dashes so that it matches the
				// pattern. If parsing fails, mStartTime and mEndTime keep the value 0, and seek
				// positions become plain offsets.
				mStartTime = sdf.parse(fileInfo.getString(9)).getTime()/1000;
				mEndTime = mStartTime + mDuration;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mTvDuration.setText(Utils.secondToTime(mDuration));
			try {
				// 播放指定媒体信息
				mPlayView.StartFilePlay(fileInfo, mNodeVideo.getCameracode(), mUserId, mSchoolId, mNodeVideo.getCameraip(), mNodeVideo.getPort());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			mIsPlayFile = true;
		} else { // 视频直播
			mLlProgressLayout.setVisibility(View.GONE);
			mLlControlLayout.setVisibility(View.GONE);
			try {
				// 播放指定视频信息
				mPlayView.StartCameraPlay(mNodeVideoLive.getVid(), mUserId, mSchoolId, mNodeVideoLive.getIp(), mNodeVideoLive.getPort());
				DebugLog.d("Video", new StringBuilder(String.valueOf(mNodeVideoLive.getVid())).append(", ").append(mUserId)
						.append(", ").append(mSchoolId).append(", ").append(mNodeVideoLive.getIp()).append(", ").append(mNodeVideoLive.getPort())
						.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			mIsPlayFile = false;
		}

		// Touching the video area opens the control popup; returning false leaves the event to
		// other handlers.
		mRootLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showOrHiddenPopupMenu();
				return false;
			}
		});
	}

	/**
	 * 初始化相关事件
	 */
	public void initViewsEvent() {

		mIvBackward.setOnClickListener(this);
		mIvPauseOrPlay.setOnClickListener(this);
		mIvForward.setOnClickListener(this);
		// Only onStopTrackingTouch does anything, so one seek is sent when the user lets go, not
		// one for every step of the drag.
		mSbProgress.setOnSeekBarChangeListener(this);
	}
	
	/**
	 * 初始化菜单PopuWindow
	 */
	@SuppressWarnings("deprecation")
	private void initMenuPopuWindow() {

		// 弹出是的pop视图
		mPopupView = View.inflate(this, R.layout.view_video_play, null);
		mBtnFinish = (Button) mPopupView.findViewById(R.id.btn_finish);
		mLlProgressLayout = (LinearLayout) mPopupView.findViewById(R.id.ll_progress);
		mBtnScreenshot = (Button) mPopupView.findViewById(R.id.btn_screenshot);
		mSbProgress = (SeekBar) mPopupView.findViewById(R.id.sb_progress);
		mTvProgressTime = (TextView) mPopupView.findViewById(R.id.tv_progress_time);
		mTvDuration = (TextView) mPopupView.findViewById(R.id.tv_duration_time);
		mLlControlLayout = (LinearLayout) mPopupView.findViewById(R.id.ll_control);
		mIvBackward = (ImageView) mPopupView.findViewById(R.id.iv_backward);
		mIvPauseOrPlay = (ImageView) mPopupView.findViewById(R.id.iv_pause_or_play);
		mIvForward = (ImageView) mPopupView.findViewById(R.id.iv_forward);

		// Every control lives in this popup rather than in the activity layout, so they are only
		// reachable while it shows.
		mMenuPopWindow = new PopupWindow(mPopupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mMenuPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mMenuPopWindow.setFocusable(true);
		mMenuPopWindow.setOutsideTouchable(true);

		// A touch anywhere on the popup toggles it again, so a second tap hides it.
		mMenuPopWindow.getContentView().setOnTouchListener(
				new View.OnTouchListener() {// 点击切换菜单显示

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
	 * 显示或隐藏PopuWindow菜单视图
	 */
	private void showOrHiddenPopupMenu() {
		
		// Skipped while finishing, since showAtLocation needs a live window.
		if (!isFinishing()) {
			if (mMenuPopWindow != null && !mMenuPopWindow.isShowing()) {// 显示
				// Focus is turned on when shown so the popup takes key events, and turned off when
				// hidden so the activity gets them again.
				mMenuPopWindow.setFocusable(true);
				mMenuPopWindow.showAtLocation(mRootLayout, Gravity.BOTTOM, 0, 0);
			} else {
				mMenuPopWindow.dismiss();// 隐藏
				mMenuPopWindow.setFocusable(false);

			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-forces landscape in case the requested orientation was changed while the activity was
		// in the background.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		JPushInterface.onResume(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_backward: // 快退
			if (mIsPlayFile) {
				if (mIsFlag) {
					mIsFlag = false;
					// With a 600 s file, a jump back needs progress above 600/15 = 40, and it
					// moves back 600/15 = 40 s. For example, 300 becomes mStartTime + 260. Integer
					// division gives a step of 0 for files under 15 s.
					if (mSbProgress.getProgress() > mDuration / 15) {
						try {
							mPlayView.SendScrollCmd(mStartTime + mSbProgress.getProgress() - mDuration / 15);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				Toast.makeText(this, R.string.video_play_can_not_play, Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.iv_pause_or_play: // 暂停或者播放
			// Live streams get a toast instead, because their controls are hidden and only
			// recordings accept these commands.
			if (mIsPlayFile) {
				if (mIsPlaying) {
					try {
						// Sent while playing; the button then shows the play_back_selector icon
						// and the next tap takes the other branch.
						mPlayView.SendCtrlCmd(1, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mIvPauseOrPlay.setImageResource(R.drawable.play_back_selector);
					mIsPlaying = false;
				} else {
					try {
						mPlayView.SendCtrlCmd(2, 0);
						// After the second control command, playback is sent back to the seek
						// bar's position, mStartTime plus progress.
						mPlayView.SendScrollCmd(mStartTime + mSbProgress.getProgress());
					} catch (Exception e) {
						e.printStackTrace();
					}
					mIvPauseOrPlay.setImageResource(R.drawable.play_pause_selector);
					mIsPlaying = true;
				}
			} else {
				Toast.makeText(this, R.string.video_play_can_not_play, Toast.LENGTH_LONG).show();
			}
			
			break;

		case R.id.iv_forward: // 快进
			if (mIsPlayFile) { 
				if (mIsFlag) {
					mIsFlag = false;
					// With a 600 s file the step is 600/20 = 30 s, so a jump is sent only while
					// progress is below 570; at 100 it seeks to mStartTime + 130.
					if (mSbProgress.getProgress() + (mDuration / 20) < mDuration) {
						try {
							mPlayView.SendScrollCmd(mStartTime + mSbProgress.getProgress() + (mDuration / 20));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				Toast.makeText(this, R.string.video_play_can_not_play, Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			// Seeks to the absolute second under the thumb, for example mStartTime + 45 for
			// progress 45.
			mPlayView.SendScrollCmd(mStartTime + seekBar.getProgress());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() { // 处理一下返回键

		// The first back press only closes the control popup; the next one sends the same command
		// as onPause and onDestroy and finishes.
		if (mMenuPopWindow != null && mMenuPopWindow.isShowing()) {
			mMenuPopWindow.dismiss();
			mMenuPopWindow.setFocusable(false);
		} else {
			if (mPlayView != null) {
				try {
					mPlayView.SendCtrlCmd(0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			finish();
		}
	}

	@Override
	protected void onPause() {

		if (mMenuPopWindow != null && mMenuPopWindow.isShowing()) {
			mMenuPopWindow.dismiss();
		}
		if (mPlayView!= null) {
			try {
				mPlayView.SendCtrlCmd(0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Moving the activity into the background ends it, so playback is never resumed after a
		// pause.
		finish();
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() { // 把外部引用置空，让虚拟机回收掉

		// mMenuPopWindow is set to null only when it was still showing.
		if (mMenuPopWindow != null && mMenuPopWindow.isShowing()) {
			mMenuPopWindow.dismiss();
			mMenuPopWindow = null;
		}
		if (mPlayView != null) {
			try {
				// Sends the same command as onPause, then drops the view reference so the activity
				// no longer holds the player.
				mPlayView.SendCtrlCmd(0, 0);
				mPlayView.destroyDrawingCache();
				mPlayView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
	
}
