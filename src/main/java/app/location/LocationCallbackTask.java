/*
 * Runs one of two jobs against the service's registered callbacks, chosen by kind. Kind 0 takes a
 * setting name and returns the Serializable stored under "value" in the first non-null bundle a
 * callback answers with, or null. Any other kind takes a TextToSpeech engine, collects the tags of
 * the available voices it supports, and sends them to every callback. Both loops hold
 * listenersLock while walking the SparseArray, and both drop a callback whose call throws
 * RemoteException.
 */
package app.location;

import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.SparseArray;

import androidx.core.os.BundleCompat;

import app.map.VoiceInstruction;
import app.map.VoiceInstructions;

import com.garvobex.galileo.services.LocationService;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class LocationCallbackTask extends Lambda implements Function1 {
    public final int kind;
    public final LocationService service;

    public LocationCallbackTask(LocationService locationService, int i) {
        super(1);
        this.kind = i;
        this.service = locationService;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        LocationService locationService = this.service;
        int i2 = 0;
        switch (i) {
            case 0: {
                // Asks the callbacks in turn until one answers with a value.
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "name");
                locationService.listenersLock.lock();
                Serializable value = null;
                int i3 = 0;
                while (true) {
                    SparseArray sparseArray = locationService.listeners;
                    if (i3 >= sparseArray.size()) {
                        break;
                    }
                    try {
                        Bundle queryBundle = ((LocationServiceCallback) sparseArray.valueAt(i3)).queryBundle(str);
                        // A null bundle means this callback has no answer, so the next one is
                        // asked.
                        if (queryBundle == null) {
                            i3++;
                            continue;
                        }
                        // On API 33 and above the typed BundleCompat lookup is used; older
                        // releases use the untyped getSerializable.
                        if (Build.VERSION.SDK_INT >= 33) {
                            value = BundleCompat.getSerializable(queryBundle, "value", java.io.Serializable.class);
                        } else {
                            value = queryBundle.getSerializable("value");
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // removeAt shifts the next callback into this slot, so the index is not
                        // advanced before retrying.
                        sparseArray.removeAt(i3);
                        continue;
                    }
                    // The loop ends after the first non-null bundle, even if that bundle held no
                    // value, so later callbacks are not asked.
                    break;
                }
                locationService.listenersLock.unlock();
                return value;
            }
            default: {
                TextToSpeech textToSpeech = (TextToSpeech) obj;
                ArrayList<String> arrayList = new ArrayList<>();
                // A null engine leaves the list empty, and the callbacks still receive an empty
                // array.
                if (textToSpeech != null) {
                    for (VoiceInstruction voiceInstruction : VoiceInstructions.voices) {
                        if (voiceInstruction.available) {
                            String str2 = voiceInstruction.tag;
                            Locale locale;
                            if (Intrinsics.areEqual(str2, "en-US-x-pirate")) {
                                // This tag has more than two dash-separated parts, so it is mapped
                                // straight to en-US instead of going through the split below.
                                locale = new Locale("en", "US");
                            } else {
                                // Other tags are split on dashes, and the first two parts give
                                // language and country, so "de-DE" becomes language de, country
                                // DE.
                                List parts = StringsKt.split(str2, new char[]{'-'}, false, 0);
                                locale = new Locale((String) parts.get(0), (String) parts.get(1));
                            }
                            // 1 is TextToSpeech.LANG_COUNTRY_AVAILABLE, so a voice is kept only on
                            // that exact result; language-only or variant-level support does not
                            // qualify.
                            if (textToSpeech.isLanguageAvailable(locale) == 1) {
                                arrayList.add(str2);
                            }
                        }
                    }
                }
                // The array is built before the lock is taken, so the engine queries run outside
                // the locked region.
                String[] strArr = (String[]) arrayList.toArray(new String[0]);
                locationService.listenersLock.lock();
                while (true) {
                    SparseArray sparseArray2 = locationService.listeners;
                    if (i2 < sparseArray2.size()) {
                        try {
                            ((LocationServiceCallback) sparseArray2.valueAt(i2)).onStringsReceived(strArr);
                            i2++;
                        } catch (RemoteException e2) {
                            e2.printStackTrace();
                            sparseArray2.removeAt(i2);
                        }
                    } else {
                        locationService.listenersLock.unlock();
                        return Unit.INSTANCE;
                    }
                }
            }
        }
    }
}
