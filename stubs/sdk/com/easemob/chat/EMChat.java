// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChat (no registry serves the SDK and its
// IM service cannot be reached): whether the chat account is logged in.
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();
    boolean loggedIn;

    public static EMChat getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
