/*
 * Shows who sent a red packet, its greeting and the list of its claims. initView reads the packet
 * id, the sender's username and the greeting from the chat message passed as the "message" extra.
 * It styles the avatar from the chat UI's avatar options and asks the server for the sender's
 * profile. initData then requests the claim records for the packet id and fills the list behind
 * the adapter, or shows the none-opened label. Only the records request hides the progress
 * indicator.
 */
package com.dorrobex.shop.activity.redpacket;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrobex.shop.R;
import com.dorrobex.shop.adapter.UserRedPacketRecordAdapter;
import com.dorrobex.shop.base.BaseActivity;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.model.EmContactInfo;
import com.dorrobex.shop.model.UserRedPacket;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.ArrayList;
import java.util.List;

public class RedPacketDetailActivity extends BaseActivity {

    private static final String TAG = RedPacketDetailActivity.class.getSimpleName();
    @BindView(R.id.tv_money_sender)
    TextView name;
    @BindView(R.id.red_record)
    TextView redRecord;
    @BindView(R.id.red_packet_title)
    TextView title;
    @BindView(R.id.red_details_list)
    ListView red_details_list;
    @BindView(R.id.no_open_redpacket)
    TextView noOpen;
    @BindView(R.id.iv_avatar)
    EaseImageView avatar;

    /**
     * The same list instance is handed to the adapter, so initData changes it in place and calls
     * notifyDataSetChanged instead of replacing it.
     */
    private List<UserRedPacket> redDetailsList;

    private UserRedPacketRecordAdapter userRedPacketRecordAdapter;
    private String redId = "";
    private String username = "";

    @BindView(R.id.tv_greeting)
    TextView greetingTextView;


    @Override
    public void initView() {
        ButterKnife.bind(this);


        title.setText("红包详情");
        redRecord.setVisibility(View.VISIBLE);
        noOpen.setVisibility(View.GONE);

        redDetailsList = new ArrayList<>();
        userRedPacketRecordAdapter = new UserRedPacketRecordAdapter(getApplicationContext(), redDetailsList);
        userRedPacketRecordAdapter.setType(2);
        red_details_list.setAdapter(userRedPacketRecordAdapter);

        // Hidden again only by the record request's callbacks in initData.
        showProgress();


        if (getIntent() != null) {
            EMMessage emMessage = (EMMessage) getIntent().getParcelableExtra("message");
            String greeting = "";
            // A missing message leaves redId, username and greeting empty, and each missing
            // attribute also defaults to empty.
            if (emMessage != null) {
                redId = emMessage.getStringAttribute("redPacketId", "");
                username = emMessage.getStringAttribute("redPacketSender", "");
                greeting = emMessage.getStringAttribute("redPacketGreeting", "");
            }

            greetingTextView.setText(greeting);
            EaseAvatarOptions avatarOptions = EaseUI.getInstance().getAvatarOptions();
            // Only non-zero options are applied, so a zero value leaves the view's own setting in
            // place.
            if(avatarOptions != null && (avatar instanceof EaseImageView)){
                EaseImageView easeImageView = avatar;
                if(avatarOptions.getAvatarShape() != 0)
                    easeImageView.setShapeType(avatarOptions.getAvatarShape());
                if(avatarOptions.getAvatarBorderWidth() != 0)
                    easeImageView.setBorderWidth(avatarOptions.getAvatarBorderWidth());
                if(avatarOptions.getAvatarBorderColor() != 0)
                    easeImageView.setBorderColor(avatarOptions.getAvatarBorderColor());
                if(avatarOptions.getAvatarRadius() != 0)
                    easeImageView.setRadius(avatarOptions.getAvatarRadius());
            }
            // On success, fills in the nickname and loads the avatar over a default placeholder;
            // on failure, the raw username is shown instead.
            ApiService.getInstance().getUserInfoByUserName(username).enqueue(new ApiServiceCallback<EmContactInfo>() {
                @Override
                public void onSuccessful(EmContactInfo response) {

                    name.setText(response.getNickname());
                    Glide.with(RedPacketDetailActivity.this.getApplicationContext()).load(response.getImageurl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(avatar);
                }

                @Override
                protected void onFailed(String message) {
                    name.setText(username);
                    super.onFailed(message);
                }
            });
        } else {
            finish();
        }

        initData();
    }

    /**
     * Opens the record screen with no extras.
     */
    @OnClick(R.id.red_record)
    void redRecord() {

        Intent intent = new Intent(getApplicationContext(), RedPacketRecordActivity.class);
        startActivity(intent);

    }

    /**
     * Runs right after the profile request is queued; the two requests are independent and may
     * finish in either order. A null or empty list is displayed the same way as a failed request.
     */
    private void initData() {


        ApiService.getInstance().recordPacket(redId).enqueue(new ApiServiceCallback<List<UserRedPacket>>() {
            @Override
            public void onSuccessful(List<UserRedPacket> response) {
                hideProgress();
                if (response != null && response.size() > 0) {
                    noOpen.setVisibility(View.GONE);
                    red_details_list.setVisibility(View.VISIBLE);
                    if (redDetailsList != null) {
                        redDetailsList.clear();
                        redDetailsList.addAll(response);
                    }
                    if (userRedPacketRecordAdapter != null)
                        userRedPacketRecordAdapter.notifyDataSetChanged();
                } else {
                    noOpen.setVisibility(View.VISIBLE);
                    red_details_list.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFailed(String message) {
                hideProgress();
                noOpen.setVisibility(View.VISIBLE);
                red_details_list.setVisibility(View.GONE);
                super.onFailed(message);
            }
        });
    }


    @Override
    public void back(View view) {

        finish();
    }

    @Override
    public int getLayoutView() {
        return R.layout.acvitivity_red_packet_detail;
    }
}
