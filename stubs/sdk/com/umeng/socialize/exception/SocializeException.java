// Stand-in for the Umeng social SDK (4.x, com.umeng.socialize), which no package registry serves:
// a failed sign-in.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
