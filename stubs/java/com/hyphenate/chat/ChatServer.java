// Stand-in for the chat SDK's cloud service (which cannot be had): the in-process "server" that holds
// every user's contacts, conversations, groups and push nick, and the events waiting for
// each user. A user's events are handed to the listeners, on the main thread, while that user is
// signed in here and a listener of the event's kind is registered; until then they wait.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatServer {
    static final int INVITED = 0, DELETED = 1, MESSAGE = 2, CMD = 3;

    /** Something that happened to a user: a contact event (kind below MESSAGE) or a received message. */
    static final class Event {
        final int kind;
        final String name;
        final String reason;
        final EMMessage message;

        Event(int kind, String name, String reason, EMMessage message) {
            this.kind = kind;
            this.name = name;
            this.reason = reason;
            this.message = message;
        }
    }

    static final Map<String, Set<String>> contacts = new HashMap<>();
    /** owner -> (conversation id -> conversation) */
    static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    static final Map<String, EMGroup> groups = new LinkedHashMap<>();
    static final Map<String, String> pushNicks = new HashMap<>();
    private static final Map<String, List<Event>> pending = new HashMap<>();

    private ChatServer() {
    }

    static synchronized Set<String> contactsOf(String user) {
        return contacts.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    static synchronized Map<String, EMConversation> conversationsOf(String user) {
        return conversations.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    static synchronized EMConversation conversation(String owner, String id, boolean group) {
        return conversationsOf(owner).computeIfAbsent(id, k -> new EMConversation(k, group));
    }

    /** Queues an event for a user and hands it over if that user is the signed-in one. */
    static void post(String user, Event event) {
        synchronized (ChatServer.class) {
            pending.computeIfAbsent(user, k -> new ArrayList<>()).add(event);
        }
        deliver();
    }

    /** Stores a sent message on the sender's side and a received copy on each receiver's side. */
    static void send(EMMessage message) {
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        boolean text = message.getType() == EMMessage.Type.TXT;
        List<String> receivers = new ArrayList<>();
        synchronized (ChatServer.class) {
            if (text) conversation(message.getFrom(), message.getTo(), group).append(message);
            if (!group) {
                receivers.add(message.getTo());
            } else if (groups.containsKey(message.getTo())) {
                receivers.addAll(groups.get(message.getTo()).getMembers());
                receivers.remove(message.getFrom());
            }
        }
        for (String receiver : receivers) {
            EMMessage copy = message.receivedCopy();
            if (text) conversation(receiver, copy.conversationId(), group).append(copy);
            post(receiver, new Event(text ? MESSAGE : CMD, null, null, copy));
        }
    }

    /** Hands the signed-in user's waiting events to the registered listeners, on the main thread. */
    static void deliver() {
        EMClient.post(ChatServer::dispatch);
    }

    private static void dispatch() {
        EMClient client = EMClient.getInstance();
        String user = client.getCurrentUser();
        if (user == null) return;
        List<EMContactListener> contactListeners = new ArrayList<>(client.contactManager().listeners);
        List<EMMessageListener> messageListeners = new ArrayList<>(client.chatManager().listeners);
        List<Event> contactEvents = new ArrayList<>();
        List<EMMessage> messages = new ArrayList<>();
        List<EMMessage> cmds = new ArrayList<>();
        synchronized (ChatServer.class) {
            List<Event> events = pending.get(user);
            if (events == null) return;
            for (Iterator<Event> it = events.iterator(); it.hasNext(); ) {
                Event event = it.next();
                if (event.kind < MESSAGE ? contactListeners.isEmpty() : messageListeners.isEmpty()) continue;
                it.remove();
                if (event.kind == MESSAGE) messages.add(event.message);
                else if (event.kind == CMD) cmds.add(event.message);
                else contactEvents.add(event);
            }
        }
        for (Event event : contactEvents) {
            for (EMContactListener contactListener : contactListeners) {
                switch (event.kind) {
                    case INVITED: contactListener.onContactInvited(event.name, event.reason); break;
                    default: contactListener.onContactDeleted(event.name); break;
                }
            }
        }
        for (EMMessageListener listener : messageListeners) {
            if (!messages.isEmpty()) listener.onMessageReceived(messages);
            if (!cmds.isEmpty()) listener.onCmdMessageReceived(cmds);
        }
    }
}
