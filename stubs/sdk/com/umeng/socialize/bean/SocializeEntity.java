// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// what a share reports besides its status code (the stand-in keeps nothing in it).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
