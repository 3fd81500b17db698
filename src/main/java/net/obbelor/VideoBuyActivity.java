/*
 * Shows the price of a video and lets the user pay for it with Alipay or WeChat. On creation it
 * registers with EventBus and requests the price from the server. The response fills the title, a
 * struck-through original price and the current price, and the current price is kept for the
 * Alipay request. Pressing buy asks the server for a payment order with pay type 3 or 4, then
 * passes the returned "query" JSON either to the Alipay helper or to the WeChat SDK. Alipay
 * results come back as messages to handler and WeChat results as EventBus events to onEvent; a
 * success in either path shows a toast and closes the screen.
 */
package net.obbelor;

import android.annotation.SuppressLint;
import android.graphics.Paint;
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

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import net.obbelor.aliplay.AliPayReqTools;
import net.obbelor.aliplay.PayResult;
import net.obbelor.entities.VideoPrice;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.wxapi.Constants;
import net.obbelor.wxapi.MD5;

import org.apache.http.Header;
import org.json.JSONObject;

public class VideoBuyActivity extends PortraitBaseActivity implements
		View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvVideoTitle;
	private TextView tvCurrentCost;
	private TextView tvPrice;
	private RadioButton checkAlipay;
	private RadioButton checkWeChat;
	private Button bt_buy_now;
	private VideoPrice mVideoPrice;
	/**
	 * Used until the price response replaces it with the server's current cost; payForAliPay sends
	 * this value as the amount.
	 */
	private double currentPrice=0.01;
	
	//微信支付
	private IWXAPI api;
	/**
	 * These fields are filled by payForWeChat from the order response and are both the PayReq
	 * values and the inputs to its signature.
	 */
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String packages;
	private String sign;
	private String trade_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_buy);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Registration lets onEvent receive pay results while the screen is open; it is paired
		// with unregister in onDestroy so the bus drops its reference to this activity.
		EventBus.getDefault().register(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvVideoTitle = (TextView) findViewById(R.id.video_title);
		tvCurrentCost = (TextView) findViewById(R.id.video_currentCost);
		tvPrice = (TextView) findViewById(R.id.video_primeCost);
		checkAlipay = (RadioButton) findViewById(R.id.choice_style_radio0);
		checkWeChat = (RadioButton) findViewById(R.id.choice_style_radio1);
		bt_buy_now = (Button) findViewById(R.id.btn_buy_now);
		tvTitle.setText("视频购买");

		ivBack.setOnClickListener(this);
		bt_buy_now.setOnClickListener(this);
		// The price request runs only after the views are bound, because its callback writes into
		// the text views found above.
		getvideoPrice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btn_buy_now:
			// Alipay is checked first; if neither radio button is checked, the click does nothing.
			if (checkAlipay.isChecked()) {
				getPayOrder(3);
			}else if (checkWeChat.isChecked()) {
				getPayOrder(4);
			}
			break;
		default:
			break;
		}

	}

	// 获取支付订单
	private void getPayOrder(final int type) {
		// The dialog is dismissed in onFinish, which runs after both the success and the failure
		// callbacks.
		showLoadingDialog("");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params.put("payType", type+"");//支付方式(3:支付宝APP, 4:微信APP)
		// HttpHelper adds the common parameters for this endpoint and returns the object that is
		// actually posted, so it replaces params.
		params = HttpHelper.addCommParams(HttpConstants.GET_PAYMENT_ORDER,
				params);
		client.post(HttpConstants.GET_API + HttpConstants.GET_PAYMENT_ORDER,
				params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("result");
							LogUtils.v("code=" + code);
							// A result of 0 means the order was created; any other value shows the
							// server's message instead.
							if (jsonObject.getInt("result") == 0) {
								if (type==3) {//支付宝支付
									payForAliPay(jsonObject.getString("query"));
									
								}else {
									// The installed WeChat must report a supported API level at or
									// above this threshold; otherwise no request is sent and the
									// user is told WeChat is too old or missing.
									boolean isPaySupported = api
											.getWXAppSupportAPI() >= 570425345;
									if (isPaySupported) {
										payForWeChat(jsonObject
												.getString("query"));
									} else {
										ObbelorApplication
												.showShortToast("您微信版本过低或者没安装微信");
									}
								}
							} else {
								ObbelorApplication.showShortToast(jsonObject
										.getString("message"));
							}
						} catch (Exception e) {
							// Parse errors, such as a missing "query" key, are only printed; the
							// dialog still closes through onFinish.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String responseString, Throwable arg3) {
						ObbelorApplication.showShortToast("网络请求失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
					}

				});
	}

	
	
	// 获取支付的金额
		private void getvideoPrice() {
			showLoadingDialog("");
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("Token", ObbelorApplication.token);
			params = HttpHelper.addCommParams(HttpConstants.GET_VIDEO_PRICE, params);
			client.post(HttpConstants.GET_API + HttpConstants.GET_VIDEO_PRICE, params,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] arg1,
								String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("result") == 0) {
									Gson gson = new Gson();
									// Only the "query" object is mapped to VideoPrice; its current
									// cost becomes the amount used later for Alipay.
									mVideoPrice = gson.fromJson(
											jsonObject.getJSONObject("query")
													.toString(), VideoPrice.class);
									currentPrice = mVideoPrice.getCurrentCost();
									tvVideoTitle.setText(mVideoPrice.getTitle());
									tvPrice.setText("￥"+mVideoPrice.getPrimeCost());
									// The strike-through flag is OR-ed into the existing paint
									// flags so other flags are kept and the original price shows
									// crossed out.
									tvPrice.getPaint().setFlags(
											tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 获取到一条横线
									tvCurrentCost.setText("￥"+mVideoPrice.getCurrentCost());
								}  else {
									ObbelorApplication.showShortToast(jsonObject
											.getString("message"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String responseString, Throwable arg3) {
							// Shows the raw response body, which can be null when the request
							// never reached the server.
							ObbelorApplication.showShortToast(responseString);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							dismissLoadingDialog();
						}

					});
		}
	
	
	

	// 微信支付
	private void payForWeChat(String jsonString) {
		// Builds and signs a WeChat PayReq from the order JSON. The partner id is fixed here
		// rather than read from the response. The signature is the MD5 of the UTF-8 parameter
		// string plus the key, upper-cased. For example,
		// appid=A&noncestr=N&package=P&partnerid=Q&prepayid=R&timestamp=T&key=K hashes to 32
		// upper-case hex characters.
		try {
			JSONObject json = new JSONObject(jsonString);
			if (json != null) {
				appId = json.getString("appid");
				partnerId = "YOUR_PARTNER_ID";
				prepayId = json.getString("prepay_id");
				nonceStr = json.getString("nonce_str");
				timeStamp = json.getString("timeStamp");
				packages = json.getString("package");
				String signParams="";
				// WeChat's signing rule takes the parameters sorted by name in ASCII order, which
				// this fixed order follows; changing the order or any value changes the signature.
				signParams = "appid="+appId+"&noncestr="+nonceStr+"&package="+packages+"&partnerid="
						+partnerId+"&prepayid="+prepayId+"&timestamp="+timeStamp;
				String SignTemp=""; // 32密钥
				SignTemp=signParams+"&key=YOUR_API_KEY";
				ObbelorApplication.showLog("signParams=="+signParams);
				byte[] sendBytes = SignTemp.getBytes("UTF8");
				sign = MD5.getMessageDigest(sendBytes).toUpperCase();
				ObbelorApplication.showLog("sign=="+sign);
				PayReq req = new PayReq();
				req.appId = appId;
				req.partnerId = partnerId;
				req.prepayId = prepayId;
				req.nonceStr = nonceStr;
				req.timeStamp = timeStamp;
				req.packageValue = packages;
				req.sign = sign;
				ObbelorApplication.showShortToast("开始支付");
				// The app is registered with the SDK right before sendReq, so the request goes out
				// under this app id.
				api.registerApp("YOUR_WECHAT_APP_ID");
				api.sendReq(req);
				

			} else {
				ObbelorApplication.showShortToast("返回错误" + json.getString("retmsg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 支付宝支付
		private void payForAliPay(String jsonString) {
			// Reads the order number, name and notify URL from the order JSON and hands them, with
			// currentPrice as the amount, to AliPayReqTools, which reports back through handler.
			// Any parsing error ends the method with no message.
			try {
				JSONObject json = new JSONObject(jsonString);
				String number = json.getString("number");// 订单号
				String name = json.getString("name");// 名称
				String price = json.getString("price");// 价格
				String notify_url = json.getString("notify_url");// 回调service
				AliPayReqTools aliPayReqTools = new AliPayReqTools(this,handler);
				aliPayReqTools.pay(number, name, currentPrice+"", notify_url);
			} catch (Exception e) {
			}

		}
	
	
	
	/**
	 * Receives Alipay results. What 1 carries a result string parsed by PayResult: status 9000 is
	 * success and closes the screen, 8000 means the result is still being confirmed and keeps the
	 * screen open, and anything else counts as failure. What 2 only shows its object as text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				// 判断resultStatus 为9000则代表支付成功
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					ObbelorApplication.showShortToast("支付成功");
					finish();	
				} else if(TextUtils.equals(resultStatus, "8000")){
					ObbelorApplication.showShortToast("支付结果确认中");
				}else {
					// 其他状态视为支付失败
					Toast.makeText(VideoBuyActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			case 2: {
				Toast.makeText(VideoBuyActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Called by EventBus for each posted Constants.PayResult while this activity is registered.
	 * Success shows a toast and closes the screen; cancel, fail and error only show a toast.
	 */
	public void onEvent(Constants.PayResult payResultResult)
	{
		switch (payResultResult) {
		case success:
			ObbelorApplication.showShortToast("支付成功");
			finish();
			break;
		case cancle:
			ObbelorApplication.showShortToast("用户取消");
			break;
		case fail:
			ObbelorApplication.showShortToast("支付失败");
			break;
		case error:
			ObbelorApplication.showShortToast("未知错误");
			break;

		default:
			break;
		}
	}	
	
	
}
