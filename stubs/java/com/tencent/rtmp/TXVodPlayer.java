// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp.TXVodPlayer). Decoding and rendering are a
// device's: this player draws nothing, but keeps the play/pause/seek/stop state and counts the seconds
// of the video, reporting them as the real player does.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays one video file. While playing it reports PLAY_EVT_PLAY_PROGRESS (with the net status) once a
 * second on the main thread, and PLAY_EVT_PLAY_END when the position reaches the duration.
 */
public class TXVodPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;

    private boolean started;
    private boolean playing;
    private int position;
    private int duration;
    private int videoWidth;
    private int videoHeight;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public TXVodPlayer(Context context) {
    }

    /** This player draws nothing, so the view is not needed. */
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /** Nothing is drawn, so there is nothing to rotate. */
    public void setRenderRotation(int rotation) {
    }

    /**
     * Starts playing the file at the given path from 0 s; the first progress event follows right away.
     *
     * @return 0
     */
    public int startPlay(String path) {
        stopPlay(true);
        readFile(path);
        position = 0;
        started = true;
        playing = true;
        handler.post(tick);
        return 0;
    }

    /** Moves the position to the given second. */
    public void seek(int seconds) {
        position = seconds;
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    /** Continues a paused play; does nothing while playing or after a stop. */
    public void resume() {
        if (started && !playing) {
            playing = true;
            handler.postDelayed(tick, 1000);
        }
    }

    /**
     * Stops playing; no event follows.
     *
     * @return 0
     */
    public int stopPlay(boolean clearLastFrame) {
        started = false;
        playing = false;
        handler.removeCallbacks(tick);
        return 0;
    }

    /** Reports the current second (and the end once it reaches the duration), then moves one second on. */
    private void report() {
        if (listener != null) {
            Bundle status = new Bundle();
            status.putInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH, videoWidth);
            status.putInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT, videoHeight);
            listener.onNetStatus(this, status);
            Bundle progress = new Bundle();
            progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, position);
            progress.putInt(TXLiveConstants.EVT_PLAY_DURATION, duration);
            listener.onPlayEvent(this, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
        }
        if (!playing) {
            return; // paused or stopped by the listener
        }
        if (position >= duration) {
            playing = false;
            started = false;
            if (listener != null) {
                listener.onPlayEvent(this, TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            }
            return;
        }
        position++;
        handler.postDelayed(tick, 1000);
    }

    /** Reads the duration (whole seconds) and the picture size from the file. */
    private void readFile(String path) {
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null) {
                duration = (int) (Long.parseLong(ms) / 1000);
            }
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width != null && height != null) {
                videoWidth = Integer.parseInt(width);
                videoHeight = Integer.parseInt(height);
            }
        } catch (RuntimeException e) {
            // The file can't be read: it plays as an empty video.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
