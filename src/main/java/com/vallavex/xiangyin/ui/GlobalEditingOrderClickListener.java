/*
 * Click listener that finishes any open order screen, starts a new one on page 1, and then closes
 * the editing activity.
 */
package com.vallavex.xiangyin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/*
 * jumps to my order activity
 */
class GlobalEditingOrderClickListener implements View.OnClickListener {

	private final GlobalEditingActivity activity;
	
	GlobalEditingOrderClickListener(GlobalEditingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if(null != MyXiangyinOrderActivity.instance){
        	// The old order screen is finished first, so it is gone before the new one starts.
        	MyXiangyinOrderActivity.instance.finish();
        }
    	Intent intent = new Intent(activity,MyXiangyinOrderActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putInt("page", 1);
    	intent.putExtras(bundle);
		activity.startActivity(intent);
		// The editing activity finishes only after the new screen's start has been requested.
		activity.finish();
	}

}
