package net.obbelor;

import android.os.Bundle;

/**
 * 论坛: opened from the interact tab; shows its title and the extras it was given.
 */
public class BbsActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.bbs);
	}
}
