/*
 * Stand-in for the device's main thread delivery of Retrofit answers. On a phone Retrofit finds the
 * Android platform and hands each answer to the main Looper; on the JVM that runs Robolectric it
 * would call back on OkHttp's own threads. This shadow gives Retrofit the main Looper's executor,
 * as on a phone. Registered for every Robolectric run in robolectric.properties.
 */
package stub.device;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
