/*
 * Fills the four view fields of LivePlayerActivity from a root view and sends clicks on the play
 * and back buttons to play() and exitPlay(). The play button is looked up once and serves as both
 * the mPlayIcon field and the click source. unbind() clears the fields and the listeners and may
 * run only once.
 */
package com.dorrobex.shop.ui.liveroom.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LivePlayerActivity_ViewBinding implements Unbinder {
  private LivePlayerActivity target;

  private View view7f09025a;

  private View view7f09009b;

  public LivePlayerActivity_ViewBinding(LivePlayerActivity target) {
    // With no root given, the activity's decor view is searched, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public LivePlayerActivity_ViewBinding(final LivePlayerActivity target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", TXCloudVideoView.class);
    target.mTextProgress = Utils.findRequiredViewAsType(source, R.id.progress_time, "field 'mTextProgress'", TextView.class);
    // A required lookup throws an exception naming the field and method when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayIcon' and method 'play'");
    target.mPlayIcon = Utils.castView(view, R.id.play_btn, "field 'mPlayIcon'", ImageView.class);
    view7f09025a = view;
    // DebouncingOnClickListener suppresses near-simultaneous repeat clicks before play() is
    // called, so one burst of taps does not toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.btn_vod_back, "method 'exitPlay'");
    view7f09009b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitPlay();
      }
    });
  }

  @Override
  public void unbind() {
    LivePlayerActivity target = this.target;
    // A second call throws, because the target was already released by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.mTextProgress = null;
    target.mPlayIcon = null;
    target.mSeekBar = null;

    view7f09025a.setOnClickListener(null);
    view7f09025a = null;
    view7f09009b.setOnClickListener(null);
    view7f09009b = null;
  }
}
