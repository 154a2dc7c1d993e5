/*
 * Wraps one private SharedPreferences file for string, boolean and long values, plus whole objects
 * stored as Gson JSON under their class name. Every call reopens the file by name through sp().
 * Writes use apply(), so they reach memory at once and disk in the background.
 */
package com.dorrobex.shop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences 存取(单一文件)
 */
public class SharedPreferencesUtil {

    /**
     * Every accessor goes through this one file, so keys from all callers share a single
     * namespace.
     */
    private static final String FILE_NAME = "share_data";
    /** 是否首次启动 */
    public static final String STATUS = "STATUS";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    /** 默认值为 "" */
    public static String getStringData(Context context, String key) {
        return getStringData(context, key, "");
    }

    public static String getStringData(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /** 默认值为 0 */
    public static Long getLongData(Context context, String key) {
        // Returns a boxed Long built from the primitive read, so the result is never null here.
        return getLongData(context, key, 0L);
    }

    public static long getLongData(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static boolean getBooleanData(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    /** 以类名为键保存对象的 JSON */
    public static void saveJson(Context context, Object object) {
        // The key is the runtime class's fully qualified name, so a subclass instance is stored
        // under the subclass name, and getFromJson finds it only when given that same class.
        save(context, object.getClass().getName(), new Gson().toJson(object));
    }

    /** 读取 saveJson 保存的对象，没有时返回 null */
    public static <T> T getFromJson(Context context, Class<T> clazz) {
        // With no stored entry, getString yields null, and Gson's fromJson returns null for a null
        // string, which gives the null result.
        return new Gson().fromJson(sp(context).getString(clazz.getName(), null), clazz);
    }
}
