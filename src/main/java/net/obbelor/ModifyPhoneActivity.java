/*
 * Lets the user change the phone number bound to their account. On creation it asks the server how
 * long to wait before another SMS code may be sent, and if the wait is not zero it restarts the
 * countdown on the code label. Tapping the label checks the new number, starts a countdown and
 * requests an SMS code for that number. Tapping the modify button checks the number and code,
 * posts them, and closes the screen when the server accepts. Every request sends the token plus
 * HttpHelper.addCommParams output, keyed by the same endpoint constant that is appended to
 * GET_API.
 */
package net.obbelor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.utils.MyCountTimer;
import net.obbelor.utils.Utils;

import org.apache.http.Header;
import org.json.JSONObject;

public class ModifyPhoneActivity extends PortraitBaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText mOldPhoneEdit;
    private EditText mNewPhoneEdit;
    private EditText mCodeEdit;
    private TextView getCodeText;
    private Button modifyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        // The countdown for the remaining wait is built in the response callback, which runs after
        // onCreate has returned and initView has assigned getCodeText.
        getCodeTime();
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        mOldPhoneEdit = (EditText) findViewById(R.id.et_old_phone);
        mNewPhoneEdit = (EditText) findViewById(R.id.et_new_phone);
        mCodeEdit = (EditText) findViewById(R.id.input_sms_code_text);
        getCodeText = (TextView) findViewById(R.id.tv_sms_code);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        modifyBtn = (Button) findViewById(R.id.btn_modify_phone);
        tvTitle.setText(R.string.modify_phone_number);
        getCodeText.setOnClickListener(this);
        modifyBtn.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivBack:
            this.finish();
            break;
        case R.id.tv_sms_code:
            getCode();
            break;
        // Falls into default, which only breaks, so no other action runs after toModify.
        case R.id.btn_modify_phone:
            toModify();
        default:
            break;
        }
    }

    /**
     * 获取验证码时间
     */
    private void getCodeTime() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", ObbelorApplication.token);
        params = HttpHelper.addCommParams(HttpConstants.GET_CODE_TIME, params);
        // The request carries only the token and the common parameters; no phone number is needed
        // to ask for the remaining wait.
        client.post(HttpConstants.GET_API + HttpConstants.GET_CODE_TIME, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                ObbelorApplication.showShortToast(response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Throughout this class a result of 0 marks success, and any other value has
                    // its "message" string shown as a toast.
                    if (jsonObject.getInt("result") == 0) {
                        int timeLeft = jsonObject.getJSONObject("query").getInt("timeleft");
                        if (timeLeft != 0) {
                            // The server's timeleft is in seconds and is turned into milliseconds
                            // with one extra second, e.g. timeleft 45 gives 45 * 1000 + 1000 =
                            // 46000 ms; a timeleft of 0 starts no countdown.
                            MyCountTimer timeCount = new MyCountTimer(ModifyPhoneActivity.this, timeLeft * 1000 + 1000, getCodeText);
                            timeCount.start();
                        }
                    } else {
                        ObbelorApplication.showShortToast(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Stops when invalidateText reports the new-number field, passing the prompt to use; the
        // old-number field takes no part in the check.
        if (invalidateText(mNewPhoneEdit, R.string.please_input_new_phone_number)) {
            return;
        }
        if (!Utils.isCellphone(getText(mNewPhoneEdit))) {
            ObbelorApplication.showShortToast(R.string.mobile_incorrect);
            return;
        }
        // The 601-second countdown (601000 ms) starts before the request is sent, so it runs even
        // when the request later fails.
        MyCountTimer timeCount = new MyCountTimer(this, 1000L * 601, getCodeText);
        timeCount.start();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", ObbelorApplication.token);
        params.put("mobile", getText(mNewPhoneEdit));
        params = HttpHelper.addCommParams(HttpConstants.SEND_MOBILE_BIND_SMS_URL_POST, params);
        client.post(HttpConstants.GET_API + HttpConstants.SEND_MOBILE_BIND_SMS_URL_POST, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A successful send gives no extra feedback because the countdown is already
                    // running; only a non-zero result shows the server message.
                    if (jsonObject.getInt("result") != 0) {
                        ObbelorApplication.showShortToast(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                ObbelorApplication.showShortToast(response);
            }
        });
    }

    /**
     * 确认修改手机号码
     */
    private void toModify() {
        // Checks run in order: new number empty, code empty, then new-number format; the first
        // failure stops the method.
        if (invalidateText(mNewPhoneEdit, R.string.please_input_new_phone_number)) {
            return;
        }
        if (invalidateText(mCodeEdit, R.string.please_input_var_code_number)) {
            return;
        }
        if (!Utils.isCellphone(getText(mNewPhoneEdit))) {
            ObbelorApplication.showShortToast(R.string.mobile_incorrect);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", ObbelorApplication.token);
        params.put("mobile", getText(mNewPhoneEdit));
        params.put("vcode", getText(mCodeEdit));
        params = HttpHelper.addCommParams(HttpConstants.SEND_VCODE_BIND_MOBILE_URL_POST, params);
        client.post(HttpConstants.GET_API + HttpConstants.SEND_VCODE_BIND_MOBILE_URL_POST, params, new TextHttpResponseHandler() {

            // A transport failure shows nothing, and the screen stays open for another attempt.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("result") == 0) {
                        ObbelorApplication.showShortToast(R.string.modify_phone_success);
                        // The screen closes only after the server returns result 0 for the number
                        // and code pair.
                        ModifyPhoneActivity.this.finish();
                    } else {
                        ObbelorApplication.showShortToast(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
