/*
 * Handles payment for a time-pack order. It shows the order number and amount from the launching
 * intent, and when the buy button is pressed with the Alipay option checked, it runs a three-step
 * chain. getPayOrderNo posts the order number and fee through TimePackPayApi to get a payment
 * order number. getPaySign sends the order string built for that number and gets back a server
 * signature. pay joins the order string, the encoded signature and the sign type and runs PayTask
 * on a worker thread, whose result returns to mHandler, which shows a toast and, on success, opens
 * the order list and closes this screen.
 */
package net.obbelor.timepack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.vallavex.xiangyin.ui.MyXiangyinOrderActivity;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.obbelor.PortraitBaseActivity;
import net.obbelor.R;
import net.obbelor.aliplay.PayResult;

public class AibaobaoTimePackBuyActivity extends PortraitBaseActivity implements
		View.OnClickListener{
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	private ImageView ivBack;
	private TextView tvTitle,tvTimepackOrderOn,tvCurrentCost;
	private RadioButton checkAlipay, checkWeChat;
	private Button bt_buy_now;
	/**
	 * Both come from the launching intent's extras and feed the display and both payment requests.
	 */
	private String orderno;
	private int money;
	/** 微信支付 */
	private IWXAPI api;
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String packages;
	private String sign;
	private String trade_type;

	/**
	 * Marks messages carrying a raw PayTask result, as distinct from the plain result codes
	 * handled in the other cases.
	 */
	private static final int SDK_PAY_FLAG = 111;
	/**
	 * Created with the no-argument constructor during activity construction, so handleMessage runs
	 * on the main thread and may touch views and start activities.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw string that PayTask.pay returned into result text and
				// status.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(AibaobaoTimePackBuyActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(
							AibaobaoTimePackBuyActivity.this,
							MyXiangyinOrderActivity.class);
					Bundle bundle = new Bundle();
					// The order screen is opened with page set to 2.
					bundle.putInt("page", 2);
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing removes the paid screen, so Back does not return to it.
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(AibaobaoTimePackBuyActivity.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(AibaobaoTimePackBuyActivity.this,
								"支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			/************************ 微信支付 **********************/
			case -2:
				Toast.makeText(AibaobaoTimePackBuyActivity.this, "取消支付",
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(AibaobaoTimePackBuyActivity.this, "支付失败",
						Toast.LENGTH_SHORT).show();
				break;
			// Code 0 takes the same path as an Alipay success: a toast, the order screen at page
			// 2, and finish.
			case 0:
				Toast.makeText(AibaobaoTimePackBuyActivity.this, "支付成功",
						Toast.LENGTH_SHORT).show();
				Intent intentWeChat = new Intent(
						AibaobaoTimePackBuyActivity.this,
						MyXiangyinOrderActivity.class);
				Bundle bundleWeChat = new Bundle();
				bundleWeChat.putInt("page", 2);
				intentWeChat.putExtras(bundleWeChat);
				startActivity(intentWeChat);
				finish();
				break;
			/************************ 微信支付 **********************/
			case 800:
				// Code 800 only shows a toast and leaves the screen open.
				Toast.makeText(AibaobaoTimePackBuyActivity.this,
						"商户订单号重复或生成错误", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timepack_buy);
		api = WXAPIFactory.createWXAPI(AibaobaoTimePackBuyActivity.this,"YOUR_WECHAT_APP_ID" );
		initView();
		// initView must run first because initData writes into the text views it looks up.
		initData();
	}

	private void initView(){
		ivBack = (ImageView)findViewById(R.id.ivBack);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTimepackOrderOn = (TextView)findViewById(R.id.timepack_order_tv);
		tvCurrentCost =(TextView)findViewById(R.id.timepack_currentCost);
		checkAlipay = (RadioButton) findViewById(R.id.choice_style_radio0);
		checkWeChat = (RadioButton) findViewById(R.id.choice_style_radio1);
		bt_buy_now = (Button) findViewById(R.id.btn_buy_now);
		
		tvTitle.setText("支付");
		ivBack.setOnClickListener(this);
		bt_buy_now.setOnClickListener(this);
	}

	private void initData() {
		if (getIntent()!=null) {
			// The launcher must supply an extras bundle. money is an int, so 58 shows as "58.00元"
			// through the "#0.00" pattern.
			orderno=getIntent().getExtras().getString("orderno");
			money=getIntent().getExtras().getInt("money");
			DecimalFormat df = new DecimalFormat("#0.00");  
			tvTimepackOrderOn.setText("订单号:"+orderno);
			tvCurrentCost.setText(df.format(money)+"元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btn_buy_now:
			// Only the Alipay option starts the order-number, signature and pay chain.
			if (checkAlipay.isChecked()) {
				getPayOrderNo();
			} else if (checkWeChat.isChecked()) {

			}
			break;
		}
	}
	private void getPayOrderNo() {
		// The loading dialog is dismissed in both onSuccess and onFailure.
		showLoadingDialog("");
		TimePackPayApi api = new TimePackPayApi(this,
				new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						LogUtils.i("返回其他邀请-->" + responseInfo.result);
						dismissLoadingDialog();
						Map<String, Object> dataMap = JsonUtil
								.jsonToMap((String) responseInfo.result);
						// In the parsed map, status arrives as a Double and is truncated to an
						// int, and only 1 continues the chain.
						int status = (int) ((Double) dataMap.get("status"))
								.doubleValue();

						if (status == 1) {
							// Here data is an object whose orderno becomes the payment order
							// number.
							String payOrderNo= (String) ((Map) dataMap.get("data"))
									.get("orderno");
							// A missing or empty order number ends the chain with no message,
							// since the dialog is already dismissed.
							if (payOrderNo != null && !payOrderNo.equals("")) {
								getPaySign(payOrderNo);
							}
						} else {
							Toast.makeText(AibaobaoTimePackBuyActivity.this,
									(String) dataMap.get("msg"),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
					}
				});
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("sdkOrderno", orderno);
		// totalFee is sent as the int amount, the same value shown on screen.
		map.put("totalFee", money);
		api.getPayOrderNo(new Gson().toJson(map));
	}

	private void getPaySign(final String orderNo) {
		showLoadingDialog("");
		TimePackPayApi api = new TimePackPayApi(this,
				new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						LogUtils.i("返回其他邀请-->" + responseInfo.result);
						dismissLoadingDialog();
						Map<String, Object> dataMap = JsonUtil
								.jsonToMap((String) responseInfo.result);
						int status = (int) ((Double) dataMap.get("status"))
								.doubleValue();

						if (status == 1) {
							// For this call data is the signature string itself, not an object.
							String paySign = (String) dataMap.get("data");
							if (paySign != null && !paySign.equals("")) {
								pay(orderNo, paySign);
							}
						} else {
							Toast.makeText(AibaobaoTimePackBuyActivity.this,
									(String) dataMap.get("msg"),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
					}
				});
		Map<String, Object> map = new HashMap<String, Object>();

		// The signing request gets the order string built from the same arguments that pay uses
		// later, still with "~" separators.
		map.put("content", getOrderInfo("Memoria相册产品","该测试商品的详细描述" , money+"", orderNo));

		api.getPaySign(new Gson().toJson(map));
	}

	/** 调用支付宝支付 */
	public void pay(String orderNo, String sign) {
		String orderInfo = getOrderInfo("Memoria相册产品","该测试商品的详细描述" , money+"", orderNo);

		try {
			// If encoding throws, sign stays unencoded and the payment still goes ahead.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Each "~" becomes "&". For example, partner="X"~seller_id="X" becomes
		// partner="X"&seller_id="X", followed by &sign="…"&sign_type="RSA".
		final String payInfo = orderInfo.replaceAll("~", "&") + "&sign=" + "\""
				+ sign + "\"" + "&" + getSignType();

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(AibaobaoTimePackBuyActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				// SDK_PAY_FLAG routes the raw result to the branch that parses it as PayResult on
				// the main thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Builds key="value" pairs joined by "~". pay turns them into "&" before sending, and PARTNER
	 * fills both partner and seller_id.
	 */
	private String getOrderInfo(String subject, String body, String price,
			String payOrderNo) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "~seller_id=" + "\"" + PARTNER + "\"";

		// 商户网站唯一订单号
		orderInfo += "~out_trade_no=" + "\"" + payOrderNo + "\"";

		// 商品名称
		orderInfo += "~subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "~body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "~total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "~notify_url=" + "\""
				+ "http://demo.gateway.example/gateway/gateway/alipay/app/datafeed"
				+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "~service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "~payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "~_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "~it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "~return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		// Appended last to the payment string in pay.
		return "sign_type=" + "\"" + "RSA" + "\"";
	}
}
