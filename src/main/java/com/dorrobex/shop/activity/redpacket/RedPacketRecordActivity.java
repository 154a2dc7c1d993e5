/*
 * Shows the current user's red packet records. Sent packets load when the screen opens, and
 * received packets load after the user picks them from a drop-down. initView binds the views, then
 * loads the user's nickname and avatar through the API and Glide, and then fetches sent packets. A
 * tap on the header layout opens a popup whose two rows reset the title and call accountPacket or
 * grantPacket. Each fetch refills one shared list, sets the adapter type (1 for sent, 2 for
 * received) and shows the empty label when the adapter has no rows.
 */
package com.dorrobex.shop.activity.redpacket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrobex.shop.EmHelper;
import com.dorrobex.shop.R;
import com.dorrobex.shop.adapter.UserRedPacketRecordAdapter;
import com.dorrobex.shop.base.BaseActivity;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.model.EmContactInfo;
import com.dorrobex.shop.model.UserRedPacket;
import com.dorrobex.shop.view.MProgressDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.ArrayList;
import java.util.List;

public class RedPacketRecordActivity extends BaseActivity {

    private static final String TAG = RedPacketRecordActivity.class.getSimpleName();

    @BindView(R.id.user_avatar)
    EaseImageView avatar;
    @BindView(R.id.name_textview)
    TextView name;

    @BindView(R.id.red_packet_title)
    TextView title;

    @BindView(R.id.result_red_textview)
    TextView resultTextView;

    private UserRedPacketRecordAdapter userRedPacketRecordAdapter;
    /**
     * Both fetches refill this list in place with clear and addAll, then call
     * notifyDataSetChanged. The list is never replaced.
     */
    private List<UserRedPacket> list;

    /**
     * Built on the first header tap and reused by every later tap, together with contentView.
     */
    private PopupWindow popupWindow;
    private View contentView;

    private String redId = "";

    @BindView(R.id.redpacket_listview)
    ListView redListView;


    @BindView(R.id.empty_textview)
    TextView empty;

    @BindView(R.id.red_layout)
    RelativeLayout relativeLayout;

    @Override
    public int getLayoutView() {
        return R.layout.acvitivity_red_packet_recorsd;
    }

