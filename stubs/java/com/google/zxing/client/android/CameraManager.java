// Stand-in for the camera of the zxing Android scanner (com.google.zxing.client.android). The camera is a
// device: this "camera" sees one still image, named by a file path or a Uri string.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Delivers the frames of the scanner: the image it was opened on.
 */
public class CameraManager {
    private final Context context;
    private final String source;

    /**
     * @param source a file path or a Uri string (file://, content://, android.resource://); null when
     *               the camera sees nothing
     */
    public CameraManager(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    /** The current frame, or null when there is no image or it can't be read. */
    public Bitmap takeFrame() {
        if (source == null) {
            return null;
        }
        Uri uri = Uri.parse(source);
        try (InputStream in = uri.getScheme() == null ? new FileInputStream(source)
                : context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
