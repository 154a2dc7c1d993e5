/*
 * Dialog-styled activity for opening a red packet taken from a chat message. initView reads the
 * packet id, type, sender and greeting from the message extra, styles the avatar, and starts an
 * asynchronous lookup of the sender's nickname and avatar. Tapping open calls grabPacket; on
 * success the amount replaces the greeting and an acknowledgement goes back to the sender, a
 * direct text message for one-to-one chats or a RedPacketUtil ack otherwise. The nickname lookup
 * and the grab run independently, so the acknowledgement uses whatever nickName holds at that
 * moment.
 */
package com.dorrobex.shop.view;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrobex.shop.EmHelper;
import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.redpacket.RedPacketDetailActivity;
import com.dorrobex.shop.base.BaseActivity;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.model.EmContactInfo;
import com.dorrobex.shop.utils.PreferenceManager;
import com.dorrobex.shop.utils.UIUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.redpacket.utils.RedPacketUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.widget.EaseImageView;

public class OpenRedPacketDialog extends BaseActivity implements View.OnClickListener {
    private ImageView iv_common_closed;
    private EaseImageView iv_avatar;
    private TextView tv_username;
    private TextView tv_check_lucky;
    private String redId = "";
    private String redType = "";
    private String username;
    /**
     * Set to -1 when the intent has no "chatType" extra; any value other than 1 takes the group
     * acknowledgement path.
     */
    private int chatType;
    private EMMessage emMessage;
    private Button btn_open_money;
    private TextView tv_greeting;
    private String greeting = "恭喜发财，大吉大利！";
    /**
     * Stays empty until the sender lookup succeeds, so a grab that finishes first sends an
     * acknowledgement with an empty sender nickname.
     */
    private String nickName = "";
    private static final String TAG = OpenRedPacketDialog.class.getSimpleName();

    @Override
    public int getLayoutView() {
        return R.layout.rp_open_packet_dialog;
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            chatType = getIntent().getIntExtra("chatType", -1);
            // Without a message, redId and redType stay empty strings, and those are what
            // grabPacket receives.
            emMessage = (EMMessage) getIntent().getParcelableExtra("message");
            if (emMessage != null) {
                redId = emMessage.getStringAttribute("redPacketId", "");
                redType = emMessage.getStringAttribute("redType", "");
                username = emMessage.getStringAttribute("redPacketSender", "");
                // If the message has no greeting attribute, the default greeting stays.
                greeting = emMessage.getStringAttribute("redPacketGreeting", greeting);
            }
        } else {
            // finish only schedules the close; the code below still runs and reads getIntent
            // again.
            finish();
        }

        Log.e(TAG, "redid:" + redId);
        iv_common_closed = (ImageView) findViewById(R.id.iv_common_closed);
        iv_avatar = (EaseImageView) findViewById(R.id.iv_avatar);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_check_lucky = (TextView) findViewById(R.id.tv_check_lucky);
        tv_greeting = (TextView) findViewById(R.id.tv_greeting);
        btn_open_money = (Button) findViewById(R.id.btn_open_money);
        tv_greeting.setText(greeting);

        iv_common_closed.setOnClickListener(this);
        btn_open_money.setOnClickListener(this);
        tv_check_lucky.setOnClickListener(this);


        EaseAvatarOptions avatarOptions = EaseUI.getInstance().getAvatarOptions();


        // Each avatar option is applied only when nonzero, so a zero value keeps the view's own
        // shape, border or radius.
        if (avatarOptions != null && iv_avatar instanceof EaseImageView) {
            EaseImageView imageView = iv_avatar;
            if (avatarOptions.getAvatarShape() != 0)
                imageView.setShapeType(avatarOptions.getAvatarShape());
            if (avatarOptions.getAvatarBorderWidth() != 0)
                imageView.setBorderWidth(avatarOptions.getAvatarBorderWidth());
            if (avatarOptions.getAvatarBorderColor() != 0)
                imageView.setBorderColor(avatarOptions.getAvatarBorderColor());
            if (avatarOptions.getAvatarRadius() != 0)
                imageView.setRadius(avatarOptions.getAvatarRadius());
        }


        initData(username);
    }

    private void initData(String username) {
        // No lookup happens without a sender name, leaving the name label and avatar as the layout
        // shows them.
        if (TextUtils.isEmpty(username)) return;
        ApiService.getInstance().getUserInfoByUserName(username).enqueue(new ApiServiceCallback<EmContactInfo>() {
            @Override
            public void onSuccessful(EmContactInfo body) {

                if (body == null) return;
                nickName = body.getNickname();
                tv_username.setText(body.getNickname());

                Glide.with(getApplicationContext()).load(body.getImageurl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ease_default_avatar).into(iv_avatar);


            }

            @Override
            protected void onFailed(String message) {

                // On failure the raw sender name is shown instead of a nickname, and nickName
                // stays empty.
                tv_username.setText(username);

                super.onFailed(message);
            }
        });
    }

    public void cancel(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_open_money) {
            // openRedPacket runs only when this check returns true, which gates repeated taps on
            // the open button.
            if (UIUtils.isFastClick()) {
                openRedPacket();
            }

        } else if (view.getId() == R.id.iv_common_closed) {
            finish();
        } else if (view.getId() == R.id.tv_check_lucky) {
            // The detail screen receives the same chat message, and this dialog closes once it is
            // started.
            Intent intent = new Intent(getApplicationContext(), RedPacketDetailActivity.class);
            intent.putExtra("message", emMessage);
            startActivity(intent);
            finish();

        }
    }

    private void openRedPacket() {
        ApiService.getInstance().grabPacket(redId, redType).enqueue(new ApiServiceCallback<String>() {
            @Override
            public void onSuccessful(String body) {
                // A successful response with a null body changes nothing, so the open button stays
                // visible.
                if (body != null) {
                    btn_open_money.setVisibility(View.GONE);
                    tv_greeting.setText("￥" + body);
                    // In a direct chat a new text message goes to the sender, carrying receiver
                    // and sender nicknames so the other side can show who took the packet.
                    if (chatType == 1) {
                        //单聊中
                        EMMessage message = EMMessage.createTxtSendMessage(String.format(getResources().getString
                                (R.string.msg_someone_take_red_packet), PreferenceManager.getInstance()
                                .getCurrentUserNick()), username);
                        // This attribute value marks the message as a packet-taken notice rather
                        // than ordinary chat text.
                        message.setAttribute("ssyType", "redPacketTakenMessage");
                        message.setAttribute("redPacketReceiverNick", PreferenceManager
                                .getInstance().getCurrentUserNick());
                        message.setAttribute("redPacketSenderNick", nickName);
                        EMClient.getInstance().chatManager().sendMessage(message);
                    } else {
                        //群聊中
                        if (emMessage != null)
                            RedPacketUtil.sendRedPacketAckMessage(emMessage, username, nickName, EmHelper
                                    .getInstance().getCurrentUserName(), PreferenceManager.getInstance()
                                    .getCurrentUserNick(), new EMCallBack() {
                                // The callback only logs; a failed acknowledgement is not retried
                                // or shown to the user.
                                @Override
                                public void onSuccess() {
                                    Log.e(TAG, "onSuccess::");
                                }

                                @Override
                                public void onError(int code, String error) {
                                    Log.e(TAG, "onError::");
                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }
                            });
                    }
                }
            }

            // Any failure shows the same fixed text and hides the open button, so the dialog can
            // only be closed afterwards.
            @Override
            protected void onFailed(String message) {
                tv_greeting.setText("没抢到");
                btn_open_money.setVisibility(View.GONE);
            }
        });
    }
}
