package net.obbelor;

import android.os.Bundle;

/**
 * 食谱: opened after the daily menu is sent; shows its title and the extras it was given.
 */
public class CourseActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.course);
	}
}
