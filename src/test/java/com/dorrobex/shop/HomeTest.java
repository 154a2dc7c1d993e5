/*
 * Drives HomeActivity under Robolectric against the local ShopBackend at BASE. signIn() fetches an
 * API token and logs in as zhangsan directly over HTTP, storing wxtoken and channelnum as
 * LoginActivity would. open(int) then starts the screen and blocks until five tabs are listed, the
 * web view has loaded a backend URL and the day stamp "simpdatekey" is set. Tests feed URLs to the
 * web view's client through page(), press back, tap views and read toasts, dialogs and started
 * intents. Every screen opened goes into opened so leave() can stop it after the test.
 */
package com.dorrobex.shop;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.location.*;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorrobex.shop.activity.*;
import com.dorrobex.shop.activity.pay.PayOrderOptionActivity;
import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.model.*;
import com.dorrobex.shop.region.ProvinceActivity;
import com.dorrobex.shop.ui.liveroom.ui.LiveRoomActivity;
import com.dorrobex.shop.utils.*;
import com.google.gson.*;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.zip.ZipFile;

import stub.backend.ShopBackend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Flow {

    /**
     * Backend base URL, taken at class load so field initializers and every expected address below
     * can use it.
     */
    private static final String BASE = ShopBackend.start();
    private static final int RED = Color.parseColor("#DC143C");
    private final Gson gson = new Gson();
    private App app;
    private HomeActivity home;
    private WebView web;
    private GridView grid;
    private final List<Activity> opened = new ArrayList<>();

    /** Leaving the screens drops their static chat and EventBus listeners. */
    @After
    public void leave() {
        opened.forEach(InstrumentationRegistry.getInstrumentation()::callActivityOnStop);
    }

    /** zhangsan signed in as LoginActivity leaves it. */
    private void signIn() throws Exception {
        app = App.getInstance();
        // The token request runs synchronously on the test thread, and its data goes into the
        // shared user info before the login call or any screen uses it.
        app.getUserInfo().setToken(ApiService.getInstance().getToken().execute().body().getData());
        URL login = new URL(BASE + "/Wxshop/User/appLogin?format=json&username=zhangsan&password=zs123456");
        JsonObject body = gson.fromJson(new InputStreamReader(login.openStream(), "UTF-8"), JsonObject.class);
        LoginInfo in = gson.fromJson(body.get("data"), LoginInfo.class);
        app.getUserInfo().setWxToken(in.getWxtoken());
        // Saved under the keys the app reads; the later check for channelnum=C0001 in the home URL
        // depends on it.
        SharedPreferencesUtil.save(app, "wxtoken", in.getWxtoken());
        SharedPreferencesUtil.save(app, "channelnum", in.getChannelnum());
    }

    /** Opens home as LoginActivity does; waits for the tabs and the day's token refresh. */
    private void open(int type) throws Exception {
        // Calls the inherited Flow.open, so a screen that finishes in onCreate is not resumed;
        // HOME_TYPE picks the starting tab, 0 the main page and 1 the category page as the tests
        // use it.
        opened.add(home = open(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("HOME_TYPE", type)));
        web = home.findViewById(R.id.home_view);
        grid = home.findViewById(R.id.bottom_gridview);
        // All three must hold: tabs fetched or taken from cache, the first page loaded from the
        // backend, and a nonzero day stamp, which a test may also preset.
        until(() -> grid.getCount() == 5 && shadowOf(web).getLastLoadedUrl().startsWith(BASE) && SharedPreferencesUtil.getLongData(app, "simpdatekey") != 0);
        while (shadowOf(app).getNextStartedActivity() != null) ; // the battery request
        // Drops one pending for-result start made while opening, so later reads of
        // getNextStartedActivityForResult see only what the test itself triggers.
        shadowOf(home).getNextStartedActivityForResult();
    }

    private void home() throws Exception {
        signIn();
        open(0);
    }

    private String pref(String key) {
        return SharedPreferencesUtil.getStringData(app, key);
    }

    private String tabUrl(int i) {
        return Config.getHost(BASE + new String[]{"/Wxshop/Index/mainpage", "/Wxshop/Category/index"}[i]);
    }

    private String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private void page(String url) {
        // Hands the URL to the page's WebViewClient as if the page had navigated to it; the
        // returned boolean is ignored, and the loaded URL changes only if the client loads
        // something itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private void back() {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** A tap; the looper then re-enables ButterKnife's static click debouncing. */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView tabTitle(int i) {
        return grid.getAdapter().getView(i, null, grid).findViewById(R.id.bottom_title_textview);
    }

    private static String[] shared() {
        ShareAction s = ShareAction.lastShared;
        return new String[]{s.getTitle(), s.getText(), s.getIcon(), s.getUrl()};
    }

    @Test
    public void tabsFromServerOrCacheLoadTheChosenTab() throws Exception {
        home();
        assertEquals(5, grid.getNumColumns());
        // The int color is appended in decimal, so one equality checks both the title text and
        // that it is drawn in RED.
        assertEquals("首页" + RED, tabTitle(0).getText().toString() + tabTitle(0).getCurrentTextColor());
        // The URL must carry the wxtoken from signIn, channelnum C0001, any latitude and longitude
        // (even empty), a non-empty deviceId and app=true.
        assertTrue(loaded().matches(BASE + "/Wxshop/Index/mainpage\\?wxtoken=\\w+&channelnum=C0001&latitude=.*&longitude=.*&deviceId=.+&app=true"));

        grid.performItemClick(null, 1, 1);
        assertEquals(tabUrl(1), loaded());
        assertEquals(RED, tabTitle(1).getCurrentTextColor());

        // An invalid token makes the tab list request fail on the next open; the app then falls
        // back to the cached tabs, still loads tab 1 and shows the backend's error as a toast.
        app.getUserInfo().setToken(gson.fromJson("{token:'gone',interfaceid:'0',key:'k'}", Token.class));
        open(1); // the list request fails: the cache serves
        assertTrue(ShadowToast.showedToast("token无效，请重新获取"));
        assertEquals(tabUrl(1), loaded());
    }

    @Test
    public void locationPageCommandsBackAndDoubleBackExit() throws Exception {
        // Clears the singleton so MapUtils is built again for this test's App, which gets the
        // location permission granted below.
        java.lang.reflect.Field single = MapUtils.class.getDeclaredField("instance"); // a phone has one App
        single.setAccessible(true);
        single.set(null, null);
        signIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Stamping today up front makes open()'s wait on the day stamp hold at once and marks the
        // day's token refresh as done.
        SharedPreferencesUtil.save(app, "simpdatekey", System.currentTimeMillis());
        open(0);
        Location here = new Location("gps");
        here.setLatitude(22.54);
        here.setLongitude(113.93);
        // A GPS fix at 22.54, 113.93; the wait ends once the app has stored it, and the next tab
        // load must carry it in its query.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        until(() -> app.getUserInfo().getLocation().getLongitude() == 113.93);
        grid.performItemClick(null, 1, 1);
        assertTrue(loaded().contains("latitude=22.54&longitude=113.93"));

        page("eycs://native/set_search_bar?show=1");
        until(() -> home.searchLayout.getVisibility() == View.VISIBLE);
        // Backend URLs with go=shake or go=live open those native screens instead of loading a
        // page.
        page(BASE + "/x?go=shake");
        assertEquals(ShakeActivitys.class.getName(), nextScreen().getComponent().getClassName());
        page(BASE + "/x?go=live");
        assertEquals(LiveRoomActivity.class.getName(), nextScreen().getComponent().getClassName());
        page("eycs://native/send_pay_action?tradeNo=T2024010100001&amount=99.00&cb=paid");
        // The amount 99.00 comes back as the double 99.0, and cb becomes the PAY_CALL_BACK extra.
        Intent pay = nextScreen();
        assertEquals(PayOrderOptionActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("T2024010100001 99.0 paid", pay.getStringExtra("trade_no") + " "
                + pay.getDoubleExtra("pay_amount", 0) + " " + pay.getStringExtra("PAY_CALL_BACK"));
        page(BASE + "/x?go=home");
        until(() -> tabUrl(0).equals(loaded()));

        grid.performItemClick(null, 1, 1);
        // Back on tab 1 returns to tab 0; back on tab 0 only toasts the first time and finishes
        // the screen on the second press.
        back();
        assertEquals(tabUrl(0), loaded());
        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back();
        assertTrue(home.isFinishing());
    }

    @Test
    public void searchOpensSecondPageEmptyQueryToasts() throws Exception {
        home();
        home.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The padded query is trimmed: the search URL and the next screen's box both hold 保温杯
        // without spaces.
        home.searchEditText.setText(" 保温杯 ");
        home.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = nextScreen();
        assertEquals(Config.getSearchHost("保温杯"), next.getStringExtra("receive_url"));
        TextView box = open(SecondActivity.class, next).findViewById(R.id.search_edittext);
        assertEquals("保温杯", box.getText().toString());
    }

    @Test
    public void sharePageDataElseTitleAndUrlThenCallBack() throws Exception {
        home();
        // With no share data from the page, the share uses the title reported to the chrome
        // client, a fixed text, Config.SHARE_ICON and the current tab URL.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "商城首页");
        tap(home.shareImageView);
        assertArrayEquals(new String[]{"商城首页", "示例优选专属平台", Config.SHARE_ICON, tabUrl(0)}, shared());

        grid.performItemClick(null, 1, 1);
        String data = "{'title':'保温杯','desc':'好杯子','icon':'" + BASE + "/i.png','url':'" + BASE + "/p'}";
        page("eycs://native/set_custom_button?data=" + URLEncoder.encode(data, "UTF-8") + "&cb=f");
        until(() -> home.shareImageView.getVisibility() == View.VISIBLE);
        tap(home.shareImageView);
        assertArrayEquals(new String[]{"保温杯", "好杯子", BASE + "/i.png", BASE + "/p"}, shared());
        until(() -> "javascript:f()".equals(loaded()));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void regionPickAndNewDayRefreshTokenLabelShowsStreetElseDistrict() throws Exception {
        home();
        String before = pref("wxtoken");
        // Tapping the region label starts the picker for a result, which is popped here and opened
        // by hand.
        tap(home.provinces);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        ProvinceActivity p = open(ProvinceActivity.class, pick.intent);
        ListView list = p.findViewById(R.id.province_listview);
        // Walks province, city, district and street, each time waiting until the list's first row
        // is the wanted name and then picking row 0.
        for (String name : new String[]{"广东省", "深圳市", "南山区", "粤海街道"}) {
            until(() -> list.getCount() > 0 && ((Region) list.getItemAtPosition(0)).getName().equals(name));
            list.performItemClick(null, 0, 0);
        }
        until(p::isFinishing);
        shadowOf(home).receiveResult(pick.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        until(() -> "粤海街道".equals(home.provinces.getText().toString()));
        // A street pick shows the street on the label, stores the district in prefs and triggers a
        // token refresh, so wxtoken changes.
        assertEquals("南山区", pref("district"));
        assertNotEquals(before, pref("wxtoken"));

        // A result with only id2, a district, and code -1 (RESULT_OK): the label then falls back
        // to the district name.
        Intent noStreet = new Intent().putExtra("id2", gson.fromJson("{id:'330106',name:'西湖区'}", Region.class));
        tap(home.provinces);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, -1, noStreet);
        until(() -> "西湖区".equals(home.provinces.getText().toString()));

        String old = pref("wxtoken"); // a new day: onResume refreshes the token
        SharedPreferencesUtil.save(app, "simpdatekey", System.currentTimeMillis() - 86400000L);
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(home);
        phone.callActivityOnResume(home);
        until(() -> !old.equals(pref("wxtoken")));
    }

    @Test
    public void updateDownloadsApkAndOpensInstall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home();
        // Opening home brings up an update notice as an AlertDialog with a visible negative
        // button; its positive button starts the download.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        while (ShadowDialog.getLatestDialog() == notice) shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.update_progress));
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(1, nm.size());

        Intent install = nextScreen();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        File apk = new File(install.getData().getPath());
        // The archive lands at qinqinbaby/andorid.apk in the external cache dir; finding
        // version.txt in it as a zip shows the whole file was written.
        assertEquals(new File(app.getExternalCacheDir(), "qinqinbaby/andorid.apk"), apk);
        assertNotNull(new ZipFile(apk).getEntry("version.txt"));
        assertEquals(0, nm.size());
    }

    @Test
    public void cancelStopsTheUpdateDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Port 0 picks a free port; accept fails after 10 s if the app never connects.
        try (ServerSocket slow = new ServerSocket(0)) { // a download that waits for the test
            slow.setSoTimeout(10000);
            java.lang.reflect.Field url = HomeActivity.class.getDeclaredField("fileurl");
            url.setAccessible(true);
            url.set(home, "http://127.0.0.1:" + slow.getLocalPort() + "/a.apk");
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            while (ShadowDialog.getLatestDialog() == notice) shadowOf(Looper.getMainLooper()).runOneTask();
            Socket s = slow.accept();
            // The header promises two bytes but only one is sent, so the download is still running
            // when cancel is tapped; the second byte and the close then let it end.
            s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 2\r\n\r\nP".getBytes());
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
            s.getOutputStream().write('K');
            s.close();
        }
        // Gives the download thread time to finish before the looper runs; after a cancel, no
        // install screen may start.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedTabsRetryLaterAndFailedRefreshLetsTheNextRun() throws Exception {
        signIn();
        Token token = app.getUserInfo().getToken();
        // The invalid token makes both the tab list and the token refresh fail, each with one
        // toast.
        app.getUserInfo().setToken(gson.fromJson("{token:'gone',interfaceid:'0',key:'k'}", Token.class));
        opened.add(home = open(HomeActivity.class, new Intent(app, HomeActivity.class)));
        until(() -> ShadowToast.shownToastCount() == 2); // the tabs and the token refresh fail
        // About one second of looper time with no third toast, so a failed request is not retried
        // right away.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(2, ShadowToast.shownToastCount());
        app.getUserInfo().setToken(token);
        GridView tabs = home.findViewById(R.id.bottom_gridview);
        until(() -> tabs.getCount() == 5);
        String old = pref("wxtoken");
        // A region pick still refreshes wxtoken, so the earlier failed refresh did not block the
        // next one.
        tap(home.provinces);
        Intent county = new Intent().putExtra("id2", gson.fromJson("{id:'330106',name:'西湖区'}", Region.class));
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, -1, county);
        until(() -> !old.equals(pref("wxtoken")));
    }
}
