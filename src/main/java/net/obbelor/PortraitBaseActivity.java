package net.obbelor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.obbelor.entities.BindingInfoEntity;

/**
 * The base of the app's screens: portrait, with a progress dialog for background work.
 */
public class PortraitBaseActivity extends BaseActivity {
	public static ProgressDialog topProgressDialog;
	/** 1 when the school offers recorded video (VOD). */
	public static int luboif;
	/** The school's tab flags (GET_TAB_INFO), 1 when the row or feature is on. */
	public static int note, cook, attend, weekplan, news, activity, bbs, leave, photo, video, timeline, o2o, shop, phw;
	private ProgressDialog loadingDialog;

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

	public void showLoadingDialog(String msg) {
		dismissLoadingDialog();
		loadingDialog = ProgressDialog.show(this, "", msg, true, true);
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	/** The view's text without surrounding blanks. */
	public String getText(TextView view) {
		return view.getText().toString().trim();
	}

	/**
	 * True when the view is empty; then the message is shown and the view takes the focus.
	 */
	public boolean invalidateText(TextView view, int toastResId) {
		if (getText(view).length() > 0) {
			return false;
		}
		ObbelorApplication.showShortToast(toastResId);
		view.requestFocus();
		return true;
	}

	/** Stores the bound mobile and e-mail per user; getBindingInfo reads them back. */
	public void saveBindingInfo(BindingInfoEntity entity) {
		preferences.edit().putString("mobile" + uid, entity.getMobile() == null ? "" : entity.getMobile())
				.putString("email" + uid, entity.getEmail() == null ? "" : entity.getEmail()).commit();
	}

	/** Signs out on this device: the local database, the preferences and the shared login. */
	public void logoutWork() {
		dbHelper.logoutClear();
		preferences.edit().clear().commit();
		ObbelorApplication.token = token = "";
		ObbelorApplication.uid = 0;
	}

	/**
	 * The plainest screen: its title, and the extras it was opened with.
	 */
	protected void showPlainScreen(int titleRes) {
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tvTitle)).setText(titleRes);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		StringBuilder extras = new StringBuilder();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				extras.append(key).append(": ").append(bundle.get(key)).append('\n');
			}
		}
		((TextView) findViewById(R.id.tv_plain_extras)).setText(extras.toString().trim());
	}
}
