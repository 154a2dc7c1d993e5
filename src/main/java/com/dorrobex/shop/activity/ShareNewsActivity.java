/*
 * Declares callbacks for a share's outcome: completion with a result map, failure with a
 * throwable, or cancellation.
 */
package com.dorrobex.shop.activity;

import java.util.HashMap;

import okhttp3.internal.platform.Platform;

/**
 * 分享结果的回调
 */
public interface ShareNewsActivity {
     void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap);

     void onError(Platform platform, int i, Throwable throwable);

     void onCancel(Platform platform, int i);



}
