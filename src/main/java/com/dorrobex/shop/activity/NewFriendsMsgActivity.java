/*
 * Lists the stored friend invitation messages and marks them as read on opening. The messages come
 * from InviteMessgeDao, are reversed and handed to NewFriendsMsgAdapter, and the DAO's unread
 * count is then reset to zero.
 */
package com.dorrobex.shop.activity;

import android.view.View;
import android.widget.ListView;

import com.dorrobex.shop.R;
import com.dorrobex.shop.adapter.NewFriendsMsgAdapter;
import com.dorrobex.shop.base.BaseActivity;
import com.dorrobex.shop.bean.InviteMessage;
import com.dorrobex.shop.dao.InviteMessgeDao;

import java.util.Collections;
import java.util.List;

/**
 * 申请与被申请的好友消息
 */
public class NewFriendsMsgActivity extends BaseActivity{

	@Override
	public void initView() {
		ListView listView = ((ListView) findViewById(R.id.list));
		InviteMessgeDao dao = new InviteMessgeDao(this);
		List<InviteMessage> msgs = dao.getMessagesList();
		// Reverses the DAO's list in place, so items show in the opposite order to storage.
		Collections.reverse(msgs);
		NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(this, 1, msgs);
		listView.setAdapter(adapter);
		dao.saveUnreadMessageCount(0);
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public int getLayoutView() {
		return R.layout.em_activity_new_friends_msg;
	}
}
