/*
 * Binds the three views of a bottom-bar item row onto a HomeBottomAdapter.ViewHolder and later
 * clears them. The constructor looks up each view by id in the source view and checks its type
 * through Butter Knife's Utils. unbind drops the holder's references and the target.
 */
package com.dorrobex.shop.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;

import pl.droidsonroids.gif.GifImageView;

public class HomeBottomAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeBottomAdapter.ViewHolder target;

  public HomeBottomAdapter$ViewHolder_ViewBinding(HomeBottomAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.bottomIconImageView = Utils.findRequiredViewAsType(source, R.id.bottom_icon_imageview, "field 'bottomIconImageView'", GifImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.bottom_title_textview, "field 'titleTextView'", TextView.class);
    target.unreadLabel = Utils.findRequiredViewAsType(source, R.id.unread_msg_number, "field 'unreadLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeBottomAdapter.ViewHolder target = this.target;
    // The first unbind sets target to null, so a second call throws and each binding can be
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomIconImageView = null;
    target.titleTextView = null;
    target.unreadLabel = null;
  }
}
