// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp.ITXVodPlayListener): player event callback.
package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Receives a player's events, on the main thread.
 */
public interface ITXVodPlayListener {
    /** A play event (TXLiveConstants.PLAY_EVT_*) with its values. */
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    /** The current stream status (TXLiveConstants.NET_STATUS_*). */
    void onNetStatus(TXVodPlayer player, Bundle status);
}
