/*
 * Wires HomeActivity's views to its fields and click methods. The constructor looks up each
 * required id in the source view, casts it to the field's type, assigns it to the activity and,
 * for clickable views, attaches a debouncing listener that calls the matching activity method.
 * Clickable views are also kept in this object's own fields, because unbind has to detach their
 * listeners after the activity's fields are cleared. A missing id or a widget of the wrong type
 * fails inside the constructor, before the activity uses any field.
 */
package com.dorrobex.shop.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;
import com.dorrobex.shop.view.CommWebView;
import com.dorrobex.shop.view.ContactItemView;

/**
 * Binds HomeActivity's views and click handlers; unbind() clears them, and a second unbind() call
 * throws.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, where the null check uses it as the already-unbound
   * flag.
   */
  private HomeActivity target;

  /**
   * Each view with a listener is held here, so unbind can still reach it after the activity's
   * matching field has been set to null.
   */
  private View backLayoutView;

  private View shareView;

  private View menuLayoutView;

  private View loginView;

  private View addView;

  private View provincesView;

  private View messageLinearView;

  private View groupLinearView;

  private View addressLinearView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Looks views up in the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error message if back_layout is missing, and it names
    // both the field and the method that need the view.
    view = Utils.findRequiredView(source, R.id.back_layout, "field 'backButton' and method 'back'");
    // castView checks the type, so a layout that puts a different widget under this id fails here.
    target.backButton = Utils.castView(view, R.id.back_layout, "field 'backButton'", RelativeLayout.class);
    backLayoutView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap runs back()
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // Fields with no click handler are looked up and cast in a single call.
    target.otherLayout = Utils.findRequiredViewAsType(source, R.id.other_layout, "field 'otherLayout'", RelativeLayout.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_imageview, "field 'shareImageView' and method 'share'");
    target.shareImageView = Utils.castView(view, R.id.share_imageview, "field 'shareImageView'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    target.bottomGridView = Utils.findRequiredViewAsType(source, R.id.bottom_gridview, "field 'bottomGridView'", GridView.class);
    // Typed as the app's own CommWebView, so the layout must use that class for home_view.
    target.homeWebView = Utils.findRequiredViewAsType(source, R.id.home_view, "field 'homeWebView'", CommWebView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'searchEditText'", EditText.class);
    // The underlines are plain Views, so no cast is needed.
    target.messageUnderline = Utils.findRequiredView(source, R.id.view_col, "field 'messageUnderline'");
    target.groupUnderline = Utils.findRequiredView(source, R.id.view_colo, "field 'groupUnderline'");
    target.addressUnderline = Utils.findRequiredView(source, R.id.view_color, "field 'addressUnderline'");
    target.webLinearLayout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'webLinearLayout'", LinearLayout.class);
    target.webRelalayout = Utils.findRequiredViewAsType(source, R.id.webview_layout, "field 'webRelalayout'", RelativeLayout.class);
    target.converRelalayout = Utils.findRequiredViewAsType(source, R.id.conver_layout, "field 'converRelalayout'", RelativeLayout.class);
    target.messageLinearLayout = Utils.findRequiredViewAsType(source, R.id.quzu, "field 'messageLinearLayout'", LinearLayout.class);
    // Like back_layout, the lookup, cast, stored reference and listener run in that order for
    // every clickable field.
    view = Utils.findRequiredView(source, R.id.menu_layout, "field 'menuLayout' and method 'tomenu'");
    target.menuLayout = Utils.castView(view, R.id.menu_layout, "field 'menuLayout'", RelativeLayout.class);
    menuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // tomenu is the only handler here that receives the clicked view; the others take no
        // argument.
        target.tomenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_imageview, "field 'loginImageView' and method 'login'");
    target.loginImageView = Utils.castView(view, R.id.login_imageview, "field 'loginImageView'", ImageView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressTextView'", TextView.class);
    target.groupTextView = Utils.findRequiredViewAsType(source, R.id.group_text, "field 'groupTextView'", TextView.class);
    target.emMessFragment = Utils.findRequiredViewAsType(source, R.id.em_mess_fragment, "field 'emMessFragment'", FrameLayout.class);
    target.menuImageView = Utils.findRequiredViewAsType(source, R.id.menu_imageview, "field 'menuImageView'", ImageView.class);
    // add_image is both a field on the activity and a click target.
    view = Utils.findRequiredView(source, R.id.add_image, "field 'addImageView' and method 'add'");
    target.addImageView = Utils.castView(view, R.id.add_image, "field 'addImageView'", ImageView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
    // The field and the handler share the name provinces, as the description string shows.
    view = Utils.findRequiredView(source, R.id.provinces, "field 'provinces' and method 'provinces'");
    target.provinces = Utils.castView(view, R.id.provinces, "field 'provinces'", TextView.class);
    provincesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.provinces();
      }
    });
    // Must be the app's ContactItemView in the layout, or the cast fails.
    target.contactItemView = Utils.findRequiredViewAsType(source, R.id.application_item, "field 'contactItemView'", ContactItemView.class);
    target.unreadAddressLabel = Utils.findRequiredViewAsType(source, R.id.unread_address_number, "field 'unreadAddressLabel'", TextView.class);
    // Click-only views: no field on the target, only the listener.
    view = Utils.findRequiredView(source, R.id.message_linear, "method 'onClick'");
    messageLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the activity's no-argument onClick, not View.OnClickListener's onClick.
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_linear, "method 'groupMessage'");
    groupLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Same pattern as message_linear: the view is kept here only for its listener.
        target.groupMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.address_linear, "method 'addressList'");
    addressLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Last click binding; every view stored in this object's fields now has a listener to
        // clear in unbind.
        target.addressList();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the activity's fields can still be cleared after the field here is set
    // to null.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so a second call is rejected even if a later step
    // throws.
    this.target = null;

    // Every activity field assigned in the constructor is set to null here, so the activity no
    // longer holds its views.
    target.backButton = null;
    target.otherLayout = null;
    target.searchLayout = null;
    target.titleTextView = null;
    target.shareImageView = null;
    target.bottomGridView = null;
    target.homeWebView = null;
    target.searchEditText = null;
    target.messageUnderline = null;
    target.groupUnderline = null;
    target.addressUnderline = null;
    target.webLinearLayout = null;
    target.webRelalayout = null;
    target.converRelalayout = null;
    target.messageLinearLayout = null;
    target.menuLayout = null;
    target.loginImageView = null;
    target.messageTextView = null;
    target.addressTextView = null;
    target.groupTextView = null;
    target.emMessFragment = null;
    target.menuImageView = null;
    target.addImageView = null;
    target.provinces = null;
    target.contactItemView = null;
    target.unreadAddressLabel = null;

    // Listeners hold the target through their anonymous classes; removing them drops that
    // reference.
    backLayoutView.setOnClickListener(null);
    // Dropped so this binding holds no views after unbind.
    backLayoutView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    menuLayoutView.setOnClickListener(null);
    menuLayoutView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    addView.setOnClickListener(null);
    addView = null;
    provincesView.setOnClickListener(null);
    provincesView = null;
    messageLinearView.setOnClickListener(null);
    messageLinearView = null;
    groupLinearView.setOnClickListener(null);
    groupLinearView = null;
    addressLinearView.setOnClickListener(null);
    // After this line, the binding and the activity no longer reference each other through views
    // or listeners.
    addressLinearView = null;
  }
}
