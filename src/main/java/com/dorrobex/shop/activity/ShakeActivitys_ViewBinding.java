/*
 * Assigns ShakeActivitys's @BindView fields from views under a source view and sends clicks on
 * contact_layout to addContact; unbind clears those fields and that click listener. The
 * one-argument constructor uses the activity window's decor view as the source.
 */
package com.dorrobex.shop.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;
import com.hyphenate.easeui.widget.EaseImageView;

public class ShakeActivitys_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which also makes a second unbind detectable.
   */
  private ShakeActivitys target;

  /**
   * Kept so unbind can remove the click listener it set on contact_layout.
   */
  private View contactLayoutView;

  public ShakeActivitys_ViewBinding(ShakeActivitys target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShakeActivitys_ViewBinding(final ShakeActivitys target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the id is missing or the view has
    // another type.
    target.addContact = Utils.findRequiredViewAsType(source, R.id.add_contact, "field 'addContact'", RelativeLayout.class);
    View view = Utils.findRequiredView(source, R.id.contact_layout, "field 'contactLayout' and method 'addContact'");
    target.contactLayout = Utils.castView(view, R.id.contact_layout, "field 'contactLayout'", RelativeLayout.class);
    contactLayoutView = view;
    // DebouncingOnClickListener ignores a rapid repeat click, so a double tap does not run
    // addContact twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addContact();
      }
    });
    target.easeImageView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'easeImageView'", EaseImageView.class);
    target.yaoAgain = Utils.findRequiredViewAsType(source, R.id.yao_again, "field 'yaoAgain'", ImageView.class);
    target.yaoAgain1 = Utils.findRequiredViewAsType(source, R.id.yao_again1, "field 'yaoAgain1'", ImageView.class);
    target.contactNick = Utils.findRequiredViewAsType(source, R.id.contact_nick, "field 'contactNick'", TextView.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", TextView.class);
    target.items = Utils.findRequiredViewAsType(source, R.id.items, "field 'items'", EaseImageView.class);
    target.hongbaoGift = Utils.findRequiredViewAsType(source, R.id.hongbao_gift, "field 'hongbaoGift'", TextView.class);
    target.productButton = Utils.findRequiredViewAsType(source, R.id.product_button, "field 'productButton'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ShakeActivitys target = this.target;
    // target was nulled by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addContact = null;
    target.contactLayout = null;
    target.easeImageView = null;
    target.yaoAgain = null;
    target.yaoAgain1 = null;
    target.contactNick = null;
    target.contactName = null;
    target.items = null;
    target.hongbaoGift = null;
    target.productButton = null;

    contactLayoutView.setOnClickListener(null);
    contactLayoutView = null;
  }
}
