// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMGroup: a chat group the user belongs to.
package com.easemob.chat;

public class EMGroup extends EMContact {
    private final String groupId;
    private final String groupName;

    EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
