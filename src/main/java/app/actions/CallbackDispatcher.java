/*
 * A single dispatcher class stands in for several callbacks (a Sentry scope callback, a map
 * animation callback and two map manager callbacks) and picks its behaviour by the `kind` number
 * given at construction. `target` and `extra` carry the captured objects, and each branch casts
 * them to the types it expects. The same kind number means different things in different callback
 * methods, so the creator must pair a kind with objects that match the branch of the method that
 * will actually be called; a mismatch fails with a ClassCastException. The fields are final and
 * set once, so an instance holds no state that changes between calls. `writeAnrMarker` stands
 * apart from the switches and persists an ANR timestamp into the Sentry cache directory.
 */
package app.actions;

import android.net.Uri;
import android.os.RemoteException;

import androidx.fragment.app.FragmentActivity;

import app.account.DatabaseHelper;
/*
import app.account.ErrorEmitter;
*/
/*
import app.binding.DialogNewCollectionBinding;
*/
import app.boarding.DetectingLocationFragment;
import app.boarding.MapBaseFragment;
import app.charts.ChartsFragment;
import kotlin.collections.CollectionsKt;
import app.format.FormattedValue;
import kotlin.jvm.internal.Ref;
import app.location.MapDownloadService2;
import app.location.MapRegion;
import app.map.AppSettings;
import app.map.GeoCoordinate;
import app.map.JsonTreeBuilder;
import app.map.MapDownloadConnection;
import app.map.RouteTrackOverlay;
import app.map.UnitFormatter;
import app.map3.MapControlsController;
import app.map3.MapControlsLayout;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import app.settings.DownloadMapsFragment;

import com.garvobex.galileo.GalileoApp;
import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapDrawable;
import globus.glmap.GLMapImage;
import globus.glmap.GLMapInfo;
import globus.glmap.GLMapManager;
import globus.glmap.GLMapTrack;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;

import io.sentry.Baggage;
import io.sentry.ILogger;
import io.sentry.IScopeObserver;
import io.sentry.Scope;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.cache.AndroidEnvelopeCache;
import io.sentry.cache.EnvelopeCache;
import io.sentry.protocol.Contexts;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.User;
import io.sentry.ScopeCallback;
import io.sentry.IScope;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each interface method switches on `kind`. Kinds without a case of their own fall through to a
 * default branch, so a wrong kind runs unrelated code instead of failing quietly.
 */
public final class CallbackDispatcher implements ScopeCallback, GLMapViewRenderer.AnimateCallback, GLMapManager.MapListUpdateCallback, GLMapManager.ElevationCallback {
    /**
     * Selects the branch inside whichever callback method is invoked; it is only meaningful
     * together with the types of `target` and `extra`.
     */
    public final int kind;
    /**
     * Primary captured object, such as a fragment, controller, renderer, file or Sentry component,
     * depending on the kind.
     */
    public final Object target;
    /**
     * Secondary captured object; its type also depends on the kind, and it may be null where the
     * branch allows it, such as the error string or the Integer state.
     */
    public final Object extra;

