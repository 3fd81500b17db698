/*
 * Lists the cameras passed in the intent and switches a camera's power and cloud setting through
 * the TG client SDK. The list arrives as a serializable extra and is handed to
 * VideoLiveSwitchAdapter. openOrCloseCamera is public so the adapter can call it. Each call sends
 * two independent asynchronous requests.
 */
package net.obbelor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tongguan.yuanjian.family.Utils.PersonManager;
import com.tongguan.yuanjian.family.Utils.RequestCallback;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;
import com.tongguan.yuanjian.family.Utils.req.CloudSwitchRequest;
import com.tongguan.yuanjian.family.Utils.req.SwitchCameraRequest;
import com.tongguan.yuanjian.family.Utils.service.BaseCallback;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.adapter.VideoLiveSwitchAdapter;
import net.obbelor.common.LoadingTipView;
import net.obbelor.entities.TGCameras;

public class VideoLiveSwitchActivity extends TGBaseActivity implements
		View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private ListView mListView;
	private VideoLiveSwitchAdapter switchAdapter = null;
	
	private List<TGCameras> mVideoSwitchList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_live_switch);
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mListView = (ListView) findViewById(R.id.lv_switch_data);
	}

	public void initViewsValue() {
		tvTitle.setText(getString(R.string.video_live_switch));
		// The cast assumes an ArrayList of TGCameras; if the extra is absent, the adapter receives
		// null.
		mVideoSwitchList = (ArrayList<TGCameras>) getIntent().getSerializableExtra("video_live_switch_list");
		switchAdapter = new VideoLiveSwitchAdapter(this, mVideoSwitchList);
		mListView.setAdapter(switchAdapter);

	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mListView.setFastScrollEnabled(false);
		mListView.setScrollingCacheEnabled(true);

	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		}
	}


	/**
	 * Only message -4 is handled, and it dismisses the loading tip; other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case -4:
				LoadingTipView.dismiss(VideoLiveSwitchActivity.this);
				break;

			}
		}
	};
	
	/**
	 * True turns the camera on (nTurnOff 0) and sets the cloud switch ON; false sends 1 and OFF.
	 * The device id must parse as a long, or a NumberFormatException is thrown before any request
	 * is sent.
	 */
	public void openOrCloseCamera(boolean isVisibility,TGCameras tgcamera) {
		final TGCameras tgc=tgcamera;
		// 控制摄像机电源
		final SwitchCameraRequest scr = new SwitchCameraRequest();
		scr.setIpcId(Long.parseLong(tgc.getDevice_id()));
		scr.setnTurnOff(isVisibility?0:1);//0:开；1：关闭
		scr.setRequestCallback(new RequestCallback(){
			@Override
			public void onPostExecute(int result) {
				super.onPostExecute(result);
				Log.e("devlog", "result:" + result);
				// Only on success is the local entity updated to match the request: turn-off 1
				// sets status 1, turn-on 0 sets status 0. The list view is not refreshed here.
				if(result == 0){//返回状态码0代表成功
					if (scr.getnTurnOff() == 1) {
						tgc.setDevicestatus(1);
					}else {
						tgc.setDevicestatus(0);
					}
				}
			}
		});
		PersonManager.getPersonManager().doSwitchCamera(scr);
		
		
		
		
		//设置摄像机云开关
		CloudSwitchRequest csr = new CloudSwitchRequest();
		// The channel is fixed at 1. This request is sent without waiting for the power request,
		// so the two may complete in either order; its result is only logged.
		csr.setChnId(1);
		csr.setIpcId(Long.parseLong(tgc.getDevice_id()));
		csr.setSwitcher(isVisibility?TGClientSDK.CloudSwitcher.ON:TGClientSDK.CloudSwitcher.OFF);
		csr.setRequestCallback(new RequestCallback(){
			@Override
			public void onPostExecute(int result) {
				super.onPostExecute(result);
				Log.e("devlog_CloudSwitchRequest", "result:" + result);
				if(result == 0){
					Log.e("devlog_CloudSwitchRequest", "成功。。。。。。。。");
					
				}else {
					Log.e("devlog_CloudSwitchRequest", "失败。。。。。。。。");
				}
			}
		});
		PersonManager.getPersonManager().doSetCloud(csr);
	}


	@Override
	public BaseCallback getCallback() {
		// Returns null, so this screen supplies no BaseCallback to its base class.
		return null;
	}

	
}
