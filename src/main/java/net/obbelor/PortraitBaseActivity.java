package net.obbelor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * The base of the app's screens: portrait, with a progress dialog for background work.
 */
public class PortraitBaseActivity extends BaseActivity {
	public static ProgressDialog topProgressDialog;
	/** 1 when the school offers recorded video (VOD). */
	public static int luboif;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Shows topProgressDialog and starts work; work's handler dismisses the dialog.
	 */
	public void showProgressDialog(Context ctx, String title, String msg, Thread work) {
		topProgressDialog = ProgressDialog.show(ctx, title, msg, true, false);
		work.start();
	}

	public void setIntentFormTo(Intent intent) {
		startActivity(intent);
	}

	public void setIntentFormTo(Context ctx, Class<?> cls) {
		startActivity(new Intent(ctx, cls));
	}
}
