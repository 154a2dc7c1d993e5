// Stand-in for the chat SDK (a cloud service that cannot be had): push settings; keeps the nickname
// under which the signed-in user's messages are announced to others.
package com.hyphenate.chat;

public class EMPushManager {
    EMPushManager() {
    }

    /** Stores the signed-in user's push nickname; false when nobody is signed in. */
    public boolean updatePushNickname(String nickname) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) return false;
        synchronized (ChatServer.class) {
            ChatServer.pushNicks.put(user, nickname);
        }
        return true;
    }

    /** The push nickname a user stored, or null. */
    public String getPushNickname(String username) {
        synchronized (ChatServer.class) {
            return ChatServer.pushNicks.get(username);
        }
    }
}
