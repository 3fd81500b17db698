/*
 * Shows the user's cameras as a list, combining a list fetched over HTTP with live status from a
 * login to the video SDK. onCreate builds the views and calls getTGVideoList, whose parserData
 * fills mVideoList and the account details in tgInfo; when the server's JSON holds login details,
 * doLogin starts the SDK login. The SDK reports back through callback, whose handlers pass JSON to
 * parserTGData. That method writes online and device status into the matching cameras and rebuilds
 * the list of online cameras shown behind the header row. onResume repeats this cycle on every
 * resume after the first.
 */
package net.obbelor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.tongguan.yuanjian.family.Utils.PersonManager;
import com.tongguan.yuanjian.family.Utils.RequestCallback;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;
import com.tongguan.yuanjian.family.Utils.req.CloudStorageRequest;
import com.tongguan.yuanjian.family.Utils.req.LoginRequest;
import com.tongguan.yuanjian.family.Utils.service.BaseCallback;
import com.tongguan.yuanjian.family.Utils.service.MainCallbackImp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.obbelor.adapter.VideoAdapter;
import net.obbelor.common.LoadingTipView;
import net.obbelor.common.PListView;
import net.obbelor.entities.TGCameras;
import net.obbelor.entities.TGUserInfo;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.view.utils.ToolUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends TGBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView ivBack;
	/** 视频管理标签展示文字 */
	private TextView tvTitle;
	/** 视频列表分类的数据集合 */
	private List<TGCameras> mVideoList = new ArrayList<TGCameras>();

	/**
	 * Holds the activity itself; no shown code assigns it, so it stays null.
	 */
	private VideoActivity mContext;
	/** 刷新列表视图 */
	private PListView mListView;
	/** 刷新列表视图适配器 */
	private VideoAdapter videoAdapter;

	/**
	 * Header row that opens VideoLiveSwitchActivity; it is added to the list only for roles other
	 * than "0".
	 */
	View liveTitle;
	private Button toBuy;
	private TextView tvLiveInfo;
	private TextView mOverTxt;
	private TextView mTelTxt;
	private View tv_tip_info;
	private TGUserInfo tgInfo = new TGUserInfo();
	/**
	 * Cameras whose online flag is 1, rebuilt by parserTGData and passed to
	 * VideoLiveSwitchActivity as a serializable extra.
	 */
	private ArrayList<TGCameras> mVideoLiveSwitchList = new ArrayList<TGCameras>();
	/**
	 * Set once liveTitle is added as a list header, so onItemClick can shift click positions by
	 * one more place.
	 */
	boolean isAddSwitch = false;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 comes six seconds after doLogin starts, and it closes the loading tip even
			// if the login never answers; other message codes do nothing here.
			switch (msg.what) {
			case 0: {
				LoadingTipView.dismiss(VideoActivity.this);
			}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Checks errCode in an SDK message: zero only logs the message type, while any other value
	 * shows a login failure toast with the code.
	 */
	private TGClientSDK.MsgCallBack msgCallback = new TGClientSDK.MsgCallBack() {

		@Override
		public void onCallback(String jsonStr, int context) {
			try {

				if (!TextUtils.isEmpty(jsonStr)) {
					JSONObject response = new JSONObject(jsonStr);
					int errCode = response.getInt("errCode");
					if (errCode == 0) {
						int msgType = response.getInt("msgType");
						Log.e("tgvideo_msg", "msgType:" + msgType);
						Log.e("tgvideo_data", jsonStr.toString());
					} else {
						Log.e("tgvideo_msg", "errCode:" + errCode);
						Toast.makeText(VideoActivity.this,
								"登录失败！错误码：" + errCode, Toast.LENGTH_LONG)
								.show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private MainCallbackImp callback = new MainCallbackImp() {

		// The SDK result arrives as a generic type and is cast to JSONObject; any cast or parse
		// failure is caught and only printed, so the list keeps its old statuses.
		public <T> void onLoginSuccess(T data) {
			LoadingTipView.dismiss(VideoActivity.this);
			try {
				Log.e("tgvideo_logincallbak", "" + data.toString());
				JSONObject o = (JSONObject) data;
				parserTGData(o);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int errcode) {
			Log.e("", "errcode:" + errcode);
			LoadingTipView.dismiss(VideoActivity.this);
		}

		@Override
		public void onCloudStorageQuery(final JSONObject data) {
			// Posts to the handler so the parsing runs on that handler's thread; sending message 0
			// first asks for the loading tip to close before the list is updated.
			VideoActivity.this.handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						VideoActivity.this.handler.sendEmptyMessage(0);
						parserTGData(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void onGetDeviceList(final JSONObject data) {
			// Only a reply without "orgns" is used: with "ipc" it is parsed, and with neither key
			// a "no data" toast is shown. A reply holding "orgns" is ignored.
			if (!data.has("orgns")) {
				if (data.has("ipc")) {
					try {
						parserTGData(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					VideoActivity.this.handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(VideoActivity.this, "no data",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		MobclickAgent.updateOnlineConfig(this);
		initFindViews();
		initViewsValue();
	}

	/**
	 * 初始化变量
	 */
	@SuppressLint("InflateParams")
	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// Pull-to-load and pull-to-refresh are turned off, so new data comes only from onResume
		// and the SDK callbacks.
		mListView = (PListView) findViewById(R.id.lv_data);
		ivBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setFastScrollEnabled(false);
		mListView.setScrollingCacheEnabled(false);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

		liveTitle = LayoutInflater.from(this).inflate(
				R.layout.tg_livevideo_title, null);
		liveTitle.setOnClickListener(this);

		TextView tvInfo = (TextView) liveTitle
				.findViewById(R.id.tv_title_livevideo);
		tvLiveInfo = (TextView) liveTitle.findViewById(R.id.live_info);
		tvLiveInfo.setVisibility(View.GONE);
		ImageView img = (ImageView) liveTitle.findViewById(R.id.iv_video_live);
		img.setVisibility(View.VISIBLE);
		img.setImageResource(R.drawable.arrow_album);
		tvInfo.setText(getString(R.string.video_live_switch));

		// Role "0" hides the switch header and leaves isAddSwitch false, so list rows then start
		// one position earlier.
		if ("0".equals(ObbelorApplication.get_role)) {
			liveTitle.setVisibility(View.GONE);
		} else {
			mListView.addHeaderView(liveTitle);
			isAddSwitch = true;
		}
		tv_tip_info = findViewById(R.id.tv_tip_info);
		toBuy = (Button) findViewById(R.id.btn_go_buy);
		mOverTxt = (TextView) findViewById(R.id.overdue_txt);
		mTelTxt = (TextView) findViewById(R.id.to_tel_txt);
		tv_tip_info.setOnClickListener(this);
		mTelTxt.setOnClickListener(this);
		toBuy.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initViewsValue() {

		tvTitle.setText(R.string.my_video);
		getTGVideoList();
	}

	@Override
	public void onClick(View v) {

		if (v.equals(ivBack)) {
			this.finish();
		}
		// 跳转到视频列表页
		else if (v.equals(liveTitle)) {
			if (mVideoLiveSwitchList.size() > 0) {
				Intent intent = new Intent(VideoActivity.this,
						VideoLiveSwitchActivity.class);
				intent.putExtra("video_live_switch_list", mVideoLiveSwitchList);
				startActivity(intent);
			}
		} else if (v.equals(mTelTxt)) {
			// Uses the CALL action, which dials at once instead of opening the dialer.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:4000000000"));
			startActivity(phoneIntent);
		} else if (v.equals(toBuy)) {
			Intent intent = new Intent(this, VideoBuyActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表头部视图占用的位置数
		int offSet = 1;
		if (isAddSwitch) {
			offSet = 2;
		}
		TGCameras tgc = mVideoList.get(position - offSet);
		Intent intent = new Intent(VideoActivity.this, NodeVideoActivity.class);
		// The device ID is sent as "nid", the same value parserTGData matches against the SDK's
		// "nid" field.
		intent.putExtra("nid", tgc.getDevice_id()); // nid 用设备ID代替
		intent.putExtra("on_off", tgc.getDevicestatus());
		intent.putExtra("device_name", tgc.getDevice_name());
		intent.putExtra("isOnline", tgc.getOnline()); // 在线状态
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
	}

	/**
	 * 加载数据视图
	 */
	private void loadDatas() {
		// A new adapter is made on each load, so it always wraps the current mVideoList;
		// parserTGData only tells this adapter to redraw.
		videoAdapter = new VideoAdapter(this, mVideoList);
		mListView.setAdapter(videoAdapter);
	}

	/**
	 * 获取视频列表数据
	 */

	private void getTGVideoList() {
		// The loading dialog is closed in onFinish, which the HTTP library calls after either
		// onSuccess or onFailure.
		showLoadingDialog("");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params.put("uid", ObbelorApplication.uid);

		params = HttpHelper
				.addCommParams(HttpConstants.GET_TG_VIDEO_LIST, params);
		client.post(HttpConstants.GET_API + HttpConstants.GET_TG_VIDEO_LIST,
				params, new TextHttpResponseHandler() {

					@Override
					public void onFinish() {
						VideoActivity.this.dismissLoadingDialog();
						// onFinish runs after onSuccess, so the adapter is built from the list
						// parserData has just filled; after a failure it is rebuilt from whatever
						// the list already held.
						loadDatas();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable t) {
						Toast.makeText(VideoActivity.this, "请检查网络连接",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String res) {
						parserData(res);
						Log.e("tgvideo", "statusCode:" + statusCode);
					}
				});

	}

	/** 解析列表数据 */
	private void parserData(String res) {
		// The list is emptied before parsing, so a reply with no cameras, or one that fails to
		// parse, leaves the list empty.
		mVideoList.clear();
		try {
			JSONObject obj = new JSONObject(res);
			if (obj.has("result")) {
				int result = obj.getInt("result");
				if (result == 0) {
					tv_tip_info.setVisibility(View.GONE);
					if (obj.has("query")) {
						JSONObject q = obj.getJSONObject("query");
						if (q.has("cameras")) {
							JSONArray cameras = q.getJSONArray("cameras");
							for (int i = 0; i < cameras.length(); i++) {
								JSONObject o = cameras.getJSONObject(i);
								TGCameras tgc = new TGCameras();
								// A camera field that is missing is stored as an empty string
								// rather than null.
								String camera_id = "";
								if (o.has("camera_id"))
									camera_id = o.getString("camera_id");
								String device_name = "";
								if (o.has("device_name"))
									device_name = o.getString("device_name");
								String device_id = "";
								if (o.has("device_id"))
									device_id = o.getString("device_id");
								String school_class_id = "";
								if (o.has("school_class_id"))
									school_class_id = o.getString("school_class_id");
								String school_id = "";
								if (o.has("school_id"))
									school_id = o.getString("school_id");
								tgc.setCamera_id(camera_id);
								tgc.setDevice_id(device_id);
								tgc.setDevice_name(device_name);
								tgc.setSchool_class_id(school_class_id);
								tgc.setSchool_id(school_id);

								mVideoList.add(tgc);
							}
						}
						if (q.has("etime")) {
							String etime = q.getString("etime");
							tgInfo.setEtime(etime);
						}
						if (q.has("stime")) {
							String stime = q.getString("stime");
							tgInfo.setStime(stime);
						}
						String tgaccount = null;
						if (q.has("tgaccount")) {
							tgaccount = q.getString("tgaccount");
							tgInfo.setTgaccount(tgaccount);
						}
						String tgpwd = null;
						if (q.has("tgpwd")) {
							tgpwd = q.getString("tgpwd");
							tgInfo.setTgpwd(tgpwd);
						}
						// The password is written only as "***", or as null when none came back.
						Log.e("tgvideo", "tgaccount:" + tgaccount + "||tgpwd:"
								+ (tgpwd == null ? null : "***"));
						if (q.has("ip")) {
							String ip = q.getString("ip");
							tgInfo.setIp(ip);
						}
						if (q.has("port")) {
							String port = q.getString("port");
							tgInfo.setPort(port);
						}
						Log.e("tgvideo_log", "同观账号信息：" + tgInfo.toString());
						// The SDK login starts only when tgInfo reports that it has enough
						// details; otherwise the list shows without online statuses.
						if (tgInfo.isCanDoLogin()) {
							doLogin();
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
				} else if (result == -7) {// 未安装
					tv_tip_info.setVisibility(View.VISIBLE);
					updateView(7);
				} else if (result == 0 || result == -4 || result == -5
						|| result == -6) {
				} else {
					// Any other result code shows the server's "message", or a fixed text when
					// there is none.
					tv_tip_info.setVisibility(View.VISIBLE);
					String message = null;
					if (obj.has("message")) {
						message = obj.getString("message");
					}
					if (message == null) {
						message = "未获取到数据，请拨打400-000-0000进行咨询!";
					}
					ObbelorApplication.showShortToast(message);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses which of the overdue text, call link and buy button appear in the tip panel; types
	 * other than 4 to 7 change nothing.
	 */
	public void updateView(int type) {
		switch (type) {
		case 4:// 已开通但未购买
			mOverTxt.setVisibility(View.GONE);
			mTelTxt.setVisibility(View.GONE);
			toBuy.setVisibility(View.VISIBLE);
			break;
		case 5:// 购买后过期
			mOverTxt.setVisibility(View.VISIBLE);
			mTelTxt.setVisibility(View.GONE);
			toBuy.setVisibility(View.VISIBLE);
			break;
		case 6:
			mOverTxt.setVisibility(View.GONE);
			mTelTxt.setVisibility(View.VISIBLE);
			toBuy.setVisibility(View.GONE);
			// The text is wrapped in <u> so the call link shows underlined; tapping it dials
			// through onClick.
			mTelTxt.setText(Html.fromHtml("<u>视频服务已被关闭，如有需求请拨打400-000-0000进行咨询!</u>"));
			break;
		case 7:
			mOverTxt.setVisibility(View.GONE);
			mTelTxt.setVisibility(View.VISIBLE);
			mTelTxt.setText(Html.fromHtml("<u>本园还没安装视频直播设备，园方如有需求请拨打400-000-0000进行咨询</u>"));
			toBuy.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void doLogin() {
		// Sets up the six-second fallback that closes the loading tip; message 1 falls through to
		// the handler's default branch.
		mHandler.sendEmptyMessageDelayed(0, 6000);
		mHandler.sendEmptyMessageDelayed(1, 500);
		if (ToolUtils.isNetworkAvailable(this)) {
			LoginRequest _loginReq = new LoginRequest();
			_loginReq.setServerIP(tgInfo.getIp());
			// The port string is parsed as an int and cut to a short, so 8080 stays 8080 while
			// 40000 becomes -25536; a port that is not a number throws NumberFormatException.
			_loginReq.setServerPort(Integer.valueOf(tgInfo.getPort())
					.shortValue());
			_loginReq.setUser(tgInfo.getTgaccount());
			_loginReq.setPwd(tgInfo.getTgpwd());
			_loginReq.setNodeID(0L);
			_loginReq.setLoginType(TGClientSDK.TGLoginType.TGLOGIN_Person
					.getType());
			_loginReq.setRequestCallback(new RequestCallback() {
				@Override
				public void onPostExecute(int result) {
					super.onPostExecute(result);
					// A non-zero result asks the SDK for the device list, whose reply reaches
					// callback.onGetDeviceList.
					if (result != 0) {
						PersonManager.getPersonManager().doGetDeviceList(null);
					}
				}
			});
			// 提交登录
			if (msgService != null)
				msgService.doLogin(_loginReq);
		} else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	public void getCloudVideoList(String ipcId) {
		if (ToolUtils.isNetworkAvailable(this)) {
			CloudStorageRequest csr = new CloudStorageRequest();
			// Appending the ID to an empty string turns a null ipcId into "null", which parseLong
			// then rejects.
			String nid = "" + ipcId;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			Calendar c = Calendar.getInstance(Locale.getDefault());
			csr.setIpcId(Long.parseLong(nid));
			csr.setCameraId(1);
			csr.setEndTime(sdf.format(c.getTime()));
			// The query runs from midnight today up to now: at 14:30:05 it asks for 00:00:00 to
			// 14:30:05 on the same day. The end time must be formatted before the clock fields are
			// reset.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			csr.setBeginTime(sdf.format(c.getTime()));
			csr.setRecordType(1);
			csr.setType(0);
			PersonManager.getPersonManager().doCloudStorageQuery(csr);
		} else {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public BaseCallback getCallback() {
		return callback;
	}

	private void parserTGData(JSONObject _data) throws JSONException {
		if (!TextUtils.isEmpty(_data.toString())) {
			// A reply without "ipc" leaves both lists unchanged, and mVideoLiveSwitchList is only
			// cleared when "ipc" is present.
			if (_data.has("ipc")) {
				JSONArray ipcs = _data.getJSONArray("ipc");
				mVideoLiveSwitchList.clear();
				int len = ipcs.length();
				for (int i = 0; i < len; i++) {
					JSONObject ipc = ipcs.getJSONObject(i);
					String nid = null;
					if (ipc.has("nid"))
						nid = ipc.getString("nid");
					// Each SDK entry is matched to cameras by device ID; a missing "nid" stays
					// null and matches nothing. If "online" or "devicestatus" is missing, the
					// JSONException stops the loop, and earlier cameras keep their updates.
					for (int ii = 0; ii < mVideoList.size(); ii++) {
						TGCameras tgc = mVideoList.get(ii);
						if (tgc.getDevice_id().equals(nid)) {
							int online = ipc.getInt("online");
							tgc.setDevicestatus(ipc.getInt("devicestatus"));
							tgc.setOnline(online);
						}
					}
				}
				// The online list is built after all statuses are merged, so it reflects the whole
				// reply in list order.
				for (int index = 0; index < mVideoList.size(); index++) {
					TGCameras tgc = mVideoList.get(index);
					if (tgc.getOnline() == 1) {
						mVideoLiveSwitchList.add(tgc);
					}
				}
				// Views may be touched only on the UI thread, and the SDK callbacks may arrive on
				// other threads.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (videoAdapter != null) {
								videoAdapter.notifyDataSetInvalidated();
							}
							tvLiveInfo.setText("当前 "
									+ mVideoLiveSwitchList.size() + " 个直播视频在线");
						} catch (Exception e) {
						}
					}
				});
			}
		}
	}

	/**
	 * True until the first onResume, which skips a refresh because onCreate has already started
	 * loading.
	 */
	boolean isOnCreate = true;

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes, such as coming back from a camera screen, reload the data through
		// onRefresh.
		if (!isOnCreate)
			onRefresh();
		isOnCreate = false;
	}

	@Override
	protected void onDestroy() {
		try {
			// The loading tip may still be showing when the activity closes, so it is dismissed
			// here and any error is ignored.
			LoadingTipView.dismiss(this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public void onRefresh() {
		// Once login details are known, a fresh SDK login refreshes the statuses; before that, the
		// HTTP list is fetched again.
		if (tgInfo.isCanDoLogin())
			doLogin();
		else
			getTGVideoList();
	}
	

}
