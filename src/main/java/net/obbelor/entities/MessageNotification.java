package net.obbelor.entities;

import org.json.JSONObject;

/**
 * The extras of a push (a JSON object): message_type (1 chat, 2 special column, 3 new picture,
 * 4 notice, 5 menu, 6 pick-up, 10/11 join request answered, 11 also live closed, 12 leave status),
 * uname (who sent it) and msgtype (the notification's title). The receivers pass true for a
 * notification and false for a custom message; the extras are the same in both.
 */
public class MessageNotification {
	public int message_type;
	public String uname;
	public String msgtype;
	/** The message text, set by the receiver. */
	public String extraMessage;

	public MessageNotification(JSONObject extras, boolean fromNotification) {
		message_type = extras.optInt("message_type");
		uname = extras.optString("uname");
		msgtype = extras.optString("msgtype");
	}
}
