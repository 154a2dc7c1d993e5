// Stand-in for the chat UI kit's launcher badge helper (the badge is a launcher/device feature):
// plain; keeps the number last set.
package com.hyphenate.easeui.badge;

import android.content.Context;

public class BadgeNumberManager {
    private static int badgeNumber;

    private BadgeNumberManager() {
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager();
    }

    public void setBadgeNumber(int number) {
        badgeNumber = number;
    }

    public static int getBadgeNumber() {
        return badgeNumber;
    }
}
