/*
 * Butter Knife binding for ShareGoogsActivity: the constructor finds the second_webview view under
 * the given root, the window's decor view by default, and stores it in commWebView. unbind clears
 * that field and the target.
 */
package com.dorrobex.shop.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;
import com.dorrobex.shop.view.CommWebView;

public class ShareGoogsActivity_ViewBinding implements Unbinder {
    private ShareGoogsActivity target;

    public ShareGoogsActivity_ViewBinding(ShareGoogsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ShareGoogsActivity_ViewBinding(ShareGoogsActivity target, View source) {
        this.target = target;


        target.commWebView = Utils.findRequiredViewAsType(source, R.id.second_webview, "field 'commWebView'", CommWebView.class);
    }

    @Override
    public void unbind() {
        ShareGoogsActivity target = this.target;
        // unbind works once; a second call throws because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.commWebView = null;
    }
}
