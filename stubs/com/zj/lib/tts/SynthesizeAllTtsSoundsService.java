// Small working replacement of the outside library com.zj.lib.tts, written from the app's calls.
package com.zj.lib.tts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The library's background synthesis service. The app only stops it and asks whether it runs;
 * this replacement speaks live through TtsEngine, so the service has nothing to synthesise.
 */
public class SynthesizeAllTtsSoundsService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
