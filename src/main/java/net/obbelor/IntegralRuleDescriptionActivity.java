package net.obbelor;

import android.os.Bundle;

/**
 * The rules of the points, opened from the sign-in screen: shows its title.
 */
public class IntegralRuleDescriptionActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.integral_rule_description);
	}
}
