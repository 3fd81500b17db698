package net.obbelor;

import android.os.Bundle;

import com.tongguan.yuanjian.family.Utils.MsgService;
import com.tongguan.yuanjian.family.Utils.service.BaseCallback;

/**
 * The base of the Tongguan camera screens: holds the SDK's message service, through which the
 * screen logs in, and while the screen is in front the SDK reports to the screen's callback.
 */
public abstract class TGBaseActivity extends PortraitBaseActivity {
	protected MsgService msgService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgService = MsgService.getMsgService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		msgService.setCallback(getCallback());
	}

	@Override
	protected void onPause() {
		msgService.setCallback(null);
		super.onPause();
	}

	/** What the SDK reports to while this screen is in front; null for nothing. */
	public abstract BaseCallback getCallback();
}
