/*
 * Connects PayResultActivity's annotated fields and its back click to the views in its layout, and
 * releases them again. The constructor looks up each view in the source view, fails on a missing
 * id and sets the activity fields. It also attaches a debounced listener to back_layout that calls
 * back(). unbind clears every field and the stored listener, and throws if it is called a second
 * time.
 */
package com.dorrobex.shop.activity.pay;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;
import com.dorrobex.shop.view.CommWebView;

public class PayResultActivity_ViewBinding implements Unbinder {
  private PayResultActivity target;

  private View view2131296360;

  public PayResultActivity_ViewBinding(PayResultActivity target) {
    // Lookups start from the window's decor view when no other root is given.
    this(target, target.getWindow().getDecorView());
  }

  public PayResultActivity_ViewBinding(final PayResultActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    // back_layout serves as both the backButton field and the click target, so it is looked up
    // once and cast afterwards.
    view = Utils.findRequiredView(source, R.id.back_layout, "field 'backButton' and method 'back'");
    target.backButton = Utils.castView(view, R.id.back_layout, "field 'backButton'", RelativeLayout.class);
    view2131296360 = view;
    // Repeated taps that arrive almost together are dropped, so back() does not finish the
    // activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'searchEditText'", EditText.class);
    target.otherLayout = Utils.findRequiredViewAsType(source, R.id.other_layout, "field 'otherLayout'", RelativeLayout.class);
    target.shareImageView = Utils.findRequiredViewAsType(source, R.id.share_imageview, "field 'shareImageView'", ImageView.class);
    target.payResultWebView = Utils.findRequiredViewAsType(source, R.id.pay_result_view, "field 'payResultWebView'", CommWebView.class);
  }

  @Override
  public void unbind() {
    PayResultActivity target = this.target;
    // Setting target to null below is what makes a second call land here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.backButton = null;
    target.searchLayout = null;
    target.searchEditText = null;
    target.otherLayout = null;
    target.shareImageView = null;
    target.payResultWebView = null;

    // The view was kept in a field only so its listener could be removed here.
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
  }
}
