/*
 * Exercises the chat red-packet flow end to end against the backend and the chat SDK's EMClient.
 * The flow covers the red button in ChatActivity, the amount rules in RedPacketActivity, payment,
 * the message sent into the conversation, grabbing through OpenRedPacketDialog, and the detail and
 * record pages. signIn switches accounts: it stops every screen opened through screen, clears the
 * chat manager's listeners, fetches both tokens, and logs into EMClient. Screens must be opened
 * with screen so that leave can pause and stop them. tap resets the ButterKnife and UIUtils click
 * guards before each click, since both are static and would otherwise drop a quick second tap.
 */
package com.dorrobex.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.dorrobex.shop.activity.*;
import com.dorrobex.shop.activity.redpacket.*;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.utils.*;
import com.dorrobex.shop.view.OpenRedPacketDialog;
import com.dorrobex.shop.wxapi.WXPayEntryActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.*;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.*;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** Red packets from a chat. Only zhangsan sends; he never grabs. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends Flow implements EMCallBack {
    /**
     * Greeting passed with each granted packet. It reappears in the message body and in the
     * redPacketGreeting attribute.
     */
    private static final String HI = "恭喜发财，大吉大利！";
    /**
     * Controllers of every screen opened through screen; leave pauses and stops each of them, then
     * empties the list.
     */
    private final List<ActivityController<?>> live = new ArrayList<>();

    @After
    public void leave() {
        live.forEach(c -> c.pause().stop());
        live.clear();
        // Ends the chat session after the screens stop, so the next test or signIn starts signed
        // out.
        EMClient.getInstance().logout(false, null);
    }

    /**
     * Callback for EMClient.login in signIn. Outcomes are ignored; the main-looper idle after
     * login is the only wait.
     */
    public void onSuccess() {}
    public void onError(int code, String error) {}
    public void onProgress(int progress, String status) {}

    /**
     * Reflection helper for private and static fields of library and app classes. A renamed field
     * throws NoSuchFieldException and fails the test.
     */
    Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Leaves the screens and stale chat listeners; signs in as the login page does. */
    void signIn(String user) throws Exception {
        // Stops the previous account's screens first. The chat manager's listener list is then
        // emptied so chat screens left from that account stop receiving this account's messages.
        leave();
        ((List<?>) field(EMChatManager.class, "listeners").get(EMClient.getInstance().chatManager())).clear();
        App.getInstance().getUserInfo().setToken(ApiService.getInstance().getToken().execute().body().getData());
        // Each account has its own password; any name other than the two listed gets the third.
        String pw = user.equals("lisi") ? "ls123456" : user.equals("wangwu") ? "ww123456" : "zs123456";
        // Logs in directly against the backend named by the shop.backend system property, with the
        // query the login page sends, to get the wxtoken and nickname.
        String body = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("shop.backend")
                + "/Wxshop/User/appLogin?format=json&username=" + user + "&password=" + pw).build()).execute().body().string();
        JSONObject info = JSON.parseObject(body).getJSONObject("data");
        App.getInstance().getUserInfo().setWxToken(info.getString("wxtoken"));
        EmHelper.getInstance().setCurrentUserName(user);
        PreferenceManager.getInstance().setCurrentUserNick(info.getString("nickname"));
        EMClient.getInstance().login(user, pw, this);
        // Idles so that work posted by the login runs before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T screen(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible; the controller is
        // kept for leave.
        live.add(Robolectric.buildActivity(type, intent).setup());
        return type.cast(live.get(live.size() - 1).get());
    }

    ChatActivity chat(String id) {
        return screen(ChatActivity.class, new Intent().putExtra("userId", id));
    }

    View view(Object v, int id) {
        return v instanceof Activity ? ((Activity) v).findViewById(id) : ((View) v).findViewById(id);
    }

    ListAdapter rows(Object v, int id) {
        return ((ListView) view(v, id)).getAdapter();
    }

    /** A tap (ButterKnife, the grab button drop quick repeats), then the frame. */
    void tap(Object v, int id) throws Exception {
        // Re-enables ButterKnife's shared debounce flag and zeroes UIUtils' last click time, so an
        // earlier tap in any test cannot swallow this one.
        field(DebouncingOnClickListener.class, "enabled").set(null, true);
        field(UIUtils.class, "lastClickTime").set(null, 0L);
        view(v, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(Object v, int id) {
        return ((TextView) view(v, id)).getText().toString();
    }

    void type(Activity a, int id, String s) {
        ((EditText) view(a, id)).setText(s);
    }

    EMMessage last(String conversation) {
        return EMClient.getInstance().chatManager().getConversation(conversation).getLastMessage();
    }

    String body(Object m) {
        // Red-packet messages are text messages, so the body casts to EMTextMessageBody.
        return ((EMTextMessageBody) ((EMMessage) m).getBody()).getMessage();
    }

    View popup() {
        // The payment choices and the record filter show in popup windows, read as the latest one
        // from the application shadow.
        return shadowOf(getApplication()).getLatestPopupWindow().getContentView();
    }

    Intent redButton(ChatActivity chat, int itemType) throws Exception {
        tap(chat, R.id.chat_red_packet);
        Intent i = nextScreen();
        // item_type is 1 from a single chat and 2 from a group, as the calls pass it.
        assertEquals(itemType, i.getIntExtra("item_type", 0));
        return i;
    }

    /** A fixed packet granted at the backend; the chat gets RedPacketActivity's paid answer. */
    void sendPacket(ChatActivity chat, String money, String count) throws Exception {
        // Grants a type-1 packet at the backend to get a real red_id without paying. The chat's
        // request is then answered as if RedPacketActivity had returned success.
        String id = ApiService.getInstance().grantPacket("1", money, count, 1).execute().body().getData().getRed_id();
        tap(chat, R.id.chat_red_packet);
        shadowOf(chat).receiveResult(nextScreen(), Activity.RESULT_OK, new Intent().putExtra("result", "success")
                .putExtra("red_id", id).putExtra("red_type", "1").putExtra("greeting", HI));
    }

    /** Taps the chat's last message: the dialog. */
    OpenRedPacketDialog openLast(String with, int chatType) throws Exception {
        while (shadowOf(getApplication()).getNextStartedActivity() != null) ;
        // Started intents are drained above so that nextScreen below returns the dialog's intent.
        // The list comes from a fresh chat screen for the conversation.
        ListView list = chat(with).findViewById(R.id.chat_message_list);
        // The newest message is the last row; clicking it opens the packet dialog.
        shadowOf(list).performItemClick(list.getCount() - 1);
        Intent i = nextScreen();
        // chatType is 1 for a single chat and 2 for a group.
        assertEquals(chatType, i.getIntExtra("chatType", 0));
        return screen(OpenRedPacketDialog.class, i);
    }

    OpenRedPacketDialog grab(String with, int chatType, String shown) throws Exception {
        OpenRedPacketDialog open = openLast(with, chatType);
        tap(open, R.id.btn_open_money);
        // Grabbing is asynchronous. The greeting line is replaced by the amount won, such as
        // ￥3.00, which ends the wait.
        until(() -> shown.equals(text(open, R.id.tv_greeting)));
        return open;
    }

    @Test
    public void singleChatPacketIsPaidThenSentAsMessage() throws Exception {
        signIn("zhangsan");
        ChatActivity chat = chat("lisi");
        Intent ask = redButton(chat, 1);
        RedPacketActivity red = screen(RedPacketActivity.class, ask);
        // Sending 5.2 opens the payment popup, where the wx row is chosen and the order submitted.
        send(red, "5.2");
        tap(popup(), R.id.settle_pay_wx);
        tap(popup(), R.id.order_submit);
        Intent pay = nextScreen();
        JSONObject ch = JSON.parseObject(pay.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE));
        // The popup shows ￥5.2, and the charge goes out on channel wx for 520 hundredths, that is
        // 5.2 × 100.
        assertEquals("￥5.2 wx 520", text(popup(), R.id.pay_num) + " " + ch.get("channel") + " " + ch.get("amount"));

        EMMessage before = last("lisi"); // unpaid, as the stand-in answers: nothing sent
        // A fail answer from RedPacketActivity sends nothing, so the conversation's last message
        // stays the same object.
        shadowOf(chat).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("result", "fail"));
        assertSame(before, last("lisi"));
        // The red-packet screen first gets the paid answer and sets its own result. That result
        // then reaches the chat, which sends the message.
        shadowOf(red).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        shadowOf(chat).receiveResult(ask, shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
        EMMessage m = last("lisi");
        // Joins the body, the packet id (the charge's order_no), type 1, the sender and the
        // greeting into one string compared at once.
        assertEquals("[红包]" + HI + ch.get("order_no") + "1zhangsan" + HI, body(m) + m.getStringAttribute("redPacketId", "")
                + m.getStringAttribute("redType", "") + m.getStringAttribute("redPacketSender", "") + m.getStringAttribute("redPacketGreeting", ""));
    }

    /** Group: share under 0.01, 0 and over 200 refused; two decimals; fixed total = amount x count. */
    @Test
    public void groupAmountRules() throws Exception {
        signIn("zhangsan");
        RedPacketActivity red = screen(RedPacketActivity.class, redButton(chat(group("lisi")), 2));
        // Six shares of a 0.05 total leave under 0.01 each (0.05 / 6 ≈ 0.0083), so the toast shows
        // and send stays disabled.
        type(red, R.id.count_edittext, "6");
        type(red, R.id.money_editText, "0.05");
        assertEquals("单个红包金额不可低于0.01元", getTextOfLatestToast());
        assertFalse(view(red, R.id.send_red_packet_button).isEnabled());
        // Five shares make exactly 0.01 each, which is allowed.
        type(red, R.id.count_edittext, "5");
        // Tapping red_type switches to fixed shares. The label now offers random, and the total
        // shows 0.05 × 5 = 0.25.
        tap(red, R.id.red_type);
        assertEquals("改为随机红包 ￥0.25", text(red, R.id.red_type) + " " + text(red, R.id.money_textview));
        assertEquals("金额不能等于0", send(red, "0"));
        // In fixed mode, 70 per share over 5 shares is refused with the over-200 toast.
        assertEquals("红包金额不能大于200", send(red, "70"));
        type(red, R.id.count_edittext, "3");
        // Input is cut to two decimals, not rounded: 1.505 becomes 1.50, and 3 shares total 4.50.
        type(red, R.id.money_editText, "1.505");
        assertEquals("1.50 ￥4.50", text(red, R.id.money_editText) + " " + text(red, R.id.money_textview));

        tap(red, R.id.send_red_packet_button);
        tap(popup(), R.id.order_submit);
        // The charge amount is that total in hundredths: 4.50 becomes 450.
        assertEquals(450, JSON.parseObject(nextScreen().getStringExtra(WXPayEntryActivity.EXTRA_CHARGE)).getIntValue("amount"));
    }

    /** A lone decimal point is no amount, single or group; a zero count typed first is refused too. */
    @Test
    public void aLoneDecimalPointOrZeroCountIsRefused() throws Exception {
        // Built without signing in, so only the screen's local input checks run here.
        RedPacketActivity single = screen(RedPacketActivity.class, new Intent().putExtra("item_type", 1));
        assertEquals("金额不能等于0", send(single, "."));
        RedPacketActivity group = screen(RedPacketActivity.class, new Intent().putExtra("item_type", 2));
        // Count 0 is refused with its own toast even though the amount 5 would pass.
        type(group, R.id.count_edittext, "0");
        assertEquals("红包个数要大于0", send(group, "5"));
        type(group, R.id.count_edittext, "2");
        assertEquals("金额不能等于0", send(group, "."));
    }

    @Test
    public void recordsHideTheProgressWhenTheProfileFails() throws Exception {
        signIn("zhangsan");
        // Only the chat user name changes, so the records screen's profile lookup fails. The name
        // line must still show it, and the progress dialog must be closed.
        EmHelper.getInstance().setCurrentUserName("zhaoliu"); // a chat name the shop does not know
        RedPacketRecordActivity records = screen(RedPacketRecordActivity.class, new Intent());
        until(() -> "zhaoliu".equals(text(records, R.id.name_textview)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Single chat: sender, taken-notice, a failed grab. Group (0.10 in 2): the acknowledgement reaches zhangsan's home. */
    @Test
    public void openingNoticesSenderAndSecondGrabFails() throws Exception {
        signIn("zhangsan");
        sendPacket(chat("lisi"), "3.00", "1");
        String group = group("lisi", "wangwu");
        // A group packet of 0.10 in 2 fixed shares, so each grab wins 0.05.
        sendPacket(chat(group), "0.10", "2");
        signIn("lisi");
        OpenRedPacketDialog open = grab("zhangsan", 1, "￥3.00");
        until(() -> "张三".equals(text(open, R.id.tv_username)));
        EMMessage notice = last("zhangsan");
        // The taken notice goes back into the sender's conversation as a text message with ssyType
        // redPacketTakenMessage.
        assertEquals("李四领取了你的红包 redPacketTakenMessage", body(notice) + " " + notice.getStringAttribute("ssyType", ""));
        // A second dialog on the same intent tries again and gets the refusal text.
        OpenRedPacketDialog again = screen(OpenRedPacketDialog.class, open.getIntent());
        tap(again, R.id.btn_open_money);
        until(() -> "没抢到".equals(text(again, R.id.tv_greeting)));
        grab(group, 2, "￥0.05");

        signIn("zhangsan");
        // The group acknowledgement arrives while the sender is only on the home screen, and
        // becomes the group conversation's last message.
        screen(HomeActivity.class, new Intent());
        until(() -> "李四领取了你的红包".equals(body(last(group))));
    }

    @Test
    public void detailListsGrabsAndRecordsSwitchSentToReceived() throws Exception {
        signIn("zhangsan");
        sendPacket(chat("lisi"), "2.00", "1");
        // The sender opening his own packet sees the greeting rather than an amount.
        OpenRedPacketDialog own = openLast("lisi", 1);
        assertEquals(HI, text(own, R.id.tv_greeting));
        tap(own, R.id.tv_check_lucky);
        RedPacketDetailActivity detail = screen(RedPacketDetailActivity.class, nextScreen());
        // Both the not-opened view and the sender's name appear after loading; the progress dialog
        // must have closed.
        until(() -> view(detail, R.id.no_open_redpacket).isShown() && "张三".equals(text(detail, R.id.tv_money_sender)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tap(detail, R.id.red_record);
        RedPacketRecordActivity records = screen(RedPacketRecordActivity.class, nextScreen());
        ListAdapter rows = rows(records, R.id.redpacket_listview);
        until(() -> rows.getCount() > 0);
        // The sent record's first row: the type label and the amount.
        assertEquals("普通红包 2.00元", row(rows, 0));
        tap(records, R.id.red_layout);
        // The popup's account row switches the list to received packets. The list is empty for the
        // sender, and the title changes.
        tap(popup(), R.id.account_layout);
        until(() -> rows.getCount() == 0 && view(records, R.id.empty_textview).isShown() && text(records, R.id.red_packet_title).equals("收到的红包"));

        signIn("lisi");
        tap(grab("zhangsan", 1, "￥2.00"), R.id.tv_check_lucky);
        RedPacketDetailActivity grabbed = screen(RedPacketDetailActivity.class, nextScreen());
        ListAdapter list = rows(grabbed, R.id.red_details_list);
        until(() -> list.getCount() == 1 && !view(grabbed, R.id.no_open_redpacket).isShown());
        // One grab, by the receiving account, takes the whole 2.00.
        assertEquals("李四 2.00元", row(list, 0));
    }

    /** Types the amount, taps send: the toast. */
    String send(RedPacketActivity red, String money) throws Exception {
        type(red, R.id.money_editText, money);
        tap(red, R.id.send_red_packet_button);
        // Returns the latest toast even when the tap raised none, so a stale toast can pass
        // through.
        return getTextOfLatestToast();
    }

    String group(String... members) {
        // Creates a real group in the chat SDK with the given members and returns its id for use
        // as a conversation name.
        return EMClient.getInstance().groupManager().createGroup("群", members).getGroupId();
    }

    String row(ListAdapter a, int i) {
        View v = a.getView(i, null, null);
        // A row as type label plus amount, the pair both the record and detail rows expose.
        return text(v, R.id.red_type) + " " + text(v, R.id.red_money);
    }
}
