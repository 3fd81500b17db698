// Stand-in for the Youzan SDK demo's shop screen com.youzan.h5.H5Activity (demo code, in no served
// jar): the shop page is not loaded here; the screen shows the URL of the page it opens.
package com.youzan.h5;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class H5Activity extends Activity {
    /** The shop's home page. */
    public static final String SHOP_URL = "https://h5.youzan.com/v2/showcase/homepage?alias=YOUR_SHOP_ALIAS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView url = new TextView(this);
        url.setText(SHOP_URL);
        setContentView(url);
    }
}
