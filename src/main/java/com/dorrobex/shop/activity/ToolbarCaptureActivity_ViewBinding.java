/*
 * Butter Knife binding for ToolbarCaptureActivity. The constructor finds five views under the
 * given root, the decor view by default, stores them in the activity's fields and sends clicks on
 * back_layout to back(). unbind clears those fields and the click listener, and may run only once.
 */
package com.dorrobex.shop.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;
import com.google.zxing.client.android.AutoScannerView;

public class ToolbarCaptureActivity_ViewBinding implements Unbinder {
    private ToolbarCaptureActivity target;

    private View backLayoutView;



    public ToolbarCaptureActivity_ViewBinding(ToolbarCaptureActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ToolbarCaptureActivity_ViewBinding(ToolbarCaptureActivity target, View source) {
        this.target = target;
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
        // One lookup serves both the field and the click handler; the description names both so a
        // missing view gives a clear error.
        View view = Utils.findRequiredView(source, R.id.back_layout, "field 'back_layout' and method 'back'");
        target.back_layout = Utils.castView(view, R.id.back_layout, "field 'back_layout'", RelativeLayout.class);
        // Kept so that unbind can remove the listener from this view.
        backLayoutView = view;
        // The debouncing listener drops further clicks until the main thread resets it, so a fast
        // double tap calls back() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.back();
            }
        });
        target.share_imageview = Utils.findRequiredViewAsType(source, R.id.share_imageview, "field 'share_imageview'", ImageView.class);
        target.autoScannerView = Utils.findRequiredViewAsType(source, R.id.autoscanner_view, "field 'autoScannerView'", AutoScannerView.class);
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'surfaceView'", SurfaceView.class);
    }

    @Override
    public void unbind() {
        ToolbarCaptureActivity target = this.target;
        // A second unbind throws because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleTextView = null;
        target.back_layout = null;
        target.share_imageview = null;
        target.autoScannerView = null;
        target.surfaceView = null;

        // The anonymous listener captures the activity, so clearing it stops the view from holding
        // the activity after unbind.
        backLayoutView.setOnClickListener(null);
        backLayoutView = null;

    }
}
