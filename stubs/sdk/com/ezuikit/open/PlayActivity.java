// Stand-in for EZUIKit's demo live screen com.ezuikit.open.PlayActivity (demo code, not served):
// shows the ezopen URL of its "livezurl" extra and closes on net.obbelor.FINISH_PLAYER_ACTION.
package com.ezuikit.open;

import com.playerdemo.UrlPlayerScreen;

public class PlayActivity extends UrlPlayerScreen {

    public PlayActivity() {
        super("livezurl", "net.obbelor.FINISH_PLAYER_ACTION");
    }
}
