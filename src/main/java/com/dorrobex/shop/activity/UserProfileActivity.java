/*
 * Shows a chat user's profile. The username from the intent fills both text fields at once, and a
 * server lookup then replaces the nickname and loads the avatar when it answers. When the
 * addcontact extra is true, a button sends a friend request to that username.
 */
package com.dorrobex.shop.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrobex.shop.R;
import com.dorrobex.shop.base.BaseActivity;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.model.EmContactInfo;
import com.hyphenate.chat.EMClient;

/**
 * 用户资料：昵称和头像。Extras: username；addcontact 为 true 时可发送好友请求。
 */
public class UserProfileActivity extends BaseActivity {

    private String username;

    @Override
    public int getLayoutView() {
        return R.layout.chat_user_profile_activity;
    }

    @Override
    public void initView() {
        // Read once here; the click listener and the lookup callback both use this field.
        username = getIntent().getStringExtra("username");
        final TextView nickText = findViewById(R.id.chat_profile_nickname);
        final ImageView avatar = findViewById(R.id.chat_profile_avatar);
        // The username shows as the nickname until the lookup answers, and stays there if the
        // answer is null.
        nickText.setText(username);
        ((TextView) findViewById(R.id.chat_profile_username)).setText(username);

        View addButton = findViewById(R.id.chat_profile_add);
        // Defaults to false, so without the extra the button keeps the visibility set in the
        // layout.
        if (getIntent().getBooleanExtra("addcontact", false)) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast shows as soon as this call returns, before the other user answers.
                    EMClient.getInstance().contactManager().addContact(username, "加个好友呗");
                    showToast("发送请求成功，等待对方验证");
                }
            });
        }

        ApiService.getInstance().getUserInfoByUserName(username).enqueue(new ApiServiceCallback<EmContactInfo>() {
            @Override
            public void onSuccessful(EmContactInfo info) {
                // A null result leaves the username in place and the avatar unloaded.
                if (info == null) {
                    return;
                }
                nickText.setText(info.getNickname());
                // The default avatar shows while the image loads or if it cannot be loaded.
                Glide.with(UserProfileActivity.this).load(info.getImageurl())
                        .placeholder(R.drawable.ease_default_avatar).into(avatar);
            }
        });
    }
}
