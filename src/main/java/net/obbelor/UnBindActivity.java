package net.obbelor;

import android.os.Bundle;

/**
 * 解绑邮箱: opened from the settings; shows its title and the extras it was given.
 */
public class UnBindActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.unbind_email);
	}
}
