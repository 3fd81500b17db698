package net.obbelor;

import android.os.Bundle;
import android.view.View;

/**
 * The rules of the points, opened from the sign-in screen: a title bar that closes the screen.
 */
public class IntegralRuleDescriptionActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_rule_description);
		findViewById(R.id.integral_rule_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
