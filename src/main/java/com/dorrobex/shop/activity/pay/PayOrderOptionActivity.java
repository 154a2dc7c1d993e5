/*
 * Lets the user pick one of two payment options for an order and start payment, then routes the
 * outcome onward. initView tags each option layout with a PayOptionEnum, marks the selected one
 * and reads the order number, callback and amount from the launching Intent. The submit click asks
 * ApiService for payment data for the selected option and order, and pay() passes the returned
 * JSON to an in-app activity started for a result. onActivityResult then either warns that the
 * payment client is missing or forwards the result, callback and order number to PayResultActivity
 * and closes.
 */
package com.dorrobex.shop.activity.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.dorrobex.shop.R;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 订单结算界面
 */

public class PayOrderOptionActivity extends PubActivity {

    private static final String TAG = "PayOrderOptionActivity";
    /**
     * Sent with the payment Intent and checked in onActivityResult, so only that activity's result
     * is acted on.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Starts at ALIPAY, whose ordinal 0 marks the first status image as checked before any click.
     */
    private PayOptionEnum selectedPayOption = PayOptionEnum.ALIPAY;

    @BindView(R.id.tv_settlement_balance_lab)
    TextView tvPayAmount;

    /** 支付系统回调 */
    String callBack;

    /** 订单编号 */
    private String tradeNo ;
    /**
     * List order matters: index i here is paired with image i in imgSelectStatusList and with
     * PayOptionEnum.values()[i].
     */
    @BindViews({R.id.settle_pay_ali,R.id.settle_pay_wx})
    List<LinearLayout> layoutSelectOptionList;
    @BindViews({R.id.iv_settle_pay_ali,R.id.iv_settle_pay_wx})
    List<ImageView> imgSelectStatusList;

    /**
     * 支付渠道映射
     */
    enum PayOptionEnum
    {
        /**
         * Each constant has two numbers: its ordinal picks the status image to check, and value()
         * is the channel code sent to the server. For example, WX has ordinal 1 and value 2.
         */
        ALIPAY(0),
        WX(2),
        WECHAT(3),
        ALIPAY_WAP(4);

        private int value = 0;
        PayOptionEnum(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return this.value;
        }
    }

    @Override
    public void initView() {
        TextView tvTips = (TextView) findViewById(R.id.tv_title);
        tvTips.setText("选择支付方式");
        // Layout 0 is tagged ALIPAY and layout 1 is tagged WX, so a click can read its option
        // straight from the tag.
        for(int i = 0;i < layoutSelectOptionList.size(); i++ )
        {
            layoutSelectOptionList.get(i).setTag(PayOptionEnum.values()[i]);
        }
        // Runs after tagging so the initial checked image matches the default selection.
        changePayOptionSelectStatus();
        initData();
    }

    private void initData() {
        tradeNo = getIntent().getStringExtra("trade_no");
        callBack = getIntent().getStringExtra("PAY_CALL_BACK");
        // Defaults to 0 when the extra is absent. A value of 12.5 shows as "¥  12.5元".
        double payAmount = getIntent().getDoubleExtra("pay_amount", 0);
        tvPayAmount.setText("¥  "+payAmount+"元");
        // A null or empty order number shows a toast and closes the screen, because payment needs
        // it.
        if(TextUtils.isEmpty(tradeNo))
        {
            showToast("订单编号无效");
            finish();
        }
    }

    private void changePayOptionSelectStatus(){
        for( int i = 0 ;i < imgSelectStatusList.size();i++)
        {
            int imgId = R.mipmap.icon_unchecked;
            // Only the image whose index equals the selected option's ordinal is checked. Every
            // other image is reset to unchecked.
            if( i == selectedPayOption.ordinal() )
            {
                imgId = R.mipmap.icon_checked;
            }
            imgSelectStatusList.get(i).setImageResource(imgId);
        }
    }



    @OnClick({R.id.settle_pay_ali , R.id.settle_pay_wx})
    void payOptionSelectChanged(View layout){
        // The tag set in initView identifies the option. No id-to-option mapping is needed here.
        selectedPayOption = (PayOptionEnum) layout.getTag();
        changePayOptionSelectStatus();
    }

    @OnClick(R.id.btn_back) void goBack() {
        goHomeActivity();
    }

    //提交支付
    @OnClick(R.id.order_submit) void submitPay() {
        // Requests payment data for the selected channel code and order number. For WX the call is
        // getPayInfo(2, tradeNo).
        ApiService.getInstance().getPayInfo(selectedPayOption.value(),tradeNo).enqueue(new ApiServiceCallback<JsonObject>() {
            @Override
            public void onSuccessful(JsonObject data) {
                // With a null body no payment activity is launched, but the progress indicator is
                // still hidden.
                if(data != null)
                {
                    PayOrderOptionActivity.this.pay(data.toString());
                }
                hideProgress();
            }

            @Override
            protected void onFailed(String message) {
                Log.i(TAG, "支付错误msg:" + message);
                // Logs the message, then leaves the rest of the failure handling to the base
                // callback.
                super.onFailed(message);
            }

        });
    }

    private void pay(String chargeJson) {
        Intent intent = new Intent();
        String packageName = getPackageName();
        // An explicit component built from this app's own package name, so the Intent can only
        // resolve to that activity inside this app.
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeJson);
        // The payment outcome comes back to onActivityResult under REQUEST_CODE_PAYMENT.
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    @Override
    public int getLayoutView() {
        return R.layout.activity_pay_option;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes this screen before the default key handling runs; other keys only get that.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHomeActivity();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void goHomeActivity(){

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is handled. Any other result code leaves the user on this screen.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                // "invalid" 表示支付插件未安装（一般是微信客户端未安装）
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                Log.i(TAG, String.format("result:%s|error_msg:%s|extra_msg:%s",result,errorMsg,extraMsg));
                // The screen stays open so the user can pick the other option and try again.
                if("invalid".equals(result))
                {
                    showToast("请先安装微信！");
                }
                else
                {
                    // Passes on the raw result, the callback and the order number, then finishes
                    // so Back from the result screen does not return here.
                    Intent intent = new Intent(this, PayResultActivity.class);
                    intent.putExtra("result", result);
                    intent.putExtra("PAY_CALL_BACK",callBack);
                    intent.putExtra("trade_no",tradeNo);
                    startActivity(intent);
                    finish();
                }

            }
        }
    }
}
