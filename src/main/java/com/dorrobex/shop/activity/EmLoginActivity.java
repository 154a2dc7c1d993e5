/*
 * Logs into the chat SDK with a username and password. After checking that neither is empty, it
 * closes the chat database, records the username with EmHelper and calls the SDK login. On success
 * it loads groups and conversations, starts fetching the profile and finishes; on error it shows
 * the SDK's message. Both SDK callbacks hop to the UI thread before touching any views.
 */
package com.dorrobex.shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorrobex.shop.EmHelper;
import com.dorrobex.shop.R;
import com.dorrobex.shop.base.BaseActivity;
import com.dorrobex.shop.dao.EmDBManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 聊天登录：用户名和密码。
 */
public class EmLoginActivity extends BaseActivity {

    private EditText usernameEditText;
    private EditText passwordEditText;

    @Override
    public int getLayoutView() {
        return R.layout.chat_login_activity;
    }

    @Override
    public void initView() {
        usernameEditText = findViewById(R.id.chat_login_username);
        passwordEditText = findViewById(R.id.chat_login_password);
        findViewById(R.id.chat_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String username = usernameEditText.getText().toString().trim();
        // The password is trimmed too, so leading and trailing spaces are dropped before login.
        String password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return;
        }
        showProgress();
        // Closed first, so the next account does not keep using the previous user's open database.
        EmDBManager.getInstance().closeDB();
        // Saved before the login call and kept even if the login fails, since nothing resets it in
        // onError.
        EmHelper.getInstance().setCurrentUserName(username);
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Groups are loaded before the screen closes, so ChatActivity's getGroup
                        // lookup can recognise group ids.
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        // Runs in the background; the screen finishes without waiting for the
                        // profile to arrive.
                        EmHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        showToast("登录失败：" + message);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
