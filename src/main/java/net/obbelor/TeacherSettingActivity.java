package net.obbelor;

import android.os.Bundle;

/**
 * 身份设置: opened from the settings; shows its title and the extras it was given.
 */
public class TeacherSettingActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.teacher_setting);
	}
}
