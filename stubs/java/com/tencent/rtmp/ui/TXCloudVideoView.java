// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp.ui.TXCloudVideoView). The video surface
// is a renderer: here a plain View that draws nothing.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view a player renders into.
 */
public class TXCloudVideoView extends View {

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Follows the activity's onPause; a plain view has no renderer to pause. */
    public void onPause() {
    }

    /** Follows the activity's onResume; a plain view has no renderer to resume. */
    public void onResume() {
    }

    /** Follows the activity's onDestroy; a plain view has no renderer to release. */
    public void onDestroy() {
    }
}
