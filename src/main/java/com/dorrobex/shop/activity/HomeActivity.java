/*
 * The app's main screen. Its bottom tab bar comes from a server config, or from the cached JSON
 * copy when the request fails. `currentType` holds the selected tab index. Index 2 swaps the web
 * area for a chat panel of fragments. Any other index loads that tab's URL into `CommWebView`. The
 * page sends commands back through `InstructionHandLer`, which handles share, pay, search and
 * navigation. The activity also checks the server version, then downloads and installs an update
 * apk on a worker thread that reports through `mHandler`. It refreshes a saved token once per day
 * or after a region pick, and reapplies the tab config when `WxTokenEvent` arrives. Listeners are
 * added in `onStart`/`onResume` and removed in `onStop`.
 */
package com.dorrobex.shop.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dorrobex.shop.App;
import com.dorrobex.shop.EmHelper;
import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.account.LoginActivity;
import com.dorrobex.shop.activity.pay.PayOrderOptionActivity;
import com.dorrobex.shop.adapter.HomeBottomAdapter;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.bean.ShareInfo;
import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.config.Constant;
import com.dorrobex.shop.dao.EmDBManager;
import com.dorrobex.shop.dao.InviteMessgeDao;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.entity.BottomEntity;
import com.dorrobex.shop.entity.HomeBottomEntity;
import com.dorrobex.shop.event.WxTokenEvent;
import com.dorrobex.shop.fragment.ContactListFragment;
import com.dorrobex.shop.fragment.ConversationListFragment;
import com.dorrobex.shop.fragment.GroupFragment;
import com.dorrobex.shop.model.Region;
import com.dorrobex.shop.model.Version;
import com.dorrobex.shop.region.ProvinceActivity;
import com.dorrobex.shop.ui.liveroom.ui.LiveRoomActivity;
import com.dorrobex.shop.utils.DateUtil;
import com.dorrobex.shop.utils.MapUtils;
import com.dorrobex.shop.utils.ShareOne;
import com.dorrobex.shop.utils.SharedPreferencesUtil;
import com.dorrobex.shop.utils.UIUtils;
import com.dorrobex.shop.view.CommWebView;
import com.dorrobex.shop.view.ContactItemView;
import com.easemob.redpacket.utils.RedPacketUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMClientListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements several listener interfaces. `CommWebView` calls `setTitle` through
 * `OnTitleListener`. The share helper reports back through the `UMShareListener` callbacks, which
 * run the page's JavaScript callback. `PopupMenu` clicks arrive in `onMenuItemClick`.
 */
public class HomeActivity extends PubActivity implements CommWebView.OnTitleListener, SecondShareActivity, UMShareListener, PopupMenu.OnMenuItemClickListener {

    private final String TAG = HomeActivity.class.getSimpleName();

    @BindView(R.id.back_layout)
    public RelativeLayout backButton;

    @BindView(R.id.other_layout)
    public RelativeLayout otherLayout;

    @BindView(R.id.search_layout)
    public LinearLayout searchLayout;
    @BindView(R.id.title_textview)
    public TextView titleTextView;
    @BindView(R.id.share_imageview)
    public ImageView shareImageView;

    /**
     * Its column count is set to the number of tabs in `handResult`, so every tab fits on one row.
     */
    @BindView(R.id.bottom_gridview)
    GridView bottomGridView;

    /**
     * Receives `instructionHandler` in `initView`, and the page's commands arrive there as
     * `Message`s.
     */
    @BindView(R.id.home_view)
    CommWebView homeWebView;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;

    @BindView(R.id.search_edittext)
    public EditText searchEditText;

    /**
     * Exactly one of the three underline views is visible at a time, marking the active chat
     * sub-tab: messages, groups or contacts.
     */
    @BindView(R.id.view_col)
    View messageUnderline;

    @BindView(R.id.view_colo)
    View groupUnderline;
    @BindView(R.id.view_color)
    View addressUnderline;

    @BindView(R.id.web_layout)
    LinearLayout webLinearLayout;

    @BindView(R.id.webview_layout)
    RelativeLayout webRelalayout;

    @BindView(R.id.conver_layout)
    RelativeLayout converRelalayout;

    /**
     * Row of chat sub-tabs, shown only while the chat tab (index 2) is active.
     */
    @BindView(R.id.quzu)
    LinearLayout messageLinearLayout;

    @BindView(R.id.menu_layout)
    RelativeLayout menuLayout;

    @BindView(R.id.login_imageview)
    ImageView loginImageView;

    @BindView(R.id.message_text)
    TextView messageTextView;

    @BindView(R.id.address_text)
    TextView addressTextView;

    @BindView(R.id.group_text)
    TextView groupTextView;
    @BindView(R.id.em_mess_fragment)
    FrameLayout emMessFragment;
    @BindView(R.id.menu_imageview)
    ImageView menuImageView;

    @BindView(R.id.add_image)
    ImageView addImageView;
    @BindView(R.id.provinces)
    public TextView provinces;
    /**
     * Entry to `NewFriendsMsgActivity`. It is visible only under the messages sub-tab and hidden
     * by the group and contact sub-tabs.
     */
    @BindView(R.id.application_item)
    ContactItemView contactItemView;
    /**
     * Badge for unread invite messages, driven by `getUnreadAddressCountTotal` in
     * `updateUnreadAddressLabel`.
     */
    @BindView(R.id.unread_address_number)
    TextView unreadAddressLabel;

    /**
     * Source of the unread invite count. It is created in `initView`, so
     * `getUnreadAddressCountTotal` can only run after `initView`.
     */
    private InviteMessgeDao inviteMessgeDao;

    private HomeBottomAdapter homeBottomAdapter;
    /**
     * The same list instance is handed to `HomeBottomAdapter`. `handResult` clears and refills it
     * in place, so `notifyDataSetChanged` is enough for the grid to pick up new tabs.
     */
    private List<BottomEntity> list;
    /**
     * Last tab config applied. `updateData` and `onNewIntent` reapply it, and `updateUnreadLabel`
     * writes the chat badge count into its item 2.
     */
    private HomeBottomEntity homeBottomEntity;

    /**
     * Holds the `msg.obj` of the last share, pay or search instruction from the page.
     */
    Map<String, String> map;
    /**
     * Name of a JavaScript function from the page's `cb` value. After a successful share it is run
     * as `javascript:<name>()`; for example, `done` becomes `javascript:done()`.
     */
    private String callBack;

    /**
     * Index of the selected tab. 0 is the home tab with search bar and location label, and 2 is
     * the chat panel. It is read from the `HOME_TYPE` extra and reset to 0 by the go-home
     * instruction.
     */
    private int currentType = 0;

