/*
 * Lists the contacts from EmHelper by nickname, ordered by username, and opens a chat with the
 * tapped contact. The list is built once, when the view is made, so contact changes show only
 * after the view is made again.
 */
package com.dorrobex.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrobex.shop.EmHelper;
import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.ChatActivity;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录：EmHelper 的联系人；点击进入聊天。
 */
public class ContactListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_list_fragment, container, false);
        ListView listView = view.findViewById(R.id.chat_fragment_list);
        TextView emptyView = view.findViewById(R.id.chat_fragment_empty);
        emptyView.setText("暂无联系人");
        listView.setEmptyView(emptyView);
        // Copied into a new list so sorting leaves EmHelper's map untouched.
        final List<String> usernames = new ArrayList<>(EmHelper.getInstance().getContactList().keySet());
        // Sorted by username, not by nickname, so the rows may not look alphabetical.
        Collections.sort(usernames);
        // Built in the same order as usernames, so a row's position picks its username on click.
        List<String> nicks = new ArrayList<>();
        for (String username : usernames) {
            nicks.add(EaseUserUtils.getUserNick(username));
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, nicks));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The username, not the nickname, is passed as userId.
                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", usernames.get(position)));
            }
        });
        return view;
    }
}
