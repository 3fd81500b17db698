/*
 * Confirms binding a mobile number or email address by sending the verification code the user
 * typed. The bind type and the target come from the "bind_flag" and "bind_number" intent extras.
 * On confirm, a worker thread calls the matching obbelor method and reports an outcome code to
 * mHandler: 4 for success, -4 for failure, 111 when there is no network. The handler runs on the
 * main thread. On success it stores the bound value in preferences, returns RESULT_OK and
 * finishes.
 */
package net.obbelor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.utils.Properties;
import net.obbelor.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class BindConfirmActivity extends PortraitBaseActivity implements OnClickListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private TextView mTvBindConfirmMsg;
	private EditText mEtBindVcode;// 短信/邮箱验证码
	private Button mBtnBindConfirm;

	/**
	 * This flag picks the title text, the request branch and the preference key. A value that is
	 * neither constant leaves the title texts unset and sends the request down the email branch.
	 */
	private String mBindFlag; // Properties.BIND_MOBILE or Properties.BIND_EMAIL
	private String mBindNum; // 绑定的手机号或邮箱

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_setting_confirm);
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	/**
	 * 初始化变量
	 */
	public void initFindViews() {
		this.ivBack = (ImageView) findViewById(R.id.ivBack);
		this.tvTitle = (TextView) findViewById(R.id.tvTitle);
		this.mTvBindConfirmMsg = (TextView) findViewById(R.id.tv_bind_confirm_msg);
		this.mEtBindVcode = (EditText) findViewById(R.id.et_input_vcode);
		this.mBtnBindConfirm = (Button) findViewById(R.id.btn_bind_confirm);
	}

	/**
	 * 初始化数据
	 */
	public void initViewsValue() {

		Intent i = getIntent();
		mBindFlag = i.getStringExtra("bind_flag");
		mBindNum = i.getStringExtra("bind_number");

		if (Properties.BIND_MOBILE.equals(mBindFlag)) {
			tvTitle.setText(R.string.bind_mobile);
			mTvBindConfirmMsg.setText(R.string.bind_mobile_confirm_msg);
			mBtnBindConfirm.setText(R.string.confirm);
		} else if (Properties.BIND_EMAIL.equals(mBindFlag)) {
			tvTitle.setText(R.string.bind_email);
			mTvBindConfirmMsg.setText(R.string.bind_email_confirm_msg);
			mBtnBindConfirm.setText(R.string.confirm);
		}

	}

	/**
	 * 初始化事件
	 */
	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mBtnBindConfirm.setOnClickListener(this);
	}

	/**
	 * The Handler is created in a field initializer while the activity is being constructed on the
	 * main thread. So handleMessage runs there and may touch views and preferences, even though
	 * messages come from the worker thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed before the switch, so every outcome code closes it.
			if (topProgressDialog != null) {
				topProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 4:
				// 绑定成功,保存绑定的手机号或邮箱
				SharedPreferences.Editor editor = preferences.edit();
				if (Properties.BIND_MOBILE.equals(mBindFlag)) {
					// The key joins "mobile" (or "email") with uid, which keeps a separate stored
					// value for each user.
					editor.putString("mobile" + uid, mBindNum);
				} else if (Properties.BIND_EMAIL.equals(mBindFlag)) {
					editor.putString("email" + uid, mBindNum);
				}
				editor.commit();
				// -1 is Activity.RESULT_OK, which tells the caller that the bind succeeded.
				setResult(-1);
				// 关闭此activity
				finish();
				Toast.makeText(BindConfirmActivity.this, R.string.bind_success, Toast.LENGTH_SHORT).show();
				break;
			case -4:
				Toast.makeText(BindConfirmActivity.this, R.string.vcode_incorrect, Toast.LENGTH_SHORT).show();
				break;
			case 111:
				Toast.makeText(BindConfirmActivity.this, R.string.common_connect_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(mBtnBindConfirm)) {
			// An empty code is rejected here, before any thread or progress dialog is started.
			if (Utils.isEmptyString(mEtBindVcode.getText().toString())) {
				Toast.makeText(this, R.string.vcode_is_empty, Toast.LENGTH_SHORT).show();
				return;
			} else {
				showProgressDialog(this, "", getString(R.string.commiting_message_please_wait), new Thread(new Runnable() {

					public void run() {
						// 发送验证验证码
						sendVcodeBindMobileOrEmail();
					}
				}));
			}
		}
	}

	private void sendVcodeBindMobileOrEmail() {
		Message msg = Message.obtain();
		obbelor = getInstance();
		try {
			// Without a network connection the server is never called, and the handler shows the
			// connection-failure toast.
			if (!isNetConnect(this)) {
				msg.what = 111;
			} else {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("Token", token));
				params.add(new BasicNameValuePair("vcode", mEtBindVcode.getText().toString()));
				boolean b;
				if (Properties.BIND_MOBILE.equals(mBindFlag)) {
					// 绑定手机
					params.add(new BasicNameValuePair("mobile", mBindNum));
					b = obbelor.sendVcodeBindMobile(params);
				} else {
					// 绑定邮箱
					b = obbelor.sendVcodeBindEmail(params);
				}
				// Only 4 leads to saving and finishing. -4 leaves the activity open so the user
				// can retry.
				if (b)
					msg.what = 4;
				else
					msg.what = -4;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is reported with the same -4 code as a wrong verification code.
			msg.what = -4;
		} finally {
			// Sending from finally guarantees that the handler always receives exactly one
			// message, so the progress dialog is never left open.
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
