/*
 * Finishes text-to-speech setup for LocationService once the engine reports its init status. On
 * status 0 (TextToSpeech.SUCCESS), it applies the language from settings, records it on the
 * service and attaches a progress listener. Otherwise it shows a long toast with the status code.
 * In both cases the stored callback then receives the service's engine.
 */
package app.location;

import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;
import app.map.AppSettings;

import com.garvobex.galileo.R;
import com.garvobex.galileo.services.LocationService;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final LocationService service;
    public final Function1 callback;

    public TtsInitListener(LocationService locationService, Function1 callback) {
        this.service = locationService;
        this.callback = callback;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int i) {
        int i2 = LocationService.INITIAL_FLAGS;
        LocationService locationService = this.service;
        TextToSpeech textToSpeech = locationService.textToSpeech;
        // A null engine counts as a failure even when the status is 0, and the callback is then
        // handed null.
        if (textToSpeech == null || i != 0) {
            Toast.makeText(locationService, locationService.getString(R.string.tts_engine_error) + ": " + i, 1).show();
        } else {
            String ttsLocale2 = AppSettings.INSTANCE.getTtsLocale2();
            locationService.speechLanguage = ttsLocale2;
            textToSpeech.setLanguage(new Locale(ttsLocale2));
            textToSpeech.setOnUtteranceProgressListener(new TtsProgressListener(locationService));
        }
        // The callback receives the engine even when initialization failed.
        this.callback.invoke(textToSpeech);
    }
}
