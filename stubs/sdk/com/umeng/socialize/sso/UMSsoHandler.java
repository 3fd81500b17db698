// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// a platform's sign-in (SSO) handler. The stand-in starts no sign-in screen, so no result comes
// back to it.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
