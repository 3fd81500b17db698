// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMMessage: one text message with its
// sender, time (ms) and the attributes its sender's app set on it.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.Map;

public class EMMessage {
    private final String from;
    private final long msgTime;
    private final MessageBody body;
    private final Map<String, String> attributes;
    boolean unread;

    EMMessage(String from, long msgTime, String text, Map<String, String> attributes) {
        this.from = from;
        this.msgTime = msgTime;
        this.body = new TextMessageBody(text);
        this.attributes = attributes;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public MessageBody getBody() {
        return body;
    }

    /** The attribute's value; as in the SDK, an attribute the message lacks throws. */
    public String getStringAttribute(String name) throws EaseMobException {
        String value = attributes.get(name);
        if (value == null) {
            throw new EaseMobException("no attribute " + name);
        }
        return value;
    }
}
