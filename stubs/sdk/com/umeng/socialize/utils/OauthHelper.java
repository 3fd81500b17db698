// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// whether the device holds a platform sign-in. None is kept: every share to a platform that needs
// one signs in first (UMSocialService.doOauthVerify).
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
