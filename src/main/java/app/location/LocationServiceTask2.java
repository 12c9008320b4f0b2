/*
 * A no-argument task whose kind, fixed at construction, picks its job. Kinds 0 to 2 run
 * notifyWidgets: kind 0 announces the current voice when speech is on and recalculates the route,
 * kind 1 only announces, and kind 2 sends the client name list to every registered callback. Kind
 * 3 builds a ClientRegistry whose callback is a kind 2 task, so each registration rebroadcasts the
 * names. Kinds 4 to 6 return a widget provider component, and any other kind returns the
 * AppWidgetManager.
 */
package app.location;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.RemoteException;
import android.util.SparseArray;

import app.map.AppSettings;
import app.map.VoiceInstruction;
import app.map.VoiceInstructions;

import com.garvobex.galileo.services.LocationService;
import com.garvobex.galileo.widgets.TrackRecordingWidgetProviderLarge;
import com.garvobex.galileo.widgets.TrackRecordingWidgetProviderMedium;
import com.garvobex.galileo.widgets.TrackRecordingWidgetProviderSmall;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class LocationServiceTask2 extends Lambda implements Function0 {
    public final int kind;
    public final LocationService service;

    public LocationServiceTask2(LocationService locationService, int i) {
        super(0);
        this.kind = i;
        this.service = locationService;
    }

    /**
     * Kind 4 maps to the large widget provider, 5 to the medium one, and every other kind,
     * including 6, to the small one.
     */
    public final ComponentName widgetComponent() {
        int i = this.kind;
        LocationService service = this.service;
        switch (i) {
            case 4:
                return new ComponentName(service.getApplication(), TrackRecordingWidgetProviderLarge.class);
            case 5:
                return new ComponentName(service.getApplication(), TrackRecordingWidgetProviderMedium.class);
            default:
                return new ComponentName(service.getApplication(), TrackRecordingWidgetProviderSmall.class);
        }
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.kind;
        LocationService service = this.service;
        switch (i) {
            case 0:
                notifyWidgets();
                return unit;
            case 1:
                notifyWidgets();
                return unit;
            case 2:
                notifyWidgets();
                return unit;
            case 3:
                // The registry's callback is bound to the same service, so its broadcasts reach
                // this service's callbacks.
                return new ClientRegistry(new LocationServiceTask2(service, 2));
            case 4:
                return widgetComponent();
            case 5:
                return widgetComponent();
            case 6:
                return widgetComponent();
            default:
                return AppWidgetManager.getInstance(service.getApplication());
        }
    }

    public final void notifyWidgets() {
        VoiceInstruction forTag;
        int i = 0;
        int i2 = this.kind;
        LocationService service = this.service;
        switch (i2) {
            case 0: {
                RouteNavigator trackingSession = service.navigator;
                // Without an active navigator nothing is spoken and no route is recalculated.
                if (trackingSession == null) {
                    return;
                }
                if (AppSettings.INSTANCE.isTtsEnabled()) {
                    forTag = VoiceInstructions.findByLocale(AppSettings.INSTANCE.getTtsLocale2());
                    // A locale with no matching voice falls back to
                    // VoiceInstructions.defaultVoice.
                    if (forTag == null) {
                        forTag = VoiceInstructions.defaultVoice;
                    }
                    service.speak(forTag.ttsName);
                }
                trackingSession.recalculateRoute();
                return;
            }
            case 1:
                // Same announcement as kind 0, but the route is not recalculated.
                if (service.navigator != null) {
                    if (AppSettings.INSTANCE.isTtsEnabled()) {
                        forTag = VoiceInstructions.findByLocale(AppSettings.INSTANCE.getTtsLocale2());
                        if (forTag == null) {
                            forTag = VoiceInstructions.defaultVoice;
                        }
                        service.speak(forTag.ttsName);
                        return;
                    }
                    return;
                }
                return;
            default:
                // Sends the current client names to every registered callback.
                service.listenersLock.lock();
                while (true) {
                    SparseArray sparseArray = service.listeners;
                    if (i >= sparseArray.size()) {
                        // The lock is released only once the loop has passed the last callback.
                        service.listenersLock.unlock();
                        return;
                    }
                    try {
                        ((LocationServiceCallback) sparseArray.valueAt(i)).onListReceived(service.getLazyStore().getClientNames());
                        i++;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        sparseArray.removeAt(i);
                    }
                }
        }
    }
}
