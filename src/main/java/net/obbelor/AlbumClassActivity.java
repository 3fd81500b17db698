package net.obbelor;

import android.os.Bundle;

/**
 * 宝贝相册: opened from the "my" tab; shows its title and the extras it was given.
 */
public class AlbumClassActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.baby_photo);
	}
}
