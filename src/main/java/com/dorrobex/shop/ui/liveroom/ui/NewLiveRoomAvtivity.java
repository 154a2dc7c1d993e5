/*
 * Collects a live room name, a real name and an ID card number, and returns them to the calling
 * activity as result extras. initView sets the title bar and loads the current user's avatar into
 * the preview image. It also asks the server for a stored real name, and the two ID rows appear
 * only when that reply is empty or the text "null". Tapping the begin button checks the room name,
 * then finishes with the result.
 */
package com.dorrobex.shop.ui.liveroom.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrobex.shop.EmHelper;
import com.dorrobex.shop.R;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.config.Constant;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.squareup.picasso.Picasso;

public class NewLiveRoomAvtivity extends PubActivity{


    @BindView(R.id.live_room_imageview)
    ImageView liveRoomImageView;
    @BindView(R.id.live_room_name)
    EditText liveRoomEditText;
    @BindView(R.id.etx_true_name)
    EditText etx_true_name;
    @BindView(R.id.etx_idcard)
    EditText etx_idcard;
    @BindView(R.id.rtmproom_begin_room_button)
    Button newLiveButton;
    @BindView(R.id.llt_idcard)
    LinearLayout llt_idcard;
    @BindView(R.id.llt_true_name)
    LinearLayout llt_true_name;

    @Override
    public void initView() {
        TextView tv = (TextView) findViewById(R.id.title_textview);
        tv.setText("我的直播间");
        findViewById(R.id.right_textview).setVisibility(View.GONE);

        // The avatar URL comes from the current user's profile, and the placeholder shows until
        // Picasso loads the image.
        Picasso.with(getApplicationContext())
                .load(EmHelper.getInstance().getUserProfileManager().getCurrentUserInfo().getAvatar())
                .placeholder(R.drawable.default_background)
                .into(liveRoomImageView);
        initializationData();

    }

    @OnClick(R.id.rtmproom_begin_room_button)
    void newLiveRoom(){
        String roomName = liveRoomEditText.getText().toString().trim();
        // Only the room name is required. trueName and idCard may be empty strings and are still
        // put in the intent, even when their rows stay hidden.
        if(TextUtils.isEmpty(roomName)){
            showToast("请输入直播间名称");
            return;
        }
        String trueName = etx_true_name.getText().toString().trim();
        String idCard = etx_idcard.getText().toString().trim();

        Intent intent = new Intent();
        intent.putExtra("roomName", roomName);
        intent.putExtra("identity", idCard);
        intent.putExtra("truename", trueName);
        // Constant.REQUEST_LIVE_CODE is passed as the result code, so the caller has to compare
        // resultCode with this value rather than with RESULT_OK.
        setResult(Constant.REQUEST_LIVE_CODE, intent);
        finish();
    }

    @Override
    public int getLayoutView() {
        return R.layout.activity_new_live_room;
    }



    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED unless a result was
     * set earlier.
     */
    public void back(View v){
        finish();
    }


    private void initializationData(){
        ApiService.getInstance().getRealNameById().enqueue(new ApiServiceCallback<String>() {
            @Override
            public void onSuccessful(String o) {
                // A reply of the literal text "null" counts as no real name on file, so the user
                // is asked to enter both fields.
                if(TextUtils.isEmpty(o) || "null".equals(o)){
                    llt_idcard.setVisibility(View.VISIBLE);
                    llt_true_name.setVisibility(View.VISIBLE);
                }

            }
        });
    }
}
