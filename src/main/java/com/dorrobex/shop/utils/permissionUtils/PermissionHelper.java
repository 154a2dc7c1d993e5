/*
 * Reports whether permissions are currently held, without requesting them. isExternalEnable needs
 * both FileUtils.hasSDCard() to be true and READ_EXTERNAL_STORAGE to be granted; the && skips the
 * permission check when there is no card. Both checks go through granted(), which compares
 * ContextCompat's answer with PERMISSION_GRANTED.
 */
package com.dorrobex.shop.utils.permissionUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dorrobex.shop.utils.FileUtils;

/**
 * 权限状态检查
 */
public class PermissionHelper {

    /** 外部存储已挂载且有读取权限 */
    public static boolean isExternalEnable(Context context) {
        return FileUtils.hasSDCard()
                && granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isPhoneStateEnable(Context context) {
        return granted(context, Manifest.permission.READ_PHONE_STATE);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
