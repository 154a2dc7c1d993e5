/*
 * Fills the grid, empty-label and refresh-layout fields of LiveRecordListActivity from a root
 * view, which defaults to the activity's decor view. Every id must be present in the layout.
 * unbind() nulls those fields and releases the target, and it throws if called a second time.
 */
package com.dorrobex.shop.ui.liveroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;

public class LiveRecordListActivity_ViewBinding implements Unbinder {
  private LiveRecordListActivity target;

  public LiveRecordListActivity_ViewBinding(LiveRecordListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LiveRecordListActivity_ViewBinding(LiveRecordListActivity target, View source) {
    this.target = target;

    target.liveRecordListView = Utils.findRequiredViewAsType(source, R.id.live_record_list, "field 'liveRecordListView'", GridView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.tv_listview_empty, "field 'empty'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_list, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    LiveRecordListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liveRecordListView = null;
    target.empty = null;
    target.refreshLayout = null;
  }
}
