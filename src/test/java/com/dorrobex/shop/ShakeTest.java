/*
 * Tests ShakeActivitys by feeding accelerometer events through Robolectric's ShadowSensorManager
 * and following each backend draw to the panel it shows. signIn uses the backend's appLogin to set
 * the token and wxtoken. openShake then drives the activity to visible and waits for the chances
 * line. The ready field keeps shakes more than a second apart: shake waits for it, feeds a rest
 * reading and a jolt, then moves it forward. Draws come in a fixed order per account, so each
 * test's panel sequence depends on which account it signs in and what earlier shakes have used.
 */
package com.dorrobex.shop;

import android.app.Activity;
import android.content.*;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.*;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.dorrobex.shop.activity.*;
import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.dataService.ApiService;
import com.hyphenate.*;
import com.hyphenate.chat.EMClient;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shake results are drawn in turn per user: each test that shakes has its own user. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest extends Flow {

    /**
     * The day-over text, checked both as a toast and as the chances line.
     */
    private static final String OVER = "您今天没有机会了";
    private App app;
    private ShadowSensorManager sensors;
    /**
     * Sensor event clock in nanoseconds; each feel advances it by 1.1 s in total.
     */
    private long nanos;
    /** Real time from which the screen takes a shake again. */
    private long ready;

    @Before
    public void device() throws Exception {
        app = App.getInstance();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Registers an accelerometer so the screen finds one and attaches its listener.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Field f = DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true); // a tap frame left unfinished by an earlier test
    }

    /** The token and wxtoken as the login page leaves them, from the app's backend. */
    private void signIn(String user, String password) throws Exception {
        // Resolves the login path against the API base URL taken from the token request, so it
        // reaches the same host as ApiService.
        HttpUrl login = ApiService.getInstance().getToken().request().url().resolve("/Wxshop/User/appLogin?format=json&username=" + user + "&password=" + password);
        app.getUserInfo().setToken(ApiService.getInstance().getToken().execute().body().getData());
        // Posts an empty body; the response data's wxtoken is stored as the login page would store
        // it.
        String body = new OkHttpClient().newCall(new Request.Builder().post(RequestBody.create(null, "")).url(login).build()).execute().body().string();
        app.getUserInfo().setWxToken(JSON.parseObject(body).getJSONObject("data").getString("wxtoken"));
    }

    private ActivityController<ShakeActivitys> build() {
        return Robolectric.buildActivity(ShakeActivitys.class, new Intent(app, ShakeActivitys.class));
    }

    /** Opens the screen as the home page does; waits for the count. */
    private ActivityController<ShakeActivitys> openShake() throws Exception {
        // postCreate is called explicitly alongside the usual lifecycle steps, which the shortcut
        // setup would also run.
        ActivityController<ShakeActivitys> c = build().create().start().postCreate(null).resume().visible();
        // The first shake counts only once a second has passed since opening.
        ready = System.currentTimeMillis() + 1000;
        until(() -> text(c.get(), R.id.text_num).contains("机会"));
        return c;
    }

    /** The accelerometer: a resting reading, then a jolt 100 ms later. */
    private void feel() {
        Sensor s = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        // Two readings: 0, 0, 9.8 at +1 s, then 30, 30, 9.8 at +0.1 s. The tests rely on this jump
        // over 100 ms registering as a shake.
        for (float v : new float[]{0, 30})
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s)
                    .setValues(new float[]{v, v, 9.8f}).setTimestamp(nanos += v == 0 ? 1000000000L : 100000000L).build());
    }

    private void shake() throws Exception {
        until(() -> System.currentTimeMillis() > ready);
        feel();
        // The next shake must wait another second from now.
        ready = System.currentTimeMillis() + 1000;
    }

    private void shake(Activity a, int panel) throws Exception {
        shake();
        until(() -> shown(a, panel));
    }

    private static void tap(Object a, int id) {
        find(a, id).performClick();
    }

    private static View find(Object a, int id) {
        return a instanceof View ? ((View) a).findViewById(id) : ((Activity) a).findViewById(id);
    }

    private static void left(Activity a, int n) {
        // The chances line for n, for example n = 4 after the first of five draws.
        assertEquals("还有" + n + "次免费机会哦", text(a, R.id.text_num));
    }

    private static String text(Object a, int id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    private static boolean shown(Object a, int id) {
        return find(a, id).getVisibility() == View.VISIBLE;
    }

    private static boolean animating(Activity a) {
        // The img_ view's AnimationDrawable runs while a shake is in progress.
        return ((AnimationDrawable) ((ImageView) find(a, R.id.img_)).getDrawable()).isRunning();
    }

    private boolean listening() {
        // True while the screen keeps an accelerometer listener registered.
        return !sensors.getListeners().isEmpty();
    }

    private static String timesLeft() throws Exception {
        // The backend's count of chances left, read without going through the screen.
        return ApiService.getInstance().getShakesTimes().execute().body().getData().getTimes();
    }

    @Test
    public void shakeShowsThePrizeWhoseClaimIsPassedOnAndListedInMyPrizes() throws Exception {
        signIn("lisi", "ls123456");
        ShakeActivitys a = openShake().get();
        left(a, 5);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        shake();
        // Each shake vibrates with the pattern {500, 200, 500, 200}.
        assertArrayEquals(new long[]{500, 200, 500, 200}, vibrator.getPattern());
        assertTrue(animating(a));
        // The private player field is read by reflection to check that the shake sound is playing.
        Field player = ShakeActivitys.class.getDeclaredField("player");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(a)).isPlaying());
        // This account's first draw is the R4 prize panel.
        until(() -> shown(a, R.id.R4));
        assertEquals("保温杯", text(a, R.id.hongbao_gift));
        left(a, 4);

        tap(a, R.id.product_button);
        // The claim opens for a result and carries the prize's order id.
        ShadowActivity.IntentForResult claim = shadowOf(a).getNextStartedActivityForResult();
        String order = claim.intent.getStringExtra("productOrder");
        ShareGoogsActivity page = open(ShareGoogsActivity.class, claim.intent);
        WebView web = page.findViewById(R.id.second_webview);
        assertEquals(Config.getBaseHost() + "home/shake/productorder?id=" + order, shadowOf(web).getLastLoadedUrl());
        // Two close actions are sent. Afterwards the last loaded URL is javascript:app.claimed(),
        // and the page finishes.
        for (String cb : new String[]{"bad()", "app.claimed"})
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "eycs://close_action?cb=" + cb);
        until(page::isFinishing);
        assertEquals("javascript:app.claimed()", shadowOf(web).getLastLoadedUrl());
        // The page's result reaches the shake screen. It finishes with result code 1
        // (RESULT_FIRST_USER) and passes the callback name in data.
        shadowOf(a).receiveResult(claim.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(a.isFinishing());
        assertEquals("1app.claimed", shadowOf(a).getResultCode() + shadowOf(a).getResultIntent().getStringExtra("data"));

        ShakeActivitys b = openShake().get();
        // The second draw for this account is the R3 money panel.
        shake(b, R.id.R3);
        tap(b, R.id.rightContent);
        ListView list = open(CouponCollectionActivity.class, nextScreen()).findViewById(R.id.coupon_listview);
        // My prizes lists both draws: the money row first, then the prize row with a claim button.
        until(() -> list.getAdapter().getCount() == 2);
        View money = list.getAdapter().getView(0, null, list), prize = list.getAdapter().getView(1, null, list);
        assertEquals(text(b, R.id.hongbao_money), text(money, R.id.text_context));
        assertTrue(shown(money, R.id.money_yuan) && !shown(money, R.id.receive_Goods));
        assertEquals("保温杯59.00立即领取", text(prize, R.id.text_context) + text(prize, R.id.text_money) + text(prize, R.id.receive_Goods));
        tap(prize, R.id.receive_Goods);
        // The claim button opens the same productOrder that the shake screen opened.
        assertEquals(order, nextScreen().getStringExtra("productOrder"));
    }

    @Test
    public void eachResultShowsItsPanelAndTheCountUntilTheDayIsOver() throws Exception {
        signIn("zhangsan", "zs123456");
        ActivityController<ShakeActivitys> first = openShake();
        ShakeActivitys a = first.get();
        // For this account the draws go R4 prize, R3 money, a contact, then the nothing-won panel.
        // Each costs one chance.
        shake(a, R.id.R4);
        left(a, 4);
        tap(a, R.id.yao4);
        shake(a, R.id.R3);
        assertTrue(text(a, R.id.hongbao_money).matches("\\d+\\.\\d\\d"));
        left(a, 3);
        tap(a, R.id.yao3);
        shake(a, R.id.add_contact);
        assertTrue((text(a, R.id.contact_name) + text(a, R.id.contact_nick)).matches("lisi李四|wangwu王五"));
        left(a, 2);
        tap(a, R.id.yao_again);
        shake(a, R.id.yao_again1);
        // The nothing-won panel hides the chances line until it is dismissed.
        assertFalse(shown(a, R.id.text_num));
        tap(a, R.id.yao_again1);
        left(a, 1);
        shake(); // out of stock: code 300 keeps the chance
        until(() -> "奖品已被抽完，再摇一次吧".equals(ShadowToast.getTextOfLatestToast()));
        left(a, 1);
        // The listener stays registered while chances remain.
        assertTrue(listening());

        first.pause();
        // A second screen opened while the first is paused shows the same count of 1.
        ActivityController<ShakeActivitys> second = openShake();
        left(second.get(), 1);
        second.pause();
        first.resume();
        // The first screen spends the last chance, shows the day-over text and unregisters.
        shake(a, R.id.R4);
        assertEquals(OVER, text(a, R.id.text_num));
        assertFalse(listening());

        first.pause();
        second.resume(); // a stale count: code 400
        shake(second.get(), R.id.R6);
        // The second screen still counts one chance. The backend refuses it, so it shows the R6
        // panel, the toast and the day-over line, then stops listening.
        assertEquals(OVER + OVER, ShadowToast.getTextOfLatestToast() + text(second.get(), R.id.text_num));
        assertFalse(listening());
        second.pause();
        // A fresh screen reads the exhausted count and never starts listening.
        assertEquals(OVER, text(openShake().get(), R.id.text_num));
        assertFalse(listening());
    }

    @Test
    public void aShakeInTheFirstSecondOrLeftBeforeTheRequestCountsNothing() throws Exception {
        signIn("lisi", "ls123456");
        String before = timesLeft();
        openShake().pause().stop().destroy();
        // Created only: this shake arrives before start and resume, and must neither animate nor
        // show R5.
        ActivityController<ShakeActivitys> c = build().create();
        ready = System.currentTimeMillis() + 1000;
        // feel skips shake's wait, so this jolt falls inside the first second.
        feel();
        assertFalse(animating(c.get()) || shown(c.get(), R.id.R5));
        c.start().postCreate(null).resume().visible();

        tap(c.get(), R.id.tv_title);
        // The title opens the rule page at Config's rule URL.
        assertEquals(Config.getShakeRuleHost(), nextScreen().getStringExtra("receive_url"));

        shake();
        assertTrue(animating(c.get()));
        c.pause();
        // Pausing mid-shake unregisters the listener, stops the animation and shows the R8 panel.
        assertTrue(!listening() && !animating(c.get()) && shown(c.get(), R.id.R8));
        until(() -> System.currentTimeMillis() > ready + 1000);
        // After waiting past the request delay, the backend count is unchanged, so neither shake
        // cost a chance.
        assertEquals(before, timesLeft());
    }

    @Test
    public void claimedPrizesShowTheirShipping() throws Exception {
        signIn("wangwu", "ww123456"); // seeded last: S1 to claim, S2 shipped
        // Marks S1 as claimed at the backend before the list loads.
        new OkHttpClient().newCall(new Request.Builder().url(Config.getBaseHost() + "home/shake/productorder")
                .post(new FormBody.Builder().add("id", "S1").build()).build()).execute();
        ListView l = open(CouponCollectionActivity.class, new Intent()).findViewById(R.id.coupon_listview);
        until(() -> l.getCount() > 1);
        String s = "";
        // Reads the last two rows, i = 2 and then 1. Neither status label has a click listener
        // once its prize is claimed or shipped.
        for (int i = 2; i > 0; i--) {
            View v = find(l.getAdapter().getView(l.getCount() - i, null, l), R.id.receive_Goods);
            s += text(v, R.id.receive_Goods) + v.hasOnClickListeners();
        }
        assertEquals("待发货false已发货false", s);
    }

    /** A chat device: signs in, hears invitations. */
    private static class Chat implements EMCallBack, EMContactListener {
        /**
         * Invitations received, each stored as name:reason.
         */
        final List<String> invited = new ArrayList<>();

        public void onContactInvited(String name, String reason) {
            invited.add(name + ":" + reason);
        }

        public void onSuccess() { }
        public void onError(int code, String s) { }
        public void onProgress(int p, String s) { }
        public void onContactAdded(String name) { }
        public void onContactDeleted(String name) { }
        public void onFriendRequestAccepted(String name) { }
        public void onFriendRequestDeclined(String name) { }
    }

    @Test
    public void aPersonFromAShakeGetsAContactRequest() throws Exception {
        signIn("wangwu", "ww123456");
        // One object serves as both the login callback and the contact listener.
        Chat chat = new Chat();
        EMClient.getInstance().login("wangwu", "ww123456", chat);
        ShakeActivitys a = openShake().get();
        // For this account the contact panel comes third, so two draws are shaken and dismissed
        // first.
        for (int[] p : new int[][]{{R.id.R4, R.id.yao4}, {R.id.R3, R.id.yao3}}) {
            shake(a, p[0]);
            tap(a, p[1]);
        }
        shake(a, R.id.add_contact);
        String friend = text(a, R.id.contact_name), nick = text(a, R.id.contact_nick);

        tap(a, R.id.contact_layout);
        Intent next = nextScreen();
        assertEquals(friend, next.getStringExtra("username"));
        UserProfileActivity profile = open(UserProfileActivity.class, next);
        until(() -> nick.equals(text(profile, R.id.chat_profile_nickname)));
        tap(profile, R.id.chat_profile_add);
        assertEquals("发送请求成功，等待对方验证", ShadowToast.getTextOfLatestToast());

        // Signs the chat client in as the drawn person to receive the request sent from the
        // profile page.
        EMClient.getInstance().login(friend, "pw", chat); // the friend's device
        EMClient.getInstance().contactManager().setContactListener(chat);
        // The invitation must come from the shaking account and carry the reason text the profile
        // page sends.
        until(() -> chat.invited.contains("wangwu:加个好友呗"));
        EMClient.getInstance().logout(false, null);
    }
}
