// Stand-in for the chat UI kit (part of the chat SDK, a cloud service that cannot be had): common helpers.
package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseCommonUtils {
    /**
     * Sets the letter a contact list groups the user under: the upper-cased first letter of the
     * nickname (else the username) when it is a Latin letter, otherwise "#".
     */
    public static void setUserInitialLetter(EaseUser user) {
        String name = !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : user.getUsername();
        char first = TextUtils.isEmpty(name) ? '#' : Character.toUpperCase(name.charAt(0));
        user.setInitialLetter(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
    }
}
