package host;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The host's speech engine (Robolectric's TextToSpeech only keeps the listener): each TextToSpeech gets the
 * engine's ready report once, on the main thread, with SUCCESS, as on a device with a speech engine; what is
 * spoken is kept as Robolectric keeps it.
 */
@Implements(TextToSpeech.class)
public class SpeechEngine extends ShadowTextToSpeech {
    @Implementation
    @Override
    protected int initTts() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getOnInitListener() != null) {
                getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
        });
        return super.initTts();
    }
}
