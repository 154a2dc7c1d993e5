/*
 * Shows a dialog saying a named permission is missing, with a button that opens this app's system
 * details page where permissions can be granted.
 */
package com.dorrobex.shop.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * 对话框工具
 */
public class DialogUtil {

    /** 提示缺少权限，可跳转到本应用的设置页 */
    public static void showPermissionManagerDialog(final Context context, String what) {
        // AlertDialog.Builder needs a themed Activity context, and the same context starts the
        // settings activity.
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("需要" + what + "权限才能正常使用，请在设置-应用-权限中开启")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" URI with the app's own package name makes the settings
                        // page open on this app.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        // The dialog only opens settings; it does not check the permission again
                        // when the user comes back.
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
