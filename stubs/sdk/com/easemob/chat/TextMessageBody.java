// Stand-in for the EaseMob chat SDK's com.easemob.chat.TextMessageBody: a text message's text.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
