// Stand-in for EZUIKit's demo playback screen com.ezuikit.open.PlayBackActivity (demo code, not
// served): shows the ezopen URL of its "recezurl" extra and closes on net.obbelor.FINISH_PLAYER_ACTION.
package com.ezuikit.open;

import com.playerdemo.UrlPlayerScreen;

public class PlayBackActivity extends UrlPlayerScreen {

    public PlayBackActivity() {
        super("recezurl", "net.obbelor.FINISH_PLAYER_ACTION");
    }
}
