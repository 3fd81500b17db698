package net.obbelor.aliplay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import net.obbelor.wxapi.MD5;

/**
 * Alipay app payment: builds the order string, signs it with the merchant's MD5 key and hands it
 * to Alipay's PayTask on a thread. Alipay's result string comes back to the handler as what 1.
 */
public class AliPayReqTools {
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
	/** The merchant's MD5 key, shared with Alipay: it signs the orders and Alipay's answers (see Result). */
	public static final String KEY = "YOUR_ALIPAY_MD5_KEY";
	public static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private Handler handler;

	public AliPayReqTools(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** Pays an order the app server made: its number, name, price in yuan and notify URL. */
	public void pay(String outTradeNo, String subject, String totalFee, String notifyUrl) {
		startPay(getOrderInfo(outTradeNo, subject, subject, totalFee, notifyUrl));
	}

	/** Pays an order a web page handed over: its number, name, amount in yuan and description. */
	public void pay(String number, String name, float amount, String desc) {
		startPay(getOrderInfo(number, name, desc, "" + amount, null));
	}

	private void startPay(String orderInfo) {
		final String payInfo = orderInfo + "&sign=\"" + sign(orderInfo)
				+ "\"&sign_type=\"MD5\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private String getOrderInfo(String outTradeNo, String subject, String body,
			String totalFee, String notifyUrl) {
		String orderInfo = "partner=\"" + PARTNER + "\"";
		orderInfo += "&seller_id=\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=\"" + outTradeNo + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + totalFee + "\"";
		if (notifyUrl != null) {
			orderInfo += "&notify_url=\"" + notifyUrl + "\"";
		}
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/** The MD5 signature of a text with the merchant key, upper-case hex. */
	static String sign(String content) {
		try {
			return MD5.getMessageDigest((content + KEY).getBytes("UTF-8")).toUpperCase();
		} catch (Exception e) {
			return "";
		}
	}
}
