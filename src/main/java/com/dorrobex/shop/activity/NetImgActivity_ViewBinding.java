/*
 * Binds the image and button of NetImgActivity, sends clicks on both to its onViewClicked, and
 * undoes all of this in unbind. Each bound view is kept in a field so unbind can remove its
 * listener. DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
 * onViewClicked once.
 */
package com.dorrobex.shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;

public class NetImgActivity_ViewBinding implements Unbinder {
  private NetImgActivity target;

  private View view2131296620;

  private View view2131296375;

  public NetImgActivity_ViewBinding(NetImgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NetImgActivity_ViewBinding(final NetImgActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img, "field 'img' and method 'onViewClicked'");
    // castView fails with a message naming the field when the view is not an ImageView.
    target.img = Utils.castView(view, R.id.img, "field 'img'", ImageView.class);
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", Button.class);
    view2131296375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    NetImgActivity target = this.target;
    // A second unbind throws, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.btn = null;

    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131296375.setOnClickListener(null);
    view2131296375 = null;
  }
}
