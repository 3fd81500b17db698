package net.obbelor;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.http.HttpConstants;

/**
 * The application: fills the server address from the settings, starts the image loader, the
 * push service and the chat SDK, and loads the stored login into the shared fields on a cold start.
 */
public class ObbelorApplication extends Application {
	private static ObbelorApplication instance;

	public static String token = "";
	public static long uid;
	public static String sid = "";
	public static int UserMold = -1;
	public static String get_role = "0";
	public static String role_name, user_name;
	public static int ptype;
	public static boolean bSchoolLevel, pic_quality, isSetUploadWifi;
	public static boolean bBadToken;
	public static int videotype;
	public static boolean isActive;
	public static boolean isapplieding;
	public static int screenWidth, screenHeight;
	public static String refreLoginUser = "refre_login_user";
	public static List<Activity> sActivityList = new ArrayList<Activity>();
	/** The id of the notification the push receiver posts; each new one replaces the last. */
	public static int notificationId = 1;
	public static boolean isNetWifi;
	private RequestQueue requestQueue;
	/** An app-wide player; the video players stop it while they play. */
	public static MediaPlayer mediaPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		HttpConstants.GET_API = getString(R.string.server_url);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
		EMChat.getInstance().init(this);
		loadLogin();
	}

	public static ObbelorApplication getInstance() {
		return instance;
	}

	/**
	 * Reads the login that LoginActivity stored; a cold start after login needs no new sign-in.
	 */
	private void loadLogin() {
		SharedPreferences preferences = getSharedPreferences("obbelor", MODE_PRIVATE);
		token = preferences.getString("token", "");
		String storedUid = preferences.getString("uid", "");
		uid = storedUid.length() == 0 ? 0 : Long.parseLong(storedUid);
		sid = preferences.getString("schoolid", "");
		videotype = preferences.getInt("videotype", 0);
		isapplieding = preferences.getBoolean("isapplieding", false);
		PortraitBaseActivity.luboif = preferences.getInt("luboif", 0);
	}

	/** Volley's queue of the app, made on first use. */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(tag);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	public static void showShortToast(int resId) {
		Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
	}

	/** Shows the text; null, as a failed request may hand in, shows nothing. */
	public static void showShortToast(String text) {
		if (text != null) {
			Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showLog(String msg) {
		Log.d("obbelor", String.valueOf(msg));
	}
}
