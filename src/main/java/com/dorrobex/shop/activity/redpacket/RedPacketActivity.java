/*
 * Collects a red packet amount, an optional count and a greeting, checks them, takes payment
 * through the chosen channel and returns the outcome to the caller. initView reads item_type from
 * the launching intent to choose single (1) or group (2) mode, and attaches watchers to the amount
 * and count fields. Those watchers and the red_type toggle all feed showResult, which keeps the
 * shared money field holding the total to charge. sendRedPacket validates money and the count,
 * then opens the payment popup. Its submit button calls grantPacket, whose server reply starts the
 * payment screen, and onActivityResult hands the result back through setResult.
 */
package com.dorrobex.shop.activity.redpacket;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrobex.shop.R;
import com.dorrobex.shop.base.BaseActivity;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.model.RedPacketPay;
import com.dorrobex.shop.utils.UIUtils;
import com.hyphenate.util.DensityUtil;

import java.math.BigDecimal;

public class RedPacketActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RedPacketActivity.class.getSimpleName();
    /**
     * Ping++ SDK 请求码
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Set from the server reply in grantPacket and returned to the caller as red_id once payment
     * finishes; stays empty if no reply arrives.
     */
    private String redId = "";

    @BindView(R.id.money_editText)
    EditText moneyEditText;
    @BindView(R.id.greeting_edittext)
    EditText greetingEditText;
    @BindView(R.id.money_textview)
    TextView moneyTextView;
    @BindView(R.id.send_red_packet_button)
    Button sendButton;
    @BindView(R.id.group_red_type_layout)
    LinearLayout groupRedTypeLayout;
    @BindView(R.id.red_count_layout)
    LinearLayout groupRedCountLayout;
    @BindView(R.id.red_content)
    TextView redContent;
    @BindView(R.id.money_type_textview)
    TextView moneyTypeTextview;
    @BindView(R.id.red_type)
    TextView redType;
    @BindView(R.id.count_edittext)
    EditText countEdittext;

    /**
     * Amount checked by sendRedPacket and sent to the server, as a decimal string. For a fixed
     * packet with a count it is the per-packet amount times the count, e.g. 2.5 and 4 give 10.0;
     * for a random packet it is the typed total. It stays null until a watcher or showResult first
     * sets it.
     */
    private String money;
    /**
     * Set only in sendRedPacket: the count field's text in group mode, otherwise "1".
     */
    private String red_count;

    // 支付方式
    enum PayOptionEnum {
        /**
         * The number of each option is what grantPacket sends as the pay channel; the popup only
         * ever selects ALIPAY or WX.
         */
        ALIPAY(1),
        WX(2),
        WECHAT(3),
        ALIPAY_WAP(4);

        private int value = 0;

        PayOptionEnum(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Defaults to Alipay, matching the checked icon set in initPopupWindowView; the popup rows
     * change it in onClick.
     */
    private PayOptionEnum selectedPayOption = PayOptionEnum.ALIPAY;

    @Override
    public int getLayoutView() {
        return R.layout.acvitivity_red_packet;
    }

    // 红包类型：1 普通（金额固定）；2 随机
    private String red_type = "1";

    // 1 == 单个红包
    // 2 == 团队红包
    private int itemType = 1;

    /**
     * Binds the views, then sets the mode from item_type, which defaults to 1. Single mode hides
     * the type and count rows and fixes red_type to "1"; group mode shows them and starts as
     * random, "2". The two watchers registered here keep money and the displayed total current as
     * the user types.
     */
    @Override
    public void initView() {
        ButterKnife.bind(this);
        if (getIntent() != null) {
            itemType = getIntent().getIntExtra("item_type", 1);
            if (itemType == 1) {
                groupRedTypeLayout.setVisibility(View.GONE);
                groupRedCountLayout.setVisibility(View.GONE);
                moneyTypeTextview.setText("单个金额");
                red_type = "1";
            } else {
                red_type = "2";
                groupRedTypeLayout.setVisibility(View.VISIBLE);
                groupRedCountLayout.setVisibility(View.VISIBLE);
                moneyTypeTextview.setText("总金额");
            }

        }
        // The button starts unpressed; the watchers and showResult later switch its pressed look
        // as the input changes.
        sendButton.setPressed(false);
        moneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field resets the display and money to zero, so neither keeps the
                // previous amount.
                if (s.toString().isEmpty()) {
                    moneyTextView.setText("￥0.00");
                    money = "0.0";
                    sendButton.setPressed(false);
                } else {
                    String amountText = s.toString();
                    int posDot = amountText.indexOf(".");
                    // 最多保留两位小数
                    if (posDot > 0) {
                        // Removes a third digit after the dot. For example, "1.234" has posDot 1
                        // and length 5, so 5 - 1 - 1 = 3 > 2, and the character at index 4 is
                        // deleted, giving "1.23". The deletion runs this watcher again with the
                        // shortened text.
                        if (amountText.length() - posDot - 1 > 2) {
                            s.delete(posDot + 3, posDot + 4);
                        }
                    }
                    sendButton.setPressed(true);
                    // In group mode with a count present, showResult decides money and may disable
                    // sending; without a count, the raw amount is used for now.
                    if (itemType == 2) {
                        String count = countEdittext.getText().toString();
                        if (!TextUtils.isEmpty(count)) {
                            showResult(s.toString(), count);
                        } else {
                            moneyTextView.setText("￥" + s.toString());
                            money = s.toString() + "";
                        }

                    } else {
                        // Single mode sends one packet, so the typed amount is the total.
                        moneyTextView.setText("￥" + s.toString());
                        money = s.toString() + "";
                    }

                }
            }
        });

        // Recomputes only when both fields hold text, so clearing the count leaves money at its
        // last value.
        countEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = moneyEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(amount)) {
                    showResult(amount, s.toString());
                }
            }
        });

    }

    private static final int DEF_DIV_SCALE = 10;

    /**
     * Recomputes money and the displayed total from the amount and count strings, and switches the
     * send button on or off. It returns without changes if either string is empty. Both strings
     * must be text that BigDecimal can parse.
     */
    private void showResult(String amount, String count) {
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        if (TextUtils.isEmpty(count)) {
            return;
        }

        // A lone decimal point, on the way to an amount such as ".5", counts as 0.
        BigDecimal moneyAmount = ".".equals(amount) ? BigDecimal.ZERO : new BigDecimal(amount);
        BigDecimal numCount = new BigDecimal(count);

        // A non-positive amount becomes money, so sendRedPacket refuses it as well.
        if (moneyAmount.doubleValue() <= 0) {
            money = amount;
            showToast("金额要大于0");
            return;
        }

        // money is still set, as sendRedPacket parses it before refusing the count.
        if (numCount.doubleValue() <= 0) {
            money = amount;
            showToast("红包个数要大于0");
            return;
        }

        // Random packet: the amount is the total, so each share is total / count, rounded half up
        // to 10 places. For example, 0.05 over 6 gives 0.0083333333, which is below 0.01, so
        // sending is disabled and money keeps its previous value.
        if ("2".equals(red_type)) {

            BigDecimal perPacketAmount = moneyAmount.divide(numCount, 10, BigDecimal.ROUND_HALF_UP);
            if (perPacketAmount.doubleValue() < 0.01) {

                showToast("单个红包金额不可低于0.01元");
                sendButton.setPressed(false);
                sendButton.setEnabled(false);
                return;
            }

            // Re-enables the button, because an earlier share that was too small may have disabled
            // it.
            sendButton.setPressed(true);
            sendButton.setEnabled(true);

            moneyTextView.setText("￥" + amount);
            money = amount + "";

        } else {
            sendButton.setPressed(true);
            sendButton.setEnabled(true);
            // Fixed packet: the amount is per packet, so the total is amount times count, e.g.
            // 1.50 × 3 = 4.50, with BigDecimal keeping scale 2.
            BigDecimal sum = moneyAmount.multiply(numCount);

            moneyTextView.setText("￥" + sum);
            money = sum + "";
        }

    }

    /**
     * Toggles between fixed ("1") and random ("2"), updates the labels, and reruns showResult so
     * money switches between amount times count and the plain total. For example, 2 with a count
     * of 5 gives 10 when fixed and 2 when random.
     */
    @OnClick(R.id.red_type)
    void redType() {

        if ("1".equals(red_type)) {
            red_type = "2";
            redContent.setText("每人收到金额随机，");
            redType.setText("改为普通红包");
            moneyTypeTextview.setText("总金额");
        } else {
            red_type = "1";
            redContent.setText("每人收到金额固定，");

            redType.setText("改为随机红包");
            moneyTypeTextview.setText("单个金额");
        }
        showResult(moneyEditText.getText().toString().trim(), countEdittext.getText().toString().trim());

    }

    /**
     * Final check before payment: it requires a typed amount, a money value above 0 and at most
     * 200, and in group mode a positive count. It then hides the keyboard and opens the pay popup;
     * nothing is sent to the server here.
     */
    @OnClick(R.id.send_red_packet_button)
    public void sendRedPacket(View view) {


        Log.e(TAG, "sendRedPacket::");
        String amount = moneyEditText.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            UIUtils.toast("请输入金额");
            return;
        }
        // Parses money rather than the field text, so the 200 limit applies to the computed total.
        // A lone decimal point counts as 0.
        double sum = ".".equals(money) ? 0 : Double.parseDouble(money);
        if (sum <= 0) {
            UIUtils.toast("金额不能等于0");
            return;
        }
        if (sum > 200) {

            UIUtils.toast("红包金额不能大于200");
            return;
        }

        if (itemType == 2) {

            red_count = countEdittext.getText().toString().trim();
            if (TextUtils.isEmpty(red_count)) {
                showToast("请输入红包个数");
                return;
            }
            if (Double.parseDouble(red_count) <= 0) {
                showToast("红包个数要大于0");
                return;
            }
        } else {
            // Single mode always sends exactly one packet.
            red_count = "1";
        }


        hideSoftKeyboard();

        initPayPopWindow(view);


    }

    @Override
    public void back(View view) {

        finish();

    }


    /**
     * Sends red_type, money, red_count and the selected pay option's value to the server. The
     * popup is only opened from sendRedPacket, so those fields are set by the time this runs. On a
     * non-null reply it stores the packet id and passes the charge, as a string, to pay; a null
     * reply does nothing.
     */
    private void grantPacket() {

        Log.e(TAG, "red_count:" + red_count + ",red_type:" + red_type);
        ApiService.getInstance().grantPacket(red_type, money, red_count, selectedPayOption.value()).enqueue(new ApiServiceCallback<RedPacketPay>() {
            @Override
            public void onSuccessful(RedPacketPay response) {
                if (response != null) {
                    redId = response.getRed_id();
                    pay(response.getCh().toString());
                }


            }
        });

    }

    /**
     * Acts only on the payment request code with RESULT_OK; other codes or a cancelled payment
     * leave the screen open. data must carry extras here. For any pay_result other than "invalid",
     * the launching intent is reused, extended with the result, red_id, red_type and greeting, and
     * returned to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                /*
                 * pay_result 为 invalid 时表示未安装微信
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息


                String result = data.getExtras().getString("pay_result");
                Log.i(TAG, String.format("result:%s|error_msg:%s|extra_msg:%s", result, errorMsg, extraMsg));
                if ("invalid".equals(result)) {
                    showToast("请先安装微信！");
                } else {

                    Intent intent = getIntent();
                    intent.putExtra("result", result);
                    intent.putExtra("red_id", redId);
                    intent.putExtra("red_type", red_type);
                    // The hint text is used when the greeting is blank.
                    intent.putExtra("greeting", TextUtils.isEmpty(greetingEditText.getText().toString().trim()) ? greetingEditText.getHint().toString() : greetingEditText.getText().toString().trim());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                }
            }
        }
    }

    /**
     * Starts WXPayEntryActivity under this app's own package, passing the charge under the Ping++
     * extra key. The answer arrives in onActivityResult under REQUEST_CODE_PAYMENT.
     */
    private void pay(String charge) {

        Intent intent = new Intent();
        String packageName = getPackageName();
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /**
     * Created on the first send and reused afterwards; the view fields below are looked up from
     * contentView in initPopupWindowView.
     */
    private PopupWindow payPopWindow;
    private View contentView;
    private TextView pay_num;   // 支付金额

    private LinearLayout settle_pay_ali, settle_pay_wx; //支付宝，微信

    private ImageView iv_settle_pay_ali, iv_settle_pay_wx;

    private Button order_submit;           //提交按钮

    /**
     * 初始化支付弹框
     */
    private void initPayPopWindow(View view) {
        // Builds the popup only on the first call: full screen width, 300 dp high, focusable and
        // outside-touchable. Every call refreshes the shown amount from moneyTextView and shows
        // the popup at the bottom of the screen.
        if (payPopWindow == null) {
            payPopWindow = new PopupWindow();
            // 加载弹框的View
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.pay_popwindow, null);
            // 获取屏幕宽度，使其宽度占满
            int w_screen = getWindowManager().getDefaultDisplay().getWidth();
            // 设置弹框的View
            payPopWindow.setContentView(contentView);
            payPopWindow.setWidth(w_screen);
            payPopWindow.setHeight(DensityUtil.dip2px(getApplicationContext(), 300));
            payPopWindow.setFocusable(true);
            payPopWindow.setOutsideTouchable(true);
            payPopWindow.update();
            // Must run after contentView is inflated and set, because it looks up views inside it.
            initPopupWindowView();

            payPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (payPopWindow.isShowing()) {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);
                    }
                }
            });
        }
        // Falls back to a zero label if the total text is empty.
        pay_num.setText(moneyTextView.getText().toString().isEmpty() ? "￥:0.00" : moneyTextView.getText().toString().trim());
        payPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Handles the popup's rows and submit button, which initPopupWindowView routes to this
     * activity. Choosing a row sets selectedPayOption and swaps the check icons. Submit calls
     * grantPacket with the current choice and leaves the popup open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.settle_pay_ali:    //支付宝
                selectedPayOption = PayOptionEnum.ALIPAY;
                iv_settle_pay_ali.setImageResource(R.mipmap.circnt);
                iv_settle_pay_wx.setImageResource(R.mipmap.icon_unchecked);
                break;
            case R.id.settle_pay_wx:    //微信
                selectedPayOption = PayOptionEnum.WX;
                iv_settle_pay_ali.setImageResource(R.mipmap.icon_unchecked);
                iv_settle_pay_wx.setImageResource(R.mipmap.circnt);
                break;
            case R.id.order_submit:    //提交

                grantPacket();

                break;
            default:
                break;

        }

    }

    /**
     * 初始化支付弹框view
     */
    public void initPopupWindowView() {

        // Looks up views inside the popup's contentView, not in the activity layout, and sends the
        // row and submit clicks to onClick.
        pay_num = (TextView) contentView.findViewById(R.id.pay_num);

        settle_pay_ali = (LinearLayout) contentView.findViewById(R.id.settle_pay_ali);
        settle_pay_ali.setOnClickListener(this);
        settle_pay_wx = (LinearLayout) contentView.findViewById(R.id.settle_pay_wx);
        settle_pay_wx.setOnClickListener(this);

        iv_settle_pay_ali = (ImageView) contentView.findViewById(R.id.iv_settle_pay_ali);
        iv_settle_pay_wx = (ImageView) contentView.findViewById(R.id.iv_settle_pay_wx);

        // Marks Alipay as checked, to match the default selectedPayOption.
        iv_settle_pay_ali.setImageResource(R.mipmap.circnt);

        order_submit = (Button) contentView.findViewById(R.id.order_submit);
        order_submit.setOnClickListener(this);

    }
}
