/*
 * Launch screen that fetches a token and moves on. On the first launch initView clears the stored
 * STATUS flag, opens FristActivity and finishes. onStart loads chat conversations and groups on a
 * background thread when already logged in, then calls getToken. On success getToken stores the
 * token and opens LoginActivity; on failure it shows a toast and finishes. onResume clears the app
 * badge and requests storage and phone-state permissions. The other private methods follow the
 * same pattern: a request whose callback opens the next screen and finishes this one.
 */
package com.dorrobex.shop.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrobex.shop.App;
import com.dorrobex.shop.EmHelper;
import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.account.LoginActivity;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.entity.FriendsInfo;
import com.dorrobex.shop.model.Lbs3Ad;
import com.dorrobex.shop.model.Token;
import com.dorrobex.shop.utils.DialogUtil;
import com.dorrobex.shop.utils.SharedPreferencesUtil;
import com.dorrobex.shop.utils.permissionUtils.PermissionHelper;
import com.dorrobex.shop.utils.permissionUtils.PermissionUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.badge.BadgeNumberManager;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏页
 */
public class StartActivity extends PubActivity{

    private final String TAG = StartActivity.class.getSimpleName();
    private static final int sleepTime = 2000;

    @Override
    public void initView() {
        EmHelper.getInstance().initHandler(getMainLooper());
        // STATUS defaults to true, so a fresh install counts as a first launch; saving false below
        // makes every later start skip this branch.
        boolean firstLaunch = SharedPreferencesUtil.getBooleanData(this, SharedPreferencesUtil.STATUS, true);
        if (firstLaunch){
            SharedPreferencesUtil.save(this, SharedPreferencesUtil.STATUS,false);
            startActivity(new Intent(this,FristActivity.class));
            finish();
        }
    }

    @Override
    protected void onStart() {
        // Loading runs off the main thread so the launch screen is not blocked; getToken does not
        // wait for it, so navigation may happen before loading ends.
        new Thread(() -> {
            if (EmHelper.getInstance().isLoggedIn()) {
                // auto login mode, load all conversations and groups
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().groupManager().loadAllGroups();

            }
        }).start();
        super.onStart();
        // Runs on every onStart, so coming back to this screen requests a new token.
        getToken();
    }

