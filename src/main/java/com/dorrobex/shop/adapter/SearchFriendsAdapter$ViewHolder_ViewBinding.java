/*
 * Binds the avatar, name and indicator button of a search result row onto a
 * SearchFriendsAdapter.ViewHolder, each looked up by id in the source view with its type checked.
 * unbind clears those fields and the target once.
 */
package com.dorrobex.shop.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;
import com.hyphenate.easeui.widget.EaseImageView;

public class SearchFriendsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchFriendsAdapter.ViewHolder target;

  public SearchFriendsAdapter$ViewHolder_ViewBinding(SearchFriendsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", EaseImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", Button.class);
  }

  @Override
  public void unbind() {
    SearchFriendsAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws instead of doing nothing, because the first call already
    // set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.indicator = null;
  }
}
