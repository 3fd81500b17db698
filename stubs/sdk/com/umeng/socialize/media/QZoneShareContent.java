// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// the content of a share to QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
