// Stand-in for the chat UI kit's launcher badge helper (the badge is a launcher/device feature):
// plain; setting a number does nothing.
package com.hyphenate.easeui.badge;

import android.content.Context;

public class BadgeNumberManager {
    private BadgeNumberManager() {
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager();
    }

    public void setBadgeNumber(int number) {
        // The launcher badge is a device feature; there is none here.
    }
}
