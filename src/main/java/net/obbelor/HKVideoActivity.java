/*
 * Shows a kindergarten's cameras as a live-video list. onCreate wires the views, registers a
 * refresh broadcast receiver and calls getEZToken. Whether that token request succeeds or fails,
 * its onFinish calls getTGVideoList. parserData rebuilds the shared mVideoList from that response
 * and fires getCamaraInfo and getStatusInfo for each camera; their callbacks mutate list entries
 * in place and rebuild the adapter. Tapping a row opens the player only when both flags equal 1,
 * and nonzero result codes switch the tip panel through updateView.
 */
package net.obbelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mobclick.android.MobclickAgent;
import com.playerdemo.PLVideoViewActivity;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.adapter.HKVideoAdapter;
import net.obbelor.common.PListView;
import net.obbelor.entities.HKCameras;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.utils.ACache;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HKVideoActivity extends PortraitBaseActivity implements View.OnClickListener {

	private PListView mListView;
	private ImageView ivBack;
	/**
	 * Single list shared by parserData (clears and refills it), every adapter built in loadDatas,
	 * the per-camera callbacks (edit its elements) and the row click handler.
	 */
	private List<HKCameras> mVideoList = new ArrayList<HKCameras>();
	private HKVideoAdapter videoAdapter;
	private ACache aCache;
	/**
	 * Set only when the token response has result 0; the per-camera requests read the token back
	 * from aCache under "ystoken", not from this field.
	 */
	private String eztoken;
	/**
	 * Scratch values: the click handler overwrites both, and getStatusInfo also writes status for
	 * each array entry it reads.
	 */
	private int status;
	private int online;
	private Button toBuy;
	private TextView mOverTxt;
	private TextView mTelTxt;
	/**
	 * Tip panel, hidden on a result of 0 and shown for any other result code.
	 */
	private View tv_tip_info ;
	
	
	/**
	 * 直播状态如果有变化，通过此广播通知刷新
	 */
	public final static String CHANGE_HLSSTATUS_ACTION = "net.obbelor.teacher.CHANGE_HLSSTATUS_ACTION";
	/**
	 * Kept in a field so onDestroy can unregister the same instance registered in onCreate.
	 */
	private ChangeHlsStutasBroadcastReceiver changehlsReceiver;
	/**
	 * 直播状态变化广播接收器
	 * 
	 */
	public class ChangeHlsStutasBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Runs on the main thread and reloads the whole list, including a fresh loading dialog and
		 * new per-camera queries.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			//刷新视频列表
			getTGVideoList();
			
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hk_video);
		MobclickAgent.updateOnlineConfig(this);
		aCache = ACache.get(this);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mListView = (PListView) findViewById(R.id.lv_data);
		mListView.setFastScrollEnabled(false);
		mListView.setScrollingCacheEnabled(false);
		// With pull-to-refresh and load-more off, the list reloads only through the token chain in
		// onCreate or the broadcast.
		mListView.setPullLoadEnable(false);// 设置不刷新
		mListView.setPullRefreshEnable(false);

		ivBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("宝宝视频直播");
		
		tv_tip_info = findViewById(R.id.tv_tip_info);
		toBuy = (Button) findViewById(R.id.btn_go_buy);
		mOverTxt = (TextView) findViewById(R.id.overdue_txt);
		mTelTxt = (TextView) findViewById(R.id.to_tel_txt);
		tv_tip_info.setOnClickListener(this);
		mTelTxt.setOnClickListener(this);
		toBuy.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部，位置需减1
				online = mVideoList.get(position-1).getOnline();
				status = mVideoList.get(position-1).getStatus();
				// online comes from the list's "status" field or getCamaraInfo; status comes from
				// getStatusInfo; a row stays inert until both arrive as 1.
				if (status==1&&online==1) {
					
			         Intent intent = new Intent(HKVideoActivity.this,
			        		      PLVideoViewActivity.class);
			// 播放类型，点播或直播
			        intent.putExtra("url", mVideoList.get(position-1).getLiveUrl());
			        // Tells the player to treat the URL as a live stream rather than on-demand
			        // playback.
			        intent.putExtra("islive", true);
			        startActivity(intent);
				}
			}
		});
		// Starts the token request, whose onFinish in turn loads the list, so the list request
		// never starts before the token attempt ends.
		getEZToken();
		
		changehlsReceiver = new ChangeHlsStutasBroadcastReceiver();
		final IntentFilter filter = new IntentFilter();
		// Priority only orders ordered broadcasts; it has no effect on normal sends of this
		// action.
		filter.setPriority(1000);
		filter.addAction(CHANGE_HLSSTATUS_ACTION);
		this.registerReceiver(changehlsReceiver, filter);
	}

	private void loadDatas() {
		// A new adapter is built on every call, which is how in-place edits by the per-camera
		// callbacks become visible.
		videoAdapter = new HKVideoAdapter(HKVideoActivity.this, mVideoList);
		mListView.setAdapter(videoAdapter);
	}

	private void getTGVideoList() {
		// Dismissed in onFinish, which runs after both success and failure.
		showLoadingDialog("");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params.put("uid", ObbelorApplication.uid);

		// addCommParams returns the object to send, so its result replaces params.
		params = HttpHelper.addCommParams(HttpConstants.GET_TG_VIDEO_LIST,
				params);
		client.post(HttpConstants.GET_API + HttpConstants.GET_TG_VIDEO_LIST,
				params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						parserData(responseString);
						Log.e("weixx", responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(HKVideoActivity.this, "获取视频列表失败，请检查网络！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						// Rebuilds the adapter even after a failure; mVideoList is cleared only in
						// parserData, so a failed reload still shows the previous entries.
						dismissLoadingDialog();
						loadDatas();
					}
				});
	}
	//获取萤石接口的accessToken并缓存
	public void getEZToken(){
		// Unauthenticated GET whose JSON carries the token in "query"; errors are swallowed so the
		// list load still follows.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.get(HttpConstants.GET_API + "/Api_888.app", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject jsonobj = new JSONObject(responseString);
					int result = jsonobj.optInt("result");
					// On any other result nothing is cached, and later requests use whatever
					// "ystoken" value ACache already held.
					if (result==0) {
						eztoken = jsonobj.getString("query");
						aCache.put("ystoken",eztoken);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Skips the list load if the activity is already closing by the time the token
				// call ends.
				if (!isFinishing()) {
					getTGVideoList();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}
			
			
		});
		
	}
	//根据序列号查询摄像头在线状态
			/*
			 * 参数：accessToken、deviceSerial
			 */
		public void getCamaraInfo(final HKCameras tgc){
			// Queries one camera by serial; on code 200 its data.status becomes the entry's online
			// flag, replacing the value parserData copied from the list.
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();		
			params.put("accessToken", aCache.getAsString("ystoken"));
			params.put("deviceSerial",tgc.getCameraNodeId());
			String url = HttpConstants.GET_API + "/api/lapp/device/info";
			params = HttpHelper.addCommParams(url, params);
			client.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
							JSONObject jsonObj = new JSONObject(responseString);
							// Each level is checked with has() first, so a response without code,
							// data or status leaves the entry unchanged instead of throwing.
							if (jsonObj.has("code") && jsonObj.getInt("code") == 200) {
							if (jsonObj.has("data")) {
								JSONObject dataObj = jsonObj.getJSONObject("data");
								if (dataObj.has("status")) {
									int online = dataObj.getInt("status");
									tgc.setOnline(online);
									// Redraws right away, because this response can arrive after
									// getTGVideoList's onFinish has already built the adapter.
									loadDatas();
									Log.e("YSAPI摄像头在线状态", String.valueOf(online));
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.e("摄像头信息", responseString);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {

				}

				@Override
				public void onFinish() {
					
				}

			});
	}
	//查询摄像头地址和直播状态
		/*
		 * 参数：accessToken、source
		 */
	public void getStatusInfo(final HKCameras tgc){
		// Fetches the live-address records for one camera and copies each record's status into the
		// entry's status flag.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();		
		params.put("accessToken", aCache.getAsString("ystoken"));
		// Serial "X" is sent as source "X:1".
		params.put("source",tgc.getCameraNodeId()+":1");
		String url = HttpConstants.GET_API + "/api/lapp/live/address/get";
		params = HttpHelper.addCommParams(url, params);
		client.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject jsonObj = new JSONObject(responseString);
					if (jsonObj.has("code") && jsonObj.getInt("code") == 200) {
						if (jsonObj.has("data")) {
							final JSONArray dataArray = jsonObj.getJSONArray("data");
							int size = dataArray.length();
							if(size==0){
							Toast.makeText(HKVideoActivity.this, "暂未获取到数据！",	Toast.LENGTH_SHORT).show();	
							}
							// Every record with a status overwrites the same entry, so the last
							// one wins: records with status 1 then 0 leave the entry at 0.
							for (int i = 0; i < size; i++) {
								JSONObject object = dataArray.getJSONObject(i);
								 if (object.has("status")) {
									status = object.getInt("status");
									tgc.setStatus(status);
									loadDatas();
									Log.e("YSAPI直播状态", String.valueOf(status));
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("摄像头直播状态信息", responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

			}

		});
	
	}
	@Override
	public void onClick(View v) {
		// Compares against the stored view references to pick the action.
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(mTelTxt)) {
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission, unlike
			// ACTION_DIAL.
			Intent dialIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + "4000000000"));
			startActivity(dialIntent);
		}else if(v.equals(toBuy)){
			startActivity(new Intent(HKVideoActivity.this, VideoBuyActivity.class));
		}
	}

	private void parserData(String responseString) {
		// Cleared before parsing, so error results and malformed JSON also leave the list empty.
		mVideoList.clear();
		try {
			JSONObject dataJson = new JSONObject(responseString);
			if (dataJson.has("result")) {
				int result = dataJson.getInt("result");
				if (result == 0) {
					tv_tip_info.setVisibility(View.GONE);
					if (dataJson.has("query")) {
						JSONObject query = dataJson.getJSONObject("query");
						if (query.has("cameras")) {
							JSONArray cameraArray = query.getJSONArray("cameras");
							int size = cameraArray.length();
							if(size==0){
								Toast.makeText(HKVideoActivity.this, "暂未获取到视频点数据！",	Toast.LENGTH_SHORT).show();	
							}
							for (int i = 0; i < size; i++) {
								JSONObject cameraObj = cameraArray.getJSONObject(i);
								final HKCameras tgc = new HKCameras();
								if (cameraObj.has("CameraNodeId")) {
									String cid = cameraObj.getString("CameraNodeId");
									tgc.setCameraNodeId(cid);
									// Overwritten for every camera, so the cache keeps only the
									// last serial parsed.
									aCache.put("deviceserial", cid);
									/*根据序列号查询摄像头在线状态*/
									getCamaraInfo(tgc);
									/*查询摄像头地址和直播状态*/
									getStatusInfo(tgc);
								}
								if (cameraObj.has("Id")) {
									long id = cameraObj.getLong("Id");
									tgc.setId(id);
								}
								if (cameraObj.has("LVSsid")) {
									String lvssid = cameraObj.getString("LVSsid");
									tgc.setLVSsid(lvssid);
								}
								if (cameraObj.has("cid")) {
									String cid = cameraObj.getString("cid");
									tgc.setCid(cid);
								}
								if (cameraObj.has("desc")) {
									String desc = cameraObj.getString("desc");
									tgc.setDesc(desc);
								}
								if (cameraObj.has("liveUrl")) {
									String liveUrl = cameraObj.getString("liveUrl");
									tgc.setLiveUrl(liveUrl);
								}
								if (cameraObj.has("sid")) {
									String sid = cameraObj.getString("sid");
									tgc.setSid(sid);
								}
								if (cameraObj.has("isPublic")) {
									int ispublic = cameraObj.getInt("isPublic");
									tgc.setIsPublic(ispublic);
								}
								// The list's "status" key fills the online flag, not status.
								if (cameraObj.has("status")) {
									int status = cameraObj.getInt("status");
									tgc.setOnline(status);
								}
							// Added even without CameraNodeId, in which case no per-camera query
							// runs for it.
							mVideoList.add(tgc);
							}
						}
					}
				} else if (result == -4) {
					tv_tip_info.setVisibility(View.VISIBLE);
					updateView(4);
				} else if (result == -5) {
					tv_tip_info.setVisibility(View.VISIBLE);
					updateView(5);
				} else if (result == -6) {
					tv_tip_info.setVisibility(View.VISIBLE);
					updateView(6);
				} else if (result == -7) {
					tv_tip_info.setVisibility(View.VISIBLE);
					updateView(7);
				} else if (result != 0 && result != -4 && result != -5 && result != -6) {
					tv_tip_info.setVisibility(View.VISIBLE);
					String msg = null;
					if (dataJson.has("message")){
						msg = dataJson.getString("message");
					}
					ObbelorApplication.showShortToast(msg == null?"未获取到数据，请拨打400-000-0000进行咨询!":msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 4 shows only the buy button; 5 shows the overdue text and the buy button; 6 and 7 show only
	 * the underlined call link with their own message; other values change nothing.
	 */
	public void updateView(int result){
		switch (result){
		case 4:
			mOverTxt.setVisibility(View.GONE);
			mTelTxt.setVisibility(View.GONE);
			toBuy.setVisibility(View.VISIBLE);
			break;
		case 5:
			mOverTxt.setVisibility(View.VISIBLE);
			mTelTxt.setVisibility(View.GONE);
			toBuy.setVisibility(View.VISIBLE);
			break;
		case 6:
			mOverTxt.setVisibility(View.GONE);
			mTelTxt.setVisibility(View.VISIBLE);
			toBuy.setVisibility(View.GONE);
			mTelTxt.setText(Html.fromHtml("<u>视频服务已被关闭，如有需求请拨打400-000-0000进行咨询!</u>"));
			break;
		case 7:
			mOverTxt.setVisibility(View.GONE);
			mTelTxt.setVisibility(View.VISIBLE);
			mTelTxt.setText(Html.fromHtml("<u>本园还没安装视频直播设备，园方如有需求请拨打400-000-0000进行咨询</u>"));
			toBuy.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * 取消广播注册
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips unregistering when no receiver was stored, since onCreate sets it only after the
		// listeners are wired.
		if (this.changehlsReceiver != null)
			this.unregisterReceiver(this.changehlsReceiver);
	}
}