    private void initToolbar() {
        titleTextView.setText(R.string.app_name);
        backButton.setVisibility(View.GONE);
    }


    @OnClick(R.id.share_imageview)
    void share() {

        // `shareInfo` is filled by the page's share instruction. Without it, the share uses the
        // current title, a fixed description, `Config.SHARE_ICON` and the web view's URL. Passing
        // `this` as the listener routes the outcome to `onResult`/`onComplete` and the error and
        // cancel callbacks.
        if(shareInfo != null) {

            ShareOne.shareToWeixin(this, shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getIcon(), shareInfo.getUrl(), this);

        } else {

            ShareOne.shareToWeixin(this, titleTextView.getText().toString(), "示例优选专属平台", Config.SHARE_ICON, homeWebView.getUrl(), this);

        }
    }

    @OnClick(R.id.back_layout)
    void back() {
        finish();
    }

    /**
     * Back is always consumed (returns true), so the default handling never finishes the activity.
     * Only the first key-down without auto-repeat reaches `exitApp`, so holding the key does not
     * count as a double press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK，同时没有重复
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time in ms of the last 'press again' toast. 0 means no toast yet, so the first press on the
     * home tab always shows it.
     */
    private long exitTime = 0;

    /**
     * Two-step exit. Say a toast was shown at t=10000. A press at 11500 is 1500 ms later (≤2000),
     * so the activity finishes whatever tab is shown. A press at 12500 is more than 2000 ms later:
     * on a non-home tab it jumps to tab 0 without touching `exitTime`, and on the home tab it
     * shows the toast again and restarts the window.
     */
    private void exitApp() {

        if ((System.currentTimeMillis() - exitTime) > 2000) {
            if (currentType != 0) { // 跳转到首页
                // Needs the adapter to hold at least one tab, since it reads item 0.
                navChange(0, homeBottomAdapter.getItem(0));
                return;
            }
            showToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Stores the two account-state flags under the same keys used as intent extras by
     * `showExceptionDialogFromIntent`.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        super.onSaveInstanceState(outState);
    }

    /**
     * Unread badges are refreshed only when no conflict dialog has fired. The message listener
     * added here is removed in `onStop`, and the activity is pushed onto `EmHelper`'s stack here
     * and popped there.
     */
    @Override
    protected void onResume() {
        if (!isConflict && !isCurrentAccountRemoved) {
            updateUnreadLabel();
            updateUnreadAddressLabel();
        }
        EmHelper.getInstance().pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);


        // Daily token refresh: it runs when no refresh time was ever saved (0) or the saved day
        // differs from today. For example, a refresh saved at 23:50 on one day and a resume at
        // 00:10 the next give different `yyyyMMdd` strings, so `refreshToken` runs.
        Long lastTime = SharedPreferencesUtil.getLongData(UIUtils.getContext(), "simpdatekey");
        String lastDate = DateUtil.getTimeByTimeMillis(lastTime, "yyyyMMdd");
        String today = DateUtil.getTimeByTimeMillis(System.currentTimeMillis(), "yyyyMMdd");
        if (lastTime == 0 || !lastDate.equals(today)) {
            refreshToken();
        }

        super.onResume();
    }

