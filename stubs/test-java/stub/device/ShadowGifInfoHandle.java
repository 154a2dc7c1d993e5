// Stand-in for the native GIF decoder of android-gif-drawable (pl.droidsonroids.gif.GifInfoHandle) under
// Robolectric: the native library can't load on the host, so nothing is loaded and opening a GIF
// resource (the app's only way: GifImageView.setImageResource) fails with an IOException. GifImageView
// then falls back to plain bitmaps.
// Registered for every run in src/test/resources/robolectric.properties (shadows=).
package stub.device;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /** The real one loads the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Like the real one, closes the descriptor it was given. */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        afd.close();
        throw new IOException("no native GIF decoder on this host");
    }
}
