/*
 * Runs as a bound and started foreground service that takes fixes from a location source, derives
 * filtered altitude, instant speed, average speed and bearing, and pushes each result to
 * registered client callbacks, to an active track recording and to home-screen widgets. Start
 * intents begin or rename a track recording and start route navigation, each with its own ongoing
 * notification. stopRecording and onUnbind call stopIfIdle, which ends the service only once no
 * client is bound, nothing is recorded and no navigator exists. Client callbacks live in a
 * SparseArray that every notify loop walks under listenersLock, dropping callbacks that throw
 * RemoteException.
 */
package com.garvobex.galileo.services;

import androidx.core.app.NotificationCompat;
import androidx.media.AudioFocusRequestCompat;

import app.actions.ActionLambda;

import app.analytics.Analytics;

import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.SparseArray;

import androidx.activity.z_2;
import androidx.media.AudioAttributesCompat;
import androidx.core.content.ContextCompat;

import app.map.Settings;
import appcore.SpeedEstimator;
import appcore.TrackSample;
import appcore.ValueFilter;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.utils.Common;


import app.analytics.EventCategory;

import globus.glmap.MapGeoPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import androidx.core.app.ServiceCompat;

import app.utils.DialogUtils;

import app.ui.details.SettingsPropertyRef;

import kotlin.Lazy;
import kotlin.LazyKt;

import timeutil.DateFormats;

import app.location.AudioFocusListener;
import app.location.NotificationService;
import app.location.LocationUpdater;
import app.location.LocationServiceTask2;
import app.location.LocationServiceStub;
import app.location.LocationServiceCallback;
import app.location.LocationCallbackTask;
import app.location.Controllable;
import app.location.LocationUpdate;
import app.location.NavigationRoute;
import app.location.RouteNavigator;
import app.location.MapRegion;
import app.location.RouteSession;
import app.location.ClientRegistry;
import app.location.TtsInitListener;
import app.location.SystemLocationProvider;
import app.location.RoutePoint;
import kotlin.jvm.functions.Function1;

public final class LocationService extends NotificationService implements SensorEventListener {
    public RouteNavigator navigator;
    public TextToSpeech textToSpeech;
    public String speechLanguage;
    /**
     * Number of bound clients, raised in onBind and lowered in onUnbind; stopIfIdle requires it to
     * be zero or below.
     */
    public int bindCount;
    public int status;
    /**
     * Native handle of the track being recorded; zero means no recording, which stopIfIdle,
     * updateWidgets and addTrackPoint all test.
     */
    public long recordTrackHandle;
    /**
     * Path of the recorded track file, pushed to clients by setTrackPath and deleted by
     * stopRecording(true).
     */
    public String trackPath;
    /**
     * Either the fused updater or the platform provider; null until initSensorsAndLocation picks
     * one and again after onDestroy.
     */
    public Controllable locationSource;
    /**
     * Latest derived update; processLocation takes its location as the previous fix for speed and
     * bearing, and reuses its altitude when a new fix has none.
     */
    public LocationUpdate lastState;
    public SensorManager sensorManager;
    public Sensor pressureSensor;
    /**
     * Timestamp in nanoseconds of the last pressure reading, compared with
     * SystemClock.elapsedRealtimeNanos in addTrackPoint.
     */
    public long pressureTimestamp;
    public final int foregroundServiceType;
    /**
     * Client callbacks, read and pruned only while listenersLock is held.
     */
    public final SparseArray listeners;
    public final ReentrantLock listenersLock;
    public final LocationServiceBroadcastReceiver stopReceiver;
    public final Lazy settingsObserver;
    public final LocationServiceStub binder;
    /**
     * Last pressure reading in hPa; stays NaN until the sensor reports, so the derived barometric
     * altitude is NaN until then.
     */
    public float pressure;
    /**
     * Keeps up to five samples spaced more than a minute apart, from which processLocation
     * computes average speed.
     */
    public final SpeedEstimator speedEstimator;
    public final ValueFilter speedFilter;
    public final ValueFilter altitudeFilter;
    /**
     * Resolved on the first getValue call; updateWidgets does nothing when it resolves to null.
     */
    public final Lazy appWidgetManager;
    public final Lazy firstWidgetComponent;
    public final Lazy secondWidgetComponent;
    public final Lazy thirdWidgetComponent;
    public final AudioFocusRequestCompat audioFocusRequest;
    public static final int INITIAL_FLAGS = 0;
    public int flags;

