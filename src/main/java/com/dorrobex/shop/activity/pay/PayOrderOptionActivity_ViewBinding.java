/*
 * Connects PayOrderOptionActivity's annotated fields and click methods to its views, and releases
 * them again. The constructor looks up each required view in the source view, stores the clickable
 * ones and attaches listeners that call the activity's methods. It also builds the two ordered
 * view lists. unbind clears the activity's fields and every listener, and it can run only once.
 */
package com.dorrobex.shop.activity.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrobex.shop.R;

public class PayOrderOptionActivity_ViewBinding implements Unbinder {
  private PayOrderOptionActivity target;

  /**
   * Each stored view is kept only so unbind can detach its listener later.
   */
  private View view2131297080;

  private View view2131297081;

  private View view2131296380;

  private View view2131296839;

  public PayOrderOptionActivity_ViewBinding(PayOrderOptionActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public PayOrderOptionActivity_ViewBinding(final PayOrderOptionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView lookups fail when the id is missing from the layout, so a layout without
    // one of these views breaks binding at once.
    target.tvPayAmount = Utils.findRequiredViewAsType(source, R.id.tv_settlement_balance_lab, "field 'tvPayAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settle_pay_ali, "method 'payOptionSelectChanged'");
    view2131297080 = view;
    // The debouncing listener drops repeated clicks that arrive almost together, so a double tap
    // does not switch the option twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payOptionSelectChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settle_pay_wx, "method 'payOptionSelectChanged'");
    view2131297081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payOptionSelectChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'goBack'");
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_submit, "method 'submitPay'");
    view2131296839 = view;
    // Debouncing here keeps a quick double tap on submit from sending two payment-info requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitPay();
      }
    });
    // The argument order fixes the list indexes the activity relies on: the first option layout is
    // index 0 and the second is index 1.
    target.layoutSelectOptionList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.settle_pay_ali, "field 'layoutSelectOptionList'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.settle_pay_wx, "field 'layoutSelectOptionList'", LinearLayout.class));
    // Same order as the layouts, so image i shows the state of layout i.
    target.imgSelectStatusList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.iv_settle_pay_ali, "field 'imgSelectStatusList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_settle_pay_wx, "field 'imgSelectStatusList'", ImageView.class));
  }

  @Override
  public void unbind() {
    PayOrderOptionActivity target = this.target;
    // A second unbind throws, because target was cleared to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPayAmount = null;
    target.layoutSelectOptionList = null;
    target.imgSelectStatusList = null;

    // Removing the listeners drops the views' references to the anonymous listeners that capture
    // the activity.
    view2131297080.setOnClickListener(null);
    view2131297080 = null;
    view2131297081.setOnClickListener(null);
    view2131297081 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
    view2131296839.setOnClickListener(null);
    view2131296839 = null;
  }
}
