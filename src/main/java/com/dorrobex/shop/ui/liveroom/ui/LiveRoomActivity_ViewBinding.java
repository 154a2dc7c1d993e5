/*
 * Wires LiveRoomActivity's create button: the constructor finds the view, stores it in the
 * activity's create field and sends its clicks to create(). unbind() undoes both and may run only
 * once.
 */
package com.dorrobex.shop.ui.liveroom.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;

public class LiveRoomActivity_ViewBinding implements Unbinder {
  private LiveRoomActivity target;

  private View createButtonView;

  public LiveRoomActivity_ViewBinding(LiveRoomActivity target) {
    // The one-argument form searches the window's whole decor view, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LiveRoomActivity_ViewBinding(final LiveRoomActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rtmproom_create_room_button, "field 'create' and method 'create'");
    target.create = Utils.castView(view, R.id.rtmproom_create_room_button, "field 'create'", Button.class);
    createButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.create();
      }
    });
  }

  @Override
  public void unbind() {
    LiveRoomActivity target = this.target;
    // A second unbind() fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.create = null;

    // Removing the listener drops the reference to the activity that the anonymous click handler
    // holds.
    createButtonView.setOnClickListener(null);
    createButtonView = null;
  }
}
