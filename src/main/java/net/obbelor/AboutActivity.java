package net.obbelor;

import android.os.Bundle;

/**
 * 关于: opened from the settings; shows its title and the extras it was given.
 */
public class AboutActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.about);
	}
}
