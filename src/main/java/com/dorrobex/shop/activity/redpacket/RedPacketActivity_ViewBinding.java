/*
 * Connects RedPacketActivity's annotated fields and click handlers to the views of a layout. The
 * constructor finds each required view by id under source, casts it to the field's type and stores
 * it in the target. It also attaches debouncing click listeners that call sendRedPacket and
 * redType. unbind reverses this by clearing every field and both listeners, and a second call
 * throws IllegalStateException.
 */
package com.dorrobex.shop.activity.redpacket;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;

public class RedPacketActivity_ViewBinding implements Unbinder {
  private RedPacketActivity target;

  /**
   * Kept so that unbind can detach the listener from the send button.
   */
  private View view7f090331;

  /**
   * Kept so that unbind can detach the listener from the type toggle.
   */
  private View view7f0902a7;

  /**
   * Uses the window's decor view as the root, so ids are searched across the activity's whole view
   * tree.
   */
  public RedPacketActivity_ViewBinding(RedPacketActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RedPacketActivity_ViewBinding(final RedPacketActivity target, View source) {
    this.target = target;

    View view;
    target.moneyEditText = Utils.findRequiredViewAsType(source, R.id.money_editText, "field 'moneyEditText'", EditText.class);
    target.greetingEditText = Utils.findRequiredViewAsType(source, R.id.greeting_edittext, "field 'greetingEditText'", EditText.class);
    target.moneyTextView = Utils.findRequiredViewAsType(source, R.id.money_textview, "field 'moneyTextView'", TextView.class);
    // findRequiredView fails if the id is absent; the quoted text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.send_red_packet_button, "field 'sendButton' and method 'sendRedPacket'");
    target.sendButton = Utils.castView(view, R.id.send_red_packet_button, "field 'sendButton'", Button.class);
    view7f090331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendRedPacket(clicked);
      }
    });
    target.groupRedTypeLayout = Utils.findRequiredViewAsType(source, R.id.group_red_type_layout, "field 'groupRedTypeLayout'", LinearLayout.class);
    target.groupRedCountLayout = Utils.findRequiredViewAsType(source, R.id.red_count_layout, "field 'groupRedCountLayout'", LinearLayout.class);
    target.redContent = Utils.findRequiredViewAsType(source, R.id.red_content, "field 'redContent'", TextView.class);
    target.moneyTypeTextview = Utils.findRequiredViewAsType(source, R.id.money_type_textview, "field 'moneyTypeTextview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.red_type, "field 'redType' and method 'redType'");
    target.redType = Utils.castView(view, R.id.red_type, "field 'redType'", TextView.class);
    view7f0902a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.redType();
      }
    });
    target.countEdittext = Utils.findRequiredViewAsType(source, R.id.count_edittext, "field 'countEdittext'", EditText.class);
  }

  @Override
  public void unbind() {
    RedPacketActivity target = this.target;
    // target is nulled just after this check, so a repeated unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moneyEditText = null;
    target.greetingEditText = null;
    target.moneyTextView = null;
    target.sendButton = null;
    target.groupRedTypeLayout = null;
    target.groupRedCountLayout = null;
    target.redContent = null;
    target.moneyTypeTextview = null;
    target.redType = null;
    target.countEdittext = null;

    view7f090331.setOnClickListener(null);
    view7f090331 = null;
    view7f0902a7.setOnClickListener(null);
    view7f0902a7 = null;
  }
}
