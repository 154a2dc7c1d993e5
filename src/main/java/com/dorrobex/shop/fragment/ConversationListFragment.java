/*
 * Shows chat conversations newest first, each with its name, last text, time and unread count, and
 * opens a chat on tap. The adapter wraps the conversations list, and refresh clears, refills,
 * sorts and notifies it on every resume. Group conversations take their name from the group
 * manager; others use the user's nickname.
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
import com.dorrobex.shop.utils.DateUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表：最近的在前，显示最后一条消息和未读数；点击进入聊天。
 */
public class ConversationListFragment extends Fragment {

    /**
     * Shared with the adapter: it is changed in place and never replaced, because the adapter
     * keeps this same list.
     */
    private final List<EMConversation> conversations = new ArrayList<>();
    private ArrayAdapter<EMConversation> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_list_fragment, container, false);
        ListView listView = view.findViewById(R.id.chat_fragment_list);
        TextView emptyView = view.findViewById(R.id.chat_fragment_empty);
        emptyView.setText("暂无会话");
        listView.setEmptyView(emptyView);
        // Resource id 0 is never used, since getView inflates chat_row_conversation itself.
        adapter = new ArrayAdapter<EMConversation>(getActivity(), 0, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_row_conversation, parent, false);
                }
                EMConversation conversation = getItem(position);
                // Never null here, because refresh keeps only conversations that have a last
                // message. A body that is not text shows as empty, and the time is formatted as
                // MM-dd HH:mm.
                EMMessage last = conversation.getLastMessage();
                ((TextView) convertView.findViewById(R.id.conversation_name)).setText(nameOf(conversation));
                ((TextView) convertView.findViewById(R.id.conversation_message)).setText(
                        last.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) last.getBody()).getMessage() : "");
                ((TextView) convertView.findViewById(R.id.conversation_time)).setText(
                        DateUtil.getTimeByTimeMillis(last.getMsgTime(), "MM-dd HH:mm"));
                TextView unread = convertView.findViewById(R.id.conversation_unread);
                int count = conversation.getUnreadMsgCount();
                unread.setText(String.valueOf(count));
                // INVISIBLE keeps the badge's space in the row when there are no unread messages.
                unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("userId", conversations.get(position).conversationId()));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on each resume, so coming back from a chat shows new messages and updated
        // unread counts.
        refresh();
    }

    /** 重新读取会话；界面还没建好时不做事 */
    public void refresh() {
        // Does nothing before onCreateView has made the adapter; onResume fills the list
        // afterwards.
        if (adapter == null) {
            return;
        }
        conversations.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Skipping empty conversations lets the sort and getView call getLastMessage without a
            // null check.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // Comparing b before a gives descending time: a message at 2000 comes before one
                // at 1000.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        // Needed because the list was changed in place behind the adapter.
        adapter.notifyDataSetChanged();
    }

    private static String nameOf(EMConversation conversation) {
        // A group the local group manager does not know shows its id instead of a name.
        if (conversation.isGroup()) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
            return group != null ? group.getGroupName() : conversation.conversationId();
        }
        // Any conversation that is not a group uses its id as a username.
        return EaseUserUtils.getUserNick(conversation.conversationId());
    }
}
