/*
 * Formats timestamps with SimpleDateFormat in the Chinese locale and the device's time zone. The
 * seconds variants multiply by 1000 before formatting.
 */
package com.dorrobex.shop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /** 毫秒时间戳按 pattern 格式化 */
    public static String getTimeByTimeMillis(long timeMillis, String pattern) {
        // A new SimpleDateFormat on each call avoids sharing the class, which is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /** 秒级时间戳(字符串) -> yyyy-MM-dd HH:mm */
    public static String secondsToDateTime(String seconds) {
        // Long.parseLong throws on null or non-numeric text; "60" becomes 60000 ms.
        return getTimeByTimeMillis(Long.parseLong(seconds) * 1000L, "yyyy-MM-dd HH:mm");
    }

    /** 秒级时间戳 -> MM-dd HH:mm */
    public static String secondsToMonthDayTime(long seconds) {
        return getTimeByTimeMillis(seconds * 1000L, "MM-dd HH:mm");
    }
}
