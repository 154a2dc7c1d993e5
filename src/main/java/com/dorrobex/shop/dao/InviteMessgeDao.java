/*
 * Reads and writes friend notices in the per-user database from EmDBManager, and keeps an unread
 * count in its one-row pref table. saveMessage inserts a row and then raises the count by reading
 * it and writing it back. Callers set the count directly through saveUnreadMessageCount.
 */
package com.dorrobex.shop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrobex.shop.bean.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友通知 of the signed-in user, and how many of them are unread.
 */
public class InviteMessgeDao {

    /**
     * The context is not used; the database comes from EmDBManager.
     */
    public InviteMessgeDao(Context context) {
    }

    /** Stores a notice and counts it as unread. */
    public void saveMessage(InviteMessage message) {
        SQLiteDatabase db = EmDBManager.getInstance().getDatabase();
        ContentValues values = new ContentValues();
        values.put("username", message.getFrom());
        values.put("reason", message.getReason());
        values.put("time", message.getTime());
        // Stored as the enum ordinal, e.g. BEAGREED as 1, which getMessagesList maps back by
        // index; a null status throws here.
        values.put("status", message.getStatus().ordinal());
        db.insert(EmDBManager.TABLE_INVITE, null, values);
        // Reads the count, adds 1 and writes it back: with 3 unread, the stored value becomes 4.
        saveUnreadMessageCount(getUnreadMessagesCount() + 1);
    }

    /** In the order stored (oldest first); NewFriendsMsgActivity reverses it to show the newest first. */
    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> msgs = new ArrayList<>();
        Cursor cursor = EmDBManager.getInstance().getDatabase().query(EmDBManager.TABLE_INVITE,
                new String[]{"username", "reason", "time", "status"}, null, null, null, null, "time, id");
        while (cursor.moveToNext()) {
            InviteMessage msg = new InviteMessage();
            msg.setFrom(cursor.getString(0));
            msg.setReason(cursor.getString(1));
            msg.setTime(cursor.getLong(2));
            // An ordinal outside Status's range throws ArrayIndexOutOfBoundsException.
            msg.setStatus(InviteMessage.Status.values()[cursor.getInt(3)]);
            msgs.add(msg);
        }
        cursor.close();
        return msgs;
    }

    public int getUnreadMessagesCount() {
        Cursor cursor = EmDBManager.getInstance().getDatabase().query(EmDBManager.TABLE_PREF,
                new String[]{"unreadMsgCount"}, null, null, null, null, null);
        // An empty pref table reads as 0.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    public void saveUnreadMessageCount(int count) {
        ContentValues values = new ContentValues();
        values.put("unreadMsgCount", count);
        // There is no where clause, so every pref row gets the count; onCreate makes only one row.
        EmDBManager.getInstance().getDatabase().update(EmDBManager.TABLE_PREF, values, null, null);
    }
}
