/*
 * Plays one video, given by the intent extra LIVE_PLAYER_PATH, with a play/pause button, a seek
 * bar and an elapsed/total time label. initView starts playback and wires up the seek bar. From
 * then on the player drives the bar and the label through onPlayEvent, and a drag on the bar sends
 * a position back through seek(). The play button, the lifecycle callbacks and the end-of-play
 * event all share the flags mVideoPause and mVideoEnd, which decide whether a tap resumes, pauses
 * or restarts. The picture's orientation follows the video size the player reports.
 */
package com.dorrobex.shop.ui.liveroom.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrobex.shop.R;
import com.dorrobex.shop.base.PubActivity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Locale;

public class LivePlayerActivity extends PubActivity implements ITXVodPlayListener {
    @BindView(R.id.video_view)
    TXCloudVideoView videoView;
    @BindView(R.id.progress_time)
    TextView mTextProgress;
    @BindView(R.id.play_btn)
    ImageView mPlayIcon;
    @BindView(R.id.seekbar)
    SeekBar mSeekBar;
    private final String TAG = LivePlayerActivity.class.getSimpleName();
    private String url = ""; // 播放的 url


    @Override
    public int getLayoutView() {
        return R.layout.activity_live_player;
    }

    /**
     * Null until initView runs, which is why the lifecycle callbacks check it first.
     */
    private TXVodPlayer mVodPlayer;
    /**
     * True while the user's finger is on the seek bar; player progress events are ignored
     * meanwhile so they do not move the thumb under the finger.
     */
    private boolean mStartSeek = false;
    /**
     * Time in ms of the last seek release or accepted progress update; onPlayEvent drops progress
     * events that arrive within 500 ms of it.
     */
    private long mTrackingTouchTS = 0;

    @Override
    public void initView() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("LIVE_PLAYER_PATH");
        }
        mVodPlayer = new TXVodPlayer(this.getApplicationContext());
        mVodPlayer.setPlayerView(videoView);
        // A null or empty extra leaves nothing to play, so the else branch shows a toast and
        // closes the screen.
        if (!TextUtils.isEmpty(url)) {
            mVodPlayer.startPlay(url);

            // 点播事件监听
            mVodPlayer.setVodListener(this);
            // 进度拖动
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label treats the bar's values as seconds, so progress 3725 with max 7200
                    // shows 01:02:05/02:00:00 (3725/3600=1, 125/60=2, 125%60=5).
                    if (mTextProgress != null) {
                        mTextProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d", progress / 3600, (progress % 3600) / 60, (progress % 3600) % 60, seekBar.getMax() / 3600, (seekBar.getMax() % 3600) / 60, (seekBar.getMax() % 3600) % 60));
                    }
                }

                //用户点击了seekBar投，开始进行seek操作
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mStartSeek = true;
                }

                //用户松开了进度条，完成一次seek操作
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks to the bar's value, which onPlayEvent fills from the player's own
                    // progress figures.
                    mVodPlayer.seek(seekBar.getProgress());
                    // Stamping the release time makes onPlayEvent skip progress events for the
                    // next 500 ms, so a position reported before the seek lands cannot pull the
                    // thumb back.
                    mTrackingTouchTS = System.currentTimeMillis();
                    mStartSeek = false;
                }
            });
        } else {
            showToast("播放地址为空");
            finish();
        }

    }

    /**
     * Flipped by every play() tap but the one that replays an ended video, and reset to false
     * when playback ends.
     */
    private boolean mVideoPause = false;
    /**
     * Set when playback ends, which stops the player; the next play() tap starts it again.
     */
    private boolean mVideoEnd = false;

    // 关闭播放器
    @OnClick(R.id.btn_vod_back)
    void exitPlay() {
        finish();
    }

    // 播放器暂停/继续播放
    @OnClick(R.id.play_btn)
    void play() {
        // After the end, play again from the start. When paused, resume and show the pause icon.
        // Otherwise pause and show the start icon.
        if (mVideoEnd) {
            mVideoEnd = false;
            // stopPlay(false) removed this listener when playback ended, so it must be set again
            // or no progress or end events would arrive.
            mVodPlayer.setVodListener(this);
            mVodPlayer.startPlay(url);
            if (mPlayIcon != null) {
                mPlayIcon.setBackgroundResource(R.drawable.play_pause);
            }
            return;
        }
        if (mVideoPause) {
            mVodPlayer.resume();
            if (mPlayIcon != null) {
                mPlayIcon.setBackgroundResource(R.drawable.play_pause);
            }
        } else {
            mVodPlayer.pause();
            if (mPlayIcon != null) {
                mPlayIcon.setBackgroundResource(R.drawable.play_start);
            }
        }
        mVideoPause = !mVideoPause;
    }


    /**
     * Detaches this activity as listener, then stops; clearLastFrame is passed straight to the
     * player.
     */
    protected void stopPlay(boolean clearLastFrame) {
        if (mVodPlayer != null) {
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(clearLastFrame);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVodPlayer != null) {
            // Pauses whatever mVideoPause says; onResume then decides whether playback continues.
            mVodPlayer.pause();
        }
        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A video the user paused stays paused.
        if (mVodPlayer != null && !mVideoPause) {
            mVodPlayer.resume();
        }

        if (videoView != null) {
            videoView.onResume();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true);
        }

        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (mStartSeek) {
                return;
            }
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS); //当前播放进度
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION); //总进度
            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            // Moving the stamp here also limits accepted progress updates to at most one per 500
            // ms.
            mTrackingTouchTS = curTS;
            if (mSeekBar != null) {
                mSeekBar.setProgress(progress);
            }
            if (mTextProgress != null) {
                mTextProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d", progress / 3600, (progress % 3600) / 60, (progress % 3600) % 60, duration / 3600, (duration % 3600) / 60, (duration % 3600) % 60));
            }
            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Ending stops the player and removes the listener. mVideoEnd sends the next play()
            // tap down the restart branch, and the UI goes back to zero with the start icon.
            stopPlay(false);
            mVideoPause = false;
            mVideoEnd = true;
            if (mTextProgress != null) {
                mTextProgress.setText(String.format(Locale.CHINA, "%s", "00:00:00/00:00:00"));
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
            if (mPlayIcon != null) {
                mPlayIcon.setBackgroundResource(R.drawable.play_start);
            }
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
        // A video wider than it is tall renders in landscape; a square or taller video renders in
        // portrait.
        if (bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) > bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT)) {
            if (mVodPlayer != null) {
                mVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
            }

        } else {
            if (mVodPlayer != null) {
                mVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            }
        }
    }

}