    @Override
    public void initView() {

        // Location updates start here. They are stopped after a successful token refresh or a
        // region pick in `onActivityResult`.
        MapUtils.getInstance(getApplicationContext()).startLocation();

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // Registers this instance with the `App` singleton so it can be reached from elsewhere in
        // the app.
        App.getInstance().setHomeActivity(this);

        // On M and above, asks the user to exempt the app from battery optimization if it is not
        // already exempt. An exception from `startActivity`, for example when no screen handles
        // the request, is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
            if (!isIgnoring) {

                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
        // Starts the asynchronous version check. Its boolean result is not used here, and any
        // update dialog appears later from the callback.
        isUpdate();

        // 监听联系人的变化
        EMClient.getInstance().contactManager().setContactListener(new MyContactListener());
        // 注册一个本地广播接收器，用于刷新未读数和会话列表
        registerBroadcastReceiver();
        // 初始化toolbar
        initToolbar();

        // Must exist before any `updateUnreadAddressLabel` call, because that reads the unread
        // count from this DAO.
        if (inviteMessgeDao == null) {
            inviteMessgeDao = new InviteMessgeDao(this);
        }

        initData();
        // Handles conflict, removal and kick extras in the intent that launched the activity.
        // Later intents go through `onNewIntent`.
        showExceptionDialogFromIntent(getIntent());

        list = new ArrayList<>();

        // The web view posts page commands to `instructionHandler` and reports page titles through
        // `setTitle`.
        homeWebView.setHandler(instructionHandler);
        homeWebView.setActivity(this);
        homeWebView.setContext(getApplicationContext());
        homeWebView.setOnTitleListener(this);

        homeBottomAdapter = new HomeBottomAdapter(getApplicationContext(), list);
        bottomGridView.setAdapter(homeBottomAdapter);

        bottomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected tab does nothing, so its page is not reloaded.
                if (currentType != position) {

                    BottomEntity entity = homeBottomAdapter.getItem(position);
                    navChange(position, entity);
                }
            }
        });
        UIUtils.hideSoftInput(getApplicationContext(), searchEditText);

        contactItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NewFriendsMsgActivity.class));
            }
        });
    }

    /**
     * Central tab switch. It sets `currentType`, updates the toolbar and selection flags, then
     * shows either the chat panel (index 2, messages sub-tab highlighted) or the web area loading
     * the tab URL via `Config.getHost`.
     */
    private void navChange(int position, BottomEntity entity) {
        currentType = position;

        handGridItem(entity, position);


        if (currentType == 2) { // 即时通讯
            Drawable topDrawable = getResources().getDrawable(R.drawable.message_red);
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);

            Drawable topDrawable1 = getResources().getDrawable(R.drawable.group);
            groupTextView.setCompoundDrawablesWithIntrinsicBounds(topDrawable1, null, null, null);

            Drawable topDrawable2 = getResources().getDrawable(R.drawable.address);
            addressTextView.setCompoundDrawablesWithIntrinsicBounds(topDrawable2, null, null, null);

            messageTextView.setTextColor(getResources().getColor(R.color.red));
            groupTextView.setTextColor(getResources().getColor(R.color.black));
            addressTextView.setTextColor(getResources().getColor(R.color.black));
            messageUnderline.setVisibility(View.VISIBLE);
            groupUnderline.setVisibility(View.GONE);
            addressUnderline.setVisibility(View.GONE);
            contactItemView.setVisibility(View.VISIBLE);

            // Badges are skipped after a conflict dialog because the chat session has been logged
            // out by then.
            if (!isConflict && !isCurrentAccountRemoved) {
                updateUnreadLabel();
                updateUnreadAddressLabel();
            }
            // This local fragment is replaced again inside `goChatView` by the field instance, so
            // the fragment kept in `conversationListFragment` is the one that `refresh()` reaches.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ConversationListFragment conversationListFragment = new ConversationListFragment();
            transaction.replace(R.id.em_mess_fragment, conversationListFragment);
            transaction.commit();


            goChatView();
        } else {
            goOtherView();

            homeWebView.setBottomEntity(entity);
            // The tab's relative URL is turned into a full address by `Config.getHost` before
            // loading.
            homeWebView.load(Config.getHost(entity.getUrl()));
        }

        if (homeBottomAdapter != null) {
            homeBottomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides every chat view and the share icon and shows the web area. It is the counterpart of
     * `goChatView`.
     */
    private void goOtherView() {
        showShareIcon(false);
        converRelalayout.setVisibility(View.GONE);
        messageLinearLayout.setVisibility(View.GONE);
        webRelalayout.setVisibility(View.VISIBLE);
        webLinearLayout.setVisibility(View.VISIBLE);
        emMessFragment.setVisibility(View.GONE);
    }

    /**
     * When the chat client is not logged in, it closes the local chat DB, sets the current user
     * and starts an asynchronous login. The username is used as the account and the user's name as
     * the password. The panel is switched at once without waiting for the login result, except
     * when either value is empty.
     */
    private void goChatView() {

        if (!EmHelper.getInstance().isLoggedIn()) {
            EmDBManager.getInstance().closeDB();
            // 设置当前用户
            EmHelper.getInstance().setCurrentUserName(App.getInstance().getUserInfo().getUsername());

            String username = App.getInstance().getUserInfo().getUsername();
            String pwd = App.getInstance().getUserInfo().getName();
            // An empty username or password returns before the views are switched, so the web area
            // stays visible.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd) || EmHelper.getInstance().isLoggedIn()) {
                return;
            }

            Log.d(TAG, "EMClient.getInstance().login");
            EMClient.getInstance().login(username, pwd, new EMCallBack() {

                @Override
                public void onSuccess() {
                    Log.d(TAG, "login: onSuccess");

                    // ** manually load all local groups and conversations
                    EMClient.getInstance().groupManager().loadAllGroups();
                    // After login, groups and conversations are loaded from local storage so the
                    // conversation list has data to show.
                    EMClient.getInstance().chatManager().loadAllConversations();

                    // Pushes the trimmed current nickname to the push service. A failure is only
                    // logged and does not affect the login.
                    if (!EMClient.getInstance().pushManager().updatePushNickname(
                            App.currentUserNick.trim())) {
                        Log.e("LoginActivity", "update current user nick fail");
                    }

                    // 获取用户中心详情
                    EmHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                }

                @Override
                public void onProgress(int progress, String status) {
                    Log.d(TAG, "login: onProgress");
                }

                @Override
                public void onError(final int code, final String message) {
                    Log.e(TAG, "login: onError: " + message);
                }
            });
        }

        webRelalayout.setVisibility(View.GONE);
        converRelalayout.setVisibility(View.VISIBLE);
        messageLinearLayout.setVisibility(View.VISIBLE);
        webLinearLayout.setVisibility(View.GONE);
        emMessFragment.setVisibility(View.VISIBLE);
        // Reuses the existing conversation fragment, so later `refresh()` calls reach the instance
        // on screen.
        if (conversationListFragment == null) {
            conversationListFragment = new ConversationListFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.em_mess_fragment, conversationListFragment).commit();
    }


    /**
     * Acts as a toggle. When logged in, it switches the icon and logs out. Otherwise it shows the
     * login icon and opens `EmLoginActivity`.
     */
    @OnClick(R.id.login_imageview)
    void login() {
        if (EmHelper.getInstance().isLoggedIn()) {
            loginImageView.setImageResource(R.drawable.loginout);
            logout();
        } else {
            loginImageView.setImageResource(R.drawable.login);
            startActivity(new Intent(getApplicationContext(), EmLoginActivity.class));
        }
    }

    @OnClick(R.id.add_image)
    void add() {
        startActivity(new Intent(getApplicationContext(), AddContactActivity.class));
    }

    /**
     * Messages sub-tab. It mirrors the chat branch of `navChange` but stores the new fragment in
     * the field, so broadcast and message refreshes update the list that is shown.
     */
    @OnClick(R.id.message_linear)
    void onClick() {
        Drawable topDrawable = getResources().getDrawable(R.drawable.message_red);
        messageTextView.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);

        Drawable topDrawable1 = getResources().getDrawable(R.drawable.group);
        groupTextView.setCompoundDrawablesWithIntrinsicBounds(topDrawable1, null, null, null);

        Drawable topDrawable2 = getResources().getDrawable(R.drawable.address);
        addressTextView.setCompoundDrawablesWithIntrinsicBounds(topDrawable2, null, null, null);

        messageTextView.setTextColor(getResources().getColor(R.color.red));
        groupTextView.setTextColor(getResources().getColor(R.color.black));
        addressTextView.setTextColor(getResources().getColor(R.color.black));
        messageUnderline.setVisibility(View.VISIBLE);
        groupUnderline.setVisibility(View.GONE);
        addressUnderline.setVisibility(View.GONE);
        contactItemView.setVisibility(View.VISIBLE);

        if (!isConflict && !isCurrentAccountRemoved) {
            updateUnreadLabel();
            updateUnreadAddressLabel();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        conversationListFragment = new ConversationListFragment();
        transaction.replace(R.id.em_mess_fragment, conversationListFragment);
        transaction.commit();
        updateUnreadAddressLabel();
    }

    /**
     * Opens the region picker with request code 101. The picked levels come back in
     * `onActivityResult`.
     */
    @OnClick(R.id.provinces)
    void provinces() {
        startActivityForResult(new Intent(this, ProvinceActivity.class), 101);
    }


    /**
     * Groups sub-tab. It highlights groups, hides the new-friends entry and invite badge, and
     * replaces the panel with `GroupFragment`.
     */
    @OnClick(R.id.group_linear)
    void groupMessage() {
        Drawable topDrawable = getResources().getDrawable(R.drawable.group_red);
        groupTextView.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);

        Drawable topDrawable1 = getResources().getDrawable(R.drawable.message);
        messageTextView.setCompoundDrawablesWithIntrinsicBounds(topDrawable1, null, null, null);

        Drawable topDrawable2 = getResources().getDrawable(R.drawable.address);
        addressTextView.setCompoundDrawablesWithIntrinsicBounds(topDrawable2, null, null, null);

        messageUnderline.setVisibility(View.GONE);
        groupUnderline.setVisibility(View.VISIBLE);
        addressUnderline.setVisibility(View.GONE);
        unreadAddressLabel.setVisibility(View.GONE);

        groupTextView.setTextColor(getResources().getColor(R.color.red));
        messageTextView.setTextColor(getResources().getColor(R.color.black));
        addressTextView.setTextColor(getResources().getColor(R.color.black));

        contactItemView.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        GroupFragment groupFragment = new GroupFragment();
        transaction.replace(R.id.em_mess_fragment, groupFragment);
        transaction.commit();

    }

    /**
     * Contacts sub-tab. It has the same pattern as `groupMessage`, but highlights contacts and
     * shows `ContactListFragment`.
     */
    @OnClick(R.id.address_linear)
    void addressList() {
        Drawable topDrawable = getResources().getDrawable(R.drawable.address_red);
        addressTextView.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);

        Drawable topDrawable1 = getResources().getDrawable(R.drawable.message);
        messageTextView.setCompoundDrawablesWithIntrinsicBounds(topDrawable1, null, null, null);

        Drawable topDrawable2 = getResources().getDrawable(R.drawable.group);
        groupTextView.setCompoundDrawablesWithIntrinsicBounds(topDrawable2, null, null, null);

        messageUnderline.setVisibility(View.GONE);
        groupUnderline.setVisibility(View.GONE);
        addressUnderline.setVisibility(View.VISIBLE);
        unreadAddressLabel.setVisibility(View.GONE);

        addressTextView.setTextColor(getResources().getColor(R.color.red));
        messageTextView.setTextColor(getResources().getColor(R.color.black));
        groupTextView.setTextColor(getResources().getColor(R.color.black));

        contactItemView.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ContactListFragment contactListFragment = new ContactListFragment();
        transaction.replace(R.id.em_mess_fragment, contactListFragment);
        transaction.commit();
    }

    @OnClick(R.id.menu_layout)
    void tomenu(View view) {
        startActivity(new Intent(getApplicationContext(), SettingActivity.class));
    }

    /**
     * 根据异常类型返回提示文字的资源id
     */
    private int getExceptionMessageId(String event) {
        // Any event other than the three known names maps to the network error text.
        if (event.equals("conflict")) {
            return R.string.connect_conflict;
        } else if (event.equals("account_removed")) {
            return R.string.em_user_remove;
        } else if (event.equals("user_forbidden")) {
            return R.string.user_forbidden;
        }
        return R.string.Network_error;
    }


    /**
     * Kept while the dialog is open and cleared when OK is pressed, so the next exception gets a
     * fresh builder.
     */
    private android.app.AlertDialog.Builder exceptionBuilder;
    /**
     * Stops a second exception intent from stacking another dialog while one is shown. It is
     * cleared only by the OK button.
     */
    private boolean isExceptionDialogShow = false;
    /**
     * Set once the exception dialog is shown. Unread-badge updates in `onResume` and `navChange`
     * check it and skip.
     */
    public boolean isConflict = false;
    private boolean isCurrentAccountRemoved = false;

    /**
     * Logs the chat session out before showing anything, then shows a non-cancelable dialog. OK
     * starts `LoginActivity` with `NEW_TASK|CLEAR_TASK`, which clears the existing task. Nothing
     * is shown if the activity is finishing, and dialog errors are only logged.
     */
    private void showExceptionDialog(String exceptionMessage) {
        isExceptionDialogShow = true;

        EmHelper.getInstance().logout(false, null);

        String st = getResources().getString(R.string.Logoff_notification);
        if (!this.isFinishing()) {
            try {
                if (exceptionBuilder == null)
                    exceptionBuilder = new android.app.AlertDialog.Builder(this);
                exceptionBuilder.setTitle(st);
                exceptionBuilder.setMessage(getExceptionMessageId(exceptionMessage));
                exceptionBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        exceptionBuilder = null;
                        isExceptionDialogShow = false;
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                exceptionBuilder.setCancelable(false);
                exceptionBuilder.create().show();
                isConflict = true;
            } catch (Exception e) {
                EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
            }
        }

    }

    /**
     * show the dialog when user conflict
     */
    private void showExceptionDialogFromIntent(Intent intent) {
        // Checks extras in a fixed order, conflict then account_removed then user_forbidden, and
        // only the first match is shown. The kick extras skip the dialog guard and go straight to
        // `LoginActivity`, finishing this screen.
        EMLog.e(TAG, "showExceptionDialogFromIntent");
        if (!isExceptionDialogShow && intent.getBooleanExtra("conflict", false)) {
            showExceptionDialog("conflict");
        } else if (!isExceptionDialogShow && intent.getBooleanExtra("account_removed", false)) {
            showExceptionDialog("account_removed");
        } else if (!isExceptionDialogShow && intent.getBooleanExtra("user_forbidden", false)) {
            showExceptionDialog("user_forbidden");
        } else if (intent.getBooleanExtra("kicked_by_change_password", false) || intent.getBooleanExtra("kicked_by_another_device", false)) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Built once on first use by `initPopWindow` and reused afterwards.
     */
    private PopupWindow popupWindow;
    private View contentView;
    private TextView unreadTextView;


    /**
     * Lazily builds the dropdown with contacts and settings entries. Each entry dismisses the
     * popup before starting its activity.
     */
    private void initPopWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.menu_popup_window_item, null);
            unreadTextView = contentView.findViewById(R.id.unread_info_textview);
            LinearLayout contactsLayout = contentView.findViewById(R.id.contacts_layout);
            LinearLayout settingLayout = contentView.findViewById(R.id.setting_layout);

            contactsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    startActivity(new Intent(getApplicationContext(), ContactsActivity.class));
                }
            });

            settingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                }
            });


            // The width is one third of the screen width minus 30 px; for example, a 1080 px
            // display gives 1080/3 − 30 = 330 px.
            int h = getWindowManager().getDefaultDisplay().getHeight();
            int w = getWindowManager().getDefaultDisplay().getWidth();

            // 设置PopupWindow的View
            popupWindow.setContentView(contentView);
            // 设置PopupWindow弹出窗体的宽
            popupWindow.setWidth(w / 3 - 30);
            // 设置PopupWindow弹出窗体的高
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置PopupWindow弹出窗体可点击
            popupWindow.setFocusable(true);

            // 点击外部可消失
            popupWindow.setOutsideTouchable(true);

            // 刷新状态
            popupWindow.update();
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // 点back键和其他地方使其消失
            popupWindow.setBackgroundDrawable(dw);
        }

        // Anchors the popup just below the menu button each time it is opened.
        popupWindow.showAsDropDown(menuLayout);
    }


    /**
     * Maps the three menu ids to their screens. It always returns false, so the event is not
     * marked as consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.set:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                break;
            case R.id.add:
                startActivity(new Intent(getApplicationContext(), AddContactActivity.class));
                break;
            case R.id.account:
                startActivity(new Intent(getApplicationContext(), ContactsActivity.class));
                break;
        }
        return false;
    }

    /**
     * The search bar and the title layout are mutually exclusive. The null check covers calls made
     * before view binding.
     */
    public void showSearchView(boolean isSearch) {
        if (searchLayout != null) {
            if (isSearch) {
                searchLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showShareIcon(boolean isShow) {
        if (shareImageView != null) {
            if (isShow) {
                shareImageView.setVisibility(View.VISIBLE);
            } else {
                shareImageView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Lets a new intent choose the tab through `HOME_TYPE`, falling back to the current tab. For a
     * non-chat tab, the cached config is reapplied, which reloads that tab's URL.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showExceptionDialogFromIntent(intent);

if(intent != null) {
    currentType = intent.getIntExtra("HOME_TYPE", currentType);

    if(currentType == 2) {
        goChatView();
    } else {
        goOtherView();
        handResult(homeBottomEntity);
    }

}

    }

    /**
     * Reads the starting tab from `HOME_TYPE` (default 0) and requests the tab config. On success
     * the config is cached as JSON and applied. On failure the cached copy is applied instead.
     * With no cache, the request is retried every 3000 ms until one of these succeeds.
     */
    private void initData() {
        if (getIntent() != null) {
            currentType = getIntent().getIntExtra("HOME_TYPE", 0);
        }

        ApiService.getInstance().getBottomInfo().enqueue(new ApiServiceCallback<HomeBottomEntity>() {
            @Override
            public void onSuccessful(HomeBottomEntity data) {
                // A null body returns without falling back to the cache or retrying.
                if (data == null) return;
                SharedPreferencesUtil.saveJson(getApplicationContext(), data);
                handResult(data);
            }

            @Override
            protected void onFailed(String msg) {
                super.onFailed(msg);

                HomeBottomEntity homeBottomEntity = SharedPreferencesUtil.getFromJson(getApplicationContext(), HomeBottomEntity.class);
                if(homeBottomEntity != null) {
                    handResult(homeBottomEntity);
                } else {
                    bottomGridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    }, 3000);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard search action is handled. An empty trimmed query shows a toast
                // and returns false. Otherwise the keyboard is hidden and `SecondActivity` opens
                // with the search URL built by `Config.getSearchHost` and the query text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchString = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(searchString)) {

                        showToast("请输入要搜索的商品");
                        return false;
                    }
                    // 隐藏软键盘
                    UIUtils.hideSoftInput(getApplicationContext(), searchEditText);

                    Intent intent1 = new Intent(getApplicationContext(), SecondActivity.class);
                    intent1.putExtra("receive_url", Config.getSearchHost(searchString));
                    intent1.putExtra("receive_search", "receive_search");
                    intent1.putExtra("receive_search_content", searchString);
                    startActivity(intent1);

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Stores the config and refills `list` in place when the config carries a list; otherwise the
     * previous tabs stay. If `currentType` is in range, it loads that tab's URL and updates the
     * toolbar and selection. For example, with 5 tabs and `currentType` 5, nothing is loaded.
     */
    private void handResult(HomeBottomEntity homeBottomEntity) {
        this.homeBottomEntity = homeBottomEntity;

        if (this.homeBottomEntity != null && this.homeBottomEntity.getList() != null) {
            list.clear();
            list.addAll(this.homeBottomEntity.getList());
        }
        bottomGridView.setNumColumns(list.size());

        // The bounds check stops an out-of-range `HOME_TYPE` from throwing. The grid columns are
        // still updated above.
        if (list.size() > currentType) {
            BottomEntity entity = list.get(currentType);

            homeWebView.setBottomEntity(entity);
            homeWebView.load(Config.getHost(entity.getUrl()));
            entity.setSelected(true);

            handToolbar(currentType);

            handGridItem(entity, currentType);

            if (homeBottomAdapter != null) {
                homeBottomAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reapplies the last config. The go-home instruction and the token event call it to reload the
     * current tab.
     */
    public void updateData() {
        if (this.homeBottomEntity != null) {
            handResult(this.homeBottomEntity);
        }
    }


    /**
     * Does nothing while no tabs are loaded. Otherwise it updates the toolbar, flags the passed
     * entity as selected and clears the flag on every other position.
     */
    private void handGridItem(BottomEntity bottomEntity, int index) {

        if (list == null || list.size() == 0) {
            return;
        }
        handToolbar(index);

        for (int i = 0; i < list.size(); i++) {
            BottomEntity entity = list.get(i);

            if (i == index) {
                bottomEntity.setSelected(true);
            } else {
                entity.setSelected(false);
            }
        }

    }

    /**
     * Tab 0 shows the search bar, the share icon and the location label. The label prefers the
     * saved street and falls back to the saved district. Every other tab shows the title layout
     * and hides search, location and share. The back button stays hidden either way.
     */
    private void handToolbar(int index) {

        if (index == 0) {
            String streetName = SharedPreferencesUtil.getStringData(UIUtils.getContext(), "street");
            if (streetName == null || streetName.equals("")) {
                String districtName = SharedPreferencesUtil.getStringData(UIUtils.getContext(), "district");
                provinces.setText(districtName);
            } else {
                provinces.setText(streetName);
            }
            searchLayout.setVisibility(View.VISIBLE);
            provinces.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            showShareIcon(true);
        } else {
            showShareIcon(false);
            otherLayout.setVisibility(View.VISIBLE);
            provinces.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called by `CommWebView` with the page title. The null check covers calls that arrive before
     * the views are bound.
     */
    @Override
    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * `Handler()` binds to the looper of the thread that builds the activity. Commands posted by
     * the web view are therefore handled on that looper.
     */
    private InstructionHandLer instructionHandler = new InstructionHandLer();

    /**
     * Lets other code post the same page commands to this activity.
     */
    public Handler getHandler() {
        return instructionHandler;
    }

    /***
     * 解析指令发送消息
     */
    public class InstructionHandLer extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Resets to tab 0 and reapplies the cached config, which reloads the home page.
                case Config.MESSAGE_GO_HOME: // 跳转到首页
                    currentType = 0;
                    updateData();
                    break;
                // Parses the `data` JSON into `ShareInfo`. A parse failure is swallowed and leaves
                // `shareInfo` null, so `share()` falls back to the page title and URL.
                case Config.MESSAGE_SHOW_SHARE_ICON:
                    map = (Map<String, String>) msg.obj;

                    String shareString = map.get("data");

                    shareInfo = null;
                    try {
                        shareInfo = JSON.parseObject(shareString, ShareInfo.class);
                        Log.i(TAG, shareInfo.getDesc());
                    }catch (Exception e) {

                    }

                    showShareIcon(true);
                    callBack = map.get("cb");

                    break;
                // Reads `tradeNo`, `amount` and `cb` from the page and opens the payment options
                // screen.
                case Config.MESSAGE_PAY_ACTION:
                    map = (Map<String, String>) msg.obj;
                    String tradeNo = map.get("tradeNo");
                    String amount = map.get("amount");
                    callBack = map.get("cb");
                    // 支付
                    pay(tradeNo, amount, callBack);
                    break;
                // Only makes the search bar visible. The query is typed by the user and handled by
                // the editor action listener.
                case Config.MESSAGE_SEARCH:
                    map = (Map<String, String>) msg.obj;
                    showSearchView(true);
                    break;
                case Config.MESSAGE_GO_SHAKE: // 摇一摇
                    Intent intent = new Intent(getApplicationContext(), ShakeActivitys.class);
                    startActivity(intent);
                    break;
                // The last case, so the missing break has no effect.
                case Config.MESSAGE_GO_LIVE: // 打开直播
                    Intent intent1 = new Intent(getApplicationContext(), LiveRoomActivity.class);
                    startActivity(intent1);
            }
        }
    }


    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * Shows a success toast and, when the page supplied a callback name, runs it in the web view.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.i(TAG, "onComplete::");
        showToast("分享成功");
        if (!TextUtils.isEmpty(callBack)) {
            homeWebView.loadUrl("javascript:" + callBack + "()");
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        showToast("分享2");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        showToast("分享3");
    }

    /**
     * Same success handling as `onResult`, for the other share callback form.
     */
    @Override
    public void onComplete(PlatformConfig.Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.i(TAG, "onComplete::");
        showToast("分享成功");
        if (!TextUtils.isEmpty(callBack)) {
            homeWebView.loadUrl("javascript:" + callBack + "()");
        }
    }

    @Override
    public void onError(PlatformConfig.Platform platform, int i, Throwable throwable) {
        showToast("分享失败");
    }

    @Override
    public void onCancel(PlatformConfig.Platform platform, int i) {
        showToast("分享取消");
    }

    /**
     * `amount` must be a decimal string. For example, "12.50" is passed as 12.5 under
     * `pay_amount`. A null or non-numeric value makes `Double.valueOf` throw before the screen
     * opens.
     */
    private void pay(String tradeNo, String amount, String callBack) {

        Intent intent = new Intent(getApplicationContext(), PayOrderOptionActivity.class);
        intent.putExtra("trade_no", tradeNo);
        intent.putExtra("pay_amount", Double.valueOf(amount));
        intent.putExtra("PAY_CALL_BACK", callBack);
        startActivity(intent);

    }

    /**
     * Shows a progress dialog, asks `EmHelper` to log out, and dismisses the dialog through
     * `runOnUiThread` on both success and error.
     */
    void logout() {
        final ProgressDialog pd = new ProgressDialog(this);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        EmHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


    /**
     * Only the deletion event does work. If an open `ChatActivity` is chatting with the deleted
     * user, it is finished. The invite badge is then refreshed.
     */
    public class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(final String username) {
        }

        @Override
        public void onContactDeleted(final String username) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ChatActivity.activityInstance != null && ChatActivity.activityInstance.toChatUsername != null &&
                            username.equals(ChatActivity.activityInstance.toChatUsername)) {
                        String st10 = getResources().getString(R.string.have_you_removed);
                        ChatActivity.activityInstance.finish();
                    }
                }
            });
            updateUnreadAddressLabel();
        }

        @Override
        public void onContactInvited(String username, String reason) {
        }

        @Override
        public void onFriendRequestAccepted(String username) {
        }

        @Override
        public void onFriendRequestDeclined(String username) {
        }
    }

    ;


    /**
     * A successful data migration triggers the same refresh as a new message.
     */
    EMClientListener clientListener = new EMClientListener() {
        @Override
        public void onMigrate2x(boolean success) {
            if (success) {
                refreshUIWithMessage();
            }
        }

    };

    /**
     * Unregisters the local broadcast receiver registered in `initView`.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
    }

    /**
     * EventBus registration is limited to the started state, so `onRefreshWxTokenEvent` is
     * delivered only between `onStart` and `onStop`.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerEventBus(this);
    }

    @Override
    protected void onStop() {
        // Mirrors `onResume`, so a stopped screen no longer receives new-message callbacks.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().removeClientListener(clientListener);
        EmHelper.getInstance().popActivity(this);
        super.onStop();
        unregisterEventBus(this);
    }

    /**
     * Called from chat SDK listener callbacks, so the badge and list updates are posted to the UI
     * thread.
     */
    private void refreshUIWithMessage() {
        runOnUiThread(new Runnable() {
            public void run() {
                // refresh unread count
                updateUnreadLabel();

                if (conversationListFragment != null) {
                    // refresh conversation list
                    conversationListFragment.refresh();
                }

            }
        });
    }


    /**
     * State for the update flow, shared between the notice dialog, the download thread, `mHandler`
     * and `installApk`. The notification always uses id 0.
     */
    private NotificationManager updateNotificationManager = null;//通知栏
    private Notification updateNotification = null;//通知栏
    /**
     * Set by the download dialog's cancel button. The download loop checks it after each chunk and
     * stops.
     */
    private boolean cancelUpdate = false;
    private String fileName = "andorid.apk";
    private Dialog mDownloadDialog;
    private ProgressBar mProgress;
    /**
     * Download percentage (0–100) written by the download thread and shown by `mHandler`.
     */
    private int progress;
    /**
     * Directory chosen by the download thread and read by `installApk` to find the apk.
     */
    private String mSavePath;
    /**
     * Apk URL taken from the version response in `isUpdate`.
     */
    private String fileurl;
    boolean isUpdate = false;

    /**
     * Runs on the UI thread. A positive invite count shows the badge and the popup's unread text,
     * and also shows a toast on every call, such as each resume. A count of zero hides both.
     */
    public void updateUnreadAddressLabel() {
        runOnUiThread(new Runnable() {
            public void run() {
                int count = getUnreadAddressCountTotal();
                if (count > 0) {
                    unreadAddressLabel.setVisibility(View.VISIBLE);
                    Toast.makeText(HomeActivity.this.getApplication(), "你有一条通知", Toast.LENGTH_SHORT).show();

                    if (unreadTextView != null) {
                        unreadTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    unreadAddressLabel.setVisibility(View.GONE);

                    if (unreadTextView != null) {
                        unreadTextView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Reads the count straight from the DAO, which must already exist (created in `initView`).
     */
    public int getUnreadAddressCountTotal() {
        int unreadAddressCountTotal = 0;
        unreadAddressCountTotal = inviteMessgeDao.getUnreadMessagesCount();
        return unreadAddressCountTotal;
    }


    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Each incoming message goes to the notifier, then the badge and list are refreshed
            // once for the whole batch.
            for (EMMessage message : messages) {
                EmHelper.getInstance().getNotifier().onNewMsg(message);
            }
            refreshUIWithMessage();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            // Casts every body to `EMCmdMessageBody`. Only the `refresh_group_money_action`
            // command goes to `RedPacketUtil`.
            for (EMMessage temp : messages) {
                EMCmdMessageBody cmdMessageBody = (EMCmdMessageBody) temp.getBody();
                if (cmdMessageBody.action().equals("refresh_group_money_action")) {
                    RedPacketUtil.receiveRedPacketAckMessage(temp);
                }
            }
            refreshUIWithMessage();
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
            refreshUIWithMessage();
        }
    };

    /**
     * Writes the chat unread count into config item 2 (the chat tab), but only when the config has
     * more than two items. A count that is not positive is stored as 0. For example, 3 unread
     * messages show as 3 on that tab.
     */
    public void updateUnreadLabel() {

        int count = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        if (homeBottomEntity != null && homeBottomEntity.getList() != null && homeBottomEntity.getList().size() > 2) {
            BottomEntity bottomEntity = homeBottomEntity.getList().get(2);

            if (count > 0) {
                bottomEntity.setUnReadCount(count);
            } else {
                bottomEntity.setUnReadCount(0);
            }
        }

        if (homeBottomAdapter != null) {
            homeBottomAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Listens for contact, group and red-packet actions on the local broadcast bus. Every action
     * refreshes both badges and the conversation list. The red-packet action refreshes the list a
     * second time.
     */
    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        intentFilter.addAction("refresh_group_money_action");
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                updateUnreadLabel();
                updateUnreadAddressLabel();
                if (conversationListFragment != null) {
                    // refresh conversation list
                    conversationListFragment.refresh();
                }

                Log.e(TAG, "onReceive::");
                if ("refresh_group_money_action".equals(intent.getAction())) {

                    if (conversationListFragment != null) {
                        // refresh conversation list
                        conversationListFragment.refresh();
                    }
                }

            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        // Guards against an `onDestroy` that runs before `initView` registered anything.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Set by `goChatView` and the messages sub-tab. Broadcasts and message callbacks refresh it
     * when present.
     */
    private ConversationListFragment conversationListFragment;

    /**
     * Returns at once, while the check continues in the callback. The local version code is parsed
     * as a double and compared with the server's. A `force` value of 1 removes the cancel button.
     * For example, local "12" and server 13 give 12.0 < 13, so the dialog shows.
     */
    private boolean isUpdate() {

        final String versionCode = UIUtils.getVersionCode(this);

        ApiService.getInstance().getVersion().enqueue(new ApiServiceCallback<Version>() {
            @Override
            public void onSuccessful(Version bodyData) {
                if (bodyData == null) return;
                fileurl = bodyData.getUrl();
                checkUpdate(Double.valueOf(versionCode), bodyData.getVersion_code(), bodyData.getForce() == 1);
            }

            @Override
            protected void onFailed(String msg) {
                super.onFailed(msg);
                Log.i(TAG, "msg:" + msg);
            }
        });

        return isUpdate;
    }

    /**
     * 弹出对话框
     *
     * @param currentVersion double 原版本
     * @param newVersion     double 新版本
     */
    private void checkUpdate(double currentVersion, double newVersion, boolean isForce) {
        // Strictly greater: equal versions such as 12.0 and 12.0 show nothing.
        if (newVersion > currentVersion) {
            showNoticeDialog(isForce);
        }

    }

    /**
     * 版本更新
     */
    private void showNoticeDialog(boolean isForce) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("软件更新");
        builder.setMessage("监测到版本更新，立即更新吗");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
                Intent noticeIntent = new Intent();
                PendingIntent contentIntent = PendingIntent.getActivity(HomeActivity.this, 0,
                        noticeIntent, 0);
                updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                updateNotification = new Notification();
                updateNotification.icon = R.mipmap.ic_launcher;
                updateNotification.contentView = new RemoteViews(getPackageName(),
                        R.layout.notify_update_progress);
                updateNotification.contentIntent = contentIntent;
                updateNotificationManager.notify(0, updateNotification);
            }
        });
        // A forced update omits the cancel button, leaving OK as the only button.
        if (!isForce) {
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        Dialog noticeDialog = builder.create();
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    /**
     * 显示下载状态条
     */
    private void showDownloadDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("正在更新");
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.softup_check, null);
        mProgress = v.findViewById(R.id.update_progress);
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelUpdate = true;
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.show();
        // 下载文件
        downloadApk();
    }


    /**
     * Created with `Handler()` during field initialization, so messages from the download thread
     * run on that thread's looper, where views can be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case Constant.DOWNLOAD:
                    mProgress.setProgress(progress);

                    // notification
                    if (updateNotificationManager != null && updateNotification != null) {
                        // At 100% the notification is not updated. The finish message cancels it
                        // instead.
                        if (progress == 100) {
                            return;
                        }
                        // 设置更新通知栏显示进度
                        updateNotification.contentView.setTextViewText(R.id.content_view_text1, "正在更新...");
                        updateNotification.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);

                        updateNotificationManager.notify(0, updateNotification);
                    }
                    break;
                case Constant.DOWNLOAD_FINISH:
                    // `updateNotificationManager` was set in the OK handler before the download
                    // started, so it is non-null here.
                    updateNotificationManager.cancel(0);
                    installApk();

                    break;

            }
        }

        ;
    };

    /**
     * Downloads only when external storage is mounted. It writes into a subfolder of the cache
     * dir, appends a random `r` query value so caches cannot serve an old file, and copies
     * 1024-byte chunks.
     */
    private class downloadApkThread extends Thread {

        /**
         * Last progress threshold reported to the UI. It grows by 5 with each report.
         */
        int downloadCount = 0;

        @Override
        public void run() {
            try {
                // 判断SD卡是否已挂载
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File file = getDiskCacheDir(getApplicationContext(), "qinqinbaby");
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            return;
                        }
                    }
                    File apkFile = new File(file, fileName);
                    mSavePath = file.getAbsolutePath();
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    URL url = new URL(fileurl + "?r=" + Math.random());
                    HttpURLConnection connection = (HttpURLConnection) url
                            .openConnection();

                    connection.connect();

                    int length = connection.getContentLength();
                    InputStream is = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    do {
                        int numread = is.read(buffer);
                        count += numread;

                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // Throttles UI updates. The first chunk always reports and sets
                        // `downloadCount` to 5. A report at progress 11 (11−5=6 > 5) raises it to
                        // 10. Progress 15 (10, not > 10) is skipped, and 16 reports again.
                        if (downloadCount == 0 || progress - 5 > downloadCount) {
                            downloadCount += 5;
                            // 更新进度
                            mHandler.sendEmptyMessage(Constant.DOWNLOAD);
                        }

                        // 下载完成
                        if (numread <= 0) {
                            mHandler.sendEmptyMessage(Constant.DOWNLOAD_FINISH);
                            break;
                        }

                        fos.write(buffer, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }
    }

    ;

    /**
     * 下载apk
     */
    private void downloadApk() {
        new downloadApkThread().start();
    }

    /**
     * Uses the external cache when storage is mounted or not removable, and the internal cache
     * otherwise, then appends `uniqueName`.
     */
    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 安装apk
     */
    private void installApk() {
        File apkfile = new File(mSavePath, fileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本是否在7.0以上
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);//安装程序
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * Filled by the page's share instruction and read by `share()`. A null value means the
     * fallback share data is used.
     */
    private ShareInfo shareInfo;
    ShareAction shareAction;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 from the region picker is handled here. Each level present is written
        // to the user's location and preferences. A missing street saves an empty street, so
        // `handToolbar` falls back to the district.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 101) {
                if (data != null) {
                    Region province = (Region) data.getSerializableExtra("ids");
                    Region city = (Region) data.getSerializableExtra("id1");
                    Region county = (Region) data.getSerializableExtra("id2");
                    Region street = (Region) data.getSerializableExtra("id3");
                    String provinceId = "";
                    if (province != null) {
                        provinceId = province.getId();
                        App.getInstance().getUserInfo().getLocation().setProvinceId(provinceId);
                        App.getInstance().getUserInfo().getLocation().setProvinceName(province.getName());
                        SharedPreferencesUtil.save(UIUtils.getContext(), "province", province.getName());
                    }
                    String cityId = "";
                    if (city != null) {
                        cityId = city.getId();
                        App.getInstance().getUserInfo().getLocation().setCityId(cityId);
                        App.getInstance().getUserInfo().getLocation().setCityName(city.getName());
                        SharedPreferencesUtil.save(UIUtils.getContext(), "city", city.getName());
                    }
                    String countyId = "";
                    if (county != null) {
                        countyId = county.getId();
                        App.getInstance().getUserInfo().getLocation().setCountyId(countyId);
                        App.getInstance().getUserInfo().getLocation().setCountyName(county.getName());
                        SharedPreferencesUtil.save(UIUtils.getContext(), "district", county.getName());
                    }
                    String streetId = "";
                    if (street != null) {
                        streetId = street.getId();
                        App.getInstance().getUserInfo().getLocation().setCountyId(streetId);
                        App.getInstance().getUserInfo().getLocation().setCountyName(street.getName());
                        SharedPreferencesUtil.save(UIUtils.getContext(), "street", street.getName());
                    } else {
                        SharedPreferencesUtil.save(UIUtils.getContext(), "street", "");
                    }

                    // Missing levels go to the server as empty strings. Location updates stop
                    // because the user has chosen a region.
                    refreshToken(provinceId, cityId, countyId,streetId);

                    MapUtils.getInstance(getApplicationContext()).stopLocation();

                    Log.e(TAG, "sssssssssssssss" + provinceId + "-" + cityId + "-" + countyId);
                }
            }

        }

        // Always forwarded to the share SDK so share flows started from this screen receive their
        // results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Daily refresh from `onResume` without region ids.
     */
    private void refreshToken() {
        refreshToken("","","","");
    }

    /**
     * In-flight guard. It is set when a request starts, cleared on failure, and cleared after
     * success in `onRefreshWxTokenEvent`.
     */
    private boolean isReWxToken = false;
    private void refreshToken(String provinceId, String cityId, String countyId,String streetId) {

        // Without a saved token there is nothing to refresh. With one, a second call while a
        // request is pending returns early.
        if(TextUtils.isEmpty(SharedPreferencesUtil.getStringData(UIUtils.getContext(), "wxtoken"))) {
            return;
        } else {

            if(isReWxToken) {
                return;
            }

            isReWxToken = true;
        }

        ApiService.getInstanceLbsApi().refreshToken(provinceId, cityId, countyId, streetId).enqueue(new ApiServiceCallback<String>() {
            @Override
            public void onSuccessful(String body) {
                // The saved time drives the once-per-day check in `onResume`. The response body
                // replaces the stored token.
                SharedPreferencesUtil.save(UIUtils.getContext(), "simpdatekey",System.currentTimeMillis() );
                SharedPreferencesUtil.save(UIUtils.getContext(), "wxtoken", body);
                Log.e(TAG,"sssssssssssssssrefreshToken");
                MapUtils.getInstance(getApplicationContext()).stopLocation();
                EventBus.getDefault().post(new WxTokenEvent());

            }

            @Override
            protected void onFailed(String msg) {
                super.onFailed(msg);
                isReWxToken = false;
            }
        });
    }

    /**
     * Runs on the main thread after a successful refresh. It shows the street, else the district,
     * else a fixed placeholder when both are empty. It clears the guard, clears the web view's
     * session storage and reapplies the config, reloading the current tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshWxTokenEvent(WxTokenEvent wxTokenEvent) {
        Log.e(TAG,"sssssssssssssssonRefreshWxTokenEvent");
        String districtStr = SharedPreferencesUtil.getStringData(UIUtils.getContext(), "district");
        String streetStr = SharedPreferencesUtil.getStringData(UIUtils.getContext(), "street");
        if(TextUtils.isEmpty(streetStr) && TextUtils.isEmpty(districtStr)) {
            provinces.setText("定位");
        } else if (streetStr == null || streetStr.equals("")) {
            provinces.setText(districtStr);
        } else {
            provinces.setText(streetStr);
        }
        isReWxToken = false;

        homeWebView.sessionStorageClear();
        updateData();
    }

    /**
     * Supplies the layout that `PubActivity` inflates for this screen.
     */
    @Override
    public int getLayoutView() {
        return R.layout.activity_home;
    }
}
