// Stand-in for the chat SDK (a cloud service that cannot be had): a chat group with its owner and members.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String owner;
    private final List<String> members;

    EMGroup(String groupId, String groupName, String owner, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.members = members;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** Every member, the owner first. */
    public List<String> getMembers() {
        synchronized (ChatServer.class) {
            return new ArrayList<>(members);
        }
    }

    public int getMemberCount() {
        return getMembers().size();
    }
}
