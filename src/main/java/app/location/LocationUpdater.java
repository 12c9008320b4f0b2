package app.location;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.WorkSource;

import app.audio.ListenerRegistrationSpec;
import b0.VersionCodes;
import com.garvobex.galileo.services.LocationService;
import com.google.android.gms.location.LocationRequest;
import app.dispatch.ClientApi;
import e3.MainExecutor;
import f3.Analytics;
import io.sentry.q2_2;
import m3.CallbackRegistration;
import m3.FusedLocationClient;
import m3.LastLocationCall;
import app.callbacks.TaggedCallback;
import n3.LocationApiInfo;
import n3.LocationCallback;
import app.actions.TaggedFunction;
import q3.ListenerHolder;
import q3.TaskCompletion;
import q3.TaskImpl;
import q3.TaskThreads;
import t5.Intrinsics;
import w2.ApiClient;
import w2.ApiOptionsHolder;
import w2.ApiSettings;
import w2.NoApiOptions;
import app.location2.ApiManager;
import app.location2.ListenerKey;
import app.location2.ListenerRegistration;
import app.location2.NoOpRunnable;
import app.location2.PendingRequest;
import app.location2.RegistrationBuilder;
import app.location2.ScheduledTask;
import app.location2.ServiceRequest;
import app.location2.TaskCallBuilder;

/**
 * Starts fused location updates and a last-location lookup during construction. stop() removes the
 * same listener registration.
 */
public final class LocationUpdater extends LocationCallback implements Controllable {
    public final LocationService service;
    public boolean started;
    public final FusedLocationClient fusedClient;

