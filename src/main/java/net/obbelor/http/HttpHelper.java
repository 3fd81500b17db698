package net.obbelor.http;

import android.os.Build;

import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * Adds the fields that every app-server request carries: the platform and the request time.
 */
public class HttpHelper {

	public static RequestParams addCommParams(String api, RequestParams params) {
		if (params == null) {
			params = new RequestParams();
		}
		params.put("os", "android " + Build.VERSION.RELEASE);
		params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
		return params;
	}

	public static Map<String, String> addCommParams(String api, Map<String, String> params) {
		params.put("os", "android " + Build.VERSION.RELEASE);
		params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
		return params;
	}
}
