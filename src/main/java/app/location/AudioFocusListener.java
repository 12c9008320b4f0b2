/*
 * Supplies an AudioManager focus-change listener whose callback reads one LocationService constant
 * into a local and leaves all state as it was.
 */
package app.location;

import android.media.AudioManager;

import com.garvobex.galileo.services.LocationService;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    // Audio focus changes are ignored.
    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int i) {
        int i2 = LocationService.INITIAL_FLAGS;
    }
}
