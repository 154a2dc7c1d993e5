/*
 * Stores the current chat user's name, nickname and avatar in the private "saveInfo"
 * SharedPreferences. init must run once before getInstance; until then getInstance returns null.
 * Setters write with apply, so the value is in memory at once and is saved to disk in the
 * background.
 */
package com.dorrobex.shop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前聊天用户的信息(用户名、昵称、头像)
 */
public class PreferenceManager {

    /**
     * Changing the file name or any key orphans values already saved on devices.
     */
    private static final String PREFERENCE_NAME = "saveInfo";
    private static final String KEY_CURRENTUSER_USERNAME = "current_username";
    private static final String KEY_CURRENTUSER_NICK = "current_user_nick";
    private static final String KEY_CURRENTUSER_AVATAR = "current_user_avatar";

    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** 由 App 启动时调用 */
    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold an Activity.
            instance = new PreferenceManager(context.getApplicationContext());
        }
    }

    public static PreferenceManager getInstance() {
        return instance;
    }

    public void setCurrentUserName(String username) {
        // apply does not wait for the disk write or report failure; use commit if the result is
        // needed.
        preferences.edit().putString(KEY_CURRENTUSER_USERNAME, username).apply();
    }

    public String getCurrentUsername() {
        // Returns null when nothing has been saved yet, so callers must handle an unset user.
        return preferences.getString(KEY_CURRENTUSER_USERNAME, null);
    }

    public void setCurrentUserNick(String nick) {
        preferences.edit().putString(KEY_CURRENTUSER_NICK, nick).apply();
    }

    public String getCurrentUserNick() {
        return preferences.getString(KEY_CURRENTUSER_NICK, null);
    }

    public void setCurrentUserAvatar(String avatar) {
        preferences.edit().putString(KEY_CURRENTUSER_AVATAR, avatar).apply();
    }
}
