package net.obbelor;

import android.os.Bundle;

/**
 * One camera of "My video": shows its title and the camera it was given (extras nid, device_name,
 * on_off, isOnline).
 */
public class NodeVideoActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.node_video);
	}
}