    public LocationService() {
        // ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
        foregroundServiceType = 8;
        this.listeners = new SparseArray<>();
        listenersLock = new ReentrantLock();
        stopReceiver = new LocationServiceBroadcastReceiver();
        LocationServiceTask2 observerFactory = new LocationServiceTask2(this, 3);
        settingsObserver = LazyKt.lazy(observerFactory);
        binder = new LocationServiceStub(this);
        pressure = Float.NaN;
        speedEstimator = new SpeedEstimator();
        speedFilter = new ValueFilter(3.0, 6.0, 3.0);
        altitudeFilter = new ValueFilter(2.0, 30.0, 6.0);
        LocationServiceTask2 managerFactory = new LocationServiceTask2(this, 7);
        appWidgetManager = LazyKt.lazy(managerFactory);
        LocationServiceTask2 firstFactory = new LocationServiceTask2(this, 4);
        firstWidgetComponent = LazyKt.lazy(firstFactory);
        LocationServiceTask2 secondFactory = new LocationServiceTask2(this, 5);
        secondWidgetComponent = LazyKt.lazy(secondFactory);
        LocationServiceTask2 thirdFactory = new LocationServiceTask2(this, 6);
        thirdWidgetComponent = LazyKt.lazy(thirdFactory);
        AudioAttributesCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new AudioAttributesCompat.Builder();
        } else {
            builder = new AudioAttributesCompat.Builder();
        }
        builder.setUsage(AudioAttributesCompat.USAGE_MEDIA);
        AudioAttributesCompat impl = builder.build();
        AudioAttributesCompat compat = impl;
        AudioFocusListener focusListener = new AudioFocusListener();
        Looper mainLooper = Looper.getMainLooper();
        Handler handler = new Handler(mainLooper);
        audioFocusRequest = new AudioFocusRequestCompat.Builder(3).setOnAudioFocusChangeListener(focusListener, handler).setAudioAttributes(compat).setWillPauseWhenDucked(false).build();
    }

    @Override
    public final int getForegroundType() {
        return foregroundServiceType;
    }

    /**
     * The foreground notification is removed before stopSelf. Called after unbinding and after a
     * recording stops, so the service survives while any one of the three conditions still holds.
     */
    public final void stopIfIdle() {
        if (bindCount <= 0 && recordTrackHandle == 0L && navigator == null) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
    }

    /**
     * Falls back to the platform provider. If its constructor throws, the error text goes to
     * analytics only when analytics is enabled, locationSource is left null and the service stops
     * itself, since it has no source of fixes.
     */
    public final void initSystemLocationProvider() {
        SystemLocationProvider provider;
        try {
            provider = new SystemLocationProvider(this);
        } catch (Exception e1) {
            String s = e1.toString();
            Map map = Collections.singletonMap("systemError", s);
            if (Settings.INSTANCE.isAnalyticsEnabled()) {
                Analytics.logEvent(EventCategory.ERRORS, "Location Error", null, map, null, null, 58);
            }
            provider = null;
        }
        locationSource = provider;
        if (provider == null) {
            stopSelf();
        }
    }

    /**
     * The fused provider failed: its updates are removed and the platform provider takes over.
     */
    public final void handleFailure() {
        // The failed source is stopped before it is replaced, so it no longer runs once the
        // platform provider is installed.
        Controllable source = this.locationSource;
        if (source != null) {
            source.stop();
        }
        initSystemLocationProvider();
    }

    /**
     * The registry is created on the first call; onCreate registers its settings observers through
     * it.
     */
    public final ClientRegistry getLazyStore() {
        return (ClientRegistry) settingsObserver.getValue();
    }

    /**
     * The first call only creates the engine and hands action to TtsInitListener instead of
     * invoking it here. Later calls first apply the TTS locale setting when it differs from
     * speechLanguage, then invoke action at once with the existing engine.
     */
    public final void withTextToSpeech(Function1 action) {
        TextToSpeech speech = textToSpeech;
        if (speech == null) {
            textToSpeech = new TextToSpeech(this, new TtsInitListener(this, action));
        } else {
            String s = speechLanguage;
            Settings settings = Settings.INSTANCE;
            if (!Objects.equals(s, settings.getTtsLocale2())) {
                speechLanguage = settings.getTtsLocale2();
                speech.setLanguage(new Locale(settings.getTtsLocale2()));
            }
            action.invoke(speech);
        }
    }

    /**
     * Looks up the pressure sensor, then chooses a location source only if none exists: the fused
     * updater when the setting asks for it, otherwise the platform provider. A fused constructor
     * that throws leaves locationSource null, so the platform fallback below still runs.
     */
    public final void initSensorsAndLocation() {
        Object systemService = getSystemService("sensor");
        boolean isSensorManager = systemService instanceof SensorManager;
        LocationUpdater fused = null;
        SensorManager manager;
        if (isSensorManager) {
            manager = (SensorManager) systemService;
        } else {
            manager = null;
        }
        sensorManager = manager;
        // Sensor.TYPE_PRESSURE
        pressureSensor = manager != null ? manager.getDefaultSensor(6) : null;
        if (locationSource == null) {
            Settings settings = Settings.INSTANCE;
            if (Settings.readBoolean(Settings.useFusedLocation, settings, Settings.properties[7])) {
                try {
                    fused = new LocationUpdater(this);
                } catch (Exception e1) {
                    String s = e1.toString();
                    Map map = Collections.singletonMap("fusedError", s);
                    if (Settings.INSTANCE.isAnalyticsEnabled()) {
                        Analytics.logEvent(EventCategory.ERRORS, "Location Error", null, map, null, null, 58);
                    }
                }
                locationSource = fused;
            }
        }
        if (locationSource == null) {
            initSystemLocationProvider();
        }
    }

    /**
     * Turns one fix into a LocationUpdate and fans it out. It stores the new state, adds the point
     * to an active recording, sends the update and the recorder's bytes to every client, refreshes
     * widgets and advances the navigator. A null fix is ignored.
     */
    public final void processLocation(Location location) {
        if (location == null) {
            return;
        }
        float altitude;
        // A fix without altitude bypasses the filter and reuses the previous altitude, or NaN when
        // there is no previous state.
        if (location.hasAltitude()) {
            altitude = (float) altitudeFilter.filter(location.getAltitude());
        } else {
            LocationUpdate state = this.lastState;
            if (state != null) {
                altitude = state.altitude;
            } else {
                altitude = Float.NaN;
            }
        }
        // time is in seconds on the elapsed-realtime clock, so average-speed intervals do not
        // follow wall-clock changes. ageSeconds truncates, so 3.9 s gives 3.
        double time = location.getElapsedRealtimeNanos() / 1E09;
        long ageSeconds = (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000000;
        LocationUpdate state = this.lastState;
        Location previous;
        // With no earlier fix the current one acts as previous, so dt is zero and a derived speed
        // comes out NaN.
        if (state == null || (previous = state.location) == null) {
            previous = location;
        }
        boolean isTest = "Test".equals(location.getProvider());
        float averageSpeed = 0.0F;
        float speed;
        // A fix more than 3 whole seconds old reports speed zero unless its provider is named
        // Test; for example, a fix 4.2 s old gives ageSeconds 4 and speed 0.
        if (!isTest && ageSeconds > 3L) {
            speed = 0.0F;
        } else {
            boolean hasSpeed = location.hasSpeed();
            ValueFilter filter = this.speedFilter;
            // A provider speed is reported raw; it is also written into the filter's fields
            // directly, without calling filter().
            if (hasSpeed) {
                double measured = location.getSpeed();
                filter.previous = filter.current;
                filter.value = measured;
                filter.initialized = true;
                speed = location.getSpeed();
            } else {
                // Otherwise speed is derived from the previous fix, with dt in milliseconds. A gap
                // over 10 s, a gap of zero or an accuracy change over 100 m gives NaN.
                long dt = location.getTime() - previous.getTime();
                if (Math.abs(dt) > 10000L) {
                    String s = String.format("Old data dt=%d", dt);
                    Log.i("LocationService", s);
                    speed = Float.NaN;
                } else if (Math.abs(dt) < 0.5) {
                    String s = String.format("Too fast data dt=%d", dt);
                    Log.i("LocationService", s);
                    speed = Float.NaN;
                } else if (Math.abs(location.getAccuracy() - previous.getAccuracy()) > 100.0F) {
                    Log.i("LocationService", "Accuracy change");
                    speed = Float.NaN;
                } else {
                    // Movement under 2.5% of the accuracy radius gives NaN, so at 20 m accuracy
                    // anything under 0.5 m does. Otherwise, for example, 12 m in 3000 ms gives
                    // 1000 * 12 / 3000 = 4 m/s before filtering.
                    double distance = location.distanceTo(previous);
                    if (!(distance < location.getAccuracy() * 0.025)) {
                        speed = (float) filter.filter(1000 * distance / dt);
                    } else {
                        speed = Float.NaN;
                    }
                }
            }
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        SpeedEstimator estimator = this.speedEstimator;
        // The first fix only seeds the list. A later fix becomes a sample once more than 60 s have
        // passed since the last sample, adding its distance from that sample to totalDistance.
        // Beyond five samples the oldest is dropped and its distance subtracted.
        ArrayList samples = estimator.samples;
        TrackSample first = (TrackSample) (samples.isEmpty() ? null : samples.get(0));
        TrackSample last = (TrackSample) (samples.isEmpty() ? null : samples.get(samples.size() - 1));
        if (first != null && last != null) {
            ArrayList list;
            if (time - last.time > 60.0) {
                double distance = last.point.distance(latitude, longitude);
                (list = samples).add(new TrackSample(new MapGeoPoint(latitude, longitude), distance, time));
                estimator.totalDistance += distance;
            } else {
                list = samples;
            }
            if (list.size() > 5) {
                estimator.totalDistance -= first.distance;
                list.remove(0);
            }
            TrackSample oldest = (TrackSample) (list.isEmpty() ? null : list.get(0));
            TrackSample newest = (TrackSample) (list.isEmpty() ? null : list.get(list.size() - 1));
            // Average speed is the running total plus the stretch from the newest sample to this
            // fix, divided by the time since the oldest sample. For example, samples at 0 s and 70
            // s with 100 m between them and a fix at 100 s lying 40 m on give (100 + 40) / 100 =
            // 1.4 m/s.
            if (oldest != null && newest != null) {
                double totalDistance = estimator.totalDistance;
                double distance = newest.point.distance(latitude, longitude) + totalDistance;
                double duration = time - oldest.time;
                // A negative duration leaves the average at zero.
                if (!(duration < 0.0)) {
                    averageSpeed = (float) (distance / duration);
                }
            } else {
                list.add(new TrackSample(new MapGeoPoint(latitude, longitude), 0.0, time));
            }
        } else {
            samples.add(new TrackSample(new MapGeoPoint(latitude, longitude), 0.0, time));
        }
        float bearing;
        // Bearing is reported only for a finite speed above 0.6 m/s, so a standing device has no
        // heading. The provider's bearing is preferred when present and finite; otherwise the
        // direction from the previous fix is used.
        if (!Float.isInfinite(speed) && !Float.isNaN(speed) && !(speed <= 0.6)) {
            if (location.hasBearing()) {
                float locationBearing = location.getBearing();
                if (!Float.isInfinite(locationBearing) && !Float.isNaN(locationBearing)) {
                    bearing = location.getBearing();
                } else {
                    bearing = previous.bearingTo(location);
                }
            } else {
                bearing = previous.bearingTo(location);
            }
        } else {
            bearing = Float.NaN;
        }
        // lastState is replaced before clients are called, so anything that reads it during the
        // callbacks sees this fix.
        LocationUpdate newState = this.lastState = new LocationUpdate(location, bearing, speed, averageSpeed, altitude);
        // trackData is null when nothing is recording or the fix lacks accuracy.
        byte[] trackData = addTrackPoint(recordTrackHandle, location);
        ReentrantLock lock = listenersLock;
        // The lock is held while the callbacks run. A callback that throws RemoteException is
        // removed at the same index without advancing it, so the next callback slides into that
        // slot and is still visited.
        lock.lock();
        int index = 0;
        while (true) {
            SparseArray callbacks = this.listeners;
            if (index >= callbacks.size()) {
                break;
            }
            try {
                LocationServiceCallback callback = (LocationServiceCallback) callbacks.valueAt(index);
                Bundle bundle = new Bundle();
                bundle.putParcelable("value", newState);
                callback.onDataReceived(bundle, trackData);
                index++;
            } catch (RemoteException e1) {
                // the client is gone, drop its callback
                e1.printStackTrace();
                callbacks.removeAt(index);
            }
        }
        lock.unlock();
        updateWidgets();
        RouteNavigator session = navigator;
        if (session != null) {
            session.updateNavigation();
        }
    }

    /**
     * Null or empty text returns before withTextToSpeech, so it never creates an engine.
     */
    public final void speak(String text) {
        if (text != null && text.length() != 0) {
            withTextToSpeech(new ActionLambda(this, 13, text));
        }
    }

    /**
     * Sends the flag to every client through setForeground, pruning dead callbacks the same way as
     * processLocation.
     */
    public final void notifyRecordingState(boolean value) {
        ReentrantLock lock = listenersLock;
        lock.lock();
        int index = 0;
        while (true) {
            SparseArray callbacks = this.listeners;
            if (index >= callbacks.size()) {
                break;
            }
            try {
                ((LocationServiceCallback) callbacks.valueAt(index)).setForeground(value);
                index++;
            } catch (RemoteException e1) {
                e1.printStackTrace();
                callbacks.removeAt(index);
            }
        }
        lock.unlock();
    }

    /**
     * Installs the settings override hook and refreshes settings before registering three property
     * observers. It then cancels the navigation (2) and recording (1) notifications, picks the
     * location source and registers the stop receiver.
     */
    @Override
    public final void onCreate() {
        Settings settings = Settings.INSTANCE;
        LocationCallbackTask hook = new LocationCallbackTask(this, 0);
        Settings.overrides = hook;
        settings.refresh();
        getLazyStore().register(new SettingsPropertyRef(16, settings), new z_2(11, settings));
        getLazyStore().register(new SettingsPropertyRef(17, settings), new LocationServiceTask2(this, 0));
        getLazyStore().register(new SettingsPropertyRef(18, settings), new LocationServiceTask2(this, 1));
        cancelNotifications(new int[]{2, 1});
        initSensorsAndLocation();
        LocationServiceBroadcastReceiver receiver = stopReceiver;
        // The receiver gets the service before registration, because onReceive does nothing while
        // that field is null.
        receiver.service = this;
        // Registered as not exported, so other apps cannot deliver the stop-record-track action to
        // it.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(getString(R.string.action_stop_record_track)), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Stops and clears the source and shuts down speech, then refreshes widgets and unregisters
     * the receiver that onCreate registered.
     */
    @Override
    public final void onDestroy() {
        Controllable source = this.locationSource;
        if (source != null) {
            source.stop();
            this.locationSource = null;
        }
        TextToSpeech speech = textToSpeech;
        if (speech != null) {
            speech.shutdown();
            textToSpeech = null;
        }
        updateWidgets();
        unregisterReceiver(stopReceiver);
    }

    /**
     * Only the pressure sensor is registered: values[0] is the pressure and timestamp is in
     * nanoseconds, and both are read by addTrackPoint.
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event != null) {
            pressure = event.values[0];
            pressureTimestamp = event.timestamp;
        }
    }

    /**
     * One intent can carry two requests. A track_path extra starts a recording, or renames the
     * current file when already recording and track_rename is set; the value create_new makes a
     * timestamped .new_track file in the work directory. A navigation_start flag loads the saved
     * route and starts navigation. Starting or renaming a recording, or starting navigation,
     * returns 3 (START_REDELIVER_INTENT); anything else calls stopSelf(startId) and returns 2
     * (START_NOT_STICKY).
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            trackRequest: {
                // Track requests need a location source; without one they are skipped and only
                // navigation is checked.
                if (locationSource != null) {
                    String path = intent.getStringExtra("track_path");
                    if (path != null) {
                        if (path.equals("create_new")) {
                            File directory = app.utils.ViewUtils.workDir(this);
                            String name = String.format("%s.new_track", DateFormats.currentTimestamp());
                            path = new File(directory, name).getAbsolutePath();
                        }
                        // While already recording, a request without track_rename, or one made
                        // when no path is stored, breaks out of the block and leaves the recording
                        // untouched.
                        if (recordTrackHandle != 0L) {
                            String currentPath = this.trackPath;
                            if (currentPath == null || !intent.getBooleanExtra("track_rename", false)) {
                                break trackRequest;
                            }
                            Common.INSTANCE.renameRecordTrack(recordTrackHandle, currentPath, path);
                        } else {
                            // A zero handle here means the recorder did not start; only the path
                            // is then published below, and the intent falls through to the
                            // navigation check.
                            recordTrackHandle = Common.INSTANCE.startRecordTrack(path);
                        }
                        if (recordTrackHandle != 0L) {
                            Sensor sensor = pressureSensor;
                            if (sensor != null) {
                                SensorManager manager = this.sensorManager;
                                if (manager != null) {
                                    // Pressure is sampled every 500000 microseconds, twice a
                                    // second, and only from here; stopRecording unregisters it.
                                    manager.registerListener(this, sensor, 500000);
                                }
                            }
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "guru_maps_notification_channel_silent");
                            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                            builder.setSmallIcon(R.drawable.track);
                            builder.setContentTitle(getString(R.string.app_name));
                            builder.setContentText(getString(R.string.recording_now));
                            builder.setOngoing(true);
                            // 67108864 is PendingIntent.FLAG_IMMUTABLE
                            PendingIntent activity = PendingIntent.getActivity(this, 0,
                                    new Intent(this, MainActivity.class), Build.VERSION.SDK_INT >= 23 ? 67108864 : 0);
                            builder.setContentIntent(activity);
                            Notification notification = builder.build();
                            // Notification id 1 marks recording, and stopRecording removes it.
                            addNotification(1, notification);
                            // The last fix is written into the new or renamed track only if its
                            // wall-clock time is under 10 s old: 4 s ago is kept, 12 s ago is not.
                            LocationUpdate state = this.lastState;
                            if (state != null) {
                                long currentTimeMillis = System.currentTimeMillis();
                                Location lastLocation = state.location;
                                if (currentTimeMillis - lastLocation.getTime() < 10000L) {
                                    addTrackPoint(recordTrackHandle, lastLocation);
                                }
                            }
                            setTrackPath(path);
                            return 3;
                        }
                        setTrackPath(path);
                    }
                }
            }
            // Navigation starts only if route.bin in the files directory loads. The target point
            // is read with a typed call on API 34 and later; on older versions anything that is
            // not a RoutePoint becomes null.
            if (intent.getBooleanExtra("navigation_start", false)) {
                File filesDir = getFilesDir();
                RouteSession route = DialogUtils.loadRoute(new File(filesDir, "route.bin"));
                if (route != null) {
                    // The class loader is set so the RoutePoint parcelable in the extras can be
                    // unmarshalled.
                    intent.setExtrasClassLoader(RoutePoint.class.getClassLoader());
                    int sdk = Build.VERSION.SDK_INT;
                    Object target;
                    if (sdk >= 34) {
                        target = androidx.core.content.IntentCompat.getParcelableExtra(intent, "target_point", RoutePoint.class);
                    } else {
                        target = intent.getParcelableExtra("target_point");
                        if (!RoutePoint.class.isInstance(target)) {
                            target = null;
                        }
                    }
                    RoutePoint targetPoint = (RoutePoint) target;
                    // Notification id 2 marks navigation; when it already exists, updateForeground
                    // is called instead of adding a second one.
                    if (findNotificationIndex(2) == null) {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "guru_maps_notification_channel_silent");
                        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                        builder.setSmallIcon(R.drawable.action_route);
                        builder.setContentTitle(getString(R.string.app_name));
                        builder.setContentText(getString(R.string.navigation));
                        builder.setOngoing(true);
                        PendingIntent activity = PendingIntent.getActivity(this, 0,
                                new Intent(this, MainActivity.class), sdk >= 23 ? 67108864 : 0);
                        builder.setContentIntent(activity);
                        Notification notification = builder.build();
                        addNotification(2, notification);
                    } else {
                        updateForeground();
                    }
                    // A non-null navigator keeps stopIfIdle from stopping the service.
                    navigator = new RouteNavigator(this, route, targetPoint);
                    return 3;
                }
            }
        }
        // stopSelf(startId) stops the service only if no newer start request has arrived since
        // this one.
        stopSelf(startId);
        return 2;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // Decrements the count before the idle check; returning false means onRebind is not
        // requested.
        bindCount--;
        stopIfIdle();
        return false;
    }

    /**
     * Sends a NavigationRoute to every client through onBundleReceived, under the same lock and
     * pruning rule as processLocation.
     */
    public final void notifyTrackUpdate(NavigationRoute info) {
        ReentrantLock lock = listenersLock;
        lock.lock();
        int index = 0;
        while (true) {
            SparseArray callbacks = this.listeners;
            if (index >= callbacks.size()) {
                break;
            }
            try {
                LocationServiceCallback callback = (LocationServiceCallback) callbacks.valueAt(index);
                Bundle bundle = new Bundle();
                bundle.putParcelable("value", info);
                callback.onBundleReceived(bundle);
                index++;
            } catch (RemoteException e1) {
                e1.printStackTrace();
                callbacks.removeAt(index);
            }
        }
        lock.unlock();
    }

    /**
     * Calls onFinished on every client, pruning dead callbacks.
     */
    public final void notifyListenersChanged() {
        ReentrantLock lock = listenersLock;
        lock.lock();
        int index = 0;
        while (true) {
            SparseArray callbacks = this.listeners;
            if (index >= callbacks.size()) {
                break;
            }
            try {
                ((LocationServiceCallback) callbacks.valueAt(index)).onFinished();
                index++;
            } catch (RemoteException e1) {
                e1.printStackTrace();
                callbacks.removeAt(index);
            }
        }
        lock.unlock();
    }

    /**
     * Sends a MapRegion to every client through onBundleUpdated, pruning dead callbacks.
     */
    public final void notifyRouteUpdate(MapRegion update) {
        ReentrantLock lock = listenersLock;
        lock.lock();
        int index = 0;
        while (true) {
            SparseArray callbacks = this.listeners;
            if (index >= callbacks.size()) {
                break;
            }
            try {
                LocationServiceCallback callback = (LocationServiceCallback) callbacks.valueAt(index);
                Bundle bundle = new Bundle();
                bundle.putParcelable("value", update);
                callback.onBundleUpdated(bundle);
                index++;
            } catch (RemoteException e1) {
                e1.printStackTrace();
                callbacks.removeAt(index);
            }
        }
        lock.unlock();
    }

    /**
     * The path is stored before the loop, so each onMessage call reads the new value;
     * stopRecording passes null. Widgets are refreshed after the lock is released.
     */
    public final void setTrackPath(String trackPath) {
        this.trackPath = trackPath;
        ReentrantLock lock = listenersLock;
        lock.lock();
        int index = 0;
        while (true) {
            SparseArray callbacks = this.listeners;
            if (index >= callbacks.size()) {
                break;
            }
            try {
                ((LocationServiceCallback) callbacks.valueAt(index)).onMessage(this.trackPath);
                index++;
            } catch (RemoteException e1) {
                e1.printStackTrace();
                callbacks.removeAt(index);
            }
        }
        lock.unlock();
        updateWidgets();
    }

    /**
     * Unregisters the pressure listener, closes the native track and, when deleteFile is set,
     * deletes its file. Clearing the path, removing notification 1 and the idle check run even
     * when nothing was recording.
     */
    public final void stopRecording(boolean deleteFile) {
        Sensor sensor = pressureSensor;
        if (sensor != null) {
            SensorManager manager = this.sensorManager;
            if (manager != null) {
                manager.unregisterListener(this, sensor);
            }
        }
        long handle = recordTrackHandle;
        if (handle != 0L) {
            Common.INSTANCE.stopRecordTrack(handle);
            // The handle is cleared before setTrackPath, so the widget refresh there reports
            // track_is_recording as false.
            recordTrackHandle = 0L;
            if (deleteFile) {
                String path = this.trackPath;
                if (path != null) {
                    new File(path).delete();
                }
            }
        }
        setTrackPath(null);
        removeNotification(1);
        stopIfIdle();
    }

    /**
     * Sends one APPWIDGET_UPDATE carrying the widget ids of all three providers combined; for
     * example, 2, 0 and 1 ids give a three-element appWidgetIds. Nothing is sent when there are no
     * ids. Speed and altitude come from lastState when it exists; recording duration and length
     * come from the native track only while a handle is set.
     */
    public final void updateWidgets() {
        AppWidgetManager manager = (AppWidgetManager) appWidgetManager.getValue();
        if (manager == null) {
            return;
        }
        int[] firstIds = manager.getAppWidgetIds((ComponentName) firstWidgetComponent.getValue());
        int[] secondIds = manager.getAppWidgetIds((ComponentName) secondWidgetComponent.getValue());
        int firstLength = firstIds.length;
        int secondLength = secondIds.length;
        int[] combined = Arrays.copyOf(firstIds, firstLength + secondLength);
        System.arraycopy(secondIds, 0, combined, firstLength, secondLength);
        int[] thirdIds = manager.getAppWidgetIds((ComponentName) thirdWidgetComponent.getValue());
        int combinedLength = combined.length;
        int thirdLength = thirdIds.length;
        int[] allIds = Arrays.copyOf(combined, combinedLength + thirdLength);
        System.arraycopy(thirdIds, 0, allIds, combinedLength, thirdLength);
        if (allIds.length != 0) {
            Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
            LocationUpdate state = this.lastState;
            if (state != null) {
                intent.putExtra("track_altitude", (double) state.altitude);
                intent.putExtra("track_speed", (double) state.speed);
            }
            if (recordTrackHandle != 0L) {
                intent.putExtra("track_is_recording", true);
                Common common = Common.INSTANCE;
                intent.putExtra("track_time", common.getRecordTrackDuration(recordTrackHandle));
                intent.putExtra("track_length", common.getRecordTrackDistance(recordTrackHandle));
            } else {
                intent.putExtra("track_is_recording", false);
            }
            intent.putExtra("appWidgetIds", allIds);
            intent.setPackage("com.garvobex.galileo");
            sendBroadcast(intent);
        }
    }

    /**
     * Writes a fix into the recording identified by handle and returns the recorder's bytes for
     * clients. It returns null when handle is zero or the fix has no accuracy. Missing altitude,
     * speed or vertical accuracy (always missing before API 26) are passed as NaN. The barometric
     * altitude comes from SensorManager.getAltitude against 1013.25 hPa, and a pressure that is
     * still NaN yields NaN.
     */
    public final byte[] addTrackPoint(long handle, Location newLocation) {
        byte[] trackData = null;
        if (handle != 0L) {
            if (!newLocation.hasAccuracy()) {
                return null;
            }
            double altitude = newLocation.hasAltitude() ? newLocation.getAltitude() : Double.NaN;
            double accuracy = newLocation.hasAccuracy() ? newLocation.getAccuracy() : Double.NaN;
            double speed = newLocation.hasSpeed() ? newLocation.getSpeed() : Double.NaN;
            double verticalAccuracy = Build.VERSION.SDK_INT >= 26 && newLocation.hasVerticalAccuracy()
                    ? newLocation.getVerticalAccuracyMeters() : Double.NaN;
            // barometric altitude only while the pressure reading is less than a second old
            float pressureAltitude = Math.abs(pressureTimestamp - SystemClock.elapsedRealtimeNanos()) < 1E09
                    ? SensorManager.getAltitude(1013.25F, pressure)
                    : Float.NaN;
            trackData = Common.INSTANCE.addRecordTrackPoint(handle, newLocation.getTime(), newLocation.getLatitude(),
                    newLocation.getLongitude(), accuracy, speed, altitude, verticalAccuracy, pressureAltitude);
        }
        return trackData;
    }

    /**
     * Accuracy changes of the pressure sensor are ignored.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * Every bind returns the same binder; while the count is positive, stopIfIdle will not end the
     * service.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        bindCount++;
        return binder;
    }
}
