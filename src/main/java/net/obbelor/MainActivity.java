package net.obbelor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.InteractActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a bottom tab bar; each tab's activity is embedded through the
 * LocalActivityManager, so it sees this screen as getParent(). It logs in to the chat service
 * (the account "hx_user" of the login, with the login's token) and hears the push receivers on
 * "net.obbelor.service.frame_home_receiver": both bring the interact tab and its unread count up
 * to date.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/** Set by the "my" tab once the O2O entrance has been visited. */
	public boolean isO2OVisited;
	private FrameLayout content;
	private final List<View> tabs = new ArrayList<View>();
	private final List<Class<?>> tabActivities = new ArrayList<Class<?>>();
	private BroadcastReceiver frameHomeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshInteract();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		content = (FrameLayout) findViewById(R.id.main_content);
		// The tabs "互动" (tab_interact) and "我的" (tab_my) join here, each with addTab, as their
		// activities come into the build.
		addTab(R.id.tab_interact, InteractActivity.class);
		addTab(R.id.tab_my, MyActivity.class);
		if (!tabs.isEmpty())
			showTab(0);
		registerReceiver(frameHomeReceiver, new IntentFilter("net.obbelor.service.frame_home_receiver"));
		EMChatManager.getInstance().login(preferences.getString("hx_user", ""), token, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshInteract();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				ObbelorApplication.showLog("chat login: " + code + " " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void addTab(int tabId, Class<?> activity) {
		View tab = findViewById(tabId);
		tab.setVisibility(View.VISIBLE);
		tab.setOnClickListener(this);
		tabs.add(tab);
		tabActivities.add(activity);
	}

	private void showTab(int index) {
		Class<?> activity = tabActivities.get(index);
		// the same intent again brings back the tab's activity, resumed, as it was left
		Intent intent = new Intent(this, activity);
		View page = getLocalActivityManager().startActivity(activity.getName(), intent).getDecorView();
		content.removeAllViews();
		content.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		int index = tabs.indexOf(v);
		if (index >= 0)
			showTab(index);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(frameHomeReceiver);
		super.onDestroy();
	}

	/**
	 * The interact tab reloads its rows (a kindergarten user's only: no other has them), with what
	 * the push receivers stored, and the tab's count is shown anew.
	 */
	private void refreshInteract() {
		Activity interact = getLocalActivityManager().getActivity(InteractActivity.class.getName());
		if (interact != null && ObbelorApplication.UserMold == 2)
			((InteractActivity) interact).refresh();
		updateUnreadLabel();
	}

	/** Shows the count of unread chat messages on the interact tab. */
	public void updateUnreadLabel() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		TextView label = (TextView) findViewById(R.id.unread_msg_number);
		if (count > 0) {
			label.setText(String.valueOf(count));
			label.setVisibility(View.VISIBLE);
		} else {
			label.setVisibility(View.GONE);
		}
	}
}
