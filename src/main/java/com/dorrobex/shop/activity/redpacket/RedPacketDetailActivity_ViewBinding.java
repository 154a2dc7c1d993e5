/*
 * Attaches RedPacketDetailActivity's view fields to views looked up by id under a root view, and
 * routes a debounced click on the red_record text to the activity's redRecord method. The
 * one-argument constructor uses the window's decor view as that root. unbind clears every field
 * and the click listener, and it may run only once.
 */
package com.dorrobex.shop.activity.redpacket;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;
import com.hyphenate.easeui.widget.EaseImageView;

public class RedPacketDetailActivity_ViewBinding implements Unbinder {
  private RedPacketDetailActivity target;

  /**
   * Kept so unbind can still detach the click listener after the target's fields have been nulled.
   */
  private View view7f080164;

  public RedPacketDetailActivity_ViewBinding(RedPacketDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired lookup throws if the id is missing from the layout or the view has a
   * different type, so the layout must contain all seven views.
   */
  public RedPacketDetailActivity_ViewBinding(final RedPacketDetailActivity target, View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatar'", EaseImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_money_sender, "field 'name'", TextView.class);
    target.greetingTextView = Utils.findRequiredViewAsType(source, R.id.tv_greeting, "field 'greetingTextView'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.red_packet_title, "field 'title'", TextView.class);
    // One lookup serves both the field and the click handler, so the error description names both.
    view = Utils.findRequiredView(source, R.id.red_record, "field 'redRecord' and method 'redRecord'");
    target.redRecord = Utils.castView(view, R.id.red_record, "field 'redRecord'", TextView.class);
    view7f080164 = view;
    // The debouncing listener ignores quick repeat taps, so redRecord is not started twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.redRecord();
      }
    });
    target.noOpen = Utils.findRequiredViewAsType(source, R.id.no_open_redpacket, "field 'noOpen'", TextView.class);
    target.red_details_list = Utils.findRequiredViewAsType(source, R.id.red_details_list, "field 'red_details_list'", ListView.class);
  }

  @Override
  public void unbind() {
    RedPacketDetailActivity target = this.target;
    // A second unbind call fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.greetingTextView = null;
    target.title = null;
    target.redRecord = null;
    target.noOpen = null;
    target.red_details_list = null;

    // This reference outlives the target's fields, so it is the only way left to remove the
    // listener.
    view7f080164.setOnClickListener(null);
    view7f080164 = null;
  }
}