    public LocationUpdater(LocationService locationService) {
        Intrinsics.checkNotNullParameter(locationService, "service");
        this.service = locationService;
        Context application = locationService.getApplication();
        Intrinsics.checkNotNull(application);
        // A false result aborts construction before any client is built.
        if (!io.sentry.util.b_2.D(application)) {
            throw new SecurityException();
        }
        PackageManager packageManager = application.getPackageManager();
        Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
        PackageInfo packageInfo = io.sentry.util.b_2.C0(packageManager, "com.google.android.gms");
        // Requires a minimum Google Play services version
        if ((Build.VERSION.SDK_INT >= 28 ? VersionCodes.getLongVersionCode(packageInfo) : packageInfo.versionCode) < 11925000L) {
            throw new UnsupportedOperationException();
        }
        long j = 500;
        // With j = 500 this is min(500, 1000) = 500. The -1 branch would give 1000.
        long min = j == -1 ? 1000L : Math.min(j, 1000L);
        // Always 1000, since max(0, 1000) = 1000.
        long max = Math.max(0L, 1000L);
        // The condition is constant, so this is always 1000.
        long maxUpdateAge = -1 == -1 ? 1000L : -1L;
        WorkSource unParceled = new WorkSource(null);
        LocationRequest locationRequest = new LocationRequest(100, 1000L, min, max, Long.MAX_VALUE, Long.MAX_VALUE, Integer.MAX_VALUE, 0.0f, true, maxUpdateAge, 0, 0, null, false, unParceled, null);
        int apiVersion = LocationApiInfo.VERSION;
        ClientApi clientApi = FusedLocationClient.API;
        NoApiOptions noOptions = ApiOptionsHolder.NO_OPTIONS;
        ApiSettings settings = ApiSettings.DEFAULT;
        FusedLocationClient client = new FusedLocationClient(application, null, clientApi, noOptions, settings);
        this.fusedClient = client;
        Looper mainLooper = locationService.getMainLooper();
        // Falls back to the calling thread's looper. A thread without one fails the null check.
        if (mainLooper == null) {
            mainLooper = Looper.myLooper();
            Analytics.checkNotNull(mainLooper, "invalid null looper");
        }
        // The listener is identified by this object plus the LocationCallback simple name. stop()
        // must rebuild exactly this pair to remove it.
        ServiceRequest serviceRequest = new ServiceRequest(mainLooper, this, LocationCallback.class.getSimpleName());
        CallbackRegistration callbackRegistration = new CallbackRegistration(client, serviceRequest);
        q2_2 registerCall = new q2_2(callbackRegistration, 22, locationRequest);
        RegistrationBuilder builder = new RegistrationBuilder();
        NoOpRunnable noOpRunnable = NoOpRunnable.NOOP;
        builder.registerCall = registerCall;
        builder.unregisterCall = callbackRegistration;
        builder.holder = serviceRequest;
        builder.methodKey = 2436;
        ListenerKey key = serviceRequest.key;
        Analytics.checkNotNull(key, "Key must not be null");
        ServiceRequest holder = builder.holder;
        int methodKey = builder.methodKey;
        ListenerRegistrationSpec spec = new ListenerRegistrationSpec();
        spec.builder = builder;
        spec.holder = holder;
        spec.features = null;
        spec.autoResolve = true;
        spec.methodKey = methodKey;
        q2_2 unregisterHolder = new q2_2(builder, key);
        Analytics.checkNotNull(holder.key, "Listener has already been released.");
        Analytics.checkNotNull((ListenerKey) unregisterHolder.d_3, "Listener has already been released.");
        ApiManager apiManager = client.apiManager;
        apiManager.getClass();
        TaskCompletion completion = new TaskCompletion();
        apiManager.trackMethod(completion, spec.methodKey, client);
        ScheduledTask scheduledTask = new ScheduledTask(spec, unregisterHolder, noOpRunnable);
        ListenerRegistration registration = new ListenerRegistration(scheduledTask, completion);
        Handler handler = apiManager.handler;
        int sequence = apiManager.sequence.get();
        // Registration runs later on the api manager's handler. The constructor returns before it
        // completes, so updates may not be flowing yet.
        handler.sendMessage(handler.obtainMessage(8, new PendingRequest(registration, sequence, client)));
        TaskCallBuilder callBuilder = new TaskCallBuilder();
        callBuilder.execute = LastLocationCall.INSTANCE;
        callBuilder.methodKey = 2414;
        TaskImpl lastLocationTask = client.runCall(0, callBuilder.build());
        Intrinsics.checkNotNullExpressionValue(lastLocationTask, "getLastLocation(...)");
        TaggedFunction locationHandler = new TaggedFunction(12, this);
        TaggedCallback handlerCallback = new TaggedCallback(4, locationHandler);
        MainExecutor mainExecutor = TaskThreads.MAIN;
        ListenerHolder handlerListener = new ListenerHolder(mainExecutor, handlerCallback, 0);
        lastLocationTask.listenerQueue.add(handlerListener);
        // Dispatching after each add means a listener added to an already finished task still
        // runs.
        lastLocationTask.dispatchListeners();
        // A second listener on the same task, so the tagged handler runs first and this object
        // second.
        TaggedCallback selfCallback = new TaggedCallback(5, this);
        ListenerHolder selfListener = new ListenerHolder(mainExecutor, selfCallback);
        lastLocationTask.listenerQueue.add(selfListener);
        lastLocationTask.dispatchListeners();
    }

    @Override
    public final boolean isActive() {
        return this.started;
    }

    @Override
    public final void stop() {
        ApiClient apiClient = this.fusedClient;
        apiClient.getClass();
        String simpleName = LocationCallback.class.getSimpleName();
        // This must be the same simple name used at registration, and an empty name is rejected
        // here.
        Analytics.checkNotEmpty("Listener type must not be empty", simpleName);
        TaskImpl removeTask = apiClient.unregisterListener(new ListenerKey(this, simpleName), 2418);
        removeTask.getClass();
        TaskImpl continuation = new TaskImpl();
        ListenerHolder continuationListener = new ListenerHolder(continuation);
        // The continuation only receives the removal result. Nothing in stop() waits on it.
        removeTask.listenerQueue.add(continuationListener);
        removeTask.dispatchListeners();
    }
}
