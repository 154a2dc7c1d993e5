/*
 * Chat screen for one conversation, chosen by the userId extra. If the SDK knows a group with that
 * id, the conversation opens as a group chat; otherwise it opens as a one-to-one chat. Each
 * refresh rebuilds the message list shared with an ArrayAdapter and marks the messages read. Text
 * and red-packet messages both go through sendMessage, which tags group chats and then refreshes.
 * The message listener is registered only while the screen is resumed, and the static
 * activityInstance points to the most recently created instance until that instance is destroyed.
 */
package com.dorrobex.shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.redpacket.RedPacketActivity;
import com.dorrobex.shop.base.BaseActivity;
import com.dorrobex.shop.view.OpenRedPacketDialog;
import com.easemob.redpacket.utils.RedPacketUtil;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面：与一个用户、一个群或一家店铺(客服)的会话，按时间先后显示消息，可发送文字和红包；点红包消息打开红包。
 * Extras: userId (对方用户名或群 id), shopName, shopUrl, shopInon (店铺客服时)。
 */
public class ChatActivity extends BaseActivity {

    /** 正在显示的聊天页面，没有时为 null */
    public static ChatActivity activityInstance;
    /** 发红包页面的请求码 */
    private static final int REQUEST_CODE_RED_PACKET = 2;

    /**
     * Package-private, so other classes in this package can read the peer id.
     */
    String toChatUsername;
    /**
     * Decided once in initView. It chooses the title source, the chat type of sent messages and
     * the group or single extras for red packets.
     */
    private boolean isGroup;
    private EMConversation conversation;
    private final List<EMMessage> messages = new ArrayList<>();
    private ArrayAdapter<EMMessage> adapter;
    private EditText inputText;

    @Override
    public int getLayoutView() {
        return R.layout.chat_activity;
    }

    @Override
    public void initView() {
        // Set before the early finish below, so a screen that closes at once is still cleared in
        // onDestroy.
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra("userId");
        String shopName = getIntent().getStringExtra("shopName");
        EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
        isGroup = group != null;
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, isGroup);
        // No conversation means chat is not logged in; the screen closes before any views are
        // wired.
        if (conversation == null) {
            showToast("请先登录聊天");
            finish();
            return;
        }

        TextView title = findViewById(R.id.chat_title);
        // A shop name marks a customer-service chat, so the title and icon come from the extras
        // instead of the group name or contact nickname.
        if (!TextUtils.isEmpty(shopName)) {
            title.setText(shopName);
            Glide.with(this).load(getIntent().getStringExtra("shopInon")).into((ImageView) findViewById(R.id.chat_shop_icon));
        } else {
            // group is non-null whenever isGroup is true, so getGroupName is safe to call here.
            title.setText(isGroup ? group.getGroupName() : EaseUserUtils.getUserNick(toChatUsername));
        }

        // Uses the platform's two-line layout: text1 shows the sender's nickname, and text2 shows
        // the text body, or blank for non-text messages.
        adapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                EMMessage message = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(EaseUserUtils.getUserNick(message.getFrom()));
                ((TextView) view.findViewById(android.R.id.text2)).setText(message.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
                return view;
            }
        };
        ListView listView = findViewById(R.id.chat_message_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMMessage message = adapter.getItem(position);
                // Only messages that carry a redPacketId attribute react to taps. onActivityResult
                // sets that attribute on red packets this screen sends.
                if (TextUtils.isEmpty(message.getStringAttribute("redPacketId", ""))) {
                    return;
                }
                // chatType: 1 单聊，2 群聊
                Intent intent = new Intent(ChatActivity.this, OpenRedPacketDialog.class);
                intent.putExtra("message", message);
                intent.putExtra("chatType", isGroup ? 2 : 1);
                startActivity(intent);
            }
        });

        inputText = findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputText.getText().toString());
            }
        });
        findViewById(R.id.chat_red_packet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item_type: 1 单个红包，2 群红包
                Intent intent = new Intent(ChatActivity.this, RedPacketActivity.class);
                intent.putExtra("item_type", isGroup ? 2 : 1);
                // The result comes back to onActivityResult under REQUEST_CODE_RED_PACKET.
                startActivityForResult(intent, REQUEST_CODE_RED_PACKET);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 只有支付成功(result 为 success)才发出红包消息
        if (requestCode == REQUEST_CODE_RED_PACKET && resultCode == RESULT_OK && data != null
                && "success".equals(data.getStringExtra("result"))) {
            String greeting = data.getStringExtra("greeting");
            // For the greeting "hi", the body becomes "[红包]hi".
            EMMessage message = EMMessage.createTxtSendMessage("[红包]" + greeting, toChatUsername);
            // The whole message, including these attributes, is handed to OpenRedPacketDialog when
            // the row is tapped.
            message.setAttribute("redPacketId", data.getStringExtra("red_id"));
            message.setAttribute("redType", data.getStringExtra("red_type"));
            message.setAttribute("redPacketSender", EMClient.getInstance().getCurrentUser());
            message.setAttribute("redPacketGreeting", greeting);
            sendMessage(message);
        }
    }

    /** 发送文字消息；空文字不发送 */
    private void sendTextMessage(String content) {
        // The text is not trimmed, so whitespace-only text is still sent.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
        // Cleared only after a send, so pressing send with an empty field leaves the field as it
        // is.
        inputText.setText("");
    }

    private void sendMessage(EMMessage message) {
        // Messages are created as single chats, so group messages must be retagged before sending;
        // otherwise they would go to a user whose name is the group id.
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // Refreshes at once, so the sent message shows without waiting for any callback.
        refresh();
    }

    /** 重新显示会话的消息，并全部标为已读 */
    private void refresh() {
        // Rebuilt from the whole conversation rather than appended to, so the list follows the
        // conversation's own order and duplicates can't build up.
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        // Read state changes on every refresh, including on resume and on each incoming message
        // while the listener is registered.
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            // Moved to the UI thread before refresh touches the adapter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            // 红包领取回执：本页在前时首页已停止收听，由这里记下
            for (EMMessage message : list) {
                // Only cmd messages with this action go to RedPacketUtil; other cmd actions just
                // trigger a refresh.
                if ("refresh_group_money_action".equals(((EMCmdMessageBody) message.getBody()).action())) {
                    RedPacketUtil.receiveRedPacketAckMessage(message);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (conversation != null) {
            refresh();
            // Added on resume and removed in onPause, so only the visible chat screen refreshes
            // from incoming messages.
            EMClient.getInstance().chatManager().addMessageListener(messageListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer ChatActivity may have replaced the static reference, so it is cleared only if it
        // still points to this instance.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
