/*
 * Passes a runtime permission result to the PermissionUtils request that asked for those
 * permissions. A request code of -1 is skipped, so results that match no request are dropped.
 */
package com.dorrobex.shop.runtimepermissions;

import com.dorrobex.shop.utils.permissionUtils.PermissionUtils;

/**
 * 权限结果分发：交给 PermissionUtils 中申请了这些权限的请求
 */
public class PermissionsManager {

    private static final PermissionsManager instance = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return instance;
    }

    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        int requestCode = PermissionUtils.findRequestCode(permissions);
        if (requestCode != -1) {
            PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
