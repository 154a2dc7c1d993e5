// Stand-in for the scan overlay of the zxing Android scanner (com.google.zxing.client.android.AutoScannerView):
// a plain View over the preview.
package com.google.zxing.client.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay drawn over the scanner's preview.
 */
public class AutoScannerView extends View {
    public AutoScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The camera whose frames this overlay covers. */
    public void setCameraManager(CameraManager cameraManager) {
        // A plain overlay draws no scan frame, so it needs nothing from the camera.
    }
}
