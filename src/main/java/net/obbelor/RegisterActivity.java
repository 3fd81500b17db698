/*
 * First registration step: the user asks for a verification code for a phone number, then enters
 * it, and moves to the second step only when it matches the code the server returned. The request
 * runs in a thread handed to showProgressDialog. sendVerification fills a Message with a result
 * code and text. vhandler then closes the progress dialog, shows the text, and on success starts a
 * countdown on the request button. The returned code and the number it was sent to are kept in
 * fields that the Next button checks.
 */
package net.obbelor;

import android.content.Intent;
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

import net.obbelor.utils.MyCountTimer;
import net.obbelor.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 注册
 *
 */
public class RegisterActivity extends PortraitBaseActivity implements
		View.OnClickListener {
	// 声明控件
	private Button          goregister; // 下一步
	private ImageView       iv_back;    // 返回
	private TextView        tv_title;   // 返回
	private Button          bt_getverification;//重获获取验证码
	private EditText        ed_mobile;//手机号
	private EditText        ed_vericafition;//验证码
    /**
     * Static reference to the live screen. It is set in onCreate and cleared in onDestroy only if
     * it still points at this instance.
     */
    public  static RegisterActivity instance;
	/**
	 * Stays empty until a code is received, and a typed code must be non-empty before it is
	 * compared, so Next cannot pass before a request succeeds.
	 */
	private String          vericafition = "";//返回的验证码
	/**
	 * The number the code was sent to. This value is passed on rather than the current field text,
	 * so editing the field after the request does not change the number used.
	 */
	private String          vericafitionMobile = "";//获取验证码时的手机号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        instance = this;
		setContentView(R.layout.activity_register_verification);
		InitView(); //初始化各大控件
		InitOnclick();

	}
	//初始化各个控件
	private void InitView() {
		goregister = (Button)findViewById(R.id.goregister);

		iv_back= (ImageView)findViewById(R.id.iv_back);
		tv_title= (TextView)findViewById(R.id.tv_title);
		bt_getverification =  (Button)findViewById(R.id.bt_getverification);
		ed_mobile =  (EditText)findViewById(R.id.mobile);
		ed_vericafition=  (EditText)findViewById(R.id.vericafition);
	}

	private void InitOnclick() {
		goregister.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		bt_getverification.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if(v.equals(goregister)){//下一步点击
			if (!Utils.isEmptyString(ed_vericafition.getText().toString())){
				if(vericafition.equals(ed_vericafition.getText().toString())){
					//  验证码和获取的一致
					Intent i = new Intent(RegisterActivity.this,RegisterActivity2.class);
					i.putExtra("mobile",vericafitionMobile);
					setIntentFormTo(i);
				}else{
					Toast.makeText(RegisterActivity.this, R.string.verification_error, Toast.LENGTH_SHORT).show();

				}
			}else{
				Toast.makeText(RegisterActivity.this, R.string.please_input_vcode, Toast.LENGTH_SHORT).show();

			}

		}else if(v.equals(iv_back) || v.equals(tv_title) ){//返回
			this.finish();
		}else if(v.equals(bt_getverification)){

			if (!Utils.isEmptyString(ed_mobile.getText().toString())){
				showProgressDialog(RegisterActivity.this,"",getString(R.string.getvcodeing),new Thread(new Runnable() {

					@Override
					public void run() {
						Message message = Message.obtain();
						// Result codes in what: 111 means no network, 4 means the code was sent,
						// and -4 means any other failure. obj carries the text to display.
						if (!isNetConnect(RegisterActivity.this)) {//网络不可用
							message.obj = getResources().getString(R.string.no_connection);
							message.what = 111;
						} else {
							sendVerification(message);//获取验证码
						}
						vhandler.sendMessage(message);
					}
				}));

			}else{
				ed_mobile.requestFocus();
				Toast.makeText(RegisterActivity.this, R.string.please_input_moblie, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	// 定时器
	MyCount mc ;
	//  设置定时器
	class MyCount extends MyCountTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			// Hands this activity, the duration and the request button to MyCountTimer.
			super(RegisterActivity.this, millisInFuture, bt_getverification);
		}
	}

    /**
     * 用于发送验证码
     */
    private void sendVerification(Message message) {

        try{
            String pkg = Utils.getVersionName(RegisterActivity.this);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String mobile = ed_mobile.getText().toString();
            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("version", pkg));
            params.add(new BasicNameValuePair("os", "android "
                    + Build.VERSION.RELEASE));
            obbelor = getInstance();
            String result = obbelor.getVerification(params);
            // A null reply, a non-zero result or any exception while parsing all end as what -4
            // with a message to show.
            if(result==null){
                message.obj= getResources().getString(R.string.verification_error);
                message.what = -4;
            }else {
                JSONObject json = new JSONObject(result);
                if(json.getInt("result") == 0){//如果成功
                    // 获取验证码
                    String query = json
                            .getString("query");
                    JSONObject jo = new JSONObject(query);
                    if(jo!=null){
                        // The code is read as a number and stored as its decimal text, which the
                        // Next button compares as a plain string.
                        vericafition=jo.getInt("vcode")+"";
                        vericafitionMobile = mobile;
                        message
                                .obj= getResources().getString(R.string.verification_send);
                        message.what = 4;
                    }
                }else {//失败
                    String msg = json.getString("message");
                    message.obj = msg;
                    message.what = -4;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            message.obj= getResources().getString(R.string.verification_error);
            message.what = -4;
        }
    }

	Handler vhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed only while the activity is still running.
			if (RegisterActivity.this != null && !RegisterActivity.this.isFinishing()) {
				if (PortraitBaseActivity.topProgressDialog != null)
					PortraitBaseActivity.topProgressDialog.dismiss();
			}
			String message = (String) msg.obj;
			// Success shows no toast here. Every other code shows obj as a long toast.
			if(msg.what!=4)
				Toast.makeText(RegisterActivity.this,  message, Toast.LENGTH_LONG).show();
			switch (msg.what) {
			case 4:

				ed_vericafition.requestFocus();
				// 3000 * 60 is 180000 ms, a three-minute countdown.
				mc = new MyCount(3000 * 60, 1000);
				mc.start();

				break;

			case -4:
			case 111:

				break;
			default:
				break;
			}

		}

	};
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps the countdown from running on after the screen is gone.
		if(mc!=null)
		mc.cancel();
		// The check keeps a newer instance's reference if another RegisterActivity has started
		// since this one.
		if(instance == this)
			instance = null;
	}

}
