// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// the content of a share to WeChat moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
