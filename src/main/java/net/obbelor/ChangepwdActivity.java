/*
 * Changes the user's password after checking the three password fields on the main thread. All
 * three must be non-empty and at least 6 characters after trimming, and the new entry must match
 * the repeat. A worker thread then sends the old and new passwords through obbelor.updatePWD and
 * posts an outcome code to handler: 4 for success, -4 for failure, 111 for no network. The handler
 * closes the progress dialog and reacts to the code. On success it saves the new password in
 * preferences and finishes the activity.
 */
package net.obbelor;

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

import java.util.List;

import net.obbelor.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class ChangepwdActivity extends PortraitBaseActivity implements OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private Button mBtnSave;
    private EditText txt_pass_again;
    private EditText txt_new_pass;
    private EditText txt_old_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    /**
     * 初始化变量
     */
    public void initFindViews() {
        this.ivBack = (ImageView) this.findViewById(R.id.ivBack);
        this.mBtnSave = (Button) this.findViewById(R.id.btn_save);
        this.txt_old_pass = (EditText) this.findViewById(R.id.et_oldpwd);
        this.txt_new_pass = (EditText) this.findViewById(R.id.et_newpwd);
        this.txt_pass_again = (EditText) this.findViewById(R.id.et_repeatpwd);
        this.tvTitle = (TextView) this.findViewById(R.id.tvTitle);
    }

    /**
     * 初始化数据
     */
    public void initViewsValue() {
        tvTitle.setText(getString(R.string.setting_change_password));
    }

    /**
     * 初始化事件
     */
    public void initViewsEvent() {
        ivBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    /**
     * Created during construction on the main thread, so handleMessage can safely show toasts and
     * finish the activity. Every code first dismisses the progress dialog.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (topProgressDialog != null) {
                topProgressDialog.dismiss();
            }
            switch (msg.what) {
                case -4:
                    Toast.makeText(ChangepwdActivity.this,
                            R.string.modify_pwd_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    SharedPreferences.Editor e = preferences.edit();
                    // The new password is saved untrimmed, exactly as typed, under "userpass",
                    // replacing the previously stored value.
                    e.putString("userpass", txt_new_pass.getText().toString());
                    e.commit();
                    Toast.makeText(ChangepwdActivity.this,
                            R.string.modify_pwd_success, Toast.LENGTH_SHORT)
                            .show();
                    ChangepwdActivity.this.finish();
                    break;
                case 111:
                    Toast.makeText(ChangepwdActivity.this,
                            R.string.common_connect_fail,
                            Toast.LENGTH_SHORT).show();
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
        } else if (v.equals(mBtnSave)) {
            // The checks run in a fixed order: emptiness, then length, then match. Each failing
            // check shows its own toast and starts no request.
            if (!Utils.isEmptyString(txt_new_pass.getText().toString())
                    && !Utils.isEmptyString(txt_old_pass.getText().toString())
                    && !Utils.isEmptyString(txt_pass_again.getText().toString())) {

                // Lengths are measured after trimming, and the old password must pass the rule
                // too. For example, "  abc " trims to "abc", which has 3 characters and fails.
                if (txt_new_pass.getText().toString().trim().length() >= 6
                        && txt_old_pass.getText().toString().trim().length() >= 6
                        && txt_pass_again.getText().toString().trim().length() >= 6) {

                    // The match check compares the untrimmed text. For example, "abc123" and
                    // "abc123 " both pass the length check, but they differ here and produce the
                    // mismatch toast.
                    if (!txt_new_pass.getText().toString().equals(txt_pass_again.getText().toString())) {
                        Toast.makeText(this,
                                R.string.new_pwd_repeat_pwd_inconsistent_please_confirm,
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {

                        showProgressDialog(ChangepwdActivity.this, "",
                                getString(R.string.commiting_edit_please_wait), new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = Message.obtain();
                                        // Without a network connection, updatePWD is skipped and
                                        // code 111 is sent unchanged.
                                        if (!isNetConnect(ChangepwdActivity.this)) {
                                            msg.what = 111;
                                        } else
                                            updatePWD(msg);
                                        handler.sendMessage(msg);
                                    }

                                    private void updatePWD(Message msg) {
                                        obbelor = getInstance();
                                        // The request starts from getInstanceParamsByToken, and
                                        // then "op" (old password) and "np" (new password) are
                                        // added in plain form.
                                        List<BasicNameValuePair> params = getInstanceParamsByToken();
                                        params.add(new BasicNameValuePair("op", txt_old_pass
                                                .getText().toString()));
                                        params.add(new BasicNameValuePair("np", txt_new_pass
                                                .getText().toString()));
                                        // A true result maps to 4. A false result maps to -4,
                                        // which keeps the activity open after the failure toast.
                                        Boolean b = obbelor.updatePWD(params);
                                        if (b)
                                            msg.what = 4;
                                        else
                                            msg.what = -4;
                                    }
                                }));
                    }

                } else {

                    // This toast appears when any of the three fields is shorter than 6 characters
                    // after trimming.
                    Toast.makeText(this,"密码长度必须大于等于6,否则重设密码失败",Toast.LENGTH_SHORT).show();

                }

            } else {
                Toast.makeText(this, R.string.input_message_incomplete_please_confirm, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
