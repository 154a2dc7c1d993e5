// Stand-in for the chat SDK (a cloud service that cannot be had): the client entry point. Sign-in
// accepts any non-empty name and password (no sign-in service is rebuilt) and makes that user the
// current one; the managers work on the in-process service (ChatServer). Callbacks run on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMClientListener;

public class EMClient {
    /** Error code of a sign-in with an empty name or password. */
    public static final int ERROR_INVALID_USER = 101;

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMPushManager pushManager = new EMPushManager();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Called once by the app; the service runs in this process, so there is nothing to connect. */
    public void init(Context context) {
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            post(() -> callback.onError(ERROR_INVALID_USER, "用户名或密码不能为空"));
            return;
        }
        currentUser = username;
        post(callback::onSuccess);
        ChatServer.deliver();
    }

    /** Signs the current user out; unbindToken (push) has nothing to unbind here. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) post(callback::onSuccess);
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** No client listener is ever added here, so there is nothing to remove. */
    public void removeClientListener(EMClientListener listener) {
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
