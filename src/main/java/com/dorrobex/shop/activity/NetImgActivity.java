/*
 * Shows a full-screen ad image from the Lbs3Ad passed as extra "result2", then leaves after a
 * two-second countdown or a tap. onCreate binds the views, reads the ad, loads its image with
 * Picasso and starts the MyCount timer, which each exit path cancels before leaving. When the
 * countdown ends, a go value of "2" just finishes and other values open HomeActivity. Tapping the
 * image closes the screen only for "1" or "2", and the button cancels the timer and goes to
 * HomeActivity.
 */
package com.dorrobex.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrobex.shop.R;
import com.dorrobex.shop.model.Lbs3Ad;
import com.squareup.picasso.Picasso;

public class NetImgActivity extends Activity {


    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.btn)
    Button btn;

    MyCount myCount;
    String result;
    Lbs3Ad netImg;
    int num = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noteimg);
        ButterKnife.bind(this);

        initBase();

        initView();

        getStartAd();
    }

    private void initBase() {
        netImg = (Lbs3Ad) getIntent().getSerializableExtra("result2");
    }

    private void initView() {
        img = findViewById(R.id.img);
        btn = findViewById(R.id.btn);
    }


    private void getStartAd() {
        // Needs the extra to be present, since getImg is called on it directly.
        Picasso.with(getApplicationContext()).load(netImg.getImg()).into(img);
        // A countdown of two seconds that ticks every second.
        myCount = new MyCount(2000, 1000);
        myCount.start();

    }

    @OnClick({R.id.img, R.id.btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img:
                if(netImg!=null) {
                    // Codes "1" and "2" let a tap stop the timer and close the screen; any other
                    // code shows a toast.
                    if (netImg.getGo().equals("1")||netImg.getGo().equals("2")){
                        myCount.cancel();
                        finish();
                    } else {
                        Toast.makeText(this, "正在加载数据", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(this, "正在加载数据", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.btn:
                if (myCount != null) {
                    myCount.cancel();
                }
                gotoMainActivity();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        if (myCount != null) {
            myCount.cancel();
        }
        finish();
        super.onDestroy();
    }

    public void gotoMainActivity() {

        Intent intent = new Intent(NetImgActivity.this, HomeActivity.class);

        startActivity(intent);

        finish();

        // Set right after startActivity and finish so the switch uses the fade and hold
        // animations.
        overridePendingTransition(R.anim.fade, R.anim.hold);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        finish();
        return super.onKeyDown(keyCode, event);
    }



    /* 定义一个倒计时的内部类 */

    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }

        @Override

        public void onFinish() {

            if (netImg.getGo().equals("2")){
                if (myCount != null) {
                    myCount.cancel();
                }
                overridePendingTransition(R.anim.fade, R.anim.hold);

                finish();
             }else {
                if (myCount != null) {
                    myCount.cancel();
                }
                gotoMainActivity();
             }

        }



        @Override

        public void onTick(long millisUntilFinished) {
            // Each tick only lowers num and restyles the button text; no remaining time is shown.
            num--;
            btn.setTextSize(12);
            btn.setText("跳过");

        }

    }



}
