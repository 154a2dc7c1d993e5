// Stand-in for the red packet kit of the chat SDK (a cloud service that cannot be had): tells a red
// packet's sender, with a command message through the chat replacement, that someone took a share;
// on the sender's side the acknowledgement becomes a notice in the conversation.
package com.easemob.redpacket.utils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class RedPacketUtil {
    public static final String ACTION_ACK = "refresh_group_money_action";

    /** Sends the taken-acknowledgement of the packet in {@code message} to where the packet came from. */
    public static void sendRedPacketAckMessage(EMMessage message, String senderUsername, String senderNick,
                                               String currentUsername, String currentNick, EMCallBack callBack) {
        EMMessage ack = EMMessage.createSendMessage(EMMessage.Type.CMD);
        ack.addBody(new EMCmdMessageBody(ACTION_ACK));
        ack.setChatType(message.getChatType());
        ack.setTo(message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : senderUsername);
        ack.setAttribute("ssyType", "redPacketTakenMessage");
        ack.setAttribute("redPacketId", message.getStringAttribute("redPacketId", ""));
        ack.setAttribute("redPacketSender", senderUsername);
        ack.setAttribute("redPacketSenderNick", senderNick);
        ack.setAttribute("redPacketReceiver", currentUsername);
        ack.setAttribute("redPacketReceiverNick", currentNick);
        EMClient.getInstance().chatManager().sendMessage(ack);
        callBack.onSuccess();
    }

    /** Records an incoming acknowledgement as a notice in its conversation when the packet is the signed-in user's. */
    public static void receiveRedPacketAckMessage(EMMessage ack) {
        String sender = ack.getStringAttribute("redPacketSender", "");
        if (!sender.equals(EMClient.getInstance().getCurrentUser())) return;
        String receiver = ack.getStringAttribute("redPacketReceiver", ack.getFrom());
        String receiverNick = ack.getStringAttribute("redPacketReceiverNick", "");
        EMMessage notice = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        notice.addBody(new EMTextMessageBody((receiverNick.isEmpty() ? receiver : receiverNick) + "领取了你的红包"));
        notice.setChatType(ack.getChatType());
        notice.setFrom(receiver);
        notice.setTo(ack.getTo());
        for (String key : new String[]{"ssyType", "redPacketSender", "redPacketSenderNick",
                "redPacketReceiver", "redPacketReceiverNick"}) {
            notice.setAttribute(key, ack.getStringAttribute(key, ""));
        }
        EMClient.getInstance().chatManager().saveMessage(notice);
    }
}
