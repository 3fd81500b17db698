// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// the content of a share to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
