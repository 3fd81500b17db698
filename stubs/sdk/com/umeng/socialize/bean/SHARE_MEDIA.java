// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
