// Stand-in for the chat SDK (a cloud service that cannot be had): contacts of the signed-in user, kept
// by the in-process service, and friend invitations; the other user hears of them through its listener.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {
    /** Every listener set (the app's helper and the home screen each set one); all hear each event. */
    final List<EMContactListener> listeners = new CopyOnWriteArrayList<>();

    EMContactManager() {
    }

    public void setContactListener(EMContactListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
        ChatServer.deliver();
    }

    public List<String> getAllContactsFromServer() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) return new ArrayList<>();
        synchronized (ChatServer.class) {
            return new ArrayList<>(ChatServer.contactsOf(user));
        }
    }

    /** Invites a user to be a contact of the signed-in user. */
    public void addContact(String username, String reason) {
        String me = EMClient.getInstance().getCurrentUser();
        ChatServer.post(username, new ChatServer.Event(ChatServer.INVITED, me, reason, null));
    }

    /** Ends the contact both ways; the other user hears of it. */
    public void deleteContact(String username) {
        String me = EMClient.getInstance().getCurrentUser();
        synchronized (ChatServer.class) {
            ChatServer.contactsOf(me).remove(username);
            ChatServer.contactsOf(username).remove(me);
        }
        ChatServer.post(username, new ChatServer.Event(ChatServer.DELETED, me, null, null));
    }
}
