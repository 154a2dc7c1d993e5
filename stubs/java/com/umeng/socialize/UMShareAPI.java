// Stand-in for the UMeng social share SDK (com.umeng.socialize.UMShareAPI). Social apps are hosts, so
// no social app is ever opened and there is no result of one to hand on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point of the share SDK.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Would pass the result of a social app's screen on to the pending share. Shares here never open
     * one (see ShareAction.share), so there is nothing to pass on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
