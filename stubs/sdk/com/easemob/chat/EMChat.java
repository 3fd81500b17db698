// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChat (no registry serves the SDK and its
// IM service cannot be reached): whether the chat account is logged in. init starts a new app's
// chat state: logged out, no conversations, no groups.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();
    boolean loggedIn;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        loggedIn = false;
        EMChatManager.getInstance().clear();
        EMGroupManager.getInstance().setGroups(new java.util.ArrayList<EMGroup>());
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
