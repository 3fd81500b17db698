// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// the Sina Weibo sign-in handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
