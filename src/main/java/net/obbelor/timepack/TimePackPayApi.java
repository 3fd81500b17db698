/*
 * Wraps the two payment gateway POSTs used by the time-pack purchase screen. Each call puts the
 * caller's JSON string into a "jsondata" body parameter of a UTF-8 RequestParams and passes it to
 * HttpUtilClient.postTimePackDemoKey with the matching URL. Results reach mRequestCallBack, which
 * forwards each event to the callback given to the constructor.
 */
package net.obbelor.timepack;

import android.content.Context;

import com.vallavex.xiangyin.network.HttpUtilClient;
import net.obbelor.http.HttpConstants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

public class TimePackPayApi {
	private static final String HOST_PAY = HttpConstants.GET_API + "/gateway";
	public static final String BASE_HOST_QA = HOST_PAY;
	public static final String BASE_URL = BASE_HOST_QA;
	/**
	 * The segments join as GET_API + "/gateway" + "/gateway/orderinfo/app/genorderno", so
	 * "/gateway" appears twice in the path.
	 */
	public static final String USER_GET_PAY_ORDERNO = BASE_URL
			+ "/gateway/orderinfo/app/genorderno";
	public static final String USER_GET_PAY_SIGN = BASE_URL
			+ "/gateway/alipay/app/sign";
	/**
	 * The caller's callback. The forwarding methods call it without a null check, so it must be
	 * set.
	 */
	public RequestCallBack<Object> oRequestCallBack;
	public Context mContext;

	public TimePackPayApi(Context mContext, RequestCallBack<Object> requestCallBack) {
		this.oRequestCallBack = requestCallBack;
		this.mContext = mContext;
	}
	
	// 获取支付订单号
	public HttpHandler<Object> getPayOrderNo(String jsondata) {
			// Also passes the raw jsondata to HttpUtilClient alongside the body parameter.
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("jsondata", jsondata);
			LogUtils.i("getShopingCartList基础参数:" + params.toString());
			return HttpUtilClient.postTimePackDemoKey(mContext,
					USER_GET_PAY_ORDERNO, params, jsondata, mRequestCallBack);
		}
	
	// 获取支付签名
		public HttpHandler<Object> getPaySign(String jsondata) {
				RequestParams params = new RequestParams("UTF-8");
				params.addBodyParameter("jsondata", jsondata);
				LogUtils.i("getShopingCartList基础参数:" + params.toString());
				return HttpUtilClient.postTimePackDemoKey(mContext,
						USER_GET_PAY_SIGN, params, jsondata, mRequestCallBack);
			}
	
	/**
	 * Every request from this instance reports through this forwarder, which adds nothing and only
	 * relays onLoading, onStart, onFailure and onSuccess.
	 */
	RequestCallBack<Object> mRequestCallBack = new RequestCallBack<Object>() {

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			oRequestCallBack.onLoading(total, current, isUploading);
		}

		@Override
		public void onStart() {
			super.onStart();
			oRequestCallBack.onStart();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			oRequestCallBack.onFailure(error, msg);
		}

		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			oRequestCallBack.onSuccess(responseInfo);
		}
	};
}
