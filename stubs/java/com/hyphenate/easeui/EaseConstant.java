// Stand-in for the chat UI kit (part of the chat SDK, a cloud service that cannot be had): shared
// intent keys and chat types of the chat screens.
package com.hyphenate.easeui;

public class EaseConstant {
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    public EaseConstant() {
    }
}
