package net.obbelor;

import android.os.Bundle;

/**
 * 加入幼儿园: opened from the settings; shows its title and the extras it was given.
 */
public class JoinPreschoolActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.join_preschool);
	}
}
