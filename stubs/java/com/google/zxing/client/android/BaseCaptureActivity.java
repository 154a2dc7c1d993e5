// Stand-in for the scanner screen base of the zxing Android scanner
// (com.google.zxing.client.android.BaseCaptureActivity). The camera is a device: the frame comes from an
// image named in the launching intent, extra "scan_image" (EXTRA_SCAN_IMAGE): a file path or a Uri
// string (file://, content://, android.resource://). It is decoded with the real zxing core.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

/**
 * Scanner screen: on every resume it takes the camera's frame, decodes it and hands a found code to
 * dealDecode. When nothing is found the screen stays open.
 */
public abstract class BaseCaptureActivity extends Activity {
    /** Intent extra naming the image the camera sees. */
    public static final String EXTRA_SCAN_IMAGE = "scan_image";

    protected CameraManager cameraManager;
    private ToneGenerator toneGenerator;

    /** The view the camera preview would be drawn on. */
    public abstract SurfaceView getSurfaceView();

    /** Called with the decoded code, the frame it was found in and the frame's scale (1). */
    public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(this, getIntent().getStringExtra(EXTRA_SCAN_IMAGE));
        Bitmap frame = cameraManager.takeFrame();
        if (frame == null) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Result result;
        try {
            result = new MultiFormatReader().decode(bitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (ReaderException e) {
            return; // no code in this frame
        }
        dealDecode(result, frame, 1f);
    }

    @Override
    protected void onDestroy() {
        if (toneGenerator != null) {
            toneGenerator.release();
        }
        super.onDestroy();
    }

    /** Plays a short beep when asked; the app never asks to vibrate, so vibrate is not acted on. */
    public void playBeepSoundAndVibrate(boolean playBeep, boolean vibrate) {
        if (playBeep) {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
    }
}
