// Stand-in for the JPush SDK's command result (cn.jpush.android.api.CmdMessage); the app's
// receiver only names it.
package cn.jpush.android.api;

public class CmdMessage {
}
