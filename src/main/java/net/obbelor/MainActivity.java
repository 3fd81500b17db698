package net.obbelor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a bottom tab bar; each tab's activity is embedded through the
 * LocalActivityManager, so it sees this screen as getParent().
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/** Set by the "my" tab once the O2O entrance has been visited. */
	public boolean isO2OVisited;
	private FrameLayout content;
	private final List<View> tabs = new ArrayList<View>();
	private final List<Class<?>> tabActivities = new ArrayList<Class<?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		content = (FrameLayout) findViewById(R.id.main_content);
		// The tabs "互动" (tab_interact) and "我的" (tab_my) join here, each with addTab, as their
		// activities come into the build.
		addTab(R.id.tab_my, MyActivity.class);
		if (!tabs.isEmpty())
			showTab(0);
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
		Intent intent = new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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

	/**
	 * Shows the unread count on the interact tab; the count comes with that tab.
	 */
	public void updateUnreadLabel() {
		findViewById(R.id.unread_msg_number).setVisibility(View.GONE);
	}
}
