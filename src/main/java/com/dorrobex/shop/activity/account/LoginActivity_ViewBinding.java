/*
 * Binds the view with id login_webview to LoginActivity.loginWebView, failing if the view is
 * absent or of another type, and clears it in unbind. The one-argument constructor searches the
 * activity's decor view.
 */
package com.dorrobex.shop.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;
import com.dorrobex.shop.view.CommWebView;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.loginWebView = Utils.findRequiredViewAsType(source, R.id.login_webview, "field 'loginWebView'", CommWebView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginWebView = null;
    }
}
