// Stand-in for the chat UI kit (part of the chat SDK, a cloud service that cannot be had): shows users
// by their nicknames, looked up through a provider the app sets.
package com.hyphenate.easeui.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    /** Looks a user up by name; the app supplies it (its contact list). */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private static EaseUserProfileProvider provider;

    public static void setUserProfileProvider(EaseUserProfileProvider userProfileProvider) {
        provider = userProfileProvider;
    }

    /** The user's nickname from the provider, else the push nickname the user set, else the name. */
    public static String getUserNick(String username) {
        EaseUser user = provider == null ? null : provider.getUser(username);
        if (user != null && !TextUtils.isEmpty(user.getNickname())) return user.getNickname();
        String pushNick = EMClient.getInstance().pushManager().getPushNickname(username);
        return !TextUtils.isEmpty(pushNick) ? pushNick : username;
    }

    public static void setUserNick(String username, TextView textView) {
        if (textView != null) textView.setText(getUserNick(username));
    }
}
