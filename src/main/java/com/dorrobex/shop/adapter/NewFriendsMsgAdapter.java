/*
 * Fills one row per friend notice from an InviteMessage list: the sender, the reason and a state
 * line picked from the status. A row handed back as convertView is reused, so every field is set
 * again on each call.
 */
package com.dorrobex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrobex.shop.R;
import com.dorrobex.shop.bean.InviteMessage;

import java.util.List;

/**
 * 好友通知 rows: who, the reason given, and the state of the request.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

    public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
        // The resource id goes to ArrayAdapter, but getView always inflates em_row_invite_msg
        // itself.
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.em_row_invite_msg, parent, false);
        }
        InviteMessage msg = getItem(position);
        ((TextView) convertView.findViewById(R.id.invite_name)).setText(msg.getFrom());
        ((TextView) convertView.findViewById(R.id.invite_reason)).setText(msg.getReason());
        String state;
        // The status must be set, because a switch on a null enum throws NullPointerException.
        switch (msg.getStatus()) {
            case BEAGREED:
                state = "已同意你的好友请求";
                break;
            case BEREFUSED:
                state = "已拒绝你的好友请求";
                break;
            // BEINVITEED, the only other status, lands here: the sender is asking to add you.
            default:
                state = "请求加你为好友";
        }
        ((TextView) convertView.findViewById(R.id.invite_state)).setText(state);
        return convertView;
    }
}
