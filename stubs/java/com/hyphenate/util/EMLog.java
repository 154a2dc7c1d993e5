// Stand-in for the chat SDK's logger (the SDK is a cloud service that cannot be had): writes to logcat.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
