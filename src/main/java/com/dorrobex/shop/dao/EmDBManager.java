/*
 * Keeps one lazily opened SQLite helper for the signed-in chat user. The file name comes from the
 * current user when the helper is first made. InviteMessgeDao reaches both tables through
 * getDatabase, and closeDB drops the helper so the next call opens the file for whoever is then
 * signed in.
 */
package com.dorrobex.shop.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrobex.shop.App;
import com.dorrobex.shop.EmHelper;

/**
 * The signed-in chat user's own database, "<user>.db". closeDB() is called before a sign-in so
 * the next use opens the new user's file.
 */
public class EmDBManager {
    static final String TABLE_INVITE = "new_friends_msgs";
    static final String TABLE_PREF = "pref";

    /**
     * Made eagerly when the class loads; getInstance only returns it.
     */
    private static EmDBManager dbMgr = new EmDBManager();
    private SQLiteOpenHelper dbHelper;

    private EmDBManager() {
    }

    public static synchronized EmDBManager getInstance() {
        return dbMgr;
    }

    synchronized SQLiteDatabase getDatabase() {
        if (dbHelper == null) {
            // The file name is fixed when the helper is made, so after a user switch the old file
            // stays in use until closeDB runs.
            dbHelper = new SQLiteOpenHelper(App.getInstance(), EmHelper.getInstance().getCurrentUserName() + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE_INVITE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " username TEXT, reason TEXT, time INTEGER, status INTEGER)");
                    db.execSQL("CREATE TABLE " + TABLE_PREF + " (unreadMsgCount INTEGER)");
                    // Seeds the one pref row, with the counter at 0; InviteMessgeDao updates that
                    // row without a where clause.
                    db.execSQL("INSERT INTO " + TABLE_PREF + " VALUES (0)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return dbHelper.getWritableDatabase();
    }

    public synchronized void closeDB() {
        if (dbHelper != null) {
            dbHelper.close();
            // Cleared so the next getDatabase builds a new helper for the current user.
            dbHelper = null;
        }
    }
}
