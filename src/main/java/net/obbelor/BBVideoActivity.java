/*
 * Shows a video menu screen. Its layout_live entry opens a video activity chosen by
 * ObbelorApplication.videotype. The layout_vod entry is shown only when luboif equals 1. The back
 * icon closes the screen.
 */
package net.obbelor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BBVideoActivity extends PortraitBaseActivity {

	RelativeLayout layoutVod,layoutLive;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbvideo);
		layoutVod = (RelativeLayout)findViewById(R.id.layout_vod);
		layoutLive = (RelativeLayout)findViewById(R.id.layout_live);
		if (luboif==1) {
			layoutVod.setVisibility(View.VISIBLE);
		}else{
			layoutVod.setVisibility(View.GONE);
		}
		layoutLive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A videotype of 1 opens HKVideoActivity and 2 opens HtmlVideoActivity. Any other
				// value makes the tap do nothing.
				if (ObbelorApplication.videotype==1) {
					startOtherActivity(HKVideoActivity.class);
				}else {
					if (ObbelorApplication.videotype==2) {
						startOtherActivity(HtmlVideoActivity.class);
					}
				}
			}
		});
		layoutVod.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("宝宝视频");
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Starts the given activity with an explicit intent that carries no extras, so the target
	 * reads its settings from elsewhere.
	 */
	private void startOtherActivity(Class<?> tClass) {
		Intent intent = new Intent(this,tClass);
		startActivity(intent);
	}
}
