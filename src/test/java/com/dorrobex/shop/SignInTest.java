/*
 * Drives the sign-in flow under Robolectric: the start screen, the error and ad screens, the web
 * login page with its script bridge, saved sessions and QR scanning. Each test opens a screen and
 * gives it input the way the system or the page would: permission results, bridge calls, key
 * events and activity results. It then checks which screen the app starts next through started,
 * home or noScreen, along with toasts, saved preferences and the chat client's user. Sign-in data
 * comes from a real HTTP call to the backend named by the shop.backend system property. The
 * Offline shadow wraps Retrofit's enqueue behind a static flag, so a test that turns the flag on
 * must turn it off again, because the flag is shared with every later test.
 */
package com.dorrobex.shop;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.*;

import com.dorrobex.shop.activity.*;
import com.dorrobex.shop.activity.account.LoginActivity;
import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.model.Lbs3Ad;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.reflector.*;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.net.URL;
import java.time.Duration;

import retrofit2.Call;
import retrofit2.Callback;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.dorrobex.shop.utils.SharedPreferencesUtil.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics lets the capture screen decode the real PNG pixels written by qr. The Offline
 * shadow is installed for the whole class but changes nothing until Offline.on is set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the scanner decodes real pixels
@org.robolectric.annotation.Config(shadows = SignInTest.Offline.class)
public class SignInTest extends Flow {

    /**
     * Runs before each test so a chat login or nickname left by an earlier test can't satisfy this
     * test's checks.
     */
    @Before
    public void signedOut() {
        EmHelper.getInstance().logout(false, null);
        App.currentUserNick = "";
        // Drains the main looper so work posted by logout finishes before the test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedTokenToastsAndCloses() throws Exception {
        // STATUS false makes StartActivity fetch the token, as toLogin relies on, and Offline
        // makes that fetch fail.
        save(app(), STATUS, false);
        Offline.on = true;
        try {
            StartActivity start = launch(StartActivity.class);
            until(start::isFinishing);
        } finally {
            Offline.on = false;
        }
        assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
        // The failure path may show the toast but must not start any app screen.
        noScreen();
    }

