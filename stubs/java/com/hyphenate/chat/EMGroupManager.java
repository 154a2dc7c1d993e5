// Stand-in for the chat SDK (a cloud service that cannot be had): the groups of the signed-in user,
// kept by the in-process service.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** Groups live in the in-process service, so they are always loaded. */
    public void loadAllGroups() {
    }

    /** The groups the signed-in user belongs to. */
    public List<EMGroup> getAllGroups() {
        String user = EMClient.getInstance().getCurrentUser();
        List<EMGroup> result = new ArrayList<>();
        synchronized (ChatServer.class) {
            for (EMGroup group : ChatServer.groups.values()) {
                if (group.getMembers().contains(user)) result.add(group);
            }
        }
        return result;
    }

    public EMGroup getGroup(String groupId) {
        synchronized (ChatServer.class) {
            return ChatServer.groups.get(groupId);
        }
    }

    /** Creates a group owned by the signed-in user with the given members. */
    public EMGroup createGroup(String groupName, String[] members) {
        String owner = EMClient.getInstance().getCurrentUser();
        List<String> all = new ArrayList<>();
        all.add(owner);
        for (String member : Arrays.asList(members)) {
            if (!all.contains(member)) all.add(member);
        }
        synchronized (ChatServer.class) {
            String id = "group" + (ChatServer.groups.size() + 1) + "-" + System.currentTimeMillis();
            EMGroup group = new EMGroup(id, groupName, all);
            ChatServer.groups.put(id, group);
            return group;
        }
    }
}
