package net.obbelor;

import android.os.Bundle;

/**
 * 接送: opened from the interact tab and the push notifications (MSG); shows its title and the extras it was given.
 */
public class PickupActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.pick);
	}
}
