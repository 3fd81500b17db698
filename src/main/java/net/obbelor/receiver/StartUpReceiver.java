/*
 * Logs each received broadcast's action and whether it equals the boot-completed action. Logging
 * is its only effect.
 */
package net.obbelor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartUpReceiver extends BroadcastReceiver {

	/**
	 * The platform's boot-completed action string, compared with each received action.
	 */
	private static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";
    @Override
    public void onReceive(Context context, Intent intent) {

		Log.d("MyStartUpReceiver ", "onReceive intent.getAction()=" + intent.getAction());
		Log.d("MyStartUpReceiver ", "onReceive 22 =" + intent.getAction().equals(ACTION_BOOT));
		
		if(intent.getAction().equals(ACTION_BOOT)){
		}

    }

}