    /**
     * 更新好友信息数据
     */
    private void updateFriInfo(String username) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        // A null or empty username returns before any request is sent. The reply is turned into
        // EaseUser entries; entries with an empty username are skipped, so 3 results with one
        // blank name pass 2 users to updateContactList. A null or empty reply leaves the contact
        // list unchanged.
        ApiService.getInstance().getUserNickName(username).enqueue(new ApiServiceCallback<List<FriendsInfo>>() {
            @Override
            public void onSuccessful(List<FriendsInfo> datas) {
                if (datas == null || datas.size() <= 0) {
                    return;
                }
                List<EaseUser> contactList = new ArrayList<>();
                for (FriendsInfo data : datas) {
                    if (!TextUtils.isEmpty(data.getUsername())) {
                        EaseUser user = new EaseUser(data.getUsername());
                        user.setNickname(data.getNickname());
                        user.setAvatar(data.getImageurl());
                        EaseCommonUtils.setUserInitialLetter(user);
                        contactList.add(user);
                    }
                }

                EmHelper.getInstance().updateContactList(contactList);
            }
        });
    }

    /**
     * 存储读取权限
     */
    private void initData() {
        // Request code 4. Even after a grant, the settings dialog appears if isExternalEnable
        // still reports false; after a denial it appears only when hasAlwaysDeniedPermission is
        // true, so an ordinary denial passes silently.
        PermissionUtils.requestPermissions(this, 4, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (!PermissionHelper.isExternalEnable(StartActivity.this)) {
                    DialogUtil.showPermissionManagerDialog(StartActivity.this, "读取");
                }
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                if (PermissionUtils.hasAlwaysDeniedPermission(StartActivity.this, deniedPermissions)) {
                    DialogUtil.showPermissionManagerDialog(StartActivity.this, "读取");
                }
            }
        });
    }

    /**
     * 设备状态权限
     */
    private void initDeviceData() {
        // Follows the same flow as initData, including request code 4 and the isExternalEnable
        // check.
        PermissionUtils.requestPermissions(this, 4, new String[]{Manifest.permission.UPDATE_DEVICE_STATS}, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (!PermissionHelper.isExternalEnable(StartActivity.this)) {
                    DialogUtil.showPermissionManagerDialog(StartActivity.this, "读取");
                }
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                if (PermissionUtils.hasAlwaysDeniedPermission(StartActivity.this, deniedPermissions)) {
                    DialogUtil.showPermissionManagerDialog(StartActivity.this, "读取");
                }
            }
        });
    }

    /**
     * 读取手机状态权限
     */
    private void initState() {
        // Request code 5, checked through isPhoneStateEnable; the dialog rules match initData.
        PermissionUtils.requestPermissions(this, 5, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (!PermissionHelper.isPhoneStateEnable(StartActivity.this)) {
                    DialogUtil.showPermissionManagerDialog(StartActivity.this, "读取");
                }
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                if (PermissionUtils.hasAlwaysDeniedPermission(StartActivity.this, deniedPermissions)) {
                    DialogUtil.showPermissionManagerDialog(StartActivity.this, "读取");
                }
            }
        });
    }

    /**通用接口的token*/
    public void getToken(){
        // A null token on success does nothing, so the launch screen stays open; only a non-null
        // token is stored and leads to LoginActivity.
        ApiService.getInstance().getToken().enqueue(new ApiServiceCallback<Token>() {
            @Override
            public void onSuccessful(Token token) {
                if (token!=null){
                    App.getInstance().getUserInfo().setToken(token);
                    goToLoginActivity();
                }
            }

           @Override
           protected void onFailed(String errMsg) {
               showToast("请检查网络设置");
               finish();
           }
       });
    }
    /*微信回调Token*/
    private void getParamsToken(){
        // Stores only the token string as the WeChat token. On failure it opens NetErrorActivity
        // and then finishes, unlike getToken, which only finishes.
        ApiService.getInstance().getParamsToken().enqueue(new ApiServiceCallback<Token>() {
            @Override
            public void onSuccessful(Token token) {
                if (token!=null){
                    App.getInstance().getUserInfo().setWxToken(token.getToken());
                    goToLoginActivity();
                }
            }

            @Override
            protected void onFailed(String errMsg) {
                showToast("网络未连接");
                goOutTimeActivity();
                finish();
            }
        });
    }
    private void goToMainActivity(){
        startActivity(new Intent(this,HomeActivity.class));
        overridePendingTransition(R.anim.fade, R.anim.hold);
        // Finishing removes the launch screen from the back stack, so Back from HomeActivity does
        // not return here.
        finish();
    }
    private void goOutTimeActivity(){
        // Does not finish this activity; the caller finishes it.
        startActivity(new Intent(this,NetErrorActivity.class));
    }

    private void goToLoginActivity(){
        startActivity(new Intent(this,LoginActivity.class));
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    private void getStartAd(){
        // On success the ad data goes to NetImgActivity under the "result2" extra and this screen
        // closes; on failure it falls back to HomeActivity.
        ApiService.getInstance().getAppStartBig().enqueue(new ApiServiceCallback<Lbs3Ad>() {
            @Override
            public void onSuccessful(Lbs3Ad data) {
                Intent in = new Intent(StartActivity.this,NetImgActivity.class);
                in.putExtra("result2",data);
                startActivity(in);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }

            @Override
            protected void onFailed(String errMsg) {
                super.onFailed(errMsg);
                goToMainActivity();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badge is reset and both permission requests are repeated
        // each time the screen returns to the foreground.
        BadgeNumberManager.from(this).setBadgeNumber(0);
        initData();
        initState();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public int getLayoutView() {
        return R.layout.launcher;
    }
}
