/*
 * Lists the groups known to the chat client by name and opens a group chat on tap. The list is
 * read once, when the view is made, so later group changes show only after the view is made again.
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

import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组；点击进入群聊。
 */
public class GroupFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_list_fragment, container, false);
        ListView listView = view.findViewById(R.id.chat_fragment_list);
        TextView emptyView = view.findViewById(R.id.chat_fragment_empty);
        emptyView.setText("暂无群组");
        listView.setEmptyView(emptyView);
        // Read from the chat client's group manager as it stands now; kept final so the click
        // handler uses the same list.
        final List<EMGroup> groups = EMClient.getInstance().groupManager().getAllGroups();
        // Names follow the order of groups, so a row's position indexes groups on click.
        List<String> names = new ArrayList<>();
        for (EMGroup group : groups) {
            names.add(group.getGroupName());
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // ChatActivity gets the group id under the same userId key used for one-to-one
                // chats.
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("userId", groups.get(position).getGroupId()));
            }
        });
        return view;
    }
}
