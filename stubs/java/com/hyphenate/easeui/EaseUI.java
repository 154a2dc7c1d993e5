// Stand-in for the chat UI kit (part of the chat SDK, a cloud service that cannot be had): the kit's
// settings; the app sets no avatar options, so every avatar view keeps its own.
package com.hyphenate.easeui;

import com.hyphenate.easeui.domain.EaseAvatarOptions;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /** The options set by the app: it sets none, so null. */
    public EaseAvatarOptions getAvatarOptions() {
        return null;
    }
}
