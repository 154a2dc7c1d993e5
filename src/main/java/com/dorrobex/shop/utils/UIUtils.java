/*
 * Small UI and device helpers: the application context, hiding the keyboard, the version code, a
 * device id, main-thread toasts and a click throttle. getDeviceId uses SharedPreferencesUtil to
 * keep a generated id across runs. isFastClick keeps the last click time in one static field
 * shared by every caller.
 */
package com.dorrobex.shop.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dorrobex.shop.App;

import java.util.UUID;

/**
 * 界面相关工具
 */
public class UIUtils {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * This is shared by all callers of isFastClick, so a click anywhere restarts the window for
     * the others; it starts at 0.
     */
    private static long lastClickTime;

    public static Context getContext() {
        return App.getInstance();
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 当前版本号(versionCode)，字符串形式 */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** ANDROID_ID；取不到时使用保存的随机 UUID */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The fallback is used when ANDROID_ID is null or empty. The generated UUID is saved under
        // "device_id", so later calls return the same value until the app's data is cleared.
        if (TextUtils.isEmpty(id)) {
            id = SharedPreferencesUtil.getStringData(context, "device_id");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SharedPreferencesUtil.save(context, "device_id", id);
            }
        }
        return id;
    }

    /** 在主线程弹出 Toast */
    public static void toast(final String msg) {
        // Posting to the main looper lets this be called from any thread. The toast uses the
        // application context, so it does not need an activity.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show());
    }

    /** 距上次点击已满 1 秒时返回 true(第一次点击总是 true) */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: clicks at 5000 and 5400 ms give 400 < 1000, so the second returns false. The
        // time is recorded even then, so clicks that keep coming less than 1 s apart keep
        // returning false.
        boolean ok = now - lastClickTime >= MIN_CLICK_DELAY_TIME;
        lastClickTime = now;
        return ok;
    }
}
