/*
 * Tests the in-app web screens (SecondActivity, WebPage views and the pay result page) by acting
 * as the page. Commands go in as URLs through the web view client, and titles and page-finished
 * events through the chrome and view clients. The tests then check the screens started, the
 * javascript: URLs loaded back, dialogs, popups, toasts and handler messages. A backend started
 * once when the class loads (B) serves the pages, login and uploads. WebPage handler messages are
 * gathered in the static list got as "what:obj", and it is cleared before each use.
 */
package com.dorrobex.shop;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.dorrobex.shop.activity.*;
import com.dorrobex.shop.activity.pay.PayResultActivity;
import com.dorrobex.shop.utils.*;
import com.dorrobex.shop.view.*;
import com.umeng.socialize.ShareAction;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.*;
import java.nio.file.*;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends Flow {
    /**
     * Base URL of the backend that ShopBackend.start returns; it runs once per class load and is
     * shared by the tests.
     */
    static final String B = stub.backend.ShopBackend.start();
    static List<String> got = new ArrayList<>();

    static <T extends Activity> T page(Class<T> type, String... extras) {
        Intent i = new Intent(app(), type);
        // Extras come as key/value pairs, for example "receive_url", B + "/a", so the count must
        // be even.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return open(type, i);
    }

    static SecondActivity second() { return page(SecondActivity.class, "receive_url", B + "/a"); }

    static WebView web(Activity a) { return a.findViewById(R.id.second_webview); }

    /** A url the page sends. */
    static void cmd(WebView w, String url) {
        // Delivered as a navigation the page started, followed by a looper drain so any work the
        // handler posted runs before the asserts.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
        idle();
    }

    static Application app() { return RuntimeEnvironment.getApplication(); }

    static void title(WebView w, String t) { shadowOf(w).getWebChromeClient().onReceivedTitle(w, t); }

    static void loaded(WebView w) { shadowOf(w).getWebViewClient().onPageFinished(w, ""); }

    /**
     * Fires page-finished, then checks that the app loaded a javascript: URL that mentions
     * window.eycs, which is the injected bridge script.
     */
    static boolean bridged(WebView w) {
        loaded(w);
        return last(w).startsWith("javascript:") && last(w).contains("window.eycs");
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static String last(WebView w) { return shadowOf(w).getLastLoadedUrl(); }

    static String next(String... keys) throws Exception {
        Intent i = nextScreen();
        // Intents with a component show its short class name, and others show their data (tel: or
        // map URIs). Each requested extra follows after a space, so next("HOME_TYPE") gives
        // ".activity.HomeActivity 4".
        String s = i.getComponent() == null ? i.getDataString() : i.getComponent().getShortClassName();
        for (String k : keys) s += " " + i.getExtras().get(k);
        return s;
    }

    static void search(Activity a, String text) {
        EditText box = a.findViewById(R.id.search_edittext);
        box.setText(text);
        // Same as pressing the keyboard's search key.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    static View pop(int id) { return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id); }

    /** Album, then UCrop's answer. */
    static Uri album(Activity a, String bytes) throws Exception {
        pop(R.id.tv_chose_pic).performClick();
        ShadowActivity s = shadowOf(a);
        s.receiveResult(s.getNextStartedActivityForResult().intent, -1, new Intent().setData(Uri.parse("file:///p.jpg")));
        Intent crop = s.getNextStartedActivityForResult().intent;
        Bundle x = crop.getExtras();
        assertEquals("1.0:1.0 500", x.get(UCrop.EXTRA_ASPECT_RATIO_X) + ":" + x.get(UCrop.EXTRA_ASPECT_RATIO_Y) + " " + x.get(UCrop.EXTRA_MAX_SIZE_X));
        Uri out = x.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        Files.write(Paths.get(out.getPath()), bytes.getBytes());
        s.receiveResult(crop, -1, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        return out;
    }

    @Test
    public void secondPageCommands() throws Exception {
        SecondActivity a = second();
        WebView w = web(a);
        assertTrue(bridged(w));
        // The url inside the data JSON contains & and must survive the splitting of the command's
        // query; sharing then uses that title and url.
        cmd(w, "eycs://set_custom_button?data={\"title\":\"好物\",\"url\":\"u?a&b\"}&cb=f");
        a.findViewById(R.id.share_imageview).performClick();
        assertEquals("好物 u?a&b", ShareAction.lastShared.getTitle() + " " + ShareAction.lastShared.getUrl());
        cmd(w, "eycs://send_pay_action?tradeNo=T1&amount=99.00&cb=paid");
        // pay_amount arrives as a number, so "99.00" prints as 99.0.
        assertEquals(".activity.pay.PayOrderOptionActivity T1 99.0 paid", next("trade_no", "pay_amount", "PAY_CALL_BACK"));
        cmd(w, B + "/u?go=mine");
        // A plain backend URL carrying go=mine goes home with type 4.
        assertEquals(".activity.HomeActivity 4", next("HOME_TYPE"));
    }

    @Test
    public void backTierRefresh() throws Exception {
        SecondActivity a = second();
        WebView w = web(a);
        // In current Java, "abcde".split("") gives five one-letter entries with no empty first
        // element.
        for (String p : "abcde".split("")) shadowOf(w).pushEntryToHistory(p);
        cmd(w, "eycs://app_page_back?tier=2&t=true");
        title(w, "t");
        // After app_page_back with t=true, the next title event reloads the page once.
        assertEquals(1, shadowOf(w).getReloadInvocations());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Over five history entries, the back key after tier=2 must call goBack four times.
        assertEquals(4, shadowOf(w).getGoBackInvocations());
        cmd(w, "eycs://app_page_back?tier=1&t=true&refreshUrl=/list?s=1&p=2");
        title(w, "t");
        // The tier 1 refreshUrl keeps its own ? and & and is loaded on B with location parameters
        // appended.
        assertTrue(last(w).startsWith(B + "/list?s=1&p=2&latitude="));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchBox() {
        SecondActivity a = second();
        WebView w = web(a);
        cmd(w, "eycs://set_search_bar?cb=find");
        search(a, "it's \"<b>\"\\ 50%");
        assertEquals("javascript:find('it\\'s \\\"\\u003cb>\\\"\\\\ 50\\u0025')", last(w));
        cmd(w, "eycs://set_search_bar");
        search(a, "包");
        // With no callback set, the search loads the product search URL instead, with the keyword
        // UTF-8 percent-encoded: 包 is %E5%8C%85.
        assertTrue(last(w).contains("/search/searchProducts?") && last(w).endsWith("keyword=%E5%8C%85"));
    }

    @Test
    public void alertKefuMapTel() throws Exception {
        WebView w = web(second());
        cmd(w, "eycs://set_showalert?type=2&title=t&content=c&cb=del");
        // Confirming a type 2 alert runs the page's callback with no arguments.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:del()", last(w));
        PreferenceManager.getInstance().setCurrentUserName("z");
        cmd(w, "eycs://set_kefu_info?data={\"shopname\":\"小店\",\"shopEmId\":\"s1\",\"url\":\"u?a&b\",\"icon\":\"i\"}&cb=k");
        assertEquals(".activity.ChatActivity s1 小店 u?a&b i", next("userId", "shopName", "shopUrl", "shopInon"));
        // The callback receives the shop id and the current user name set above.
        assertEquals("javascript:k('s1','z',123)", last(w));
        String map = "eycs://open_map?siteName=电信%20大楼&latitude=23.08&longitude=113.28&cb=f";
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = CommWebView.GAODE_PACKAGENAME;
        // The app offers this map only when a package with that name is installed.
        shadowOf(w.getContext().getPackageManager()).installPackage(gaode);
        cmd(w, map);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The first item builds a navigation URI with latitude and longitude exactly as given,
        // plus dev=0.
        assertTrue(next().matches("androidamap://navi\\?.*&lat=23.08&lon=113.28&dev=0"));
        shadowOf(app()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        cmd(w, "tel:10086");
        assertEquals("tel:10086", next());
    }

    @Test
    public void errorPageTapReloads() {
        WebView w = web(second());
        ViewGroup parent = (ViewGroup) w.getParent();
        // This title marks a failed load and puts an error view beside the web view.
        title(w, "找不到网页");
        parent.findViewById(R.id.time_out).performClick();
        assertEquals(1, shadowOf(w).getReloadInvocations());
        loaded(w);
        // Page-finished removes the error view and shows the web view again as the parent's only
        // child.
        assertEquals(1, parent.getChildCount());
        assertTrue(parent.getChildAt(0) == w && w.getVisibility() == View.VISIBLE);
    }

    @Test
    public void errorPageShownTwice() {
        WebView w = web(second());
        ViewGroup parent = (ViewGroup) w.getParent();
        title(w, "找不到网页");
        title(w, "找不到网页");
        // A second error title adds no second error view: two children, not three.
        assertEquals(2, parent.getChildCount());
        loaded(w);
        assertTrue(parent.getChildCount() == 1 && parent.getChildAt(0) == w);
    }

    @Test
    public void telOpensDialerShareDecodesOnceBaiduGetsBd09() throws Exception {
        shadowOf(app()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        SecondActivity a = second();
        CommWebView w = (CommWebView) web(a);
        cmd(w, "tel:10086");
        // The tel: link opens the dialer with ACTION_DIAL, even though CALL_PHONE is granted, and
        // WebPage's web view does the same.
        assertEquals(Intent.ACTION_DIAL, nextScreen().getAction());
        cmd(new WebPage(a, null).getView().findViewById(R.id.webpage_webview), "tel:10086");
        assertEquals(Intent.ACTION_DIAL, nextScreen().getAction());
        w.setHandler(new Handler() {
            @Override
            public void handleMessage(Message m) { got.add(m.what + ":" + m.obj); }
        });
        got.clear();
        cmd(w, "eycs://share_message?msg=50%25%2B1");
        // msg is percent-decoded once: 50%25%2B1 becomes 50%+1 and is posted as message 0.
        assertEquals("[0:50%+1]", got.toString());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = CommWebView.BAIDU_PACKAGENAME;
        shadowOf(w.getContext().getPackageManager()).installPackage(baidu);
        cmd(w, "eycs://open_map?siteName=a&latitude=23.08&longitude=113.28&cb=f");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        double[] bd = GpsUtils.gcj02_To_Bd09(23.08, 113.28);
        // The second map item sends coordinates converted by gcj02_To_Bd09, written as
        // "latlng:lat,lon|".
        assertTrue(next().contains("latlng:" + bd[0] + "," + bd[1] + "|"));
    }

    @Test
    public void webPageEmptyValues() {
        View p = webPage("http://s/p");
        WebView w = p.findViewById(R.id.webpage_webview);
        // An upload with no content, an empty type and an empty back callback must be ignored
        // without failing.
        cmd(w, "eycs://upload?title=t");
        cmd(w, "eycs://upload?title=t&content=c&type=");
        cmd(w, "eycs://set_back_action?cb=");
        click(p, R.id.webpage_layout_reload);
        // With no callback set, the reload button loads only javascript:void(0);.
        assertEquals("javascript:void(0);", last(w));
    }

    @Test
    public void payResultPageCodes() throws Exception {
        WebView w = page(PayResultActivity.class).findViewById(R.id.pay_result_view);
        cmd(w, B + "/i?go=shopCar");
        // go=shopCar goes home with type 3. Any other backend URL, with or without go, opens
        // SecondActivity on that URL.
        assertEquals(".activity.HomeActivity 3", next("HOME_TYPE"));
        cmd(w, B + "/o?go=orderDetail");
        assertEquals(".activity.SecondActivity " + B + "/o?go=orderDetail", next("receive_url"));
        cmd(w, B + "/g");
        assertEquals(".activity.SecondActivity " + B + "/g", next("receive_url"));
    }

    @Test
    public void photoUpload() throws Exception {
        SecondActivity a = second();
        WebView w = web(a);
        String up = "eycs://upload?p=" + B + "/upload&cb=setPic";
        cmd(w, up);
        album(a, "x");
        // Without a saved wxtoken the upload stops with a please-log-in toast.
        until(() -> ShadowToast.showedToast("请先登录"));
        // Scanner.next reads up to the first whitespace, which is enough as long as the JSON has
        // none before the token; the regex then keeps only the wxtoken value.
        String login = new Scanner(new URL(B + "/Wxshop/User/appLogin?format=json&username=zhangsan&password=zs123456").openStream()).next();
        SharedPreferencesUtil.save(a, "wxtoken", login.replaceAll(".*\"wxtoken\":\"([^\"]+)\".*", "$1"));
        cmd(w, up);
        album(a, "c1");
        until(() -> last(w).startsWith("javascript:setPic('"));
        assertTrue(ShadowToast.showedToast("上传成功"));
        String url = last(w).replaceAll("^javascript:setPic\\('(.*)'\\)$", "$1");
        // The uploaded file is served under B/uploads/ and holds the bytes written to the crop
        // output, so the cropped file is the one that was sent.
        assertTrue(url.startsWith(B + "/uploads/") && url.endsWith("SampleCropImage.jpg"));
        assertEquals("c1", new Scanner(new URL(url).openStream(), "UTF-8").next());
    }

    @Test
    public void fileChoosers() throws Exception {
        SecondActivity a = second();
        WebView w = web(a);
        Object[] got = new Object[2];
        // idle shows the picker popup. With no camera app, take-picture only toasts, and the
        // chooser waits for the album answer as a one-element array.
        shadowOf(w).getWebChromeClient().onShowFileChooser(w, v -> got[0] = v, null);
        idle();
        pop(R.id.tv_take_pic).performClick();
        assertEquals("请先安装相机", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new Uri[]{album(a, "5")}, (Uri[]) got[0]);
        // The older chooser entry takes a single Uri, not an array.
        shadowOf(w).getWebChromeClient().openFileChooser(v -> got[1] = v, "image/*", "");
        idle();
        assertEquals(album(a, "4"), got[1]);
        // The next choosers leave the answered callbacks alone.
        shadowOf(w).getWebChromeClient().onShowFileChooser(w, v -> {}, null);
        shadowOf(w).getWebChromeClient().openFileChooser(v -> {}, "image/*", "");
        assertNotNull(got[0]);
        assertNotNull(got[1]);
    }

    @Test
    public void canceledPickerAnswersTheChooser() throws Exception {
        SecondActivity a = second();
        WebView w = web(a);
        // got starts non-null, so the null assert proves the callback was actually called with
        // null on cancel.
        Object[] got = {""};
        shadowOf(w).getWebChromeClient().onShowFileChooser(w, v -> got[0] = v, null);
        idle();
        pop(R.id.tv_chose_pic).performClick();
        ShadowActivity s = shadowOf(a);
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
    }

    @Test
    public void newIntentSearchAndOneTierBack() throws Exception {
        SecondActivity a = second();
        // A new intent with search extras fills the search box with its content.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, new Intent()
                .putExtra("receive_url", B + "/s").putExtra("receive_search", "receive_search").putExtra("receive_search_content", "杯"));
        assertEquals("杯", ((TextView) a.findViewById(R.id.search_edittext)).getText().toString());
        WebView w = web(a);
        for (String p : "abcdefgh".split("")) shadowOf(w).pushEntryToHistory(p);
        cmd(w, "eycs://app_page_back?tier=2");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // With eight history entries, tier=2 followed by two back presses must call goBack five
        // times.
        assertEquals(5, shadowOf(w).getGoBackInvocations());
    }

    @Test
    public void analysisRule() {
        // analysis drops the empty amount= and the bare y. The TreeMap gives a sorted, stable
        // string.
        assertEquals("{cb=f, tradeNo=T1}", new TreeMap<>(CommWebView.analysis("eycs://x?tradeNo=T1&amount=&cb=f&y")).toString());
    }

    static View webPage(String url) {
        got.clear();
        // Built on the application context with a handler that records each message as "what:obj"
        // in got.
        WebPage p = new WebPage(app(), new Handler() {
            @Override
            public void handleMessage(Message m) { got.add(m.what + ":" + m.obj); }
        });
        p.setUrl(url);
        p.viewDidLoad();
        return p.getView();
    }

    static String text(View p, int id) { return ((TextView) p.findViewById(id)).getText().toString(); }

    static void click(View p, int id) {
        p.findViewById(id).performClick();
        idle();
    }

    @Test
    public void webPageJob() {
        View p = webPage("#/cart");
        WebView w = p.findViewById(R.id.webpage_webview);
        // A URL starting with # is appended to the backend's mainpage URL after app=true.
        assertTrue(last(w).startsWith(B + "/Wxshop/Index/mainpage?") && last(w).endsWith("&app=true#/cart"));
        assertTrue(bridged(w));
        cmd(w, "eycs://set_custom_button?type=add&cb=onAdd");
        assertEquals("添加", text(p, R.id.btn_text_close));
        click(p, R.id.webpage_layout_reload);
        // With the add button set, the reload button evaluates the callback through eval.
        assertEquals("javascript:eval('onAdd();');", last(w));
        click(p, R.id.webpage_layout_back);
        click(p, R.id.webpage_layout_close);
        cmd(w, "eycs://send_pay_action?tradeNo=T2&cb=p");
        cmd(w, "eycs://share_message?msg=%E5%A5%BD");
        cmd(w, B + "/g");
        // Expected messages in order: back 11, close 15, pay 8 with its parameter map, share 0
        // with the decoded text, then 0 with the plain URL.
        assertEquals("[11:null, 15:null, 8:{tradeNo=T2, cb=p}, 0:好, 0:" + B + "/g]", got.toString());
    }

    @Test
    public void webPageRules() {
        View p = webPage("http://s/p");
        WebView w = p.findViewById(R.id.webpage_webview);
        cmd(w, "eycs://set_custom_button?type=dataSource&cb=list");
        assertEquals("列表", text(p, R.id.btn_text_close));
        cmd(w, "eycs://set_back_action?cb=alert(1)");
        // set_back_action with this callback hides the back layout, and reload then loads only
        // void(0).
        assertEquals(View.GONE, p.findViewById(R.id.webpage_layout_back).getVisibility());
        click(p, R.id.webpage_layout_reload);
        assertEquals("javascript:void(0);", last(w));
        cmd(w, "eycs://set_title_selected?cb=app.pick");
        click(p, R.id.webpage_layout_reload);
        assertEquals("javascript:eval('app.pick();');", last(w));
        cmd(w, "eycs://app_page_back?t=true&tier=1");
        // app_page_back on a WebPage posts message 0 with the t value instead of going back.
        assertEquals("[0:true]", got.toString());
    }
}
