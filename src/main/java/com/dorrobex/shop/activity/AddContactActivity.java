/*
 * Screen that searches users by nickname through ApiService and lists the matches. The add action
 * on a row sends a friend request through the chat SDK's contact manager. The result list is
 * shared with the adapter, so each search clears and refills it in place before notifying the
 * adapter.
 */
package com.dorrobex.shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrobex.shop.R;
import com.dorrobex.shop.adapter.SearchFriendsAdapter;
import com.dorrobex.shop.base.BaseActivity;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.model.EmContactInfo;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友：按昵称查找，结果行上的按钮发送好友请求。
 */
public class AddContactActivity extends BaseActivity {

    private EditText nicknameEditText;
    /**
     * The adapter holds this same list, so it is changed in place and never reassigned.
     */
    private final List<EmContactInfo> results = new ArrayList<>();
    private SearchFriendsAdapter adapter;

    @Override
    public int getLayoutView() {
        return R.layout.chat_add_contact_activity;
    }

    @Override
    public void initView() {
        nicknameEditText = findViewById(R.id.chat_add_nickname);
        adapter = new SearchFriendsAdapter(this, results);
        adapter.setAddContactListener(new SearchFriendsAdapter.AddContactListener() {
            @Override
            public void addContact(String emUsername) {
                // Sent with a fixed greeting. The toast appears straight away, without waiting for
                // any result from this call.
                EMClient.getInstance().contactManager().addContact(emUsername, "加个好友呗");
                showToast("发送请求成功，等待对方验证");
            }
        });
        ((ListView) findViewById(R.id.chat_add_list)).setAdapter(adapter);
        findViewById(R.id.chat_add_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // Trimmed, so input made only of spaces counts as empty.
        String nickname = nicknameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showToast("请输入昵称");
            return;
        }
        hideSoftKeyboard();
        showProgress();
        ApiService.getInstance().searchUserByNickName(nickname).enqueue(new ApiServiceCallback<List<EmContactInfo>>() {
            @Override
            public void onSuccessful(List<EmContactInfo> list) {
                hideProgress();
                // Cleared on every successful response, so a search with no matches also removes
                // the previous results.
                results.clear();
                if (list != null) {
                    results.addAll(list);
                }
                adapter.notifyDataSetChanged();
                if (results.isEmpty()) {
                    showToast("没有找到该用户");
                }
            }

            @Override
            protected void onFailed(String msg) {
                // Hides the spinner before the base failure handling runs.
                hideProgress();
                super.onFailed(msg);
            }
        });
    }
}
