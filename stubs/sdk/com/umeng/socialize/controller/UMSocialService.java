// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// the share controller. Nothing is sent to any platform: a share hands its text (title, content
// and link) to Android's share intent (ACTION_SEND) addressed to the platform's app, and reports
// to the listener 200 when an app took it, 40000 when none could. A sign-in (doOauthVerify)
// completes at once, the platform's app signing in when it takes the share.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent shareMedia;
    private String shareContent;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** What postShare shares. */
    public void setShareMedia(BaseShareContent media) {
        shareMedia = media;
    }

    /** What directShare shares. */
    public void setShareContent(String content) {
        shareContent = content;
    }

    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {shareMedia.getTitle(), shareMedia.getShareContent(), shareMedia.getTargetUrl()}) {
            if (part != null && part.length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        share(activity, platform, text.toString(), listener);
    }

    public void directShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        share(activity, platform, shareContent, listener);
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(new Bundle(), platform);
    }

    private static void share(Activity activity, SHARE_MEDIA platform, String text, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(appOf(platform));
        int status;
        try {
            activity.startActivity(intent);
            status = 200;
        } catch (ActivityNotFoundException e) {
            status = 40000;
        }
        if (listener != null) {
            listener.onComplete(platform, status, new SocializeEntity());
        }
    }

    /** The package of the platform's app. */
    static String appOf(SHARE_MEDIA platform) {
        switch (platform) {
        case WEIXIN:
        case WEIXIN_CIRCLE:
            return "com.tencent.mm";
        case SINA:
            return "com.sina.weibo";
        default:
            return "com.tencent.mobileqq";
        }
    }
}
