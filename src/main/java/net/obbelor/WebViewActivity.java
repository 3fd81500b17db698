/*
 * Hosts a JS-bridge WebView through which page scripts start Alipay or WeChat payments, read the
 * app version and pick an image for a file input. Page calls arrive through registered bridge
 * handlers. Payment JSON is parsed into a payment request whose outcome returns asynchronously:
 * Alipay results come through the Handler as message 1, and WeChat results come through EventBus
 * to onEventMainThread. A success from either path goes to setPayResultBack, which sends "success"
 * to the page's testJavascriptHandler. File-chooser requests keep the page's upload callback in
 * mUploadMessage until onActivityResult delivers the chosen Uri.
 */
package net.obbelor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.Toast;

import com.obbelor.jsbridge.BridgeHandler;
import com.obbelor.jsbridge.BridgeWebView;
import com.obbelor.jsbridge.CallBackFunction;
import com.obbelor.jsbridge.DefaultHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import net.obbelor.aliplay.AliPayReqTools;
import net.obbelor.aliplay.Result;
import net.obbelor.utils.DebugLog;
import net.obbelor.utils.Utils;
import net.obbelor.wxapi.Constants;
import net.obbelor.wxapi.MD5;

import org.json.JSONObject;

public class WebViewActivity extends Activity implements
		View.OnClickListener {
	BridgeWebView webView;
	Button button;
	/**
	 * Pending file-input callback from the page, stored when a chooser opens and cleared after one
	 * value is delivered.
	 */
	ValueCallback<Uri> mUploadMessage;

	private final String TAG = "WebViewActivity";
	/**
	 * Request code for the image picker; onActivityResult handles only results carrying this code.
	 */
	int RESULT_CODE = 0;
	private IWXAPI api;
	/**
	 * Filled by payForChat from the page JSON and reused for both the signature string and the
	 * PayReq fields.
	 */
	private String appId, partnerId, prepayId, nonceStr, timeStamp, packages,
			sign;

	String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		// This registration makes onEventMainThread receive WeChat payment results, and onDestroy
		// removes it.
		EventBus.getDefault().register(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		webView = (BridgeWebView) findViewById(R.id.webView);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		versionName = Utils.getVersionName(this);
		webView.setDefaultHandler(new DefaultHandler());
		// The three openFileChooser overloads all go to the one-argument form, so whichever
		// signature the WebView calls, the callback is stored and the picker opens.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String AcceptType, String capture) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String AcceptType) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				pickFile();
			}
		});
		webView.loadUrl("http://vshare.ys7.com/hcnp/000000000_1_2_1_0_203.0.113.7_6500.m3u8");

		// Pushes the version to the page at startup; the page can also ask for it later through
		// the runtimeInfo handler registered below.
		webView.callHandler("runtimeInfo", versionName,
				new CallBackFunction() {
					@Override
					public void onCallBack(String data) {
						Log.i(TAG, "reponse data from js " + data);
					}
				});

		webView.registerHandler("aliPayCallback", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				payForAliPay(data);
			}
		});

		webView.registerHandler("weixinPayCallback", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// 微信版本需支持支付
				boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
				if (isPaySupported) {
					payForChat(data);
				} else {
					ObbelorApplication.showShortToast("微信暂不支持支付");
				}
			}
		});

		webView.registerHandler("runtimeInfo", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				function.onCallBack(versionName);
			}
		});

	}

	/**
	 * @Function: 支付宝支付
	 */
	private void payForAliPay(String jsonStr) {
		try {
			// A missing key or a non-numeric amount throws, and the catch below shows a failure
			// toast.
			JSONObject json = new JSONObject(jsonStr);
			String number = json.getString("out_trade_no");
			String name = json.getString("name");
			String desc = json.getString("desc");
			String receipt_amount = json.getString("receipt_amount");
			json.getString("notify_url");
			// The page sends the amount in hundredths: for example "1999" becomes 19.99f.
			float amount = Float.parseFloat(receipt_amount)/100;
			AliPayReqTools aliPayTools = new AliPayReqTools(this, handler);
			aliPayTools.pay(number, name, amount, desc);
		} catch (Exception e) {
			e.printStackTrace();
			ObbelorApplication.showShortToast("支付失败");
		}
	}

	/**
	 * Receives Alipay results on the main thread; only what == 1 is processed, with obj holding
	 * the raw result string.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case 1:
				aliPayResultMsg(resultObj);
				break;
			}
		}
	};

	private void aliPayResultMsg(Result result) {
		result.parseResult();
		if (!result.isSignOk) {
		}
		DebugLog.s("isSignOk = " + result.isSignOk + ", status = "
				+ result.resultStatus);
		// 进行状态交验，再显示详细信息
		if (result.isSignOk && result.resultStatus.contains("9000")) {
			setPayResultBack("success");
		}
		Toast.makeText(WebViewActivity.this, result.resultStatus,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * @Function: 微信支付
	 */
	private void payForChat(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			// A response that carries retcode is treated as an error, and its retmsg is shown
			// instead of starting payment.
			if (json != null && !json.has("retcode")) {
				appId = json.getString("appid");
				partnerId = "YOUR_WX_PARTNER_ID";
				prepayId = json.getString("prepayId");
				nonceStr = json.getString("nonceStr");
				timeStamp = json.getString("timeStamp");
				packages = json.getString("package");
				// Keys are listed in alphabetical order (appid, noncestr, package, partnerid,
				// prepayid, timestamp), the key parameter is appended, and the uppercase MD5 hex
				// of the UTF-8 bytes becomes req.sign.
				String signParams = "appid=" + appId + "&noncestr="
						+ nonceStr + "&package=" + packages + "&partnerid="
						+ partnerId + "&prepayid=" + prepayId + "&timestamp="
						+ timeStamp;

				String SignTemp = signParams + "&key="
						+ "YOUR_WX_API_KEY";
				ObbelorApplication.showLog("signParams==" + signParams);
				byte[] sendBytes = SignTemp.getBytes("UTF8");
				sign = MD5.getMessageDigest(sendBytes).toUpperCase();
				ObbelorApplication.showLog("sign==" + sign);
				PayReq req = new PayReq();
				req.appId = appId;
				req.partnerId = partnerId;
				req.prepayId = prepayId;
				req.nonceStr = nonceStr;
				req.timeStamp = timeStamp;
				req.packageValue = packages;
				req.sign = sign;
				ObbelorApplication.showShortToast("正常调起支付");
				// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
				api.registerApp("YOUR_WX_APP_ID");
				api.sendReq(req);
			} else {
				Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
				ObbelorApplication.showShortToast("返回错误"
						+ json.getString("retmsg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ObbelorApplication.showShortToast("支付失败");
		}
	}

	/**
	 * @Function: 文件选择 select type file
	 */
	public void pickFile() {
		Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
		chooserIntent.setType("image/*");
		startActivityForResult(chooserIntent, RESULT_CODE);
	}

	/**
	 * @function ACTION_GET_CONTENT
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == RESULT_CODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a null intent delivers null, which still resolves the page's
			// pending upload; the callback is then cleared so it is used only once.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Sends a fixed string to the page's testJavascriptHandler and logs whatever the page
		// replies.
		if (button.equals(v)) {
			String str = "data from java";
			webView.callHandler("testJavascriptHandler", str,
					new CallBackFunction() {
						@Override
						public void onCallBack(String data) {
							Log.i(TAG, "reponse data from js " + data);
						}
					});
		}
	}

	/**
	 * 微信支付回调信息
	 */
	public void onEventMainThread(Constants.PayResult payResultResult) {
		Log.d(TAG, "" + payResultResult);
		// Only success reports back to the page; cancel, fail and error each show a toast.
		switch (payResultResult) {
		case success:
			setPayResultBack("success");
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

		}

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 支付回参
	 * 
	 * @param payResultStr
	 */
	private void setPayResultBack(String payResultStr) {
		// The page's reply to the payment result is ignored.
		webView.callHandler("testJavascriptHandler", payResultStr,
				new CallBackFunction() {
					@Override
					public void onCallBack(String data) {
					}
				});
	}

	static class User {
		String name;
		String testStr;
	}
}
