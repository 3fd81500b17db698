package net.obbelor;

import android.os.Bundle;

/**
 * 一元抢购: opened from the interact tab; shows its title and the extras it was given.
 */
public class SnapUpActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.snap_up);
	}
}
