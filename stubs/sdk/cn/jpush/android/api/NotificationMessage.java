// Stand-in for the JPush SDK's notification (cn.jpush.android.api.NotificationMessage): its text
// and its extras (a JSON text), as JPush hands them to the JPushMessageReceiver callbacks.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationContent;
    public String notificationExtras;
}
