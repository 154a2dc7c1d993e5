/*
 * Callback contract for a share result on one platform: completion with data, an error with its
 * cause, or a cancellation.
 */
package com.dorrobex.shop.activity;

import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;

public interface SecondShareActivity {

    void onComplete(PlatformConfig.Platform platform, int action, HashMap<String, Object> data);

    void onError(PlatformConfig.Platform platform, int action, Throwable throwable);

    void onCancel(PlatformConfig.Platform platform, int action);
}
