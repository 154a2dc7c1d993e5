/*
 * Shows a web page with the payment outcome and lets that page steer navigation. initView hides
 * the share and search parts of the title bar and gives the CommWebView this activity's handler,
 * context and title listener. initData picks the title and page from the incoming result and order
 * number. Messages sent to InstructionHandLer then open HomeActivity on a given tab or
 * SecondActivity with a URL, closing this screen each time. The page can also replace the title
 * through setTitle.
 */
package com.dorrobex.shop.activity.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.HomeActivity;
import com.dorrobex.shop.activity.SecondActivity;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.config.Constant;
import com.dorrobex.shop.view.CommWebView;

/**
 * 支付结果界面
 */

public class PayResultActivity extends PubActivity implements CommWebView.OnTitleListener {

    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.back_layout)
    RelativeLayout backButton;
    /** 支付系统回调 */
    String callBack;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.search_edittext)
    EditText searchEditText;
    @BindView(R.id.other_layout)
    RelativeLayout otherLayout;
    @BindView(R.id.share_imageview)
    ImageView shareImageView;

    @BindView(R.id.pay_result_view)
    CommWebView payResultWebView;

    private InstructionHandLer handler = new InstructionHandLer();


    @Override
    public void initView() {
        shareImageView.setVisibility(View.INVISIBLE);
        otherLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);

        // The web view gets the handler before initData loads the page.
        payResultWebView.setHandler(handler);
        payResultWebView.setActivity(this);
        payResultWebView.setContext(getApplicationContext());
        payResultWebView.setOnTitleListener(this);
        initData();
    }

    private void initData() {
        String result = getIntent().getStringExtra("result");
        String tradeNo = getIntent().getStringExtra("trade_no");
        callBack = getIntent().getStringExtra("PAY_CALL_BACK");
        boolean payResult ;
        // Only the exact string "success" counts as paid. A null or any other value, such as
        // "fail", shows the failure title and page.
        if("success".equals(result))
        {
            payResult = true;
            titleTextView.setText("支付成功");
        }else{
            payResult = false;
            titleTextView.setText("支付失败");
        }
        // For order "A1" the query is "?trade_no=A1", and Config.getPayResult chooses the base
        // page from payResult.
        String params = "?trade_no="+tradeNo;
        String url = Config.getPayResult(payResult,params);
        payResultWebView.load(url);
    }



    @OnClick(R.id.back_layout) void back() {
        goHomeActivity();
    }
    @Override
    public int getLayoutView() {
        return R.layout.activity_pay_result;
    }


    private void goHomeActivity(){

        finish();
    }

    // 获取html页面的handler
    public class InstructionHandLer extends Handler {

        public InstructionHandLer() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 3:
                    goHome(Constant.HOME_TYPE_SHOPCAR);
                    break;
                case 4:
                    goHome(Constant.HOME_TYPE_MINE);
                    break;
                case 5:
                    // msg.obj must be a String for code 5. Any other object type makes this cast
                    // throw.
                    String url = (String) msg.obj;
                    Intent intent = new Intent(getApplicationContext(), SecondActivity.class);
                    intent.putExtra("receive_url", url);
                    startActivity(intent);
                    finish();
                    break;
                case 6:
                    goHome(Constant.HOME_TYPE_MAIN);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes the tab constant under "HOME_TYPE", then finishes so Back does not return to the
     * result page.
     */
    private void goHome(int pagePosition) {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra("HOME_TYPE", pagePosition);
        startActivity(intent);
        finish();
    }

    @Override
    public void setTitle(String title) {
        // Skips the update once the field is null, for example after unbind has cleared it.
        if (null != titleTextView) {
            titleTextView.setText(title);
        }
    }
}
