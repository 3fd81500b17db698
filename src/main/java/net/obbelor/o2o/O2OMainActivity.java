package net.obbelor.o2o;

import android.os.Bundle;
import android.widget.TextView;

import net.obbelor.PortraitBaseActivity;
import net.obbelor.R;

/**
 * 优惠 (the local deals of a region): opened from the "my" tab; titled with its region's name, it
 * shows the extras it was given.
 */
public class O2OMainActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.o2o);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("regionName"));
	}
}