    /**
     * The parameter order (target, kind, extra) differs from the field order, so callers must pass
     * the kind second.
     */
    public CallbackDispatcher(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Expects `target` to be an AndroidEnvelopeCache, `extra` to be SentryAndroidOptions and the
     * argument to be an ANR hint; any other type throws ClassCastException before anything is
     * written.
     */
    public final void writeAnrMarker(Object o) {
        EnvelopeCache cache = (AndroidEnvelopeCache) this.target;
        SentryOptions sentryOptions = (SentryAndroidOptions) this.extra;
        io.sentry.android.core.AnrV2Integration.AnrV2Hint anrHint = (io.sentry.android.core.AnrV2Integration.AnrV2Hint) o;
        // Only dereferences the cache, so a null target fails here; the cache is not used
        // otherwise.
        cache.getClass();
        Long timestamp = anrHint.timestamp();
        ILogger logger = sentryOptions.getLogger();

        SentryLevel debugLevel = SentryLevel.DEBUG;
        logger.log(debugLevel, "Writing last reported ANR marker with timestamp %d", timestamp);
        SentryOptions cacheOptions = sentryOptions;
        String cacheDirPath = cacheOptions.getCacheDirPath();
        // Without a cache directory nothing is written, and the method returns after a debug log,
        // so the marker is simply lost.
        if (cacheDirPath == null) {
            cacheOptions.getLogger().log(debugLevel, "Cache dir path is null, the ANR marker will not be written");
            return;
        }

        // The fixed name means each call overwrites the previous marker, and only the latest
        // timestamp is kept.
        final File file = new File(cacheDirPath, "last_anr_report");
        // Try-with-resources closes the stream even when the write fails. Any Throwable is logged
        // at ERROR and not rethrown, so a failed write is invisible to the caller.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            // The Long is written as decimal UTF-8 text with no newline. For example, 12345
            // becomes the five bytes "12345", and a null timestamp goes through String.valueOf and
            // becomes "null".
            outputStream.write(String.valueOf(timestamp).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            outputStream.flush();
        } catch (Throwable throwable) {
            cacheOptions.getLogger().log(SentryLevel.ERROR, "Error writing the ANR marker to the disk", throwable);
        }
    }

    @Override
    public final void run(IScope scope) {
        // Kind 0 sets the user and device tag, and kind 2 attaches file path and error contexts.
        // Every other kind, including 1 and 3 to 7, runs the gesture transaction branch.
        switch (this.kind) {
            case 0:
                Ref.ObjectRef locationHolder = (Ref.ObjectRef) this.target;
                GalileoApp galileoApp = (GalileoApp) this.extra;
                int appState = GalileoApp.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(locationHolder, "$user");
                Intrinsics.checkNotNullParameter(galileoApp, "this$0");
                Intrinsics.checkNotNullParameter(scope, "it");
                // The user comes from a mutable reference holder, so the value read is whatever
                // the holder contains when the callback runs, not when it was created.
                User user = (User) locationHolder.element;
                scope.setUser(user);
                SentryOptions options = scope.getOptions();
                // Scope observers are notified directly so they receive the same user that was
                // just put on the scope.
                for (IScopeObserver observer : options.getScopeObservers()) {
                    observer.setUser(user);
                }
                AppSettings.INSTANCE.getClass();
                // The device id tag is read from app settings on every call instead of being
                // captured up front.
                scope.setTag("device.id", AppSettings.getUserUuid(galileoApp));
                return;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            default:
                io.sentry.android.core.internal.gestures.SentryGestureListener gestureListener = (io.sentry.android.core.internal.gestures.SentryGestureListener) this.target;
                io.sentry.ITransaction transaction = (io.sentry.ITransaction) this.extra;
                gestureListener.getClass();
                // A transaction is installed only when the scope has none, so an existing
                // transaction is never replaced by this gesture's.
                scope.withTransaction(current -> { if (current == null) scope.setTransaction(transaction); });
                return;
            case 2:
                File file = (File) this.target;
                String error = (String) this.extra;
                DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
                Intrinsics.checkNotNullParameter(file, "$file");
                Intrinsics.checkNotNullParameter(scope, "it");
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                // Reads the delegated setting at index 79 as an int and tags the scope with its
                // decimal string; the index must match the position of that property in the
                // settings array.
                KProperty property = AppSettings.properties[79];
                scope.setTag("modeInt", String.valueOf(AppSettings.readInt(AppSettings.realmStateSetting, appSettings, property)));
                String absolutePath = file.getAbsolutePath();
                // The path goes into its own context map under "value". Putting it under "path"
                // replaces any earlier "path" context on the scope.
                HashMap pathMap = new HashMap<>();
                pathMap.put("value", absolutePath);
                Contexts contexts = scope.getContexts();
                contexts.put("path", pathMap);
                SentryOptions scopeOptions = scope.getOptions();
                // Observers receive the whole contexts object, not just the new entry.
                for (IScopeObserver pathObserver : scopeOptions.getScopeObservers()) {
                    pathObserver.setContexts(contexts);
                }
                // The error context is added only for a non-null error. With null, any "error"
                // context left by an earlier call stays on the scope.
                if (error != null) {
                    HashMap errorMap = new HashMap<>();
                    errorMap.put("value", error);
                    Contexts errorContexts = scope.getContexts();
                    errorContexts.put("error", errorMap);
                    for (IScopeObserver errorObserver : scopeOptions.getScopeObservers()) {
                        errorObserver.setContexts(errorContexts);
                    }
                }
                return;
        }
    }

/* fillBaggage and e() need io.sentry internals (Baggage.c, Scope.r, t0_2, z0_2) with no public API
    public final void fillBaggage(DialogNewCollectionBinding propagationContext) {
        SentryOptions sentryOptions = (SentryOptions) this.target;
        Scope scope = (Scope) this.extra;
        Baggage baggage = (Baggage) propagationContext.baggage;
        // Created lazily and stored back on the propagation context, so later calls reuse the same
        // instance.
        if (baggage == null) {
            baggage = new Baggage(sentryOptions.getLogger());
            propagationContext.baggage = baggage;
        }
        // Fills the entries only while the flag is set and then clears it. Later calls leave this
        // baggage unchanged even if the release, environment or user changes.
        if (baggage.c) {
            DialogNewCollectionBinding scopeContext = scope.r;
            User user = scope.d;
            baggage.set("sentry-trace_id", ((SentryId) scopeContext.traceId).toString());
            baggage.set("sentry-public_key", (String) new DialogNewCollectionBinding(sentryOptions.getDsn()).publicKey);
            baggage.set("sentry-release", sentryOptions.getRelease());
            baggage.set("sentry-environment", sentryOptions.getEnvironment());
            baggage.set("sentry-user_segment", user != null ? Baggage.getSegment(user) : null);
            // These three keys are always set to null here; no value for them comes from the
            // scope.
            baggage.set("sentry-transaction", null);
            baggage.set("sentry-sample_rate", null);
            baggage.set("sentry-sampled", null);
            baggage.c = false;
        }
    }

    @Override
    public final Object e() {
        JsonTreeBuilder jsonTreeBuilder = (JsonTreeBuilder) this.target;
        io.sentry.z0_2 reader = (io.sentry.z0_2) this.extra;
        jsonTreeBuilder.getClass();
        Number number = null;
        // Tries three reads in order and returns the first that does not throw. An exception from
        // the third read reaches the caller.
        try {
            number = reader.T();
        } catch (Exception firstError) {
            try {
                number = reader.Q();
            } catch (Exception secondError) {
                number = reader.W();
            }
        }
        return number;
    }
*/

    @Override
    public final void onFinished(float value) {
        // Kind 6 shows the elevation change on the trip monitor; every other kind stores the value
        // and the captured center on the map controls controller.
        int kindValue = this.kind;
        final Object extraObject = this.extra;
        final Object targetObject = this.target;
        switch (kindValue) {
            case 6:
                final MapControlsLayout mapControlsLayout = (MapControlsLayout) targetObject;
                final MainActivity mainActivity = (MainActivity) extraObject;
/*
                final KProperty[] exportOptionArr = MapControlsController.delegatedProperties;
*/
                Intrinsics.checkNotNullParameter(mapControlsLayout, "$view");
                Intrinsics.checkNotNullParameter(mainActivity, "$activity");
                // The text colour is reset before the new value is shown.
                mapControlsLayout.getTripMonitor().getRightValueView().setTextColor(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.secondary_text));
                // Both infinities and NaN reach the formatter as NaN. For example,
                // Float.POSITIVE_INFINITY gives formatElevationChange(NaN, true), while 12.5f is
                // passed as 12.5.
                final FormattedValue formatElevationChange = (Float.isInfinite(value) || Float.isNaN(value)) ? UnitFormatter.formatElevationChange(Double.NaN, true) : UnitFormatter.formatElevationChange(value, true);
                // Value and units are set separately from the same formatted result so they stay
                // consistent.
                mapControlsLayout.getTripMonitor().setRightValue(formatElevationChange.value);
                mapControlsLayout.getTripMonitor().setRightUnits(formatElevationChange.units);
                return;
            default:
                final MapControlsController mapControlsController = (MapControlsController) targetObject;
                MapGeoPoint mapGeoPoint = (MapGeoPoint) extraObject;
/*
                final KProperty[] exportOptionArr2 = MapControlsController.delegatedProperties;
*/
                Intrinsics.checkNotNullParameter(mapControlsController, "this$0");
                Intrinsics.checkNotNullParameter(mapGeoPoint, "$center");
                // Resets the request flag before storing the result.
                mapControlsController.elevationRequested = false;
                mapControlsController.lastLatitude = mapGeoPoint.lat;
                mapControlsController.lastLongitude = mapGeoPoint.lon;
                // The callback value is stored in `heading`, and the captured center is stored in
                // the last latitude and longitude fields.
                mapControlsController.heading = value;
                // Called after all four fields are assigned, so the bottom text is rebuilt from
                // the complete new state.
                mapControlsController.updateBottomText();
                return;
        }
    }

