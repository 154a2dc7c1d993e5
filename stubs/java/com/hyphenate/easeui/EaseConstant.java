// Stand-in for the chat UI kit (part of the chat SDK, a cloud service that cannot be had): shared
// intent keys of the chat screens.
package com.hyphenate.easeui;

public class EaseConstant {
    public static final String EXTRA_USER_ID = "userId";

    public EaseConstant() {
    }
}
