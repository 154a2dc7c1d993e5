/*
 * Connects NewLiveRoomAvtivity's fields to the views in its layout and sends begin-button clicks
 * to newLiveRoom(). unbind() clears every field and the listener. Each lookup is required, so a
 * layout missing any of these ids fails at construction, and the error message names the field.
 * The binding must be created after the layout is inflated and can be unbound at most once.
 */
package com.dorrobex.shop.ui.liveroom.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;

public class NewLiveRoomAvtivity_ViewBinding implements Unbinder {
  private NewLiveRoomAvtivity target;

  private View newLiveButtonView;

  public NewLiveRoomAvtivity_ViewBinding(NewLiveRoomAvtivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewLiveRoomAvtivity_ViewBinding(final NewLiveRoomAvtivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view and also checks its type, naming the field in any
    // error.
    target.liveRoomImageView = Utils.findRequiredViewAsType(source, R.id.live_room_imageview, "field 'liveRoomImageView'", ImageView.class);
    target.liveRoomEditText = Utils.findRequiredViewAsType(source, R.id.live_room_name, "field 'liveRoomEditText'", EditText.class);
    target.etx_idcard = Utils.findRequiredViewAsType(source, R.id.etx_idcard, "field 'etx_idcard'", EditText.class);
    target.etx_true_name = Utils.findRequiredViewAsType(source, R.id.etx_true_name, "field 'etx_true_name'", EditText.class);
    // The begin button is found once and used both as the newLiveButton field and as the click
    // target. The raw view is kept so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.rtmproom_begin_room_button, "field 'newLiveButton' and method 'newLiveRoom'");
    target.newLiveButton = Utils.castView(view, R.id.rtmproom_begin_room_button, "field 'newLiveButton'", Button.class);
    newLiveButtonView = view;
    // Debouncing ignores rapid repeat taps, so a double tap calls newLiveRoom once rather than
    // finishing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newLiveRoom();
      }
    });
    target.llt_idcard = Utils.findRequiredViewAsType(source, R.id.llt_idcard, "field 'llt_idcard'", LinearLayout.class);
    target.llt_true_name = Utils.findRequiredViewAsType(source, R.id.llt_true_name, "field 'llt_true_name'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewLiveRoomAvtivity target = this.target;
    // A second unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liveRoomImageView = null;
    target.liveRoomEditText = null;
    target.etx_idcard = null;
    target.etx_true_name = null;
    target.newLiveButton = null;
    target.llt_idcard = null;
    target.llt_true_name = null;

    newLiveButtonView.setOnClickListener(null);
    newLiveButtonView = null;
  }
}
