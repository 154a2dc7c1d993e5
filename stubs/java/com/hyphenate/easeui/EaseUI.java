// Stand-in for the chat UI kit (part of the chat SDK, a cloud service that cannot be had): the kit's
// settings; holds the avatar options every avatar view follows.
package com.hyphenate.easeui;

import com.hyphenate.easeui.domain.EaseAvatarOptions;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private EaseAvatarOptions avatarOptions;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /** The options set by the app, or null when it set none. */
    public EaseAvatarOptions getAvatarOptions() {
        return avatarOptions;
    }

    public void setAvatarOptions(EaseAvatarOptions avatarOptions) {
        this.avatarOptions = avatarOptions;
    }
}
