package net.obbelor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import net.obbelor.utils.Utils;

/**
 * The launcher: the main screen when a login is stored, else the login screen.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = getSharedPreferences("obbelor", MODE_PRIVATE);
		boolean loggedIn = !Utils.isEmptyString(preferences.getString("uid", ""))
				&& !Utils.isEmptyString(preferences.getString("token", ""));
		startActivity(new Intent(this, loggedIn ? MainActivity.class : LoginActivity.class));
		finish();
	}
}
