/*
 * Attaches RedPacketRecordActivity's view fields to views looked up by id under a root view. It
 * routes a debounced click on the red_layout header to redPacketType, which opens the packet-type
 * popup. The one-argument constructor uses the window's decor view as the root. unbind clears all
 * seven fields and the header's click listener, and it may run only once.
 */
package com.dorrobex.shop.activity.redpacket;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;
import com.hyphenate.easeui.widget.EaseImageView;

public class RedPacketRecordActivity_ViewBinding implements Unbinder {
  private RedPacketRecordActivity target;

  /**
   * Kept so unbind can detach the header's listener after relativeLayout has been nulled.
   */
  private View view7f080083;

  public RedPacketRecordActivity_ViewBinding(RedPacketRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if an id is missing or a view has another type, so the layout must
   * provide every bound view.
   */
  public RedPacketRecordActivity_ViewBinding(final RedPacketRecordActivity target, View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", EaseImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'name'", TextView.class);
    target.redListView = Utils.findRequiredViewAsType(source, R.id.redpacket_listview, "field 'redListView'", ListView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.red_packet_title, "field 'title'", TextView.class);
    target.resultTextView = Utils.findRequiredViewAsType(source, R.id.result_red_textview, "field 'resultTextView'", TextView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty_textview, "field 'empty'", TextView.class);
    // A single lookup supplies both relativeLayout and the click target.
    view = Utils.findRequiredView(source, R.id.red_layout, "field 'relativeLayout' and method 'redPacketType'");
    target.relativeLayout = Utils.castView(view, R.id.red_layout, "field 'relativeLayout'", RelativeLayout.class);
    view7f080083 = view;
    // Quick repeat taps are ignored, so the popup is not shown twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.redPacketType();
      }
    });
  }

  @Override
  public void unbind() {
    RedPacketRecordActivity target = this.target;
    // A repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.redListView = null;
    target.title = null;
    target.resultTextView = null;
    target.empty = null;
    target.relativeLayout = null;

    // Removing the listener means a tap after unbind no longer calls into the cleared activity.
    view7f080083.setOnClickListener(null);
    view7f080083 = null;
  }
}