    @Override
    public void initView() {
        // Must run before any @BindView field is read, and every line below uses them.
        ButterKnife.bind(this);
        title.setText("发出的红包");
        relativeLayout.setVisibility(View.VISIBLE);
        // The progress dialog covers only the profile request and is hidden in both its success
        // and failure callbacks.
        progress = new MProgressDialog(this, true);
        showProgress();

        EaseAvatarOptions avatarOptions = EaseUI.getInstance().getAvatarOptions();
        // Only nonzero options are applied. A zero leaves the image view's own default for that
        // property.
        if (avatarOptions != null && (avatar instanceof EaseImageView)) {
            EaseImageView easeImageView = avatar;
            if (avatarOptions.getAvatarShape() != 0)
                easeImageView.setShapeType(avatarOptions.getAvatarShape());
            if (avatarOptions.getAvatarBorderWidth() != 0)
                easeImageView.setBorderWidth(avatarOptions.getAvatarBorderWidth());
            if (avatarOptions.getAvatarBorderColor() != 0)
                easeImageView.setBorderColor(avatarOptions.getAvatarBorderColor());
            if (avatarOptions.getAvatarRadius() != 0)
                easeImageView.setRadius(avatarOptions.getAvatarRadius());
        }

        // Looks up the profile by the signed-in user name. The nickname and image URL fill the
        // header, and the default avatar shows while the image loads.
        ApiService.getInstance().getUserInfoByUserName(EmHelper.getInstance().getCurrentUserName()).enqueue(new ApiServiceCallback<EmContactInfo>() {
            @Override
            public void onSuccessful(EmContactInfo body) {
                hideProgress();
                name.setText(body.getNickname());
                Glide.with(getApplicationContext()).load(body.getImageurl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(avatar);

            }

            @Override
            protected void onFailed(String error) {
                hideProgress();
                // Falls back to the raw user name so the header is never left blank.
                name.setText(EmHelper.getInstance().getCurrentUserName());
                super.onFailed(error);
            }
        });


        // The list and adapter must exist before grantPacket, because its callback reads the
        // adapter count.
        list = new ArrayList<>();
        userRedPacketRecordAdapter = new UserRedPacketRecordAdapter(this.getApplicationContext(), list);
        redListView.setAdapter(userRedPacketRecordAdapter);

        // The first view shows sent packets, which matches the title set above.
        grantPacket();


    }

    @OnClick(R.id.red_layout)
    void redPacketType() {
        initPopWindow();

    }

    private void accountPacket() {
        ApiService.getInstance().accountPacket().enqueue(new ApiServiceCallback<List<UserRedPacket>>() {
            @Override
            public void onSuccessful(List<UserRedPacket> body) {

                // A null body keeps whatever rows were shown before and only toasts. For example,
                // three earlier rows stay visible and the empty label stays hidden.
                if (body != null) {
                    if (list != null) {
                        list.clear();
                        list.addAll(body);
                    }
                    userRedPacketRecordAdapter.setType(2);
                    if (userRedPacketRecordAdapter != null) {
                        userRedPacketRecordAdapter.notifyDataSetChanged();
                    }

                } else {
                    showToast("无数据");
                }
                // An empty body clears the list, so the count is 0 and the empty label becomes
                // visible.
                empty.setVisibility(userRedPacketRecordAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailed(String error) {
                // On failure the rows from the previous fetch remain, so the label reflects those.
                empty.setVisibility(userRedPacketRecordAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                super.onFailed(error);
            }
        });
    }


    private void grantPacket() {
        ApiService.getInstance().grantEnvelopes().enqueue(new ApiServiceCallback<List<UserRedPacket>>() {
            @Override
            public void onSuccessful(List<UserRedPacket> value) {
                // Same handling as accountPacket, but for sent packets.
                if (value != null) {
                    if (list != null) {
                        list.clear();
                        list.addAll(value);
                    }
                    if (userRedPacketRecordAdapter != null) {
                        // Type 1 marks sent records for the adapter, and type 2 marks received
                        // ones.
                        userRedPacketRecordAdapter.setType(1);
                        userRedPacketRecordAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("无数据");
                }
                empty.setVisibility(userRedPacketRecordAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailed(String error) {
                empty.setVisibility(userRedPacketRecordAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                super.onFailed(error);
            }
        });
    }

    @Override
    public void back(View v) {
        finish();
    }

    private void initPopWindow() {
        // The popup and its row listeners are set up only once, and later taps only show it again.
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.red_popup_window_item, null);

            contentView.findViewById(R.id.account_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    title.setText("收到的红包");
                    accountPacket();
                    // The fetch has only been queued at this point. Its rows arrive later in the
                    // callback, after the popup is gone.
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
            });

            contentView.findViewById(R.id.grant_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();

                    }
                    title.setText("发出的红包");
                    grantPacket();
                }
            });
            // The popup width is a third of the display width less 30 px. For example, a 1080 px
            // display gives 1080 / 3 - 30 = 330 px.
            int h = getWindowManager().getDefaultDisplay().getHeight();
            int w = getWindowManager().getDefaultDisplay().getWidth();
            // 设置弹出窗体的View

            popupWindow.setContentView(contentView);
            // 设置弹出窗体的宽
            popupWindow.setWidth(w / 3 - 30);
            // 设置弹出窗体的高
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            // 刷新状态
            popupWindow.update();

            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // 点back键和其他地方使其消失
            popupWindow.setBackgroundDrawable(dw);

        }

        // Anchored directly below the header layout on every show.
        popupWindow.showAsDropDown(relativeLayout);


    }
}
