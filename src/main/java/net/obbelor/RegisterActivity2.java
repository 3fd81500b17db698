/*
 * Registers a new account from a name and password entered here plus a mobile number passed in by
 * the previous screen. A click on the register button validates the fields, then a worker thread
 * posts the form and reports back through rhandler with a Message whose what is 4 for success, -4
 * for failure or 111 for no connection. On success the handler saves the session, opens the
 * completion screen and closes this screen and the earlier registration and login screens.
 */
package net.obbelor;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册页面2
 * 
 */
public class RegisterActivity2 extends PortraitBaseActivity implements
		View.OnClickListener {

	private EditText ed_babyname, ed_password;
	private ImageView iv_back;
	private TextView tv_title;
	private Button register;
	/**
	 * Mobile number from the launching intent's "mobile" extra; it is sent unchanged, even if
	 * null.
	 */
	private String Mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		InitView();
		InitOnclick();
		InitValues();
	}

	/**
	 * 初始化控件
	 */
	private void InitView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		register = (Button) findViewById(R.id.register);
		ed_babyname = (EditText) findViewById(R.id.ed_babyname);
		ed_password = (EditText) findViewById(R.id.ed_password);
	}

	/**
	 * 初始化Onclick
	 */
	private void InitOnclick() {
		iv_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	/**
	 * 初始化值
	 */
	private void InitValues() {
		Mobile = getIntent().getStringExtra("mobile");
	}

	@Override
	public void onClick(View v) {
		// Set only when validation fails, so the field that failed gets focus; it stays null on
		// the back and title paths.
		EditText tv_view = null;
		if (v.equals(iv_back) || v.equals(tv_title)) {
			finish();
		} else if (v.equals(register)) {
			// The name is checked before the password, so only the first empty field gets a toast
			// and focus.
			if (Utils.isEmptyString(ed_babyname.getText().toString())) {
				Toast.makeText(RegisterActivity2.this,
						R.string.fill_baby_name, Toast.LENGTH_SHORT).show();
				tv_view = ed_babyname;
			} else if (Utils.isEmptyString(ed_password.getText().toString())) {
				Toast.makeText(RegisterActivity2.this,
						R.string.please_input_password, Toast.LENGTH_SHORT)
						.show();
				tv_view = ed_password;
			} else {
				//请稍候
				showProgressDialog(RegisterActivity2.this, "",
						getString(R.string.registering), new Thread(
								new Runnable() {
									@Override
									public void run() {
										// 获取一条message消息
										Message mes = Message.obtain();
										// Runs off the main thread; the Message is filled here or
										// in doRegister and then handed to rhandler.
										if (!isNetConnect(RegisterActivity2.this)) {
											mes.obj = getResources().getString(
													R.string.no_connection);
											mes.what = 111;
										} else {
											doRegister(mes);
										}
										// Sent on every path, so the handler always dismisses the
										// progress dialog.
										rhandler.sendMessage(mes);
									}
								}));
				// Returning here skips requestFocus, because tv_view is still null on this path.
				return;
			}
			tv_view.requestFocus();
		}
	}

	/**
	 * 注册
	 */
	private void doRegister(Message mes) {
		// Writes its outcome into mes instead of returning it, and the caller sends it afterwards.
		try {
			String version = Utils.getVersionName(RegisterActivity2.this);
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("name", ed_babyname.getText()
					.toString()));
			param.add(new BasicNameValuePair("pwd", ed_password.getText()
					.toString()));
			param.add(new BasicNameValuePair("mobile", Mobile));
			param.add(new BasicNameValuePair("version", version));
			param.add(new BasicNameValuePair("os", "android "
					+ Build.VERSION.RELEASE));
			obbelor = getInstance();
			String signup = obbelor.Register(param);
			// A null reply becomes a generic failure with code -4.
			if (signup == null) {
				mes.obj = getResources().getString(R.string.registration_failed);
				mes.what = -4;
				return;
			}
			JSONObject common_result = new JSONObject(signup);
			// A result other than 0 shows the server's own message. For example,
			// {"result":1,"message":"taken"} gives what -4 and the toast "taken".
			if (common_result.getInt("result") != 0) {
				mes.obj = common_result.getString("message");
				mes.what = -4;
			} else {
				// Set before query is parsed, so a JSONException from parsing query changes it
				// back to -4 in the catch.
				mes.what = 4;
				String result = common_result.getString("query");
				JSONObject query = new JSONObject(result);
				if (query != null) {
					// Kept in a field because the handler needs it later to save the session.
					token = query.getString("token");
					// optLong gives 0 when userid is absent.
					ObbelorApplication.uid = query.optLong("userid");
					mes.obj = getResources().getString(
							R.string.registration_success);
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mes.obj = getResources().getString(R.string.registration_failed);
			mes.what = -4;
		} catch (Exception e) {
			e.printStackTrace();
			mes.obj = getResources().getString(R.string.registration_failed);
			mes.what = -4;
		}
	}

	Handler rhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (topProgressDialog != null)
				topProgressDialog.dismiss();
			String message = (String) msg.obj;

			Toast.makeText(RegisterActivity2.this, message, Toast.LENGTH_SHORT)
					.show();

			switch (msg.what) {
			case 4:

				ObbelorApplication.token = token;
				SharedPreferences sp = getSharedPreferences("obbelor",
						MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("token", token);
				edit.putString("Nname", ed_babyname.getText().toString());
				// The uid is saved as text, for example 0 becomes "0".
				edit.putString("uid", "" + ObbelorApplication.uid); // 登录userID
				edit.commit();

				setIntentFormTo(RegisterActivity2.this,
						RegisterCompleteActivity.class);

				finish();

				// Closing the earlier screens means Back does not lead back into the registration
				// or login flow.
				if (RegisterActivity.instance != null) {
					RegisterActivity.instance.finish();
				}
				if (LoginActivity.instance != null) {
					LoginActivity.instance.finish();
				}
				break;
			case 111:
			case -4:
				break;
			}
		}
	};
}
