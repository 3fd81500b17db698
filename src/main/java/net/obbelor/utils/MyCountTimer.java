package net.obbelor.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import net.obbelor.R;

/**
 * The resend countdown of a "get code" control: disabled and showing "重新发送(n)" until the time
 * is up, then enabled again with its first text.
 */
public class MyCountTimer extends CountDownTimer {
	private final Context context;
	private final TextView target;

	public MyCountTimer(Context context, long millisInFuture, TextView target) {
		super(millisInFuture, 1000);
		this.context = context;
		this.target = target;
		target.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		target.setText(context.getString(R.string.resend) + "(" + millisUntilFinished / 1000 + ")");
	}

	@Override
	public void onFinish() {
		target.setEnabled(true);
		target.setText(R.string.verification_code);
	}
}
