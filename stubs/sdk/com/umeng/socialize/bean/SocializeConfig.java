// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// the controller's settings. The stand-in shows no toasts of its own and starts no sign-in
// (SSO) screen, so no screen result belongs to an SSO handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public void closeToast() {
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