    @Test
    public void permanentStorageDenialOffersSettings() throws Exception {
        save(app(), STATUS, false);
        StartActivity start = launch(StartActivity.class);
        // Request code 4 with a denial; the dialog that follows is the one offering the system
        // settings, and its message must mention the read permission.
        start.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("读取权限"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings intent carries no component, so started matches it by its action.
        started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    @Test
    public void errorAndAdScreensGoHomeOrClose() throws Exception {
        // Tapping the error screen's time_out view goes home with no HOME_TYPE extra, which home
        // reads as -1.
        launch(NetErrorActivity.class).findViewById(R.id.time_out).performClick();
        home(-1);
        // An ad whose go is "1" goes home and labels its button as skip; go "2" only closes the
        // ad.
        NetImgActivity ad = open(NetImgActivity.class, adIntent("1"));
        home(-1);
        assertEquals("跳过", ((Button) ad.findViewById(R.id.btn)).getText().toString());
        NetImgActivity close = open(NetImgActivity.class, adIntent("2"));
        until(close::isFinishing);
        noScreen();
    }

    @Test
    public void adLeftByAKeyOpensNothingLater() throws Exception {
        org.robolectric.android.controller.ActivityController<NetImgActivity> ad =
                org.robolectric.Robolectric.buildActivity(NetImgActivity.class, adIntent("1")).setup();
        // Back is pressed and the screen is torn down, then three seconds of looper time run any
        // delayed task the ad had scheduled; none of them may start a screen.
        ad.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ad.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void pageSignInSavesSessionSignsInChatAndGoesHome() throws Exception {
        LoginActivity page = open(LoginActivity.class, toLogin());
        assertEquals(Config.getLoginHost(), shadowOf(web(page)).getLastLoadedUrl());
        // Feeds the backend's own LoginInfo JSON to the bridge. The app must then store
        // channelnum, wxtoken and a positive login_time, sign in to chat, set the nickname and
        // load the contact list.
        call(page, "logininterface", "getLoginInfo", loginInfo("zhangsan", "zs123456"));
        home(0);
        assertEquals("C0001", getStringData(app(), "channelnum"));
        assertFalse(getStringData(app(), "wxtoken").isEmpty());
        assertTrue(getLongData(app(), "login_time", 0) > 0);
        assertEquals("zhangsan", EMClient.getInstance().getCurrentUser());
        assertEquals("张三", App.currentUserNick);
        assertEquals("李四", EmHelper.getInstance().getContactList().get("lisi").getNickname());
    }

    /** The page calls the bridge on a thread of its own, as a web view does. */
    @Test
    public void pageSignInFromTheBridgeThreadGoesHome() throws Exception {
        LoginActivity page = open(LoginActivity.class, toLogin());
        String info = loginInfo("lisi", "ls123456");
        // An exception on another thread would not fail the test, so the bridge thread stores it
        // here and the main thread asserts on it after join.
        Throwable[] error = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call(page, "logininterface", "getLoginInfo", info);
            } catch (Throwable t) {
                error[0] = t;
            }
        });
        bridge.start();
        // join makes sure the bridge call has returned before home starts waiting for the next
        // screen.
        bridge.join();
        assertNull(error[0]);
        home(0);
        assertEquals("lisi", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void loginPageCommandsEmptyPasswordAndBackTwice() throws Exception {
        LoginActivity page = open(LoginActivity.class, toLogin());
        // The page asks to show images: o is the comma-separated list and i the index. The list
        // reaches ImageViewPagerActivity unchanged as image_list.
        shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "eycs://show_images?o=a.png,b.png&i=1");
        assertEquals("a.png,b.png", started(ImageViewPagerActivity.class.getName()).getStringExtra("image_list"));

        // A LoginInfo holding only username, wxtoken and channelnum must neither open a screen nor
        // sign in to chat.
        call(page, "logininterface", "getLoginInfo", "{\"username\":\"zhangsan\",\"wxtoken\":\"w\",\"channelnum\":\"C0001\"}");
        noScreen();
        assertFalse(EMClient.getInstance().isLoggedInBefore());

        back(page);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The double-press window is checked against wall-clock time, so the looper clock can't be
        // advanced here. After 2.1 s the second back counts as a fresh first press, and only the
        // third, inside the window, finishes the page.
        Thread.sleep(2100); // the rule counts wall-clock time
        back(page);
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void savedSessionSkipsPageOnlyWithin24Days() throws Exception {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
        long day = 86400000L;
        save(app(), "wxtoken", "w");
        save(app(), "channelnum", "C0001");
        // A session 23 days old, with a token, a channel and a chat login, makes LoginActivity
        // finish at once and go home with type 0.
        save(app(), "login_time", System.currentTimeMillis() - 23 * day);
        // The login result isn't checked here, so NOOP ignores every callback.
        EMClient.getInstance().login("zhangsan", "zs123456", NOOP);
        assertTrue(launch(LoginActivity.class).isFinishing());
        home(0);

        // At 25 days the session is refused: the page stays, chat is signed out and the login host
        // loads again.
        save(app(), "login_time", System.currentTimeMillis() - 25 * day);
        LoginActivity page = launch(LoginActivity.class);
        assertFalse(page.isFinishing());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertEquals(Config.getLoginHost(), shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void qrSignInThroughCameraPermissionAndScanner() throws Exception {
        LoginActivity page = open(LoginActivity.class, toLogin());
        // Request and result code 9999 carry a scan result the backend doesn't know. The page must
        // toast that the code is invalid or expired and stay open.
        shadowOf(page).callOnActivityResult(9999, 9999, new Intent().putExtra("SCAN_RESULT", "SCAN-0000"));
        until(() -> "二维码无效或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // The bridge's scanQRCode takes no arguments and first asks for the camera permission.
        call(page, "scanCode", "scanQRCode");
        String camera = Manifest.permission.CAMERA;
        assertEquals(camera, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(camera);
        page.onRequestPermissionsResult(1, new String[]{camera}, new int[]{PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan;
        // Passes over any other started-for-result intents until it reaches the scanner request,
        // code 9999.
        do scan = shadowOf(page).getNextStartedActivityForResult(); while (scan.requestCode != 9999);
        // scan_image points the capture screen at a PNG file instead of the camera. It decodes the
        // code, finishes and sets a result, which is handed back to the page to complete the
        // sign-in.
        ToolbarCaptureActivity capture = open(ToolbarCaptureActivity.class, scan.intent.putExtra("scan_image", qr("SCAN-2M8W4X")));
        assertTrue(capture.isFinishing());
        shadowOf(page).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        home(0);
        assertEquals("wangwu", EMClient.getInstance().getCurrentUser());
        assertEquals("王五", App.currentUserNick);
    }

    /** The device offline: Retrofit calls fail to connect while on. */
    @Implements(className = "retrofit2.OkHttpCall", isInAndroidSdk = false)
    public static class Offline {
        /**
         * Shared by every shadowed call and read on each enqueue.
         */
        static boolean on;
        /**
         * Robolectric injects the real OkHttpCall being shadowed, so the failure callback receives
         * the actual call.
         */
        @RealObject
        Call<Object> call;

        @Implementation
        protected void enqueue(Callback<Object> callback) {
            if (on) {
                // Fails synchronously on the calling thread; no request is made.
                callback.onFailure(call, new IOException("offline"));
            } else {
                // Through the @Direct reflector the call reaches the real enqueue; calling
                // call.enqueue here would enter this shadow again.
                Reflector.reflector(CallReflector.class, call).enqueue(callback);
            }
        }
    }

    @ForType(className = "retrofit2.OkHttpCall")
    interface CallReflector {
        @Direct
        void enqueue(Callback<Object> callback);
    }

    private static final EMCallBack NOOP = new EMCallBack() {
        public void onSuccess() {}
        public void onError(int code, String error) {}
        public void onProgress(int progress, String status) {}
    };

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A later launch: StartActivity fetches the token and opens the login page. */
    private static Intent toLogin() throws Exception {
        save(app(), STATUS, false);
        launch(StartActivity.class);
        return started(LoginActivity.class.getName());
    }

    private static WebView web(LoginActivity page) {
        return page.findViewById(R.id.login_webview);
    }

    /** Calls the page's script bridge object as the page script does. */
    private static void call(LoginActivity page, String bridge, String method, Object... args) throws Exception {
        // Looks up the object the page registered on the web view under this bridge name.
        Object target = shadowOf(web(page)).getJavascriptInterface(bridge);
        // Bridge methods take either no argument or one String, so extra args would find no
        // matching method.
        Method m = target.getClass().getMethod(method, args.length == 0 ? new Class[0] : new Class[]{String.class});
        // Allows the call even when the bridge object's class isn't public.
        m.setAccessible(true);
        m.invoke(target, args);
    }

    /** The LoginInfo the backend gives for a sign-in by name and password. */
    private static String loginInfo(String username, String password) throws Exception {
        // setDoOutput turns the request into a POST. Username and password are sent unencoded, so
        // they must not contain & or =.
        URLConnection c = new URL(System.getProperty("shop.backend") + "/Wxshop/User/appLogin?format=json").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("username=" + username + "&password=" + password).getBytes(UTF_8));
        // Returns only the data member, re-serialized as JSON text: the LoginInfo the page would
        // pass to getLoginInfo.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), UTF_8))
                .getAsJsonObject().get("data").toString();
    }

    /** A PNG of the QR code of the text, as the camera would see it. */
    private static String qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] px = new int[200 * 200];
        // The pixels are row-major, with x = i % 200 and y = i / 200; for example i = 401 is x 1,
        // y 2. A set module becomes opaque black, any other pixel opaque white.
        for (int i = 0; i < px.length; i++) px[i] = m.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        // The same cache file is overwritten on each call.
        File file = new File(app().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(px, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Intent adIntent(String go) {
        // The values are spliced in without escaping, so go must not contain quotes. Gson turns
        // the JSON into the Lbs3Ad that NetImgActivity reads from result2.
        String json = "{\"img\":\"" + System.getProperty("shop.backend") + "/uploads/ad.png\",\"go\":\"" + go + "\"}";
        return new Intent(app(), NetImgActivity.class).putExtra("result2", new Gson().fromJson(json, Lbs3Ad.class));
    }

    private static <T extends Activity> T launch(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    /** The app went home, with this HOME_TYPE (-1: none). */
    private static void home(int type) throws Exception {
        // A missing HOME_TYPE reads as the default -1.
        assertEquals(type, started(HomeActivity.class.getName()).getIntExtra("HOME_TYPE", -1));
    }

    /** The next started screen of this class name or action, passing over permission requests. */
    private static Intent started(String name) throws Exception {
        // A one-slot array, because the lambda can only assign through an effectively final
        // holder. Each evaluation takes the next started intent, so non-matching ones, such as
        // permission requests, are used up and dropped. The match is the component's class name,
        // or the action when there is no component.
        Intent[] i = new Intent[1];
        until(() -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null
                && name.equals(i[0].getComponent() != null ? i[0].getComponent().getClassName() : i[0].getAction()));
        return i[0];
    }

    /** The app opened none of its own screens. */
    private static void noScreen() {
        // Runs a second of delayed tasks first. After that, every remaining started intent must
        // lack a component; action-only intents such as permission requests are allowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
    }

    private static void back(LoginActivity page) {
        // Only an ACTION_DOWN event is sent, straight to onKeyDown.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
