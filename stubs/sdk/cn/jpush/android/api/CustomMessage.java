// Stand-in for the JPush SDK's custom message (cn.jpush.android.api.CustomMessage): the message
// text and its extras (a JSON text), as JPush hands them to JPushMessageReceiver.onMessage.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;
}
