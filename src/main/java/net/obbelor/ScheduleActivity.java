package net.obbelor;

import android.os.Bundle;

/**
 * 周计划: opened from the interact tab; shows its title and the extras it was given.
 */
public class ScheduleActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.schedule);
	}
}
