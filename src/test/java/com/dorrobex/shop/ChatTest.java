/*
 * Robolectric tests of the chat features with EMClient, signed in as zhangsan while other accounts
 * play the other side. Each test starts signed out. home() opens the start and login screens,
 * feeds the login page's JavaScript bridge with the backend's login answer, and waits on
 * HomeActivity for five tabs and a chat sign-in. as() switches the one shared EMClient to another
 * user and then back, so messages, invitations and contact removals arrive as if sent from another
 * device.
 */
package com.dorrobex.shop;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.dorrobex.shop.activity.*;
import com.dorrobex.shop.activity.account.LoginActivity;
import com.dorrobex.shop.dao.InviteMessgeDao;
import com.dorrobex.shop.entity.BottomEntity;
import com.dorrobex.shop.utils.SharedPreferencesUtil;
import com.dorrobex.shop.view.ExitGroupDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.*;
import java.time.Duration;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.*;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends Flow {
    /**
     * These are set by home(); a test that skips home() leaves them null.
     */
    private ActivityController<HomeActivity> homeCtl;
    private HomeActivity home;
    private GridView tabs;

    /** Chat state is static: start signed out with zhangsan's messages read. */
    @Before
    public void signedOut() throws Exception {
        // ButterKnife's DebouncingOnClickListener keeps a static enabled flag. A click clears it,
        // and a task posted to the main looper sets it again. A test that ends before that task
        // runs would leave the next test's clicks ignored, so the flag is forced back to true.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true); // a frame left unfinished
        // zhangsan's existing messages are marked read, so the unread counts in each test come
        // only from what that test sends.
        as("zhangsan", () -> em().chatManager().getAllConversations().values().forEach(EMConversation::markAllMessagesAsRead));
        // The chat sign-in is static client state, which would otherwise carry over between tests.
        EmHelper.getInstance().logout(false, null);
    }

    /** Start, sign-in as zhangsan by the login page's bridge, home. */
    private void home() throws Exception {
        // STATUS is stored before StartActivity is opened, so the start screen sees it.
        SharedPreferencesUtil.save(getApplication(), SharedPreferencesUtil.STATUS, false);
        open(StartActivity.class, new Intent());
        LoginActivity login = open(LoginActivity.class, nextScreen());
        // A real login answer is fetched over HTTP from the base URL in the shop.backend property;
        // its data field is what the bridge is given.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("shop.backend")
                + "/Wxshop/User/appLogin?format=json&username=zhangsan&password=zs123456").build()).execute().body().string();
        // getLoginInfo is called by reflection on the interface registered as logininterface, as
        // page script would call it; setAccessible allows a non-public class.
        Object bridge = shadowOf((WebView) login.findViewById(R.id.login_webview)).getJavascriptInterface("logininterface");
        Method m = bridge.getClass().getMethod("getLoginInfo", String.class);
        m.setAccessible(true);
        m.invoke(bridge, JSON.parseObject(answer).getString("data"));
        homeCtl = Robolectric.buildActivity(HomeActivity.class, nextScreen()).setup();
        home = homeCtl.get();
        tabs = home.findViewById(R.id.bottom_gridview);
        // The wait covers the tabs and the chat sign-in; the loop below then drains the activities
        // already started, so later nextScreen calls see only new ones.
        until(() -> tabs.getAdapter().getCount() == 5 && em().isLoggedInBefore());
        while (shadowOf(getApplication()).getNextStartedActivity() != null) ;
    }

    private static EMClient em() {
        return EMClient.getInstance();
    }

    private ListView list() {
        return home.findViewById(R.id.chat_fragment_list);
    }

    private static ActivityController<ChatActivity> chat(Intent i) {
        return Robolectric.buildActivity(ChatActivity.class, i).setup();
    }

    /** Another user's device acts. */
    private static void as(String user, Runnable action) {
        // The current user is remembered and signed back in after the action, or signed out when
        // there was none. A second of looper time then delivers the resulting callbacks to the
        // app.
        String me = em().getCurrentUser();
        // Login results are ignored; the action runs right after login is called.
        EMCallBack none = new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String e) {}
            public void onProgress(int progress, String s) {}
        };
        em().login(user, "pw", none);
        action.run();
        if (me != null) em().login(me, "pw", none);
        else em().logout(false, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void send(String from, String to, String text) {
        as(from, () -> em().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, to)));
    }

    /** A tap, then the frame ends (ButterKnife drops a second tap within one frame). */
    private void tap(int id) {
        // idle() runs the posted tasks, including ButterKnife's re-enable, so the next tap is
        // accepted.
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v, int... id) {
        // With no id, v itself must be a TextView; with ids, only the first one is used.
        return ((TextView) (id.length == 0 ? v : v.findViewById(id[0]))).getText().toString();
    }

    private static View row(ListView list, int i) {
        // A fresh row is built with no recycled view, so it reflects the adapter's current data
        // rather than what is on screen.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void chatTabSignsInSavedUserAndListsNewestFirst() throws Exception {
        // wangwu sends first, so lisi's message is newer and must be row 0; its unread field reads
        // 1.
        send("wangwu", "zhangsan", "在吗");
        send("lisi", "zhangsan", "你好");
        home();
        // This tap signs chat out; opening the chat tab at index 2 must then sign the saved user
        // back in.
        tap(R.id.login_imageview);
        until(() -> !em().isLoggedInBefore());

        shadowOf(tabs).performItemClick(2);
        until(() -> "zhangsan".equals(em().getCurrentUser()) && list() != null && list().getAdapter().getCount() >= 2);
        View first = row(list(), 0);
        assertEquals("lisi 你好 1", text(first, R.id.conversation_name) + " "
                + text(first, R.id.conversation_message) + " " + text(first, R.id.conversation_unread));
        assertEquals("在吗", text(row(list(), 1), R.id.conversation_message));
        shadowOf(list()).performItemClick(0);
        // Tapping the row starts a chat screen with userId set to the peer.
        assertEquals("lisi", nextScreen().getStringExtra("userId"));
    }

    @Test
    public void incomingMessageNotifiesAndCountsUnread() throws Exception {
        // lisi creates a group with zhangsan as a member before zhangsan signs in; it is expected
        // as the last row under the group tab.
        as("lisi", () -> em().groupManager().createGroup("购物群", new String[]{"zhangsan"}));
        home();
        shadowOf(tabs).performItemClick(2);
        tap(R.id.address_linear);
        // With no id, the contact row itself is the TextView showing lisi's display name.
        assertEquals("李四", text(row(list(), 0)));

        tap(R.id.group_linear);
        assertEquals("购物群", text(row(list(), list().getAdapter().getCount() - 1)));
        tap(R.id.message_linear);
        send("lisi", "zhangsan", "晚上好");
        // Tab 2's entry carries the unread count that is awaited below.
        BottomEntity tab = (BottomEntity) tabs.getAdapter().getItem(2);
        until(() -> tab.getUnReadCount() == 1 && list().getAdapter().getCount() > 0);
        assertEquals("晚上好", text(row(list(), 0), R.id.conversation_message));
        NotificationManager nm = getApplication().getSystemService(NotificationManager.class);
        assertEquals("李四: 晚上好", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());

        // Home is paused and stopped while a chat with lisi runs its full lifecycle. After the
        // restart, the tab count must be 0 and the row's unread marker hidden.
        homeCtl.pause().stop();
        chat(new Intent().putExtra("userId", "lisi")).pause().stop().destroy();
        homeCtl.restart().resume();
        until(() -> tab.getUnReadCount() == 0 && !row(list(), 0).findViewById(R.id.conversation_unread).isShown());
    }

    @Test
    public void invitationsStoredCountedShownNewestFirst() throws Exception {
        home();
        // Two requests arrive, from wangwu first. Both must be stored unread, the badge must show,
        // and a toast must announce them.
        as("wangwu", () -> em().contactManager().addContact("zhangsan", "我是王五"));
        as("lisi", () -> em().contactManager().addContact("zhangsan", "我是李四"));
        InviteMessgeDao dao = new InviteMessgeDao(home);
        View badge = home.findViewById(R.id.unread_address_number);
        until(() -> dao.getUnreadMessagesCount() == 2 && badge.getVisibility() == View.VISIBLE);
        assertEquals("你有一条通知", getTextOfLatestToast());

        tap(R.id.application_item);
        // Home is paused while the new-friends screen is open. The newest request must be row 0,
        // the unread count must be 0, and after resume the badge must be gone.
        homeCtl.pause();
        ListView list = open(NewFriendsMsgActivity.class, nextScreen()).findViewById(R.id.list);
        View first = row(list, 0);
        assertEquals("lisi 我是李四 请求加你为好友", text(first, R.id.invite_name) + " "
                + text(first, R.id.invite_reason) + " " + text(first, R.id.invite_state));
        assertEquals("wangwu", text(row(list, 1), R.id.invite_name));
        assertEquals(0, dao.getUnreadMessagesCount());
        homeCtl.resume();
        until(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void chattingSendsTextClosesWhenContactDeleted() throws Exception {
        send("lisi", "zhangsan", "第一条");
        home();
        ActivityController<ChatActivity> ctl = chat(new Intent().putExtra("userId", "lisi"));
        ChatActivity chat = ctl.get();
        assertEquals("李四", text(chat.findViewById(R.id.chat_title)));
        ListView list = chat.findViewById(R.id.chat_message_list);
        int n = list.getAdapter().getCount();
        assertEquals("第一条", text(row(list, n - 1), android.R.id.text2));
        // A send with empty input adds no row, so the count stays n; the send with text appends at
        // index n.
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals(n, list.getAdapter().getCount());
        ((EditText) chat.findViewById(R.id.chat_input)).setText("第二条");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("第二条", text(row(list, n), android.R.id.text2));

        // When lisi removes zhangsan, the open chat with lisi must finish by itself.
        as("lisi", () -> em().contactManager().deleteContact("zhangsan"));
        until(chat::isFinishing);
        ctl.pause().stop().destroy();

        WebView web = home.findViewById(R.id.home_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "eycs://set_kefu_info?data={'shopname':'示例小店','shopEmId':'wangwu'}&cb=f");
        ctl = chat(nextScreen());
        assertEquals("示例小店", text(ctl.get().findViewById(R.id.chat_title)));
        ctl.pause().stop().destroy();
    }

    @Test
    public void settingsSignOutAndExitGroupDialog() throws Exception {
        home();
        tap(R.id.menu_layout);
        // The container's first child holds the rows: index 1 is the account line and index 2 is
        // sign-out.
        ViewGroup root = open(SettingActivity.class, nextScreen()).findViewById(R.id.container);
        root = (ViewGroup) root.getChildAt(0);
        assertEquals("当前聊天账号：zhangsan", text(root.getChildAt(1)));
        // Sign-out must open LoginActivity and end the chat session.
        root.getChildAt(2).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(em().isLoggedInBefore());

        Activity dialog = open(ExitGroupDialog.class, new Intent().putExtra("deleteToast", "确定删除该好友？"));
        assertEquals("确定删除该好友？", text(dialog.findViewById(R.id.tv_text)));
        // A touch down at (500, 1500) must finish the dialog with RESULT_CANCELED.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        assertTrue(dialog.isFinishing() && shadowOf(dialog).getResultCode() == Activity.RESULT_CANCELED);
        // With no deleteToast extra, the group-exit text is shown, and the exit button finishes
        // the dialog with RESULT_OK.
        dialog = open(ExitGroupDialog.class, new Intent());
        assertEquals("退出后不会再接收此群聊消息", text(dialog.findViewById(R.id.tv_text)));
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(dialog.isFinishing() && shadowOf(dialog).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void settingsTakeANewIntent() {
        SettingActivity s = open(SettingActivity.class, new Intent(getApplication(), SettingActivity.class));
        // A second intent is delivered to a running SettingActivity, which must stay open.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(s, new Intent(getApplication(), SettingActivity.class));
        assertFalse(s.isFinishing());
    }

    @Test
    public void addContactReachesUserOfChatSignInForm() throws Exception {
        home();
        tap(R.id.add_image);
        AddContactActivity add = open(AddContactActivity.class, nextScreen());
        ((EditText) add.findViewById(R.id.chat_add_nickname)).setText("李");
        // Searching for 李 must give exactly one result, and tapping its indicator sends a friend
        // request.
        add.findViewById(R.id.chat_add_search).performClick();
        ListView results = add.findViewById(R.id.chat_add_list);
        until(() -> results.getAdapter().getCount() == 1);
        View row = row(results, 0);
        assertEquals("李四", text(row, R.id.name));
        row.findViewById(R.id.indicator).performClick();
        assertEquals("发送请求成功，等待对方验证", getTextOfLatestToast());

        // The first tap signs chat out; the second, made while signed out, opens the chat sign-in
        // form.
        tap(R.id.login_imageview);
        until(() -> !em().isLoggedInBefore());
        tap(R.id.login_imageview);
        EmLoginActivity login = open(EmLoginActivity.class, nextScreen());
        View button = login.findViewById(R.id.chat_login_button);
        ((EditText) login.findViewById(R.id.chat_login_username)).setText("lisi");
        // An empty password is rejected with a toast before any sign-in.
        button.performClick();
        assertEquals("密码不能为空", getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.chat_login_password)).setText("ls123456");
        button.performClick();
        InviteMessgeDao dao = new InviteMessgeDao(login);
        // Signing in as lisi must finish the form and deliver the request sent above, stored as
        // one unread invitation from zhangsan.
        until(() -> login.isFinishing() && dao.getUnreadMessagesCount() == 1);
        assertEquals("zhangsan", dao.getMessagesList().get(0).getFrom());
    }
}
