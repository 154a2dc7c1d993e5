/*
 * Base screen that binds ButterKnife fields as the layout is set and passes permission results to
 * PermissionUtils. Its EventBus helpers skip a register or unregister that would repeat the
 * current state.
 */
package com.dorrobex.shop.base;

import android.support.annotation.NonNull;

import butterknife.ButterKnife;

import com.dorrobex.shop.utils.permissionUtils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 公共页面：BaseActivity 的 setContentView(getLayoutView()) 之后 ButterKnife.bind(this)，再 initView()。
 * 权限申请结果交给 PermissionUtils。
 */
public abstract class PubActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // BaseActivity.onCreate calls setContentView before initView, so binding here means bound
        // views are ready when initView runs.
        ButterKnife.bind(this);
    }

    public void registerEventBus(Object subscriber) {
        // EventBus throws if the same subscriber registers twice; the check lets callers call this
        // more than once.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request code is passed on, after the framework's own handling in super.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
