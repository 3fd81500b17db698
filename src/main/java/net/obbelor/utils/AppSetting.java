package net.obbelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chat.EMChat;
import com.google.gson.Gson;

import net.obbelor.entities.LatestNotifyMsg;

/**
 * The app's own settings that outlive a screen: the latest notice, menu and pick-up the push
 * receivers stored (kept in the "obbelor" preferences, so a logout clears them), and whether the
 * chat service is logged in.
 */
public class AppSetting {
	private static AppSetting instance;
	private Context appContext;
	private SharedPreferences preferences;

	private AppSetting(Context appContext) {
		this.appContext = appContext;
		preferences = appContext.getSharedPreferences("obbelor", Context.MODE_PRIVATE);
	}

	/** One per application (a new application, as a test host starts one, gets its own). */
	public static synchronized AppSetting getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new AppSetting(context.getApplicationContext());
		}
		return instance;
	}

	/** The stored copy; a new one (nothing to read) when none was stored. */
	public LatestNotifyMsg getLatestNotifyMsg() {
		String json = preferences.getString("latest_notify", null);
		if (json == null) {
			return new LatestNotifyMsg();
		}
		return new Gson().fromJson(json, LatestNotifyMsg.class);
	}

	public void setLatestNotifyMsg(LatestNotifyMsg msg) {
		preferences.edit().putString("latest_notify", new Gson().toJson(msg)).commit();
	}

	/** Whether the chat (EaseMob) account is logged in. */
	public boolean isIMLogined() {
		return EMChat.getInstance().isLoggedIn();
	}
}
