/*
 * Binds a mobile number or an email, chosen by the "bind_flag" extra. The send button checks the
 * input's form, then posts it with the token to the matching send-code API. A zero result opens
 * BindConfirmActivity with the flag and the number. When that screen returns RESULT_OK, this one
 * passes RESULT_OK on and closes, so the caller gets one result for the whole bind.
 */
package net.obbelor;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.utils.Properties;
import net.obbelor.utils.Utils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 绑定手机/邮箱: asks the server to send a code to the number or address, then
 * BindConfirmActivity checks the code.
 */
public class BindActivity extends PortraitBaseActivity implements View.OnClickListener {
	private EditText mEtNumber;
	private String mBindFlag;
	private boolean mIsMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		mBindFlag = getIntent().getStringExtra("bind_flag");
		// Any flag other than BIND_MOBILE, a missing one included, leads to the email form.
		mIsMobile = Properties.BIND_MOBILE.equals(mBindFlag);
		mEtNumber = (EditText) findViewById(R.id.et_bind_number);
		mEtNumber.setHint(mIsMobile ? R.string.please_input_moblie : R.string.please_input_email);
		mEtNumber.setInputType(mIsMobile ? InputType.TYPE_CLASS_PHONE
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		((TextView) findViewById(R.id.tvTitle)).setText(mIsMobile ? R.string.bind_mobile : R.string.bind_email);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.btn_send_code).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivBack) {
			finish();
		} else if (v.getId() == R.id.btn_send_code) {
			sendCode(getText(mEtNumber));
		}
	}

	private void sendCode(final String number) {
		// Input that fails the mobile or email check ends here with a toast, and no request is
		// sent.
		if (mIsMobile ? !Utils.isCellphone(number) : !Patterns.EMAIL_ADDRESS.matcher(number).matches()) {
			ObbelorApplication.showShortToast(mIsMobile ? R.string.mobile_incorrect : R.string.email_incorrect);
			return;
		}
		String api = mIsMobile ? HttpConstants.SEND_MOBILE_BIND_SMS_URL_POST : HttpConstants.SEND_EMAIL_BIND_CODE_URL_POST;
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params.put(mIsMobile ? "mobile" : "email", number);
		// The result of addCommParams for the chosen api is what gets posted.
		params = HttpHelper.addCommParams(api, params);
		new AsyncHttpClient().post(HttpConstants.GET_API + api, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A nonzero result shows the server's message, and the confirm screen is not
					// opened.
					if (jsonObject.getInt("result") != 0) {
						ObbelorApplication.showShortToast(jsonObject.getString("message"));
						return;
					}
					Intent intent = new Intent(BindActivity.this, BindConfirmActivity.class);
					intent.putExtra("bind_flag", mBindFlag);
					intent.putExtra("bind_number", number);
					// Request code 1 is used, but onActivityResult looks only at the result code.
					startActivityForResult(intent, 1);
				} catch (Exception e) {
					e.printStackTrace();
					ObbelorApplication.showShortToast(R.string.common_connect_fail);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				ObbelorApplication.showShortToast(R.string.common_connect_fail);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of the confirm screen, leaves this screen open so
		// the code can be sent again.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