    @Override
    public final void run(GLMapAnimation gLMapAnimation) {
        // Kind 1 flies to a place parsed from a URI, 4 recenters the renderer, 5 moves the chart
        // marker and 8 advances route progress. Every other kind, including 2, 3, 6 and 7, moves a
        // map image.
        int kindValue = this.kind;
        final Object targetObject = this.target;
        final Object extraObject = this.extra;
        switch (kindValue) {
            case 1:
                Uri uri = (Uri) targetObject;
                GLMapViewRenderer gLMapViewRenderer = (GLMapViewRenderer) extraObject;
                Intrinsics.checkNotNullParameter(uri, "$uri");
                Intrinsics.checkNotNullParameter(gLMapAnimation, "it");
                // When the URI has no parsable "place" parameter, the animation is left unchanged.
                GeoCoordinate iParseGeoString = app.utils.DialogUtils.parseGeoParameter(uri, "place");
                if (iParseGeoString != null) {
                    // Zoom is applied only when it is finite, but the fly-to below runs either
                    // way, so a NaN zoom keeps the current zoom level.
                    if (!Double.isInfinite(iParseGeoString.zoom) && !Double.isNaN(iParseGeoString.zoom)) {
                        gLMapViewRenderer.setMapZoom(iParseGeoString.zoom);
                    }
                    gLMapAnimation.flyToGeoPoint(new MapGeoPoint(iParseGeoString.latitude, iParseGeoString.longitude));
                    return;
                }
                return;
            case 2:
            case 3:
            case 6:
            case 7:
            default:
                MapPoint mapPoint = (MapPoint) extraObject;
                Intrinsics.checkNotNullParameter((GLMapImage) targetObject, "$point");
                Intrinsics.checkNotNullParameter(mapPoint, "$center");
                Intrinsics.checkNotNullParameter(gLMapAnimation, "animation");
                // A short animation of 0.2 seconds with transition type 3 moves the image to the
                // captured center.
                gLMapAnimation.setDuration(0.2d);
                gLMapAnimation.setTransition(3);
                ((GLMapImage) targetObject).setPosition(mapPoint);
                return;
            case 4:
                final GLMapViewRenderer gLMapViewRenderer2 = (GLMapViewRenderer) targetObject;
                final MapPoint mapPoint2 = (MapPoint) extraObject;
/*
                final int searchMode = MapBaseFragment.DEFAULT_SEARCH_MODE;
*/
                Intrinsics.checkNotNullParameter(gLMapViewRenderer2, "$renderer");
                Intrinsics.checkNotNullParameter(mapPoint2, "$center");
                Intrinsics.checkNotNullParameter(gLMapAnimation, "it");
                gLMapAnimation.setTransition(3);
                // The captured point is in display coordinates and must be converted to internal
                // map coordinates before it can be used as the center.
                gLMapViewRenderer2.setMapCenter(gLMapViewRenderer2.convertDisplayToInternal(mapPoint2));
                return;
            case 5:
                final ChartsFragment chartsFragment = (ChartsFragment) targetObject;
                final MapPoint mapPoint3 = (MapPoint) extraObject;
                final int initialValue = ChartsFragment.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(chartsFragment, "this$0");
                Intrinsics.checkNotNullParameter(gLMapAnimation, "it");
                // The captured point is not null-checked here, unlike in the other branches.
                chartsFragment.marker.setPosition(mapPoint3);
                return;
            case 8:
                final MapViewHelper mapViewHelper = (MapViewHelper) targetObject;
                final MapRegion mapRegion = (MapRegion) extraObject;
                Intrinsics.checkNotNullParameter(mapViewHelper, "$mapViewHelper");
                Intrinsics.checkNotNullParameter(mapRegion, "$status");
                Intrinsics.checkNotNullParameter(gLMapAnimation, "it");
                // Progress is set only when the routing result, its item list, the first overlay
                // and that overlay's track all exist; a missing or empty link in this chain does
                // nothing.
                JsonTreeBuilder routingResult = mapViewHelper.routingResult;
                if (routingResult != null) {
                    ArrayList list = routingResult.items;
                    RouteTrackOverlay routeTrackOverlay = list != null ? (RouteTrackOverlay) CollectionsKt.firstOrNull(list) : null;
                    if (routeTrackOverlay != null) {
                        GLMapTrack gLMapTrack = routeTrackOverlay.track;
                        if (gLMapTrack != null) {
                            // The region's scale value is used as the track's progress index.
                            gLMapTrack.setProgressIndex(mapRegion.scale);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onFinished(boolean success) {
        // Kind 3 cancels downloads and then asks for location permission; every other kind
        // refreshes the download maps screen. Kind 3 ignores the success flag.
        int kindValue = this.kind;
        final Object targetObject = this.target;
        final Object extraObject = this.extra;
        switch (kindValue) {
            case 3:
                final DetectingLocationFragment detectingLocationFragment = (DetectingLocationFragment) targetObject;
                final MainActivity mainActivity = (MainActivity) extraObject;
                final int fragmentState = DetectingLocationFragment.STATE_NONE;
                Intrinsics.checkNotNullParameter(detectingLocationFragment, "this$0");
                Intrinsics.checkNotNullParameter(mainActivity, "$activity");
                FragmentActivity hostActivity = detectingLocationFragment.getActivity();
                // When the fragment's host is not a MainActivity, cancelling is skipped, but the
                // permission request below still runs.
                MainActivity mainActivity2 = hostActivity instanceof MainActivity ? (MainActivity) hostActivity : null;
                if (mainActivity2 != null) {
                    MapDownloadConnection downloadConnection = mainActivity2.getDownloadConnection();
                    if (downloadConnection != null) {
                        MapDownloadService2 service = downloadConnection.service;
                        if (service != null) {
                            try {
                                service.cancelAll();
                            } catch (RemoteException remoteException) {
                                // After a RemoteException the service reference is dropped, so
                                // later calls treat the service as disconnected instead of calling
                                // it again.
                                downloadConnection.service = null;
                                remoteException.printStackTrace();
                            }
                        }
                    }
                }
                // The permission request uses the captured activity, not the host activity looked
                // up above, so it runs even when the fragment is detached.
                mainActivity.withLocationPermission(new DeferredActionTask(detectingLocationFragment, 9, mainActivity));
                return;
            default:
                final DownloadMapsFragment downloadMapsFragment = (DownloadMapsFragment) targetObject;
                final Integer num = (Integer) extraObject;
                final int fragmentFlags = DownloadMapsFragment.INITIAL_FLAGS;
                Intrinsics.checkNotNullParameter(downloadMapsFragment, "this$0");
                // Without a view, the fragment is not showing, and the callback does nothing.
                if (downloadMapsFragment.getView() != null) {
                    FragmentActivity hostActivity2 = downloadMapsFragment.getActivity();
                    MainActivity mainActivity3 = hostActivity2 instanceof MainActivity ? (MainActivity) hostActivity2 : null;
                    if (mainActivity3 != null) {
                        MapDownloadConnection downloadConnection2 = mainActivity3.getDownloadConnection();
                        // Only a successful update cancels running downloads and reloads the list;
                        // a failed update skips to the per-map update below.
                        if (success) {
                            MapDownloadService2 service2 = downloadConnection2.service;
                            if (service2 != null) {
                                try {
                                    service2.cancelAll();
                                } catch (RemoteException remoteException) {
                                    downloadConnection2.service = null;
                                    remoteException.printStackTrace();
                                }
                            }
                            downloadMapsFragment.reloadData();
                        }
                        // A null state skips the per-map update. Otherwise each child map is
                        // updated with its data sets in that state, and an empty child map array
                        // results in no updates.
                        if (num != null) {
                            GLMapInfo[] childMaps = GLMapManager.GetChildMaps();
                            Intrinsics.checkNotNullExpressionValue(childMaps, "GetChildMaps(...)");
                            for (final GLMapInfo gLMapInfo : childMaps) {
                                Intrinsics.checkNotNull(gLMapInfo);
                                downloadConnection2.updateDownload(gLMapInfo, gLMapInfo.dataSetsWithState(num.intValue()));
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
