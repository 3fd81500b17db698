// Part of the stand-ins for the players of the camera SDKs' demos (PLDroidPlayer's
// com.playerdemo.PLVideoViewActivity, EZUIKit's com.ezuikit.open.PlayActivity and PlayBackActivity;
// demo code in no served jar). No stream is played here: the screen shows the URL it was given in the
// extra named by its subclass, and closes when the broadcast that ends its kind of player is sent.
package com.playerdemo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

public abstract class UrlPlayerScreen extends Activity {
    private final String urlExtra;
    private final String finishAction;
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    protected UrlPlayerScreen(String urlExtra, String finishAction) {
        this.urlExtra = urlExtra;
        this.finishAction = finishAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView url = new TextView(this);
        url.setText(getIntent().getStringExtra(urlExtra));
        setContentView(url);
        registerReceiver(finishReceiver, new IntentFilter(finishAction));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
