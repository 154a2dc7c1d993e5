/*
 * Drives PayOrderOptionActivity under Robolectric. The flow starts from an order intent, goes
 * through the channel choice and submit, and ends with the payment result arriving on
 * PayResultActivity. Each test builds the order screen with options, taps views through tap, and
 * reads the next started intent with the inherited nextScreen. Results go back through
 * receiveResult on the order screen's shadow, after which the screen finishes and the next intent
 * should be the result page; resultPage checks that the callback name survives that hop. The
 * @Before step fetches a token synchronously through ApiService and stores it on the shared App
 * user info before any screen opens.
 */
package com.dorrobex.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrobex.shop.activity.pay.PayOrderOptionActivity;
import com.dorrobex.shop.activity.pay.PayResultActivity;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pays an order from the page's send_pay_action through the payment stand-in to the result page. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends Flow {

    /** The token StartActivity fetches before any page can send a pay action. */
    @Before
    public void token() throws Exception {
        // Runs the token call on the test thread and keeps its data as the user token. A missing
        // body throws NullPointerException here, which fails setup for every test in the class.
        App.getInstance().getUserInfo().setToken(ApiService.getInstance().getToken().execute().body().getData());
    }

    /** The intent HomeActivity.pay / SecondActivity.pay build for send_pay_action. */
    private static PayOrderOptionActivity options(String tradeNo, String amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderOptionActivity.class);
        intent.putExtra("trade_no", tradeNo);
        // The amount travels as a double, so "99.00" becomes 99.0, which the first test expects to
        // see as ¥  99.0元.
        intent.putExtra("pay_amount", Double.valueOf(amount));
        // The callback name is checked again on the result page's intent in resultPage.
        intent.putExtra("PAY_CALL_BACK", "payDone");
        return open(PayOrderOptionActivity.class, intent);
    }

    private static void tap(PayOrderOptionActivity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // Idling the main looper after the click runs whatever the click posted, so the asserts
        // that follow see the updated icons or started intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(PayOrderOptionActivity a, int id) {
        // Icons are told apart by the resource id their drawable was created from, such as
        // icon_checked versus icon_unchecked.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Intent result(String payResult) {
        // Builds the result extras with empty error and extra messages; only pay_result varies
        // between tests.
        return new Intent().putExtra("pay_result", payResult).putExtra("error_msg", "").putExtra("extra_msg", "");
    }

    private static PayResultActivity resultPage() throws Exception {
        Intent next = nextScreen();
        // The result page must be the next started screen; any other intent fails here before the
        // page is built.
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("payDone", next.getStringExtra("PAY_CALL_BACK"));
        return open(PayResultActivity.class, next);
    }

    private static String title(PayResultActivity page) {
        return ((TextView) page.findViewById(R.id.title_textview)).getText().toString();
    }

    private static String loaded(PayResultActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.pay_result_view)).getLastLoadedUrl();
    }

    @Test
    public void wechatPaymentThroughStandInShowsFailurePage() throws Exception {
        PayOrderOptionActivity screen = options("T2024010100001", "99.00");
        assertEquals("¥  99.0元", ((TextView) screen.findViewById(R.id.tv_settlement_balance_lab)).getText().toString());
        // The ali row is checked before any tap, so a submit without a channel tap charges the
        // alipay channel, as the second test shows.
        assertEquals(R.mipmap.icon_checked, icon(screen, R.id.iv_settle_pay_ali));
        tap(screen, R.id.settle_pay_wx);
        assertEquals(R.mipmap.icon_unchecked, icon(screen, R.id.iv_settle_pay_ali));
        assertEquals(R.mipmap.icon_checked, icon(screen, R.id.iv_settle_pay_wx));

        tap(screen, R.id.order_submit);
        Intent pay = nextScreen();
        // The target is resolved under the app's own package name, so the entry activity must live
        // in its wxapi subpackage.
        assertEquals(screen.getPackageName() + ".wxapi.WXPayEntryActivity", pay.getComponent().getClassName());
        JSONObject charge = new JSONObject(pay.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE));
        assertEquals("wx", charge.getString("channel"));
        assertEquals("T2024010100001", charge.getString("order_no"));
        // The charge amount is in hundredths: 99.00 becomes 9900.
        assertEquals(9900, charge.getInt("amount"));

        // the stand-in answers, and its result goes back to the screen that asked for it
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, pay).create().get();
        // Hands the entry activity's own result code and intent back as if it had finished; the
        // order screen then finishes and opens the result page.
        shadowOf(screen).receiveResult(pay, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        assertTrue(screen.isFinishing());

        PayResultActivity page = resultPage();
        assertEquals("支付失败", title(page));
        // The loaded URL doubles as the assertion message, so a mismatch prints what actually
        // loaded.
        assertTrue(loaded(page), loaded(page).contains("ShoppingCart/payError?trade_no=T2024010100001"));
    }

    @Test
    public void paidAlipayOrderShowsSuccessPage() throws Exception {
        // With no channel tap, 0.01 is charged through the default ali choice.
        PayOrderOptionActivity screen = options("T2024010100002", "0.01");
        tap(screen, R.id.order_submit);
        Intent pay = nextScreen();
        assertEquals("alipay", new JSONObject(pay.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE)).getString("channel"));

        // A success result leads to the success title and the paySuccess URL for the same trade
        // number.
        shadowOf(screen).receiveResult(pay, Activity.RESULT_OK, result("success"));
        PayResultActivity page = resultPage();
        assertEquals("支付成功", title(page));
        assertTrue(loaded(page), loaded(page).contains("ShoppingCart/paySuccess?trade_no=T2024010100002"));
    }

    @Test
    public void invalidPluginOrCanceledResultKeepsTheScreen() throws Exception {
        PayOrderOptionActivity screen = options("T2024010100002", "0.01");
        tap(screen, R.id.order_submit);
        Intent pay = nextScreen();

        // An invalid result only toasts. A cancel afterwards neither finishes the screen nor
        // starts another one.
        shadowOf(screen).receiveResult(pay, Activity.RESULT_OK, result("invalid"));
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownOrderStartsNoPayment() throws Exception {
        // T0000 is an order number the backend does not know, so submit toasts and starts nothing.
        PayOrderOptionActivity screen = options("T0000", "1");
        tap(screen, R.id.order_submit);
        // The toast follows an asynchronous lookup, so the check goes through the inherited until
        // instead of a single idle.
        until(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void missingTradeNumberOrBackKeyOrBackClosesTheScreen() throws Exception {
        // Without a trade_no extra, the screen finishes during creation and shows the
        // invalid-number toast.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), PayOrderOptionActivity.class);
        assertTrue(open(PayOrderOptionActivity.class, none).isFinishing());
        assertEquals("订单编号无效", ShadowToast.getTextOfLatestToast());

        PayOrderOptionActivity screen = options("T2024010100001", "99.00");
        // The back key goes straight to onKeyDown, and the screen finishes without a click.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());

        screen = options("T2024010100001", "99.00");
        tap(screen, R.id.btn_back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void volumeKeyKeepsTheScreen() {
        PayOrderOptionActivity screen = options("T2024010100001", "99.00");
        // A key other than back passes through onKeyDown and leaves the screen open.
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(screen.isFinishing());
    }
}
