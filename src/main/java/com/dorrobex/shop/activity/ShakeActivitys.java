/*
 * Runs a shake screen for the current user: the ShakeListener callback drops shakes closer than
 * one second apart, plays a sound, vibrates and starts a frame animation, then one second later
 * MyRunnable asks ApiService.getShakes for a result. handleData switches on the response code and
 * type to show one set of the R3, R4, R5, R6, R8 and addContact layouts, and decides whether
 * listening resumes at once or only when that result's again button is tapped. Two pieces of state
 * are shared across these paths: number, the remaining count from the last response, and isShake,
 * which tells onResume whether to restart the listener. loadShakeTimes fills the count text when
 * the screen opens, and onPause and onDestroy stop the listener and the animation and drop the
 * pending request.
 */
package com.dorrobex.shop.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrobex.shop.App;
import com.dorrobex.shop.R;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.dataService.ApiService;
import com.dorrobex.shop.dataService.ApiServiceCallback;
import com.dorrobex.shop.model.ShakeTimes;
import com.dorrobex.shop.model.Shakes;
import com.dorrobex.shop.utils.ShakeListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.widget.EaseImageView;

/**
 * 摇一摇
 */

public class ShakeActivitys extends PubActivity implements OnClickListener {
    //震动
    Vibrator mVibrator;
    /**
     * 监听摇一摇服务
     */
    ShakeListener mShakeListener;

    /**
     * Taken from img_'s drawable in initView; started on each accepted shake and stopped by the
     * 2250 ms timer, in onPause and in onDestroy.
     */
    AnimationDrawable animationDrawable;

    /**
     * Holds the latest shake sound; startVibrato releases the previous player before creating a
     * new one, and onDestroy releases the last one.
     */
    MediaPlayer player;

    RelativeLayout btn_back;
    ImageView img_;
    ImageView img_6;
    TextView tv_title;
    TextView rightContent;
    /**
     * These layouts act as a group of panels: most handlers below set all five explicitly, so a
     * panel left from an earlier result does not stay on screen.
     */
    RelativeLayout R3, R5, R4, R6, R8;
    TextView text_num;
    ImageView img;
    TextView hongbao_money, hongbao_context;
    ImageView img_yao;
    private final String URL_ADD = "";

    private WebView webView;

    ImageView yao3, yao4;

    /**
     * Static, so it outlives any single instance; initView installs a no-op, the post-shake timer
     * may swap in one that stops this screen's listener, and onDestroy nulls it so the field stops
     * referring to a destroyed screen.
     */
    public static YaoListener yaoListener;

    public static void setYaoListener(YaoListener listener) {
        yaoListener = listener;
    }


    @BindView(R.id.contact_layout)
    RelativeLayout contactLayout;
    @BindView(R.id.user_avatar)
    EaseImageView easeImageView;
    @BindView(R.id.yao_again)
    ImageView yaoAgain;
    @BindView(R.id.yao_again1)
    ImageView yaoAgain1;
    @BindView(R.id.contact_nick)
    TextView contactNick;
    @BindView(R.id.contact_name)
    TextView contactName;
    @BindView(R.id.items)
    EaseImageView items;
    @BindView(R.id.hongbao_gift)
    TextView hongbaoGift;
    @BindView(R.id.product_button)
    RelativeLayout productButton;

    @BindView(R.id.add_contact)
    RelativeLayout addContact;

    /**
     * Remaining count parsed from the last getShakes response; it starts at 0, so a failed request
     * before any successful response takes the no-chances path in onFailed.
     */
    int number = 0;

