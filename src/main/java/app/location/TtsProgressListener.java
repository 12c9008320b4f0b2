/*
 * Releases the service's audio focus once an utterance finishes or fails, using the
 * AudioFocusRequestCompat stored on the LocationService; starting an utterance does nothing.
 */
package app.location;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.media.AudioFocusRequestCompat;
import androidx.media.AudioManagerCompat;

import com.garvobex.galileo.services.LocationService;

public final class TtsProgressListener extends UtteranceProgressListener {

    public final LocationService service;

    public TtsProgressListener(LocationService locationService) {
        this.service = locationService;
    }

    public final void abandonAudioFocus() {
        AudioManager audioManager;
        LocationService locationService = this.service;
        Object systemService = locationService.getSystemService("audio");
        if (systemService instanceof AudioManager) {
            audioManager = (AudioManager) systemService;
        } else {
            audioManager = null;
        }
        // Without an AudioManager the method returns quietly and focus is left as it is.
        if (audioManager == null) {
            return;
        }
        AudioFocusRequestCompat audioFocusRequest2 = locationService.audioFocusRequest;
        if (audioFocusRequest2 != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                AudioManagerCompat.abandonAudioFocusRequest(audioManager, audioFocusRequest2);
                return;
            } else {
                AudioManagerCompat.abandonAudioFocusRequest(audioManager, audioFocusRequest2);
                return;
            }
        }
        // A missing focus request is an error rather than a no-op, so the service must set
        // audioFocusRequest before any utterance can end.
        throw new IllegalArgumentException("AudioFocusRequestCompat must not be null");
    }

    @Override
    public final void onDone(String str) {
        abandonAudioFocus();
    }

    @Override
    public final void onError(String str) {
        // Errors are logged under the LocationService tag with the utterance id before focus is
        // released.
        Log.e("LocationService", "onError utteranceId:" + str);
        abandonAudioFocus();
    }

    @Override
    public final void onStart(String str) {
    }
}
