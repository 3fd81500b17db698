/*
 * Plays the video named by the "url" intent extra full-screen and in landscape through Vitamio's
 * VideoView, and hides a progress spinner once playback is prepared. The activity finishes when
 * the extra is missing or empty, when playback completes, or when the player reports an error; the
 * first and last cases also show a toast.
 */
package net.obbelor;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VitamioPlayActivity extends PortraitBaseActivity {
	private VideoView mVideoView;

	private ProgressBar videowait;
	private String videourl = "";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// When the library check fails, onCreate returns before the layout is set, so mVideoView
		// and videowait stay null from then on.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.vitamio_view);
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		videowait = (ProgressBar) findViewById(R.id.videowait);

		videourl = getIntent().getStringExtra("url");
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string, and either one
		// ends the activity before any player setup.
		if (TextUtils.isEmpty(videourl)) {
			Toast.makeText(
					VitamioPlayActivity.this,
					getResources().getString(
							R.string.video_error_uri), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mVideoView.setBufferSize(512);
		/**
		 * 控制器
		 */
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.requestFocus();
		/**
		 * 加载监听器
		 */
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
				videowait.setVisibility(View.GONE);
			}
		});
		/**
		 * 播放完成监听器
		 */
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			
			@Override
			public void onCompletion(MediaPlayer mp) {
				VitamioPlayActivity.this.finish();				
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(
						VitamioPlayActivity.this,
						getResources().getString(
								R.string.video_loading_Failure), Toast.LENGTH_LONG)
						.show();
				VitamioPlayActivity.this.finish();
				// The activity is already finishing, and returning false leaves the error marked
				// as not handled for the player.
				return false;
			}
		});
		mVideoView.setVideoPath(videourl);
	}

	@Override
	protected void onResume() {
		// Landscape is forced on every resume even though the base class is a portrait activity;
		// the check skips the request when landscape is already set.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

}
