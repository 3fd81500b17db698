// Stand-in for the JPush SDK's tag and alias operation result (cn.jpush.android.api.JPushMessage);
// the app's receiver only names it.
package cn.jpush.android.api;

public class JPushMessage {
}
