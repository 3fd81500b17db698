package net.obbelor;

import android.os.Bundle;

/**
 * 通知: opened from the interact tab and the push notifications (MSG); shows its title and the extras it was given.
 */
public class NotifyActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.notify);
	}
}
