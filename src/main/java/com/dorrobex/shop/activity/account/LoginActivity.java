/*
 * Decides at startup whether a stored login is still usable and, if not, shows a web login page
 * whose JavaScript hands back credentials. Credentials arrive either from the page through the
 * "logininterface" bridge or from a scanned QR code resolved by ApiService, and both paths call
 * save, setUserInfo and then easeLogin. easeLogin signs into the chat client, then updateFriInfo
 * refreshes contact nicknames and avatars before goHomeActivity finishes this screen. The wxtoken,
 * channelnum and login_time preferences written by save are what initView reads on the next
 * launch. progressDialog is created for each login attempt and closed through dismiss when the
 * attempt ends or the screen pauses.
 */
package com.dorrobex.shop.activity.account;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.dorrobex.shop.App;
import com.dorrobex.shop.EmHelper;
import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.HomeActivity;
import com.dorrobex.shop.activity.ImageViewPagerActivity;
import com.dorrobex.shop.activity.ToolbarCaptureActivity;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.config.Constant;
import com.dorrobex.shop.dao.EmDBManager;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.entity.BottomEntity;
import com.dorrobex.shop.entity.FriendsInfo;
import com.dorrobex.shop.model.LoginInfo;
import com.dorrobex.shop.utils.PreferenceManager;
import com.dorrobex.shop.utils.SharedPreferencesUtil;
import com.dorrobex.shop.utils.UIUtils;
import com.dorrobex.shop.view.CommWebView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginActivity extends PubActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    ProgressDialog progressDialog;
    /**
     * Time of the last Back press that showed the exit prompt; starting at 0 means the first press
     * always prompts, because the current time minus 0 exceeds 2000.
     */
    private long exitTime = 0;

    @BindView(R.id.login_webview)
    CommWebView loginWebView;

    @Override
    public int getLayoutView() {
        return R.layout.activity_login;
    }

    @Override
    public void initView () {
        // The in-memory token wins; the preference copy written by save is the fallback when
        // memory holds none.
        String wxtoken = App.getInstance().getUserInfo().getWxToken();
        if (TextUtils.isEmpty(wxtoken)) wxtoken = SharedPreferencesUtil.getStringData(getApplicationContext(),"wxtoken", "");
        String channelnum = SharedPreferencesUtil.getStringData(getApplicationContext(), "channelnum","");
        long lastLoginTime = SharedPreferencesUtil.getLongData(getApplicationContext(), "login_time", 0l);
        long curTime = System.currentTimeMillis();
        //登录超过24天，重新登录token和环信
        long offTime = curTime - lastLoginTime;
        Log.i(TAG, "initView::hasWxToken:" + !TextUtils.isEmpty(wxtoken) + ",chnnelnum:" + channelnum);
        // The login page is skipped only when all hold: a token, a channel number, a recorded
        // login time, less than 2073600000 ms (24 × 86,400,000) since it, and an active chat
        // session. A login time of 0 means save has never run.
        if (!TextUtils.isEmpty(wxtoken) &&  !TextUtils.isEmpty(channelnum) && lastLoginTime != 0 && offTime < 2073600000 && EmHelper.getInstance().isLoggedIn()) {
            goHomeActivity();
            return;
        }
        // Reaching here with an active chat session means the stored data is missing or too old,
        // so the chat session is dropped before the page is shown and the next easeLogin starts
        // from a logged-out client.
        if (EmHelper.getInstance().isLoggedIn()) {
            EmHelper.getInstance().logout(false, null);
        }
        initWebView();
    }

    /**
     * The BottomEntity and load both use the login host URL. The two bridge objects are registered
     * under the names the page's JavaScript uses: logininterface.getLoginInfo and
     * scanCode.scanQRCode. TestHandLer receives messages the web view posts, such as a request to
     * open the image viewer.
     */
    private void initWebView() {
        BottomEntity bottom = new BottomEntity();
        bottom.setUrl(Config.getLoginHost());
        loginWebView.setContext(this.getApplicationContext());
        loginWebView.setLogin(true);
        loginWebView.setActivity(this);
        loginWebView.setBottomEntity(bottom);
        loginWebView.setHandler(new TestHandLer());
        loginWebView.load(Config.getLoginHost());
        loginWebView.addJavascriptInterface(new LoginJavaScriptInterface(), "logininterface");
        loginWebView.addJavascriptInterface(new ScanJavaScriptInterface(), "scanCode");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes any login progress dialog when the screen leaves the foreground; later dismiss
        // calls from callbacks do nothing because dismiss checks isShowing.
        dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the web view stops its page and bridges; clearHistory has to run first
        // because the view must not be used after destroy.
        if (loginWebView != null) {
            loginWebView.clearHistory();
            loginWebView.destroy();
        }
        dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result Intent there is nothing to read; this early return also skips
        // super.onActivityResult.
        if (data == null) return;
        // 9999 is the request code scanCode passes to startActivityForResult, and the scanned text
        // arrives in the SCAN_RESULT extra.
        if (requestCode == 9999) {
            String code = data.getStringExtra("SCAN_RESULT");
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // The scanned code and this device's id go to the server, which answers with the same
            // LoginInfo type the web page supplies, so success follows the same save, setUserInfo,
            // easeLogin path as LoginJavaScriptInterface.
            ApiService.getInstance().getScanInfo(code, UIUtils.getDeviceId(getApplicationContext())).enqueue(new ApiServiceCallback<LoginInfo>() {
                @Override
                public void onSuccessful(LoginInfo loginInfo) {
                    if (loginInfo == null) return;
                    String wxtoken = loginInfo.getWxtoken();
                    String channelnum = loginInfo.getChannelnum();
                    Log.i(TAG, "hasWxtoken:" + !TextUtils.isEmpty(wxtoken) + ",channelnum:" + channelnum);
                    App.getInstance().getUserInfo().setWxToken(wxtoken);
                    save(wxtoken, channelnum);

                    String username = loginInfo.getUsername();
                    String password = loginInfo.getPassword();
                    String userNick = loginInfo.getNickname();
                    setUserInfo(userNick, loginInfo.getImageurl());
                    easeLogin(username, password);
                }

                @Override
                protected void onFailed(String error) {
                    super.onFailed(error);
                    // dismiss checks for null, so this works even before easeLogin has created a
                    // dialog; the error text is then shown to the user.
                    dismiss();
                    showToast(error);
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each non-empty value is written to the chat profile's current user and the chat preference
     * store, and the nickname also to App.currentUserNick, which easeLogin later sends as the push
     * nickname. An empty value leaves the earlier one in place.
     */
    private void setUserInfo(String nickName, String imageUrl) {
        if (!TextUtils.isEmpty(nickName)) {
            EmHelper.getInstance().getUserProfileManager().getCurrentUserInfo().setNickname(nickName);
            PreferenceManager.getInstance().setCurrentUserNick(nickName);
            App.currentUserNick = nickName;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            EmHelper.getInstance().getUserProfileManager().getCurrentUserInfo().setAvatar(imageUrl);
            PreferenceManager.getInstance().setCurrentUserAvatar(imageUrl);
        }
    }

    /**
     * Runs after a successful chat login. It fetches nicknames and avatars for contacts and passes
     * the entries that have a username to updateContactList; a null or empty list leaves contacts
     * untouched. Success and failure both close the dialog and go home, so a failed lookup never
     * keeps the user on this screen.
     */
    private void updateFriInfo(final String username) {
        EmHelper.getInstance().getContactList();
        ApiService.getInstance().getUserNickName(username).enqueue(new ApiServiceCallback<List<FriendsInfo>>() {
            @Override
            public void onSuccessful(List<FriendsInfo> list) {
                if (list != null && list.size() > 0) {
                    Log.e(TAG, "udpateFriInfo::nickName:" + username);
                    List<EaseUser> friendList = new ArrayList<>();
                    EaseUser user;
                    for (FriendsInfo info : list) {
                        if (!TextUtils.isEmpty(info.getUsername())) {
                            user = new EaseUser(info.getUsername());
                            user.setNickname(info.getNickname());
                            user.setAvatar(info.getImageurl());
                            EaseCommonUtils.setUserInitialLetter(user);
                            friendList.add(user);
                        }
                    }
                    EmHelper.getInstance().updateContactList(friendList);
                }

                dismiss();
                EmHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                goHomeActivity();
            }

            @Override
            protected void onFailed(String error) {
                dismiss();
                goHomeActivity();
                super.onFailed(error);
            }
        });
    }

    /**
     * Does nothing unless username and password are both non-empty. Otherwise it shows a dialog
     * that outside touches cannot close, closes the database held by EmDBManager, records the new
     * user name, then starts the chat login.
     */
    private void easeLogin(final String username, final String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) return;
        Log.e(TAG, "nickName:" + username);
        App.getInstance().getUserInfo().setUsername(username);
        App.getInstance().getUserInfo().setName(password);
        // A new dialog is built on each attempt, replacing the reference to any earlier one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "EMClient.getInstance().onCancel");
            }
        });
        progressDialog.setMessage(getString(R.string.Is_landing));
        progressDialog.show();

        EmDBManager dbManager = EmDBManager.getInstance();
        dbManager.closeDB();
        EmHelper.getInstance().setCurrentUserName(username);

        final long start = System.currentTimeMillis();
        Log.d(TAG, "EMClient.getInstance().login");
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "login: onSuccess");
                // The dialog closes first, then group and conversation data are loaded before
                // updateFriInfo refreshes contacts and leaves the screen.
                dismiss();
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // update current user's display name for push notifications
                boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(
                        App.currentUserNick.trim());
                // A failed push nickname update is only logged; the login continues.
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                updateFriInfo(username);
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d(TAG, "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                Log.e(TAG, "login: onError: " + message);
                // These steps are posted with runOnUiThread because they touch the dialog and
                // start an activity. A chat login error still leads to the home screen, with the
                // token saved earlier kept.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismiss();
                        goHomeActivity();
                    }
                });
            }
        });
    }

    /**
     * login_time is set to now on each save, and initView measures the 24-day window from it.
     */
    private void save(String wxtoken, String channelnum) {
        SharedPreferencesUtil.save(getApplicationContext(), "channelnum", channelnum);
        SharedPreferencesUtil.save(getApplicationContext(), "wxtoken", wxtoken);
        SharedPreferencesUtil.save(getApplicationContext(), "login_time", System.currentTimeMillis());
    }

    /**
     * finish() removes this screen, so Back from the home screen does not return to login; the
     * fade and hold animations apply to this switch.
     */
    private void goHomeActivity() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra("HOME_TYPE", Constant.HOME_TYPE_MAIN);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    /**
     * Callable at any point: it does nothing when no dialog exists, the activity is finishing, or
     * the dialog is already hidden.
     */
    private void dismiss (){
        if (progressDialog != null && !isFinishing() && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Two Back presses within 2000 ms exit. Example: a press at t=5000 prompts and stores 5000;
     * one at t=6500 differs by 1500, so it closes the home activity and this one, while one at
     * t=7600 (2600 > 2000) would prompt again.
     */
    private void exitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            App.getInstance().exitHomeActivity();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the default handler, so it cannot close the screen directly; exitApp
        // decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Without camera permission it asks with request code 1, and onRequestPermissionsResult calls
     * back into scanCode once it is granted. With permission it opens ToolbarCaptureActivity with
     * request code 9999, whose result onActivityResult handles.
     */
    private void scanCode() {
        //动态获取相机权限
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            startActivityForResult(new Intent(this, ToolbarCaptureActivity.class), 9999);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 相机权限授予后打开扫码
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanCode();
        }
    }

    /**
     * Bridge the login page calls with a JSON string of login fields; fastjson maps it onto
     * LoginInfo, and a null parse result is ignored.
     */
    class LoginJavaScriptInterface {
        @JavascriptInterface
        public void getLoginInfo(String info) {
            Log.e(TAG, "getLoginInfo");
            final LoginInfo loginInfo = JSON.parseObject(info, LoginInfo.class);
            if (loginInfo != null) {
                String wxtoken = loginInfo.getWxtoken();
                String channelnum = loginInfo.getChannelnum();
                // The token, channel and profile are stored on the bridge's thread; only
                // easeLogin, which builds the progress dialog, is moved to the UI thread.
                App.getInstance().getUserInfo().setWxToken(wxtoken);
                save(wxtoken, channelnum);
                setUserInfo(loginInfo.getNickname(), loginInfo.getImageurl());
                // The bridge calls in on a background thread; the progress dialog is the UI thread's.
                runOnUiThread(new Runnable() {
                    public void run() {
                        easeLogin(loginInfo.getUsername(), loginInfo.getPassword());
                    }
                });
            }
        }
    }

    /**
     * Lets the page start a QR scan; scanCode runs on the thread the bridge call arrives on.
     */
    class ScanJavaScriptInterface {
        @JavascriptInterface
        public void scanQRCode() {
            scanCode();
        }
    }

    /**
     * Acts only on what == 14, whose obj must be a Map of strings; its "o" and "i" values are
     * passed on as the image_list and image_count extras. Any other message code is ignored.
     */
    public class TestHandLer extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 14) {
                //跳转到图片播放页面
                Map<String,String> data = (Map<String,String>) msg.obj;
                String imageList = data.get("o");
                String imageCount = data.get("i");
                Intent intent = new Intent(LoginActivity.this.getApplicationContext(), ImageViewPagerActivity.class);
                intent.putExtra("image_list", imageList);
                intent.putExtra("image_count", imageCount);
                startActivity(intent);
            }
        }
    }
}
