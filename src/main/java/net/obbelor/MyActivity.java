/*
 * Shows the user's profile tab and launches the screens behind its entries. onCreate reads cached
 * preferences (the "t" flag, usermold, class name) and hides or shows entries by those values and
 * by the role code. Each onResume refreshes the avatar, name, new-picture badge and sign-in
 * points. Column visibility flags are fetched from the server only when the app returns from the
 * background; otherwise refershView reuses the last fetched flags. A receiver registered in
 * onCreate and removed in onDestroy opens the time-pack purchase screen when an order broadcast
 * arrives.
 */
package net.obbelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.PictureListActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youzan.h5.H5Activity;

import net.obbelor.entities.ColumnShow;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.o2o.O2OMainActivity;
import net.obbelor.o2o.entities.O2OVisited;
import net.obbelor.timepack.AibaobaoTimePackBuyActivity;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyActivity extends PortraitBaseActivity implements View.OnClickListener {
	private ImageView mHeadImage;
	private TextView mNameText;
	private TextView mClassNameText;
	private TextView mIntegralText;
	private TextView mSignText;
	private TextView my_phw;
	private TextView mColumnText;
	private TextView mMallActivity;  //积分商城
	private ImageView activity_my_persona_information; // 个人信息
	private TextView mBabyTimelineActivity;
	private RelativeLayout mBabyPhotoRelat; // 宝贝相册
	private TextView mImageVideoActivity; // 宝贝视频
	private ImageView mSettingActivity; // 设置
	private ImageView pic_tips_new;
	/**
	 * score, isSign and signDays start at 0 and are filled by getIntegral's response; the sign
	 * entry passes their current values to ReceiveIntegralActivity.
	 */
	private int score = 0;
	private int isSign = 0;
	private int signDays = 0;
	private TextView mTvType;
	public SharedPreferences preferences;
	int usermold;
	/**
	 * Holds the "t" preference as a string (default "-1"), which initViews parses as an integer
	 * for its visibility checks.
	 */
	public static String mString;
	/**
	 * The action the receiver is registered for; a broadcast sent with this action opens the
	 * purchase screen.
	 */
	public static String TIMEPACK_BROADCAST = "timepack_android_broadcast";
	View line4_view;
	/**
	 * Set by the background thread started in initViews; it stays null until that thread finishes
	 * or when the check is not started, and the tv_o2o tap does nothing while it is null.
	 */
	private O2OVisited ov;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		preferences = getSharedPreferences("obbelor", MODE_PRIVATE);
		mString = preferences.getString("t", "-1");
		usermold = preferences.getInt("usermold", -1);
		initViews();
		initViewsEvent();
		// The receiver stays registered for the whole activity lifetime and is unregistered in
		// onDestroy.
		registerReceiver(broadcastReceiver, mIntentFilter());
	}

	private static IntentFilter mIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TIMEPACK_BROADCAST);
		return intentFilter;
	}

	/**
	 * 初始化控件
	 *
	 */
	public void initViews() {
		activity_my_persona_information = (ImageView) findViewById(R.id.activity_my_persona_information);
		mSignText = (TextView) findViewById(R.id.my_sign);
		// && binds tighter than ||, so the sign entry is hidden when t is neither 0 nor -1, or
		// when usermold is 0. For example, t "1" with usermold 2 hides it, while t "0" with
		// usermold 2 keeps it.
		if (Integer.valueOf(mString) != 0 && Integer.valueOf(mString) != -1 || usermold == 0) {
			findViewById(R.id.line8).setVisibility(View.GONE);
			mSignText.setVisibility(View.INVISIBLE);
		}
		// The personal-information icon is shown only for t 0 with usermold 2; the usermold != 2
		// block below hides it again for every other usermold.
		if (Integer.valueOf(mString) == 0 && usermold == 2) {
			activity_my_persona_information.setVisibility(View.VISIBLE);
		}
		// isO2OOn returns its result directly, so it runs on a separate thread and stores the
		// result in ov for the click handler. The check uses ObbelorApplication.UserMold, not the
		// usermold read from preferences.
		if (ObbelorApplication.UserMold == 2 && Integer.valueOf(mString) == 0 && isNetConnect(this)) {
			new Thread() {
				@Override
				public void run() {
					// 判断是否开通O2O
					ov = getInstance().isO2OOn(getInstanceParamsByToken());
				}
			}.start();
		}

		my_phw = (TextView) findViewById(R.id.my_phw);
		mMallActivity = (TextView) findViewById(R.id.my_mall_activity);
		mClassNameText = (TextView) findViewById(R.id.my_class_name);
		mIntegralText = (TextView) findViewById(R.id.my_integral_text);
		mColumnText = (TextView) findViewById(R.id.my_column_activity);
		mBabyPhotoRelat = (RelativeLayout) findViewById(R.id.baby_photo_relat);
		mHeadImage = (ImageView) findViewById(R.id.my_head);
		mNameText = (TextView) findViewById(R.id.my_name);
		mImageVideoActivity = (TextView) findViewById(R.id.video_activity);

		mSettingActivity = (ImageView) findViewById(R.id.ivSetting);
		pic_tips_new = (ImageView) findViewById(R.id.pic_tips_new);

		mClassNameText.setText(preferences.getString("classname", ""));

		mTvType = (TextView) findViewById(R.id.tvType);

		// Only usermold 2 keeps the type label, class name, album, video and their dividers; every
		// other value hides them.
		if (usermold != 2) {
			mTvType.setVisibility(View.INVISIBLE);
			mClassNameText.setVisibility(View.INVISIBLE);
			mBabyPhotoRelat.setVisibility(View.GONE);
			mImageVideoActivity.setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
			findViewById(R.id.line3).setVisibility(View.GONE);
			activity_my_persona_information
					.setVisibility(View.INVISIBLE);
		}

		// Maps role codes "0" to "4" to their label strings; any other code leaves the label's
		// layout text unchanged.
		if (ObbelorApplication.get_role.equals("0")) {
			mTvType.setText(R.string.family);
		} else if (ObbelorApplication.get_role.equals("1")) {
			mTvType.setText(R.string.teacher);
		} else if (ObbelorApplication.get_role.equals("2")) {
			mTvType.setText(R.string.school_doctor);
		} else if (ObbelorApplication.get_role.equals("3")) {
			mTvType.setText(R.string.assistant_director);
		} else if (ObbelorApplication.get_role.equals("4")) {
			mTvType.setText(R.string.director);
		}

	}

	public void initViewsEvent() {
		mSettingActivity.setOnClickListener(this);
		mImageVideoActivity.setOnClickListener(this);
		activity_my_persona_information.setOnClickListener(this);
		mSignText.setOnClickListener(this);
		mColumnText.setOnClickListener(this);
		mMallActivity.setOnClickListener(this);
		mBabyPhotoRelat.setOnClickListener(this);
		my_phw.setOnClickListener(this);
		findViewById(R.id.timepack_Line_activity).setOnClickListener(this);
		findViewById(R.id.note_activity).setOnClickListener(this);
		findViewById(R.id.tv_o2o).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.my_phw:
			Intent h5 = new Intent(MyActivity.this, H5Activity.class);
			startActivity(h5);
			break;

		case R.id.ivSetting:
			startOtherActivity(SettingActivity.class);
			break;
		case R.id.my_sign:
			Intent intent2 = new Intent(this, ReceiveIntegralActivity.class);
			intent2.putExtra("score", score);
			intent2.putExtra("isSign", isSign);
			intent2.putExtra("signDays", signDays);
			startActivity(intent2);
			MobclickAgent.onEvent(this, "ABB_Signin");
			break;
		case R.id.activity_my_persona_information:
			Intent intent = new Intent();
			intent.setClass(this, CompleteDataActivity.class);
			startActivity(intent);
			break;
		case R.id.note_activity:
			startOtherActivity(BabyNoteListActivity.class);
			break;
		case R.id.baby_photo_relat:
			// Clears the picture_new flag before opening the album, so the next onResume hides the
			// new-picture badge.
			preferences.edit().putBoolean("picture_new", false).commit();
			startOtherActivity(AlbumClassActivity.class);
			MobclickAgent.onEvent(this, "ABB_AlbumView");
			break;
		case R.id.video_activity:
			startOtherActivity(VideoActivity.class);
			MobclickAgent.onEvent(this, "ABB_BabyVideo");
			break;
		case R.id.timepack_Line_activity:

			// The album-making library is configured with the current uid each time before its
			// picture list opens.
			InitXiangyin.setAppIdAndAppSecretAndUserIdAndAppTitle(this,
					"YOUR_XIANGYIN_APP_ID", "YOUR_XIANGYIN_APP_SECRET",
					ObbelorApplication.uid + "", "相册制作");
			InitXiangyin.initYkyin(this);
			startOtherActivity(PictureListActivity.class);
			break;
		case R.id.tv_o2o:
			// Taps are ignored until the background O2O check has stored a result in ov.
			if (ov == null) {
				break;
			}
			((MainActivity) getParent()).isO2OVisited = true;
			Intent o2o = new Intent(this, O2OMainActivity.class);
			// The region id and name come from the O2OVisited result of the background check.
			o2o.putExtra("regionId", ov.getCid());
			o2o.putExtra("regionName", ov.getCname());
			startActivity(o2o);
			MobclickAgent.onEvent(this, "ABB_PreferentialView");
			break;
		case R.id.my_column_activity:
			Intent intentcolumn = new Intent(this,
					SpecialColumnActivity.class);
			intentcolumn.putExtra("type", "my");
			startActivity(intentcolumn);

			break;
		case R.id.my_mall_activity:
			Intent intentmall = new Intent(this, IntegralMallActiivty.class);
			startActivity(intentmall);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mClassNameText.setText(preferences.getString("classname", ""));
		// The avatar URL is re-read on every resume. reloadHeadImg clears its disk and memory
		// cache entries first, so a changed image at the same URL is downloaded again.
		mAvaterImgString = preferences.getString("login_user_head", "");
		reloadHeadImg();

		// 获取当前签到积分的方法
		getIntegral();

		if (ObbelorApplication.UserMold == 2) {
			mNameText.setText(preferences.getString("accountName", ""));
		} else {
			mNameText.setText(preferences.getString("Nname", ""));
		}

		// The badge follows the picture_new flag, which defaults to false and is cleared when the
		// album is opened.
		boolean isShow = preferences.getBoolean("picture_new", false);
		if (isShow) {
			/* show */
			pic_tips_new.setVisibility(View.VISIBLE);
		} else {
			/* hide */
			pic_tips_new.setVisibility(View.GONE);
		}

		// 判断是否从后台进入展示页面
		if (!ObbelorApplication.isActive) {
			// When isActive is false, the flag is set back to true and the column flags are
			// fetched, and refershView then runs from that request's onFinish. Otherwise
			// refershView runs at once with the flags kept from the last fetch.
			ObbelorApplication.isActive = true;
			ObbelorApplication.showLog("从后台进入");
			// 如果从后台进入，在这里获取数据
			getColumnShow();
		} else {
			refershView();
		}
	}

	private String mAvaterImgString;

	private void reloadHeadImg() {
		// Any exception from the image loader, for example on an empty URL, is swallowed and the
		// current head image stays.
		try {
			ImageLoader.getInstance().getDiskCache().remove(mAvaterImgString);
			ImageLoader.getInstance().getMemoryCache().remove(mAvaterImgString);
			ImageLoader.getInstance().displayImage(mAvaterImgString, mHeadImage);
		} catch (Exception e) {
		}
	}
	// 获取当前签到积分的方法
	private void getIntegral() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.GET_SING_INTEGRAL,
				params);
		client.post(HttpConstants.GET_API + HttpConstants.GET_SING_INTEGRAL,
				params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						ObbelorApplication.showLog("onSuccess==" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A non-zero result leaves the points, sign state and sign icon
							// unchanged, with no message.
							if (jsonObject.getInt("result") == 0) {
								score = jsonObject.getJSONObject("query")
										.getInt("score");
								isSign = jsonObject.getJSONObject("query")
										.getInt("isSign");
								signDays = jsonObject.getJSONObject("query")
										.getInt("signDays");
								mIntegralText.setText("积分:" + score);
								// isSign 0 shows icon_sign; any other value shows icon_sign_no.
								if (isSign == 0) {
									mSignText
											.setBackgroundResource(R.drawable.icon_sign);
								} else {
									mSignText
											.setBackgroundResource(R.drawable.icon_sign_no);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {
						ObbelorApplication.showLog("onFailure==" + response);
					}
				});
	}

	private void startOtherActivity(Class<?> cl) {
		Intent intent = new Intent(this, cl);
		startActivity(intent);
	}

	private void refershView() {
		// For each flag a value of 1 shows the entry with its divider, and any other value,
		// including the initial one before a fetch, hides both.
		if (photo == 1) {
			mBabyPhotoRelat.setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);
		} else {
			mBabyPhotoRelat.setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
		}
		if (video == 1) {
			mImageVideoActivity.setVisibility(View.VISIBLE);
			findViewById(R.id.line3).setVisibility(View.VISIBLE);
		} else {
			mImageVideoActivity.setVisibility(View.GONE);
			findViewById(R.id.line3).setVisibility(View.GONE);
		}
		if (o2o == 1) {
			findViewById(R.id.tv_o2o).setVisibility(View.VISIBLE);
			findViewById(R.id.line5).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_o2o).setVisibility(View.GONE);
			findViewById(R.id.line5).setVisibility(View.GONE);
		}
		if (shop == 1) {
			findViewById(R.id.my_mall_activity).setVisibility(View.VISIBLE);
			findViewById(R.id.line7).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.my_mall_activity).setVisibility(View.GONE);
			findViewById(R.id.line7).setVisibility(View.GONE);
		}

		if (phw == 1) {
			findViewById(R.id.my_phw).setVisibility(View.VISIBLE);
			findViewById(R.id.line9).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.my_phw).setVisibility(View.GONE);
			findViewById(R.id.line9).setVisibility(View.GONE);
		}


	}

	/*-----------获取专栏展示数据start------------*/
	public void getColumnShow() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.GET_TAB_INFO, params);
		client.post(HttpConstants.GET_API + HttpConstants.GET_TAB_INFO, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String response, Throwable throwable) {
						ObbelorApplication.showShortToast(R.string.data_loading_fail);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String response) {
						Log.e("dev_827",response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("result") == 0) {
								// Gson maps the "query" object onto ColumnShow; its msg group
								// supplies the message-column flags and its mine group the flags
								// refershView reads.
								Gson gson = new Gson();
								ColumnShow mColum = gson.fromJson(jsonObject.getJSONObject("query").toString(),
										ColumnShow.class);
								note = mColum.getMsg().getNote();
								cook = mColum.getMsg().getCook();
								attend = mColum.getMsg().getAttend();
								weekplan = mColum.getMsg().getWeekplan();
								news = mColum.getMsg().getNews();
								activity = mColum.getMsg().getActivity();
								bbs = mColum.getMsg().getBbs();
								leave = mColum.getMine().getLeave();
								photo = mColum.getMine().getPhoto();
								video = mColum.getMine().getVideo();
								timeline = mColum.getMine().getTimeline();
								o2o = mColum.getMine().getO2o();
								shop = mColum.getMine().getShop();
								phw = mColum.getMine().getPhw();
							} else {
								ObbelorApplication.showShortToast(jsonObject
										.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						refershView();
					}
				});
	}

	/*-----------获取专栏展示数据 end------------*/

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(broadcastReceiver);
	}

	// 收到订单广播后打开时光包购买页面
	final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The order number may be null if the extra is missing; the money defaults to 0.
			String orderno = intent.getStringExtra("timepack_order_no");
			int money = intent.getIntExtra("timepack_order_money", 0);
			Intent intentNext = new Intent(MyActivity.this, AibaobaoTimePackBuyActivity.class);
			// The values are passed to the purchase screen under the keys "orderno" and "money".
			Bundle bundle = new Bundle();
			bundle.putString("orderno", orderno);
			bundle.putInt("money", money);
			intentNext.putExtras(bundle);
			startActivity(intentNext);
		}
	};
}
