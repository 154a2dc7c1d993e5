/*
 * Binds the pager and counter views of ImageViewPagerActivity by resource id and clears them in
 * unbind. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType fails when a view is missing or has another type.
 */
package com.dorrobex.shop.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;

public class ImageViewPagerActivity_ViewBinding implements Unbinder {
  private ImageViewPagerActivity target;

  public ImageViewPagerActivity_ViewBinding(ImageViewPagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageViewPagerActivity_ViewBinding(ImageViewPagerActivity target, View source) {
    this.target = target;

    target.imageViewpager = Utils.findRequiredViewAsType(source, R.id.image_view_pager, "field 'imageViewpager'", ViewPager.class);
    target.indexTextview = Utils.findRequiredViewAsType(source, R.id.index_textview, "field 'indexTextview'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageViewPagerActivity target = this.target;
    // Unbinding works once; a second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewpager = null;
    target.indexTextview = null;
  }
}
