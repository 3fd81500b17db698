package net.obbelor;

import android.os.Bundle;

/**
 * 积分商城: opened from the "my" tab; shows its title and the extras it was given.
 */
public class IntegralMallActiivty extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.integral_mall);
	}
}
