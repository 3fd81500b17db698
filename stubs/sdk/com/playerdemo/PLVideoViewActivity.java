// Stand-in for PLDroidPlayer's demo screen com.playerdemo.PLVideoViewActivity (demo code, not
// served): shows the HLS URL of its "url" extra and closes on net.obbelor.FINISH_HLSPLAYER_ACTION.
package com.playerdemo;

public class PLVideoViewActivity extends UrlPlayerScreen {

    public PLVideoViewActivity() {
        super("url", "net.obbelor.FINISH_HLSPLAYER_ACTION");
    }
}
