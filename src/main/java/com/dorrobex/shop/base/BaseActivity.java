/*
 * Base screen whose onCreate sets the layout from getLayoutView and then calls initView, so
 * subclasses can find their views there. It also offers helpers for toasts, hiding the soft
 * keyboard, and one progress dialog made lazily.
 */
package com.dorrobex.shop.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.dorrobex.shop.utils.UIUtils;
import com.dorrobex.shop.view.MProgressDialog;

/**
 * 基础页面：setContentView(getLayoutView()) 后调用 initView()；不绑定 ButterKnife，需要的子类自己绑定。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Made on the first showProgress and reused by later calls.
     */
    protected MProgressDialog progress;

    public abstract int getLayoutView();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which looks up views in this layout; PubActivity's override of
        // setContentView also binds fields at this step.
        setContentView(getLayoutView());
        initView();
    }

    /** 隐藏软键盘 */
    protected void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            UIUtils.hideSoftInput(this, focus);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        if (progress == null) {
            progress = new MProgressDialog(this, true);
        }
        progress.show();
    }

    public void hideProgress() {
        // Does nothing if the dialog was never shown or is already dismissed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /** 布局中 android:onClick="back" 的返回 */
    public void back(View view) {
        finish();
    }
}
