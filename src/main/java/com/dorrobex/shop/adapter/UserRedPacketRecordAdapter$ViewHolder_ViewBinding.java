/*
 * Binds the type, time and money text views of a red packet record row onto a
 * UserRedPacketRecordAdapter.ViewHolder by id, checking each type, and clears them on unbind.
 */
package com.dorrobex.shop.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;

public class UserRedPacketRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserRedPacketRecordAdapter.ViewHolder target;

  public UserRedPacketRecordAdapter$ViewHolder_ViewBinding(
      UserRedPacketRecordAdapter.ViewHolder target, View source) {
    this.target = target;

    target.redType = Utils.findRequiredViewAsType(source, R.id.red_type, "field 'redType'", TextView.class);
    target.redTime = Utils.findRequiredViewAsType(source, R.id.red_time, "field 'redTime'", TextView.class);
    target.redMoney = Utils.findRequiredViewAsType(source, R.id.red_money, "field 'redMoney'", TextView.class);
  }

  @Override
  public void unbind() {
    UserRedPacketRecordAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redType = null;
    target.redTime = null;
    target.redMoney = null;
  }
}
