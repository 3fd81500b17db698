package com.obbelor.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebView whose page and the app call each other's handlers by name.
 * <p>
 * The page's side is assets/jsbridge.js, run when a page has finished loading: it defines
 * window.ObbelorBridge (callHandler, registerHandler) and then fires the document event
 * "ObbelorBridgeReady". The page sends each message by loading the URL
 * {@code obbelorbridge://send/<the message as URI-encoded JSON>}; the app hands its messages to
 * ObbelorBridge._receive. A call is {handlerName, data, callbackId}, callbackId only when the
 * caller waits for an answer; the answer is {responseId, responseData}, responseId being the
 * call's callbackId.
 */
public class BridgeWebView extends WebView {
	private static final String TAG = "BridgeWebView";
	static final String MESSAGE_URL = "obbelorbridge://send/";

	private Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	private Map<String, CallBackFunction> callBacks = new HashMap<String, CallBackFunction>();
	private BridgeHandler defaultHandler;
	/** The app's messages sent before the first page has loaded; null once it has. */
	private List<JSONObject> startupMessages = new ArrayList<JSONObject>();
	private int nextCallbackId = 1;
	private String script;

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new BridgeWebViewClient(this));
	}

	/** The handler of the page's calls that name no registered handler. */
	public void setDefaultHandler(BridgeHandler handler) {
		defaultHandler = handler;
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		handlers.put(handlerName, handler);
	}

	/**
	 * Calls the page's handler of that name with data; the page's answer goes to callBack.
	 */
	public void callHandler(String handlerName, String data, CallBackFunction callBack) {
		JSONObject message = new JSONObject();
		try {
			message.put("handlerName", handlerName);
			message.put("data", data);
			if (callBack != null) {
				String callbackId = "java_cb_" + nextCallbackId++;
				callBacks.put(callbackId, callBack);
				message.put("callbackId", callbackId);
			}
		} catch (JSONException e) {
			Log.e(TAG, "callHandler " + handlerName, e);
		}
		send(message);
	}

	private void send(JSONObject message) {
		if (startupMessages != null) {
			startupMessages.add(message);
		} else {
			evaluateJavascript("ObbelorBridge._receive(" + JSONObject.quote(message.toString()) + ");", null);
		}
	}

	/** The page has loaded: its side of the bridge is set up, then the waiting messages go to it. */
	void onPageLoaded() {
		evaluateJavascript(getScript(), null);
		if (startupMessages != null) {
			List<JSONObject> waiting = startupMessages;
			startupMessages = null;
			for (JSONObject message : waiting) {
				send(message);
			}
		}
	}

	private String getScript() {
		if (script == null) {
			try {
				InputStream in = getContext().getAssets().open("jsbridge.js");
				script = IOUtils.toString(in, "UTF-8");
				in.close();
			} catch (IOException e) {
				Log.e(TAG, "assets/jsbridge.js", e);
				script = "";
			}
		}
		return script;
	}

	/**
	 * Takes a URL the page loads; true when it was a bridge message, which then went to its
	 * handler or to the callback waiting for it.
	 */
	boolean handleUrl(String url) {
		if (!url.startsWith(MESSAGE_URL)) {
			return false;
		}
		JSONObject message;
		try {
			message = new JSONObject(URLDecoder.decode(url.substring(MESSAGE_URL.length()), "UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "not a bridge message: " + url, e);
			return true;
		}
		String responseId = message.optString("responseId", null);
		if (responseId != null) {
			CallBackFunction callBack = callBacks.remove(responseId);
			if (callBack != null) {
				callBack.onCallBack(message.isNull("responseData") ? null : message.optString("responseData"));
			}
			return true;
		}
		BridgeHandler handler = handlers.get(message.optString("handlerName"));
		if (handler == null) {
			handler = defaultHandler;
		}
		if (handler != null) {
			final String callbackId = message.optString("callbackId", null);
			handler.handler(message.isNull("data") ? null : message.optString("data"), new CallBackFunction() {
				@Override
				public void onCallBack(String data) {
					if (callbackId == null) {
						return;
					}
					JSONObject response = new JSONObject();
					try {
						response.put("responseId", callbackId);
						response.put("responseData", data);
					} catch (JSONException e) {
						Log.e(TAG, "answer " + callbackId, e);
					}
					send(response);
				}
			});
		}
		return true;
	}
}
