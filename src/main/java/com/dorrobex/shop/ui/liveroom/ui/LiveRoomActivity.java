/*
 * Creates a live room in a chain of network calls and shows the room name and push URL. create()
 * opens NewLiveRoomAvtivity; its result can hold roomName, identity and truename. If both identity
 * fields are present, the real name is submitted first. Then the push URL is fetched and the room
 * is created with the stored nick and the SDK avatar. Each step starts only from the previous
 * call's onSuccessful, so any step that does not succeed ends the chain.
 */
package com.dorrobex.shop.ui.liveroom.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.dorrobex.shop.EmHelper;
import com.dorrobex.shop.R;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.config.Constant;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.utils.PreferenceManager;
import com.dorrobex.shop.utils.roomutil.commondef.PushUrlInfo;

/**
 * 我的直播：创建直播间（实名信息、推流地址、建房），显示建好的直播间和推流地址。
 */
public class LiveRoomActivity extends PubActivity {

    Button create;

    private TextView roomInfoView;

    @Override
    public int getLayoutView() {
        return R.layout.activity_live_room;
    }

    @Override
    public void initView() {
        roomInfoView = (TextView) findViewById(R.id.live_room_info);
    }

    void create() {
        startActivityForResult(new Intent(this, NewLiveRoomAvtivity.class), Constant.REQUEST_LIVE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is made on resultCode, not requestCode, so the result only goes on when the
        // child returns REQUEST_LIVE_CODE and data.
        if (resultCode != Constant.REQUEST_LIVE_CODE || data == null) {
            return;
        }
        final String roomName = data.getStringExtra("roomName");
        String identity = data.getStringExtra("identity");
        String truename = data.getStringExtra("truename");
        // If either real-name field is empty, that call is skipped and the flow goes straight to
        // the push URL.
        if (TextUtils.isEmpty(identity) || TextUtils.isEmpty(truename)) {
            getPushUrl(roomName);
            return;
        }
        ApiService.getInstance().setRealNameById(identity, truename).enqueue(new ApiServiceCallback<String>() {
            @Override
            public void onSuccessful(String s) {
                getPushUrl(roomName);
            }
        });
    }

    private void getPushUrl(final String roomName) {
        final String username = EmHelper.getInstance().getCurrentUserName();
        ApiService.getInstance().getPushUrl(username).enqueue(new ApiServiceCallback<PushUrlInfo>() {
            @Override
            public void onSuccessful(PushUrlInfo info) {
                // The push URL from this call is the one sent when the room is created.
                createRoom(username, roomName, info.getPushURL());
            }
        });
    }

    private void createRoom(String username, final String roomName, String pushUrl) {
        String nick = PreferenceManager.getInstance().getCurrentUserNick();
        String avatar = EmHelper.getInstance().getUserProfileManager().getCurrentUserInfo().getAvatar();
        ApiService.getInstance().createRoom(username, roomName, nick, pushUrl, avatar).enqueue(new ApiServiceCallback<PushUrlInfo>() {
            @Override
            public void onSuccessful(PushUrlInfo room) {
                // The shown push URL comes from the createRoom reply, not from the earlier
                // getPushUrl reply.
                roomInfoView.setText("直播间：" + roomName + "\n推流地址：" + room.getPushURL());
            }
        });
    }
}
