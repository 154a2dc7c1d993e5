// Stand-in for the device's audio decoder under Robolectric: Robolectric's MediaPlayer opens only the
// sources it has media info for (MediaPlayer.create returns null otherwise). Like a device, this one
// opens every source: a source nobody described gets Robolectric's default media info (1 s, prepared at
// once). Info a test gives (ShadowMediaPlayer.addMediaInfo / setMediaInfoProvider) still comes first.
// Registered for every run in src/test/resources/robolectric.properties (shadows=).
package stub.device;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class ShadowDeviceMediaPlayer extends ShadowMediaPlayer {

    @Override
    public void doSetDataSource(DataSource dataSource) {
        if (getMediaInfo(dataSource) == null) {
            addMediaInfo(dataSource, new MediaInfo());
        }
        super.doSetDataSource(dataSource);
    }
}
