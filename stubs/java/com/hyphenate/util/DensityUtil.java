// Stand-in for the chat SDK's screen density helper (the SDK is a cloud service that cannot be had).
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {
    /** dp to pixels on this device, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
