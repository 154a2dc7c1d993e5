/*
 * Looks up SecondActivity's views under a root view, stores them in the activity's fields and
 * attaches click handlers that call back(), share() and close(); unbind undoes all of it. Each
 * lookup goes through ButterKnife's Utils, which throws if a view with the id is absent or has the
 * wrong type, so the layout must contain all nine ids. The three clickable views are also kept in
 * this object's own fields, because unbind still needs them to remove the listeners after the
 * activity's fields are nulled.
 */
package com.dorrobex.shop.activity;

import android.view.View;
import android.widget.Button;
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

public class SecondActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views; unbind sets it to null, which marks this binding as
   * used up.
   */
  private SecondActivity target;

  private View view7f090068;

  private View view7f09033b;

  private View view7f0900be;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * before this runs or the lookups fail.
   */
  public SecondActivity_ViewBinding(SecondActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SecondActivity_ViewBinding(final SecondActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "field 'backButton' and method 'back'");
    target.backButton = Utils.castView(view, R.id.back_layout, "field 'backButton'", RelativeLayout.class);
    view7f090068 = view;
    // Rapid repeated taps are debounced, so back() runs once rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.webLayout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'webLayout'", LinearLayout.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'searchEditText'", EditText.class);
    target.otherLayout = Utils.findRequiredViewAsType(source, R.id.other_layout, "field 'otherLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.share_imageview, "field 'shareImageView' and method 'share'");
    target.shareImageView = Utils.castView(view, R.id.share_imageview, "field 'shareImageView'", ImageView.class);
    view7f09033b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'close'");
    target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", Button.class);
    view7f0900be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
    target.customWebView = Utils.findRequiredViewAsType(source, R.id.second_webview, "field 'customWebView'", CommWebView.class);
  }

  @Override
  public void unbind() {
    SecondActivity target = this.target;
    // A second unbind throws here instead of failing on the listener fields below, which are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.backButton = null;
    target.searchLayout = null;
    target.webLayout = null;
    target.searchEditText = null;
    target.otherLayout = null;
    target.shareImageView = null;
    target.closeButton = null;
    target.customWebView = null;

    // Each anonymous listener holds the activity, so removing it stops the views from keeping the
    // activity alive after unbinding.
    view7f090068.setOnClickListener(null);
    view7f090068 = null;
    view7f09033b.setOnClickListener(null);
    view7f09033b = null;
    view7f0900be.setOnClickListener(null);
    view7f0900be = null;
  }
}