    /**
     * onPause always stops the listener, so without this restart a screen that still has chances
     * would ignore shakes after coming back; isShake false keeps it stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isShake) {
            mShakeListener.start();
        }
    }

    public interface YaoListener {
        void yao(String re);
    }

    /**
     * Only used to post and cancel myRunnable; a single shared instance lets onPause and onDestroy
     * remove the pending request with removeCallbacks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public int getLayoutView() {
        return R.layout.activity_yao;
    }

    long lastShakeTime;

    @Override
    public void initView() {
        // Registers a no-op so yaoListener is non-null from the start.
        setYaoListener(new YaoListener() {
            @Override
            public void yao(String re) {

            }
        });
        // Seeding lastShakeTime here makes the one-second debounce in onShake also cover the first second
        // after the screen opens.
        lastShakeTime = System.currentTimeMillis();
        // findID must run first: it assigns img_ and sets the imgstyle3 drawable that the next
        // line casts to AnimationDrawable, so that drawable must be an animation or the cast
        // throws ClassCastException.
        findID();
        myRunnable = new MyRunnable();
        animationDrawable = (AnimationDrawable) img_.getDrawable();
        // The progress indicator shown here is hidden by loadShakeTimes's callback once it
        // answers.
        showProgress();
        loadShakeTimes();
        mVibrator = (Vibrator) getApplication().getSystemService(
                VIBRATOR_SERVICE);
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {

                // Shakes within 1000 ms of the last accepted one are dropped. lastShakeTime starts at
                // screen open, so a shake 600 ms after opening is ignored, while one at 1200 ms is
                // taken and moves lastShakeTime forward.
                long now = System.currentTimeMillis();
                if (now - lastShakeTime < 1000) {
                    return;
                }
                lastShakeTime = now;

                // Only R5 stays visible while the result is fetched, and the listener is stopped
                // so no further shake can start a second cycle until the result decides whether to
                // listen again.
                R3.setVisibility(View.GONE);
                R5.setVisibility(View.VISIBLE);
                R8.setVisibility(View.GONE);
                R6.setVisibility(View.GONE);
                R4.setVisibility(View.GONE);
                mShakeListener.stop();
                startVibrato();
                animationDrawable.start();

                // Posted on a new Handler rather than the handler field, so onPause's
                // removeCallbacks does not cancel this animation stop.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The animation is stopped only if it is still running. yaoListener is
                        // then replaced with one that stops this screen's listener.
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();

                            setYaoListener(new YaoListener() {
                                @Override
                                public void yao(String re) {
                                    mShakeListener.stop();
                                }
                            });
                        }
                    }
                }, 2250);
                // MyRunnable fires 1000 ms after the shake; posting it on handler lets onPause and
                // onDestroy drop it if the screen goes away first.
                handler.postDelayed(myRunnable, 1000);

            }
        });
        // Copies the global EaseUI avatar options onto the contact avatar; an option equal to 0
        // counts as unset, so the view keeps its own default for it.
        EaseAvatarOptions avatarOptions = EaseUI.getInstance().getAvatarOptions();
        if (avatarOptions != null && easeImageView instanceof EaseImageView) {
            EaseImageView avatarView = easeImageView;
            if (avatarOptions.getAvatarShape() != 0)
                avatarView.setShapeType(avatarOptions.getAvatarShape());
            if (avatarOptions.getAvatarBorderWidth() != 0)
                avatarView.setBorderWidth(avatarOptions.getAvatarBorderWidth());
            if (avatarOptions.getAvatarBorderColor() != 0)
                avatarView.setBorderColor(avatarOptions.getAvatarBorderColor());
            if (avatarOptions.getAvatarRadius() != 0)
                avatarView.setRadius(avatarOptions.getAvatarRadius());
        }
        // Listening starts before the remaining-times request returns; loadShakeTimes may stop it again.
        mShakeListener.start();
    }


    MyRunnable myRunnable;

    /**
     * Runs 1000 ms after an accepted shake: ends the vibration, shows progress and sends the
     * request whose callbacks then decide the next screen state.
     */
    class MyRunnable implements Runnable {

        @Override
        public void run() {
            mVibrator.cancel();
            showProgress();
            requestShake();
        }
    }

