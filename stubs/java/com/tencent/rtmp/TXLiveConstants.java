// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp.TXLiveConstants): event ids and keys.
package com.tencent.rtmp;

/**
 * Player event ids, event/status Bundle keys and render rotations.
 */
public class TXLiveConstants {
    /** Progress: EVT_PLAY_PROGRESS and EVT_PLAY_DURATION, in seconds. */
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    /** The end of the video was reached. */
    public static final int PLAY_EVT_PLAY_END = 2006;

    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";

    public static final String NET_STATUS_VIDEO_WIDTH = "VIDEO_WIDTH";
    public static final String NET_STATUS_VIDEO_HEIGHT = "VIDEO_HEIGHT";

    public static final int RENDER_ROTATION_PORTRAIT = 0;
    public static final int RENDER_ROTATION_LANDSCAPE = 270;
}
