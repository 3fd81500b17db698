/*
 * Logs in with a phone number and password. The login button checks both fields, then hands
 * showProgressDialog a Runnable. The Runnable checks the network, calls login through
 * getInstance() and fills one Message: what 4 with the reply's "query" object on success, or what
 * -4 with a text. lhandler handles it on the main thread and closes the dialog. It then toasts the
 * text, or stores the account with saveLogin, opens MainActivity and closes this screen.
 */
package net.obbelor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录: phone and password; on success the account is stored and the main screen opens.
 */
public class LoginActivity extends PortraitBaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
	 * destroying an older login screen does not wipe a newer one's reference.
	 */
	public static LoginActivity instance;
	private EditText et_phone, et_password;
	private Button btn_login;
	private TextView tv_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_login);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_register) {
			setIntentFormTo(this, RegisterActivity.class);
		} else if (v == btn_login) {
			// The phone is trimmed but the password is sent as typed, so spaces in it count.
			final String phone = et_phone.getText().toString().trim();
			final String password = et_password.getText().toString();
			// The phone is checked first, so with both fields empty only the phone prompt shows.
			if (Utils.isEmptyString(phone)) {
				et_phone.requestFocus();
				Toast.makeText(this, R.string.please_input_moblie, Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmptyString(password)) {
				et_password.requestFocus();
				Toast.makeText(this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
			} else {
				showProgressDialog(this, "", getString(R.string.logining), new Thread(new Runnable() {
					@Override
					public void run() {
						Message message = Message.obtain();
						// Without a connection the message gets what -4 and the no-connection
						// text, and no request is made.
						if (!isNetConnect(LoginActivity.this)) {
							message.obj = getString(R.string.no_connection);
							message.what = -4;
						} else {
							doLogin(phone, password, message);
						}
						lhandler.sendMessage(message);
					}
				}));
			}
		}
	}

	private void doLogin(String phone, String password, Message message) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phone));
		params.add(new BasicNameValuePair("pwd", password));
		params.add(new BasicNameValuePair("version", Utils.getVersionName(this)));
		params.add(new BasicNameValuePair("os", "android " + Build.VERSION.RELEASE));
		// The failure code and text are set first, so every early return (a null reply, a nonzero
		// result or a parse error) leaves a failed message.
		message.what = -4;
		message.obj = getString(R.string.login_failed);
		String reply = getInstance().login(params);
		if (reply == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(reply);
			// A nonzero result replaces the generic failure text with the server's own message.
			if (json.getInt("result") != 0) {
				message.obj = json.getString("message");
				return;
			}
			// "query" holds JSON as a string and is parsed a second time; what becomes 4 only
			// after that parse succeeds.
			message.obj = new JSONObject(json.getString("query"));
			message.what = 4;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the account for every screen: the "obbelor" preferences and the shared fields.
	 */
	private void saveLogin(JSONObject query) {
		SharedPreferences.Editor editor = getSharedPreferences("obbelor", MODE_PRIVATE).edit();
		editor.putString("token", query.optString("token"));
		editor.putString("uid", String.valueOf(query.optLong("userid")));
		// When the key is missing, usermold and isSelectIdentity_name_ptype default to -1 and "t"
		// to "0"; the other keys fall back to the opt defaults of empty, 0 or false.
		editor.putInt("usermold", query.optInt("usermold", -1));
		editor.putString("t", query.optString("t", "0"));
		editor.putString("account", et_phone.getText().toString().trim());
		editor.putString("accountName", query.optString("accountName"));
		editor.putString("Nname", query.optString("Nname"));
		editor.putString("classname", query.optString("classname"));
		editor.putString("sname", query.optString("sname"));
		editor.putString("schoolid", query.optString("schoolid"));
		editor.putString("h5url", query.optString("h5url"));
		editor.putString("hx_user", query.optString("hx_user"));
		editor.putBoolean("school_lever", query.optBoolean("school_lever"));
		editor.putString("isSelectIdentity_name", query.optString("isSelectIdentity_name"));
		editor.putInt("isSelectIdentity_name_ptype", query.optInt("isSelectIdentity_name_ptype", -1));
		editor.putBoolean("level_isHaveNewVersion", query.optBoolean("level_isHaveNewVersion"));
		editor.putInt("videotype", query.optInt("videotype"));
		editor.putBoolean("isapplieding", query.optBoolean("isapplieding"));
		editor.putInt("luboif", query.optInt("luboif"));
		// commit writes the preferences at once, before lhandler starts MainActivity.
		editor.commit();

		// The same token goes both to ObbelorApplication and to the token field this class sees.
		ObbelorApplication.token = token = query.optString("token");
		ObbelorApplication.uid = query.optLong("userid");
		ObbelorApplication.sid = query.optString("schoolid");
		ObbelorApplication.videotype = query.optInt("videotype");
		ObbelorApplication.isapplieding = query.optBoolean("isapplieding");
		// Each successful login sets isActive and bBadToken back to false.
		ObbelorApplication.isActive = false;
		ObbelorApplication.bBadToken = false;
		luboif = query.optInt("luboif");
	}

	Handler lhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every outcome, before the message is read.
			if (topProgressDialog != null)
				topProgressDialog.dismiss();
			// Any what other than 4 carries a String in obj.
			if (msg.what != 4) {
				Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				return;
			}
			// The account is stored before MainActivity starts, so that screen finds it in place.
			saveLogin((JSONObject) msg.obj);
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}
}
