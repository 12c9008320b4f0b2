package app.boarding;

import android.media.MediaPlayer;

/** Makes the intro video loop once it is prepared. */
public final class LoopingPlayerListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer mp) {
        int pos = IntroVideoFragment.startPosition;
        // Set once preparation finishes, so playback repeats indefinitely.
        mp.setLooping(true);
    }
}
