/*
 * Process-wide singleton that connects the chat SDK to the app. init registers the SDK, a
 * main-thread Handler, the notifier, the invite DAO, a profile provider and a contact listener, so
 * it must run before any method that uses those fields. Contacts live in a map keyed by username,
 * which is filled from listener callbacks, from updateContactList and from the server list; the
 * profile provider answers from the current user's profile or from this map. Contact changes and
 * friend notices become a local broadcast posted on the main thread. logout clears the contacts
 * and the cached profile only after the SDK reports success.
 */
package com.dorrobex.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrobex.shop.bean.InviteMessage;
import com.dorrobex.shop.config.Constant;
import com.dorrobex.shop.dao.EmDBManager;
import com.dorrobex.shop.dao.InviteMessgeDao;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.model.EmContactInfo;
import com.dorrobex.shop.utils.PreferenceManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天助手：当前聊天用户、联系人、个人资料、新消息通知、好友通知的保存，以及打开的聊天页面。
 */
public class EmHelper {

    /**
     * Created lazily; the synchronized getInstance makes sure callers on different threads get the
     * same object.
     */
    private static EmHelper instance;

    private Context appContext;
    private String username;
    private Handler handler;
    private EaseNotifier notifier;
    private InviteMessgeDao inviteMessgeDao;
    private final UserProfileManager userProManager = new UserProfileManager();
    /**
     * Keyed by username. Because it is a ConcurrentHashMap, listener callbacks can write to it
     * while other code reads it without extra locking, and it rejects null keys and values.
     */
    private final Map<String, EaseUser> contactList = new ConcurrentHashMap<>();
    /**
     * Newest entry first: pushActivity inserts at index 0 and skips an activity that is already
     * present.
     */
    private final List<Activity> activityList = new ArrayList<>();
    private final EMContactListener contactListener = new MyContactListener();

    private EmHelper() {
    }

    public static synchronized EmHelper getInstance() {
        if (instance == null) {
            instance = new EmHelper();
        }
        return instance;
    }

    /** 由 App.onCreate 调用 */
    public void init(Context context) {
        // Keeps the application context, so this long-lived singleton never holds on to an
        // activity.
        appContext = context.getApplicationContext();
        EMClient.getInstance().init(appContext);
        // Handler on the main looper. broadcastContactChanged posts through it, so the handler is
        // null until init has run.
        initHandler(appContext.getMainLooper());
        notifier = new EaseNotifier().init(appContext);
        inviteMessgeDao = new InviteMessgeDao(appContext);
        EaseUserUtils.setUserProfileProvider(new EaseUserUtils.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String name) {
                // The current user resolves to the cached profile; any other name is looked up in
                // contactList and gives null if unknown.
                return name.equals(getCurrentUserName()) ? userProManager.getCurrentUserInfo() : contactList.get(name);
            }
        });
        EMClient.getInstance().contactManager().setContactListener(contactListener);
    }

    public void initHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public void pushActivity(Activity activity) {
        // contains uses equals, so an activity that is pushed twice keeps its first position.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void setCurrentUserName(String username) {
        this.username = username;
        PreferenceManager.getInstance().setCurrentUserName(username);
    }

    public String getCurrentUserName() {
        // Lazy: the first call after the process starts reads back the name that
        // setCurrentUserName saved.
        if (username == null) {
            username = PreferenceManager.getInstance().getCurrentUsername();
        }
        return username;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public UserProfileManager getUserProfileManager() {
        return userProManager;
    }

    /** 联系人：登录后补上聊天服务里有、列表里还没有的好友 */
    public Map<String, EaseUser> getContactList() {
        // Only adds names that are missing from the map, so entries put there by updateContactList
        // are not overwritten with bare EaseUser objects. Nothing is removed here.
        if (isLoggedIn()) {
            for (String name : EMClient.getInstance().contactManager().getAllContactsFromServer()) {
                if (!contactList.containsKey(name)) {
                    contactList.put(name, new EaseUser(name));
                }
            }
        }
        return contactList;
    }

    public void updateContactList(List<EaseUser> contacts) {
        for (EaseUser user : contacts) {
            // A username that already exists replaces the earlier entry.
            contactList.put(user.getUsername(), user);
        }
    }

    /** 退出聊天，清空当前用户的联系人和资料，关闭其数据库 */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Runs only on success; if logout fails, the old contacts and profile stay in
                // place.
                contactList.clear();
                // Set to null so that getCurrentUserInfo builds a new profile for the next user.
                userProManager.currentUser = null;
                EmDBManager.getInstance().closeDB();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /** 好友通知存入数据库(计为未读)，并通知首页刷新 */
    private void saveInvite(String from, String reason, InviteMessage.Status status) {
        InviteMessage msg = new InviteMessage();
        msg.setFrom(from);
        msg.setReason(reason);
        msg.setTime(System.currentTimeMillis());
        msg.setStatus(status);
        // The row is stored before the broadcast is posted, so a receiver that queries the DAO
        // finds it.
        inviteMessgeDao.saveMessage(msg);
        broadcastContactChanged();
    }

    private void broadcastContactChanged() {
        // Posting to the main looper sends the broadcast on the main thread, whichever thread the
        // SDK callback ran on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(Constant.ACTION_CONTACT_CHANGED));
            }
        });
    }

    private class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(String name) {
            // An existing entry is kept with its profile data rather than being replaced.
            if (!contactList.containsKey(name)) {
                contactList.put(name, new EaseUser(name));
            }
            broadcastContactChanged();
        }

        @Override
        public void onContactDeleted(String name) {
            // The broadcast is sent even when the name was not in the map.
            contactList.remove(name);
            broadcastContactChanged();
        }

        @Override
        public void onContactInvited(String name, String reason) {
            // An incoming request keeps the sender's reason; accepted and declined notices below
            // store null for the reason.
            saveInvite(name, reason, InviteMessage.Status.BEINVITEED);
        }

        @Override
        public void onFriendRequestAccepted(String name) {
            saveInvite(name, null, InviteMessage.Status.BEAGREED);
        }

        @Override
        public void onFriendRequestDeclined(String name) {
            saveInvite(name, null, InviteMessage.Status.BEREFUSED);
        }
    }

    /** 当前用户的资料(昵称、头像) */
    public class UserProfileManager {
        private EaseUser currentUser;

        /**
         * Synchronized so that concurrent first calls build only one cached profile. The nickname
         * comes from preferences until asyncGetCurrentUserInfo replaces it.
         */
        public synchronized EaseUser getCurrentUserInfo() {
            if (currentUser == null) {
                currentUser = new EaseUser(getCurrentUserName());
                currentUser.setNickname(PreferenceManager.getInstance().getCurrentUserNick());
            }
            return currentUser;
        }

        /** 从服务器取当前用户的昵称和头像 */
        public void asyncGetCurrentUserInfo() {
            ApiService.getInstance().getUserInfoByUserName(getCurrentUserName()).enqueue(new ApiServiceCallback<EmContactInfo>() {
                @Override
                public void onSuccessful(EmContactInfo info) {
                    // A null body leaves both the cached profile and the preferences untouched.
                    if (info == null) {
                        return;
                    }
                    getCurrentUserInfo().setNickname(info.getNickname());
                    getCurrentUserInfo().setAvatar(info.getImageurl());
                    // Saved so that a profile rebuilt by getCurrentUserInfo, for example after
                    // logout clears the cache, starts with this nickname.
                    PreferenceManager.getInstance().setCurrentUserNick(info.getNickname());
                    PreferenceManager.getInstance().setCurrentUserAvatar(info.getImageurl());
                }
            });
        }
    }
}
