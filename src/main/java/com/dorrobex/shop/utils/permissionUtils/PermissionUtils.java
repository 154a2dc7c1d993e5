/*
 * Requests runtime permissions and routes the answer back to a listener by request code.
 * requestPermissions records the listener and the still-missing permissions in two static maps
 * keyed by code, then asks the system. The activity must forward its onRequestPermissionsResult
 * here, which removes both entries and reports either granted or the denied list. A second request
 * with the same code before the first answer replaces the first listener.
 */
package com.dorrobex.shop.utils.permissionUtils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请；结果由 Activity 的 onRequestPermissionsResult 转交
 */
public class PermissionUtils {

    /**
     * Each entry stays until the matching result arrives, and it holds the listener, plus whatever
     * the listener references, until then.
     */
    private static final Map<Integer, OnPermissionListener> listeners = new HashMap<>();
    private static final Map<Integer, String[]> requested = new HashMap<>();

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions);
    }

    /** 全部已授权时直接回调 onPermissionGranted，否则申请未授权的那些 */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When every permission is already held, including for an empty array, the listener is
        // called synchronously and nothing is recorded.
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // Only the missing permissions are requested and remembered, so findRequestCode matches
        // this reduced array, not the caller's original one.
        String[] asked = denied.toArray(new String[0]);
        listeners.put(requestCode, listener);
        requested.put(requestCode, asked);
        ActivityCompat.requestPermissions(activity, asked, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both entries are removed first, so a result is delivered at most once; an unknown or
        // already handled code is ignored.
        OnPermissionListener listener = listeners.remove(requestCode);
        requested.remove(requestCode);
        if (listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Position i of grantResults belongs to permissions[i], because the system delivers the
        // two arrays in parallel.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // 空结果表示申请被中断，按拒绝处理
        if (grantResults.length > 0 && denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied.toArray(new String[0]));
        }
    }

    /** 等待中的、申请了这些权限的请求码；没有时为 -1 */
    public static int findRequestCode(String[] permissions) {
        for (Map.Entry<Integer, String[]> entry : requested.entrySet()) {
            // Arrays.equals compares element by element in order, so the same permissions in
            // another order do not match. With several matches, the HashMap's iteration order
            // decides which code is returned.
            if (Arrays.equals(entry.getValue(), permissions)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /** 被拒绝的权限中有不再显示说明的(用户选择了不再询问) */
    public static boolean hasAlwaysDeniedPermission(Activity activity, String[] deniedPermissions) {
        for (String permission : deniedPermissions) {
            // The rationale flag is false after "don't ask again", so one such permission is
            // enough for true. It is also false for a permission never asked, which counts the
            // same way.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