    /**
     * Sends the current user's uid to getShakes; both callbacks hide the progress indicator shown
     * by MyRunnable.
     */
    private void requestShake() {
        String uid = App.getInstance().getUserInfo().getUid();
        ApiService.getInstance().getShakes(uid).enqueue(new ApiServiceCallback<Shakes>() {
            @Override
            protected void onFailed(String message) {
                super.onFailed(message);
                hideProgress();
                // On failure the count from the previous response decides the view: with number 2
                // the text reads 还有2次免费机会哦 and listening restarts, while with 0 the same
                // no-chances state as noYao is shown.
                R3.setVisibility(View.GONE);
                R5.setVisibility(View.GONE);
                R4.setVisibility(View.GONE);
                R6.setVisibility(View.GONE);
                R8.setVisibility(View.VISIBLE);
                if (number <= 0) {
                    isShake = false;
                    R8.setVisibility(View.VISIBLE);
                    img_yao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.shake_over));
                    text_num.setText("您今天没有机会了");
                    mShakeListener.stop();
                    R5.setVisibility(View.GONE);
                } else {
                    isShake = true;
                    mShakeListener.start();
                    R5.setVisibility(View.VISIBLE);
                    img_yao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.matou1));
                    text_num.setText("还有" + number + "次免费机会哦");
                }
            }

            @Override
            public void onSuccessful(Shakes data) {
                hideProgress();
                // A null body only hides the progress indicator; R5 and the listener state left by
                // onShake are not changed here.
                if (data != null) {
                    R5.setVisibility(View.GONE);
                    handleData(data);
                }

            }
        });
    }

    /**
     * Wired to contact_layout by ShakeActivitys_ViewBinding; it does nothing until a type 1 result
     * has set username, then opens UserProfileActivity with the addcontact flag.
     */
    @OnClick(R.id.contact_layout)
    void addContact() {
        if (TextUtils.isEmpty(username)) {
            return;
        } else {
            // 添加好友
            Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
            intent.putExtra("username", username);
            intent.putExtra("addcontact", true);
            startActivity(intent);
        }
    }

    /**
     * Set only by a type 1 result; empty means there is no contact to open.
     */
    private String username = "";

    /**
     * Dispatches on code, then on type: 200 shows the panel for type 1 to 4 or a plain R8 panel
     * for other types, 300 shows R4 with a toast, and any other code shows R6 with the no-data
     * image and a toast. The count check at the end runs after every branch, so a count of 0 or
     * less ends in noYao, which stops the listener even when a branch has just started it.
     */
    private void handleData(Shakes shake) {
        int code = shake.getCode();
        String msg = shake.getMsg();
        int type = shake.getType();
        // A null number keeps the previous count; a non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        String numberText = shake.getNumber();
        if (numberText != null) {
            number = Integer.parseInt(numberText);
        }
        if (code == 200) {
            //请求成功
            final String productOrder = shake.getData().getRecord_id();
            // Types 1 to 4 do not restart the listener themselves; listening resumes only from
            // that type's again button, which first checks number.
            if (type == 1) {
                //好友
                isShake = true;
                R3.setVisibility(View.GONE);
                R5.setVisibility(View.GONE);
                R8.setVisibility(View.GONE);
                R4.setVisibility(View.GONE);
                R6.setVisibility(View.GONE);
                addContact.setVisibility(View.VISIBLE);
                username = shake.getData().getEm_username();
                Glide.with(getApplicationContext()).load(shake.getData().getHeadimg()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ease_default_avatar).into(easeImageView);
                contactNick.setText(shake.getData().getNickname());
                contactName.setText(shake.getData().getEm_username());

                // Tapping again returns to the R8 panel and restarts listening when chances
                // remain; setOnClickListener replaces any listener from an earlier result, so only
                // the latest one runs.
                yaoAgain.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        R3.setVisibility(View.GONE);
                        R5.setVisibility(View.GONE);
                        R4.setVisibility(View.GONE);
                        R6.setVisibility(View.GONE);
                        R8.setVisibility(View.VISIBLE);
                        addContact.setVisibility(View.GONE);
                        if (number <= 0) {
                            noYao();
                        } else {
                            isShake = true;
                            mShakeListener.start();
                        }
                    }
                });
            } else if (type == 2) {
                isShake = true;
                R3.setVisibility(View.GONE);
                R5.setVisibility(View.VISIBLE);
                R8.setVisibility(View.GONE);
                R4.setVisibility(View.VISIBLE);
                R6.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(shake.getData().getImg()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ease_default_avatar).into(items);
                // Starts the product screen with request code 101; onActivityResult passes its
                // answer up and closes this screen.
                productButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ShareGoogsActivity.class);
                        intent.putExtra("productOrder",productOrder);
                        startActivityForResult(intent, 101);
                    }
                });
                hongbaoGift.setText(shake.getData().getPraisename());

                // yao4 had this activity as its listener from findID, where onClick has no case
                // for it; this replaces that with the again action.
                yao4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        R3.setVisibility(View.GONE);
                        R5.setVisibility(View.GONE);
                        R4.setVisibility(View.GONE);
                        R6.setVisibility(View.GONE);
                        R8.setVisibility(View.VISIBLE);
                        if (number <= 0) {
                            noYao();
                        } else {
                            isShake = true;
                            mShakeListener.start();
                        }
                    }
                });
            } else if (type == 3) {
                isShake = true;
                R3.setVisibility(View.VISIBLE);
                R5.setVisibility(View.GONE);
                R4.setVisibility(View.GONE);
                R6.setVisibility(View.GONE);
                R8.setVisibility(View.GONE);
                hongbao_context.setVisibility(View.GONE);
                addContact.setVisibility(View.GONE);
                hongbao_money.setText(shake.getData().getMoney());

                // Same replacement as for yao4: the shared onClick ignores yao3 until this
                // listener is set.
                yao3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        R3.setVisibility(View.GONE);
                        R5.setVisibility(View.GONE);
                        R4.setVisibility(View.GONE);
                        R6.setVisibility(View.GONE);
                        R8.setVisibility(View.VISIBLE);
                        if (number <= 0) {
                            noYao();
                        } else {
                            isShake = true;
                            mShakeListener.start();
                        }
                    }
                });
            } else if (type == 4) {
                isShake = true;
                // Type 4 swaps the image to jia1 and hides the count text behind yaoAgain1; its
                // handler puts back matou1 and the text before the usual count check.
                img_yao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.jia1));
                R3.setVisibility(View.GONE);
                R5.setVisibility(View.GONE);
                R4.setVisibility(View.GONE);
                R6.setVisibility(View.GONE);
                R8.setVisibility(View.VISIBLE);
                yaoAgain1.setVisibility(View.VISIBLE);
                text_num.setVisibility(View.GONE);
                yaoAgain1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        R3.setVisibility(View.GONE);
                        R5.setVisibility(View.GONE);
                        R4.setVisibility(View.GONE);
                        R6.setVisibility(View.GONE);
                        R8.setVisibility(View.VISIBLE);
                        yaoAgain1.setVisibility(View.GONE);
                        img_yao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.matou1));
                        text_num.setVisibility(View.VISIBLE);
                        if (number <= 0) {
                            noYao();
                        } else {
                            isShake = true;
                            mShakeListener.start();
                        }

                    }
                });
            } else {
                // Any other type at code 200 goes straight back to listening on the R8 panel.
                isShake = true;
                R3.setVisibility(View.GONE);
                R5.setVisibility(View.GONE);
                R4.setVisibility(View.GONE);
                R6.setVisibility(View.GONE);
                R8.setVisibility(View.VISIBLE);
                mShakeListener.start();
            }
        } else if (code == 300) {
            // Code 300 keeps shaking allowed and resumes listening at once, showing R4 and the
            // server message.
            isShake = true;
            R3.setVisibility(View.GONE);
            R5.setVisibility(View.GONE);
            R8.setVisibility(View.GONE);
            R6.setVisibility(View.GONE);
            R4.setVisibility(View.VISIBLE);
            mShakeListener.start();
            showToast(msg);
        } else {
            // Here isShake is false, so after a pause onResume does not restart the listener,
            // although it is started again at the end of this branch.
            isShake = false;
            img_6.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.shake_nodata));
            R3.setVisibility(View.GONE);
            R4.setVisibility(View.GONE);
            R5.setVisibility(View.GONE);
            R6.setVisibility(View.VISIBLE);
            R8.setVisibility(View.GONE);
            showToast(msg);
            mShakeListener.start();
        }
        // With number 3 the text becomes 还有3次免费机会哦; 0 or a negative value calls noYao.
        if (number <= 0) {
            noYao();
        } else {
            text_num.setText("还有" + number + "次免费机会哦");
        }

    }

    /**
     * Shared listener set in findID on rightContent, yao3 and yao4; only rightContent has a case,
     * which opens CouponCollectionActivity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.rightContent:
                startActivity(new Intent(ShakeActivitys.this,CouponCollectionActivity.class));
                break;
        }
    }

    /**
     * Whether shaking is still allowed; read by onResume and set by every result path.
     */
    private boolean isShake = true;

    /**
     * Puts the screen into the no-chances state: shake_over image and text, listener stopped, R5
     * hidden, and isShake false so onResume does not restart it.
     */
    private void noYao() {
        isShake = false;
        img_yao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.shake_over));
        text_num.setText("您今天没有机会了");
        mShakeListener.stop();
        R5.setVisibility(View.GONE);
    }

    private void findID() {
        btn_back = (RelativeLayout) this.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("查看规则");
        tv_title.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SecondActivity.class);
                intent.putExtra("receive_url", Config.getShakeRuleHost());
                startActivity(intent);
            }
        });
        rightContent = (TextView) findViewById(R.id.rightContent);
        rightContent.setVisibility(View.VISIBLE);
        rightContent.setOnClickListener(this);
        img_ = (ImageView) this.findViewById(R.id.img_);
        img_6 = (ImageView) this.findViewById(R.id.img_6);
        img_.setImageResource(R.drawable.imgstyle3);
        R3 = (RelativeLayout) this.findViewById(R.id.R3);
        R5 = (RelativeLayout) this.findViewById(R.id.R5);
        R4 = (RelativeLayout) this.findViewById(R.id.R4);
        R6 = (RelativeLayout) this.findViewById(R.id.R6);
        R8 = (RelativeLayout) this.findViewById(R.id.R8);
        text_num = (TextView) this.findViewById(R.id.text_num);
        img = (ImageView) this.findViewById(R.id.img);
        yao3 = (ImageView) this.findViewById(R.id.yao3);
        yao4 = (ImageView) this.findViewById(R.id.yao4);
        yao3.setOnClickListener(this);
        yao4.setOnClickListener(this);
        hongbao_money = (TextView) this.findViewById(R.id.hongbao_money);
        hongbao_context = (TextView) this.findViewById(R.id.hongbao_context);
        img_yao = (ImageView) this.findViewById(R.id.img_yao);

    }

    /**
     * Fetches the remaining count when the screen opens. Only the exact string 0 selects the
     * no-chances state; any other value, such as 5, shows 还有5次免费机会哦 and starts listening. This
     * value is only displayed and does not set number, so until getShakes answers, onFailed still
     * sees number 0.
     */
    private void loadShakeTimes() {
        ApiService.getInstance().getShakesTimes().enqueue(new ApiServiceCallback<ShakeTimes>() {
            @Override
            public void onSuccessful(ShakeTimes data) {
                if (data != null) {
                    hideProgress();
                    String times = data.getTimes();
                    if (times.equals("0")) {
                        R8.setVisibility(View.VISIBLE);
                        img_yao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.shake_over));
                        text_num.setText("您今天没有机会了");
                        isShake = false;
                        mShakeListener.stop();
                        R5.setVisibility(View.GONE);
                    } else {
                        R8.setVisibility(View.VISIBLE);
                        mShakeListener.start();
                        isShake = true;
                        R5.setVisibility(View.VISIBLE);
                        img_yao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.matou1));
                        text_num.setText("还有" + times + "次免费机会哦");
                    }
                }
            }

            @Override
            protected void onFailed(String message) {
                // The base handler gets a fixed text instead of the server message.
                super.onFailed("获取数据失败");
                hideProgress();
            }
        });
    }

    /**
     * A new MediaPlayer is created on every shake; the one before is released.
     */
    public void startVibrato() {
        // Called from onShake; opens with R5 visible, then sound and vibration start together.
        R5.setVisibility(View.VISIBLE);
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(this, R.raw.shake);
        player.setLooping(false);
        player.start();
        // Android reads the pattern as alternating off and on times starting with off: wait 500
        // ms, vibrate 200, pause 500, vibrate 200, about 1.4 s in all.
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1); // 第一个｛｝里面是节奏数组，
        // 第二个参数是重复次数，-1为不重复，0为一直震动
    }

    /**
     * Returning true for volume up, down, mute and DEL consumes those keys, so the volume does not
     * change while this screen is in front; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the listener and animation, drops a pending MyRunnable and resets to the R8 panel;
     * onResume later decides from isShake whether to listen again.
     */
    protected void onPause() {
        super.onPause();
        mShakeListener.stop();
        animationDrawable.stop();
        handler.removeCallbacks(myRunnable);
        R3.setVisibility(View.GONE);
        R4.setVisibility(View.GONE);
        R5.setVisibility(View.GONE);
        R6.setVisibility(View.GONE);
        addContact.setVisibility(View.GONE);
        R8.setVisibility(View.VISIBLE);
    }

    /**
     * Besides stopping everything onPause stops, releases the last sound player and clears the
     * static listener so it no longer refers to this screen.
     */
    protected void onDestroy() {
        super.onDestroy();
        mShakeListener.stop();
        animationDrawable.stop();
        handler.removeCallbacks(myRunnable);
        if (player != null) {
            player.release();
        }
        setYaoListener(null);
    }

    /**
     * Acts only on result code 1 from request 101 with non-null data: the same Intent becomes this
     * screen's result 1 and the screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && requestCode == 101 && null != data) {
            String content = data.getStringExtra("data");
            setResult(1, data);
            finish();
        }
    }
}
