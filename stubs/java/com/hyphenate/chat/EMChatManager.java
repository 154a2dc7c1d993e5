// Stand-in for the chat SDK (a cloud service that cannot be had): the signed-in user's conversations,
// sending (delivered through the in-process service to the receiving users) and message listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
        ChatServer.deliver();
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Conversations live in the in-process service, so they are always loaded. */
    public void loadAllConversations() {
    }

    /** Sends as the signed-in user: stored in its conversation and delivered to the receiver(s). */
    public void sendMessage(EMMessage message) {
        if (message.getFrom() == null) message.setFrom(EMClient.getInstance().getCurrentUser());
        ChatServer.send(message);
    }

    /** Stores a message in the signed-in user's conversation with it, without sending it. */
    public void saveMessage(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) return;
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        ChatServer.conversation(user, message.conversationId(), group).append(message);
    }

    /** The signed-in user's conversation with a user or group, or null when there is none yet. */
    public EMConversation getConversation(String id) {
        return getAllConversations().get(id);
    }

    /** The signed-in user's conversation with a user or group, created when absent. */
    public EMConversation getConversation(String id, boolean group) {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? null : ChatServer.conversation(user, id, group);
    }

    public Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) return Collections.emptyMap();
        synchronized (ChatServer.class) {
            return new LinkedHashMap<>(ChatServer.conversationsOf(user));
        }
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }
}
