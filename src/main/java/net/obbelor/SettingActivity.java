/*
 * A settings screen. It shows the signed-in account, per-user switches for upload over Wi-Fi and
 * picture quality, and whether a mobile number, an email and attendance cards are bound, and it
 * opens the screens that change them. onCreate reads the stored "t" and "usermold" values, finds
 * the views, fills them from the "obbelor" preferences, and only then attaches the listeners. Each
 * onResume asks the server again for the binding info and the card list. The binding reply is
 * saved and passed to updateView, which sets the flags that onClick uses to pick a screen.
 */
package net.obbelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

import net.obbelor.entities.BindingInfoEntity;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.utils.Properties;
import net.obbelor.utils.Utils;
import net.obbelor.view.utils.DoubleButtonDialog;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingActivity extends PortraitBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageView ivBack;
	DoubleButtonDialog mDoubleDialog;
	private Button btnQuit;
	private TextView tvAccount, tvChangePWD, tvAbout, tvMobileBind,
			tvEmailBind, tv_clean_image_cache, tv_yey_join, tvBindText,
			tv_information_update;
	private RelativeLayout tvTeacherSetting ,tv_parent_setting_relaLayout;
	private CheckBox cbUploadWifi, cbPicQuality;
	public SharedPreferences preferences;
	private View line2 ,line3 ;
	/**
	 * Raw "t" preference, "-1" when absent; initFindViews parses it as an integer.
	 */
	private String t;
	int usermold;
	private RelativeLayout rlBindMoblie, rlBindEmail, rlAccount ,rlBindCard;
	/**
	 * Set by updateView from the server's binding data; chooses between the modify and bind
	 * screens for the mobile row.
	 */
	private boolean mIsBindingMobile = false;
	private boolean mIsBindingEmail = false;
	/**
	 * Handler bound to this activity's main thread; used to end the cache-clearing wait one second
	 * after the clear starts.
	 */
	private Handler mHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		preferences = getSharedPreferences("obbelor", MODE_PRIVATE);
		t = preferences.getString("t", "-1");
		usermold = preferences.getInt("usermold", -1);
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	public void initFindViews() {
		line2 = findViewById(R.id.line2);
		tv_parent_setting_relaLayout = (RelativeLayout) findViewById(R.id.tv_parent_setting_relaLayout);
		// The parent settings row is shown when t parses to 0 or usermold is anything but 2; t "0"
		// with usermold 2 still shows it. initViewsValue may hide it again.
		if (Integer.valueOf(t) == 0
				|| usermold != 2) {
			line2.setVisibility(View.VISIBLE);
			tv_parent_setting_relaLayout.setVisibility(View.VISIBLE);
			tv_parent_setting_relaLayout.setOnClickListener(SettingActivity.this);
		}
		ivBack = (ImageView) findViewById(R.id.ivBack);
		btnQuit = (Button) findViewById(R.id.btn_quit);
		tvAccount = (TextView) findViewById(R.id.tv_account);
		tvTeacherSetting = (RelativeLayout) findViewById(R.id.tv_teacher_setting_layout);
		tvChangePWD = (TextView) findViewById(R.id.tv_change_pwd);
		tvAbout = (TextView) findViewById(R.id.tv_about);
		tvMobileBind = (TextView) findViewById(R.id.txt_mobile_bind);
		tvEmailBind = (TextView) findViewById(R.id.txt_email_bind);
		tv_clean_image_cache = (TextView) findViewById(R.id.tv_clean_image_cache);
		tvBindText = (TextView) findViewById(R.id.txt_attendance_bind);
		rlBindCard = (RelativeLayout) findViewById(R.id.rl_bind_attendance_card);
		rlBindMoblie = (RelativeLayout) findViewById(R.id.rl_bind_mobile);
		rlBindEmail = (RelativeLayout) findViewById(R.id.rl_bind_email);
		rlAccount = (RelativeLayout) findViewById(R.id.rl_account);
		cbUploadWifi = (CheckBox) findViewById(R.id.cb_wifi_switch);
		cbPicQuality = (CheckBox) findViewById(R.id.cb_quality_switch);
		line3 = findViewById(R.id.line3);
		tv_yey_join = (TextView) findViewById(R.id.tv_yey_join);
		tv_information_update = (TextView) findViewById(R.id.tv_information_update);
	}

	/**
	 * Fills labels and switch states from preferences, then writes both switch values back. It
	 * runs before initViewsEvent, so these setChecked calls fire no listener.
	 */
	public void initViewsValue() {
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.set);
		int i = 0, j = 0;
		List<ResolveInfo> apps = getShareTargets();
		j = apps.size();
		for (i = 0; i < j; i++) {
			ResolveInfo resolve = apps.get(i);
			if (resolve.activityInfo.packageName.equals("com.sina.weibo"))
				break;
		}
		String account = preferences.getString("account", "");
		// The leading spaces pad the account text inside its row.
		tvAccount.setText("          " + account);
		String accountname = preferences.getString("accountName", "");
		String nname = preferences.getString("Nname", "");
		// Example: accountName "abc" with Nname "xy" shows "abc[xy]"; an empty Nname shows just
		// "abc".
		if ("".equals(nname)) {
			tv_information_update.setText(accountname);
		} else {
			tv_information_update.setText(accountname + "[" + nname + "]");
		}
        // Role "0" hides both the teacher and parent setting rows and their divider, overriding
        // the VISIBLE set in initFindViews.
        if ("0".equals( ObbelorApplication.get_role)) {
        	tvTeacherSetting.setVisibility(View.GONE);
        	line3.setVisibility(View.GONE);
        	tv_parent_setting_relaLayout.setVisibility(View.GONE);
        }
        	// The switch keys carry the user id, so each account on the device keeps its own
        	// values. An absent key gives false here, the same as the getBoolean default.
        	if (!preferences.contains("upload_wifi"+ObbelorApplication.uid )) {
        		cbUploadWifi.setChecked(false);
			} else {
        		cbUploadWifi.setChecked(preferences.getBoolean("upload_wifi"+ObbelorApplication.uid, false));
			}         
         cbPicQuality.setChecked(preferences.getBoolean("pic_quality"+ObbelorApplication.uid, false));
		// Writes both keys at once, so a first visit stores the false defaults for this uid.
		updateWifiAndPicQuality();
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		rlBindMoblie.setOnClickListener(this);
		rlBindEmail.setOnClickListener(this);
		tvChangePWD.setOnClickListener(this);
		cbUploadWifi.setOnCheckedChangeListener(this);
		cbPicQuality.setOnCheckedChangeListener(this);
		tvTeacherSetting.setOnClickListener(this);
		btnQuit.setOnClickListener(this);
		rlAccount.setOnClickListener(this);
		tv_yey_join.setOnClickListener(this);
		tv_clean_image_cache.setOnClickListener(this);
		rlBindCard.setOnClickListener(this);
	}

	/**
	 * Lists the activities that accept a plain-text ACTION_SEND with the default category, through
	 * the PackageManager.
	 */
	private List<ResolveInfo> getShareTargets() {
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		PackageManager pm = getPackageManager();
		return pm.queryIntentActivities(intent, 0);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Either switch writes both stored values again; only the box that changed differs from
		// what is stored.
		if (buttonView.equals(cbUploadWifi)) {
			updateWifiAndPicQuality();
		} else if (buttonView.equals(cbPicQuality)) {
			updateWifiAndPicQuality();
		}
	}

	private void updateWifiAndPicQuality() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("upload_wifi"+ObbelorApplication.uid, cbUploadWifi.isChecked());
		editor.putBoolean("pic_quality"+ObbelorApplication.uid, cbPicQuality.isChecked());
		// commit writes synchronously, so the new values are on disk before the callback returns.
		editor.commit();
	}

	/**
	 * 获取绑定信息
	 */
	private void getBindPhone() {
		// A new client is made per call; the request carries the session token plus the common
		// parameters that HttpHelper adds for this endpoint.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.BINDING_URL_POST,
				params);
		client.post(HttpConstants.GET_API + HttpConstants.BINDING_URL_POST,
				params, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {
						// The toast shows the raw response body of the failed request.
						ObbelorApplication.showShortToast(response);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int result = jsonObject.getInt("result");
							// Only result 0 is treated as success; the "query" object is mapped to
							// BindingInfoEntity, stored, and then shown through updateView.
							if (result == 0) {
								Gson gson = new Gson();
								BindingInfoEntity mBindingInfoEntity = gson
										.fromJson(
												jsonObject.getJSONObject(
														"query").toString(),
												BindingInfoEntity.class);
								// 用sharePre保存绑定信息
								saveBindingInfo(mBindingInfoEntity);
								// 更新页面信息
								updateView();
							} else {
								// 获取绑定信息失败
								ObbelorApplication.showShortToast(jsonObject
										.getString("message"));
							}
						} catch (Exception e) {
							// A malformed reply is only printed; the labels and flags keep their
							// earlier values.
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 更新页面信息
	 */
	protected void updateView() {
		// 获取绑定数据
		BindingInfoEntity entity = getBindingInfo();
		// A null entity resets both flags and labels, so the rows act as unbound and the next taps
		// open the bind screens.
		if (entity != null) {
			// 是否有绑定手机号
			if (!Utils.isEmptyString(entity.getMobile())) {
				mIsBindingMobile = true;
				// The leading spaces offset the number from the row label; the email below gets
				// two spaces instead of three.
				tvMobileBind.setText("   " + entity.getMobile());
			} else {
				mIsBindingMobile = false;
				tvMobileBind.setText("");
			}
			// 是否有绑定邮箱
			if (!Utils.isEmptyString(entity.getEmail())) {
				mIsBindingEmail = true;
				tvEmailBind.setText("  " + entity.getEmail());
			} else {
				mIsBindingEmail = false;
				tvEmailBind.setText("");
			}
		} else {
			mIsBindingMobile = false;
			mIsBindingEmail = false;
			tvMobileBind.setText("");
			tvEmailBind.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored fields, in order; a click from any
		// other view does nothing.
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(rlBindMoblie)) {//绑定手机
			// A bound number opens ModifyPhoneActivity flagged UNBIND_MOBILE; an unbound one opens
			// BindActivity flagged BIND_MOBILE.
			if (mIsBindingMobile) {// 修改手机
				Intent intent = new Intent(SettingActivity.this,
						ModifyPhoneActivity.class);
				intent.putExtra("unbind_flag", Properties.UNBIND_MOBILE);
				startActivity(intent);
			} else {// 绑定手机
				Intent intent = new Intent(SettingActivity.this,
						BindActivity.class);
				intent.putExtra("bind_flag", Properties.BIND_MOBILE);
				startActivity(intent);
			}
		} else if (v.equals(rlBindEmail)) {// 绑定邮箱
			// A bound email opens UnBindActivity rather than a modify screen; an unbound one opens
			// BindActivity with BIND_EMAIL.
			if (mIsBindingEmail) {// 解绑邮箱
				Intent intent = new Intent(SettingActivity.this,
						UnBindActivity.class);
				intent.putExtra("unbind_flag", Properties.UNBIND_EMAIL);
				startActivity(intent);
			} else {// 绑定邮箱
				Intent intent = new Intent(SettingActivity.this,
						BindActivity.class);
				intent.putExtra("bind_flag", Properties.BIND_EMAIL);
				startActivity(intent);
			}

		} else if (v.equals(tvAbout)) {//关于
			Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
			startActivity(intent);
		} else if (v.equals(tv_parent_setting_relaLayout)) {
			Intent intent = new Intent(SettingActivity.this,
					TeacherSettingActivity.class);
			startActivity(intent);
		} else if (v.equals(tvTeacherSetting)) {
			Intent intent = new Intent(SettingActivity.this,
					TeacherSettingActivity.class);
			startActivity(intent);
		} else if (v.equals(tvChangePWD)) {//修改密码
			Intent intent = new Intent(SettingActivity.this,ChangepwdActivity.class);
			startActivity(intent);
		} else if (v.equals(btnQuit)) {// 退出登录
			showExitDialog();
		} else if (v.equals(tv_yey_join)) {
			Intent intent = new Intent(SettingActivity.this,
					 JoinPreschoolActivity.class);
			startActivity(intent);
		} else if (v.equals(tv_clean_image_cache)) {
			// The disk and memory caches are cleared on the UI thread. Message 0, sent 1000 ms
			// later, closes the loading dialog and shows the confirmation toast.
			showLoadingDialog("");
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			mHandler.sendEmptyMessageDelayed(0, 1000);
		} else if (v.equals(rlBindCard)){//考勤绑定
			startActivity(new Intent(SettingActivity.this, BindAttendanceCardActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否有新版本，并更新界面显示
		if (preferences.getBoolean("level_isHaveNewVersion",
						false) == true) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_new_version);
			// 按drawable自身大小设置边界
			tvAbout.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
		}
		// Both requests repeat on every resume, so changes made in the bind, unbind or card
		// screens show up when the user returns.
		getBindPhone();
		getCardList();
		// For user mold 2 the row shows the stored school name, or the "unknown" string, and is
		// disabled. Other users see a pending-audit or apply label and can tap the row.
		if (ObbelorApplication.UserMold == 2) {
			String schoolname = preferences.getString("sname", getString(R.string.unknown));
			tv_yey_join.setText(schoolname);
			tv_yey_join.setEnabled(false);
		} else {
			if (ObbelorApplication.isapplieding) {
				tv_yey_join.setText(getResources().getString(
						R.string.wait_for_audit));
			} else {
				tv_yey_join.setText(getResources().getString(
						R.string.application_join));
			}
			tv_yey_join.setEnabled(true);
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * 退出登录dialog
	 */
	protected void showExitDialog() {
		// Any dialog still open is dismissed first, so repeated taps on quit never stack two
		// dialogs.
		dismissExitDialog();
		mDoubleDialog = new DoubleButtonDialog(this);
		mDoubleDialog.showDialog(getString(R.string.confirm_exit),
				//确定事件：注销、关闭所有页面并回到登录页
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						logoutWork();

						// After logoutWork, every activity in the shared list is finished and the
						// list cleared, then the login screen starts with CLEAR_TOP.
						for(int i = 0;i< ObbelorApplication.sActivityList.size(); i++){
							ObbelorApplication.sActivityList.get(i).finish();
						}
						ObbelorApplication.sActivityList.clear();

						Intent intent = new Intent();
						intent.setClass(SettingActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
	}

	/**
	 * 取消dialog
	 */
	private void dismissExitDialog() {
		// Dismisses only a dialog that is showing; the reference is cleared either way, so later
		// calls are no-ops.
		if (mDoubleDialog != null && mDoubleDialog.isShowing()) {
			mDoubleDialog.dismiss();
		}
		mDoubleDialog = null;
	}

	@Override
	protected void onPause() {
		super.onPause();		
		MobclickAgent .onPause(this);	
		  }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog open at destroy time from leaking this activity's window.
		dismissExitDialog();
	}	
		@SuppressLint("HandlerLeak") 
	private class MyHandler extends Handler {
			/**
			 * The weak reference lets this message holder avoid keeping the activity alive while a
			 * delayed message waits in the queue.
			 */
			private final WeakReference<Activity> mActivity;
			public MyHandler(Activity activity) {
				mActivity = new WeakReference<Activity>(activity);
			}
		@Override
		public void dispatchMessage(Message msg) {
			// The normal dispatch runs first; the custom handling below is skipped once the
			// activity has been collected.
			super.dispatchMessage(msg);
			if (mActivity.get() == null) {
				return;
			}
			switch (msg.what) {
			// Message 0 is the only code handled; it ends the cache-clearing wait started in
			// onClick.
			case 0:
				dismissLoadingDialog();
				ObbelorApplication.showShortToast(R.string.cache_is_clean);
				break;
			}
		}

	}

	// 获取考勤卡绑定信息
	private void getCardList() {
		// Same token and common-parameter setup as getBindPhone, aimed at the attendance-card
		// endpoint.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.GET_ATTENF_CODE, params);
		client.post(HttpConstants.GET_API + HttpConstants.GET_ATTENF_CODE,
				params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						try {
							// No result code is checked here. The count comes from the
							// query.cardId array, so three ids show as "已绑定3张", and a missing
							// field is printed with the label left unchanged.
							JSONObject jsonObject = new JSONObject(arg2);
							Gson gson = new Gson();
							List<String> mCardList = gson.fromJson(jsonObject
									.getJSONObject("query")
									.getJSONArray("cardId").toString(),
									new TypeToken<List<String>>() {
									}.getType());
							tvBindText.setText("已绑定"+mCardList.size()+"张");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						ObbelorApplication.showShortToast(arg2);
					}

					@Override
					public void onFinish() {
						// Only the default finish handling runs; nothing else is cleaned up after
						// either outcome.
						super.onFinish();

					}

				});
	}

}
