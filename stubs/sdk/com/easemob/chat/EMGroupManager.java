// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMGroupManager: the groups of the logged-in
// user, as the stand-in server gave them at login.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private volatile List<EMGroup> groups = new ArrayList<EMGroup>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(groups);
    }

    void setGroups(List<EMGroup> groups) {
        this.groups = groups;
    }
}
