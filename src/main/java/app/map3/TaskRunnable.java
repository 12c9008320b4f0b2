/*
 * Runnable that holds up to five untyped arguments and runs one of three jobs chosen by taskKind.
 * Kind 0 saves a dragged bookmark image's position in Realm and refreshes the bookmarks and marker
 * layer. Kind 1, built by the four-argument constructor, loads PostHog feature flags and payloads
 * into remoteConfig's f and g. Any other kind snapshots an Android view hierarchy for Sentry and
 * publishes it through an AtomicReference and a CountDownLatch. Each case casts its arguments
 * back, so the constructor order must match the case or run throws ClassCastException.
 */
package app.map3;

import android.view.View;

import app.account.DatabaseHelper;
import app.dispatch.DispatchRunnable;

import com.garvobex.galileo.models.ModelBookmark;
import com.garvobex.galileo.utils.MapViewHelper;
import com.posthog.internal.PostHogDecideResponse;

import globus.glmap.GLMapDrawable;
import globus.glmap.GLMapImage;
import globus.glmap.GLMapMarkerLayer;
import globus.glmap.GLMapVectorObject;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapGeoPoint;

import io.realm.Realm;
import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.android.core.ViewHierarchyEventProcessor;
import io.sentry.protocol.ViewHierarchy;
import io.sentry.protocol.ViewHierarchyNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.collections.MapsKt;

public final class TaskRunnable implements Runnable {
    public final int taskKind;
    public final Object secondArg;
    public final Serializable firstArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;

    /**
     * Builds kind 1: remoteConfig goes into secondArg and distinctId into firstArg, matching the
     * casts in case 1, and fifthArg stays null.
     */
    public TaskRunnable(d5.j_2 remoteConfig, String distinctId, String anonymousId, Map props) {
        this.taskKind = 1;
        this.secondArg = remoteConfig;
        this.firstArg = distinctId;
        this.thirdArg = anonymousId;
        this.fourthArg = props;
        this.fifthArg = null;
    }

    /**
     * General form with taskKind last. MapDragHandler passes uuid, image, helper, vector object
     * and renderer with kind 0.
     */
    public TaskRunnable(Serializable firstArg, Object secondArg, Object thirdArg, Object fourthArg, Object fifthArg, int taskKind) {
        this.taskKind = taskKind;
        this.secondArg = secondArg;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.fifthArg = fifthArg;
    }

    @Override
    public final void run() {
        switch (taskKind) {
            case 0: {
                String uuid = (String) firstArg;
                GLMapDrawable draggingImageFinal = (GLMapImage) secondArg;
                MapViewHelper mapViewHelper = (MapViewHelper) thirdArg;
                GLMapVectorObject glMapVectorObject = (GLMapVectorObject) fourthArg;
                GLMapViewRenderer renderer = (GLMapViewRenderer) fifthArg;

                DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
                Realm realmInstance = DatabaseHelper.getRealm();
                // If no bookmark has this UUID, nothing is written, but the bookmark reload and
                // marker update below still run.
                ModelBookmark bookmark = ModelBookmark.Companion.findByUUID(uuid, realmInstance);
                if (bookmark != null) {
                    // The image position is in internal map units, and MapGeoPoint converts it to
                    // latitude and longitude before storing.
                    MapGeoPoint mapGeoPoint = new MapGeoPoint(draggingImageFinal.getPosition());
                    // Realm writes need an open transaction. Both coordinates are set in one
                    // transaction, so they commit together.
                    realmInstance.beginTransaction();
                    bookmark.setLongitude(mapGeoPoint.lon);
                    bookmark.setLatitude(mapGeoPoint.lat);
                    realmInstance.commitTransaction();
                }

                mapViewHelper.reloadBookmarks();
                DispatchRunnable runnable = new DispatchRunnable(renderer, 8, draggingImageFinal);
                // The "hidden" value on the vector object is cleared before the marker layer
                // update is queued.
                glMapVectorObject.setValueForKey("hidden", null);
                GLMapMarkerLayer markerLayer = mapViewHelper.getMarkerLayer();
                if (markerLayer != null) {
                    // The DispatchRunnable is modify's last argument. If there is no marker layer,
                    // it is never used.
                    markerLayer.modify(null, null, false, runnable);
                    return;
                }
                return;
            }

            case 1: {
                d5.j_2 remoteConfig = (d5.j_2) secondArg;
                String distinctId = (String) firstArg;
                String anonymousId = (String) thirdArg;
                Map props = (Map) fourthArg;

                v2.h_2 connectability = remoteConfig.a.t;
                // When the connectivity object is null, the check is skipped. Only a non-null one
                // whose c() is false stops the load, with the message "Network isn't connected."
                if (connectability != null && !connectability.c()) {
                    remoteConfig.a.k.a("Network isn't connected.");
                } else if (remoteConfig.d.getAndSet(true)) {
                    remoteConfig.a.k.a("Feature flags are being loaded already.");
                } else {
                    try {
                        PostHogDecideResponse decide = remoteConfig.b.i(distinctId, anonymousId, props);
                        // A null response changes neither map and leaves h unchanged.
                        if (decide != null) {
                            // f and g are both replaced while holding the monitor of e, so code
                            // that also synchronizes on e sees them updated together.
                            synchronized (remoteConfig.e) {
                                // When the response reports errors computing flags, new values are
                                // merged over the old ones instead of replacing them, so keys
                                // missing from the response keep their previous values. For
                                // example, old {a=true, b=false} with new {b=true} gives {a=true,
                                // b=true}.
                                if (decide.getErrorsWhileComputingFlags()) {
                                    Map updatedFlags = remoteConfig.f;
                                    if (updatedFlags == null) {
                                        updatedFlags = MapsKt.emptyMap();
                                    }
                                    Map newFlags = decide.getFeatureFlags();
                                    if (newFlags == null) {
                                        newFlags = MapsKt.emptyMap();
                                    }

                                    // The LinkedHashMap keeps the old keys in order; new keys are
                                    // appended and existing keys keep their place with the new
                                    // value.
                                    Map mergedFlags = new LinkedHashMap<>(updatedFlags);
                                    mergedFlags.putAll(newFlags);
                                    remoteConfig.f = mergedFlags;

                                    Map newPayload = remoteConfig.b(decide.getFeatureFlagPayloads());
                                    Map currentPayload = remoteConfig.g;
                                    if (currentPayload == null) {
                                        currentPayload = MapsKt.emptyMap();
                                    }
                                    Map mergedPayload = new LinkedHashMap<>(currentPayload);
                                    mergedPayload.putAll(newPayload);
                                    remoteConfig.g = mergedPayload;
                                } else {
                                    // Without errors, the response replaces both maps outright,
                                    // and a null flag map is stored as null.
                                    remoteConfig.f = decide.getFeatureFlags();
                                    remoteConfig.g = remoteConfig.b(decide.getFeatureFlagPayloads());
                                }
                            }

                            // Null maps are swapped for EmptyMap.INSTANCE before they are handed on.
                            d5.n_2 postHog = remoteConfig.a.s;
                            if (postHog != null) {
                                Map flags = remoteConfig.f;
                                if (flags == null) {
                                    flags = MapsKt.emptyMap();
                                }
                                postHog.b(flags, "featureFlags");

                                Map payloads = remoteConfig.g;
                                if (payloads == null) {
                                    payloads = MapsKt.emptyMap();
                                }
                                postHog.b(payloads, "featureFlagsPayload");
                            }

                            // h is set only after a non-null response has been applied.
                            remoteConfig.h = true;
                        }
                    } catch (Throwable t) {
                        // The finally clears d even if reporting the failure itself throws.
                        try {
                            remoteConfig.a.k.a("Loading feature flags failed: " + t);
                        } finally {
                            remoteConfig.d.set(false);
                        }
                    }
                    // Reached after success and after a handled failure, so d ends false either
                    // way. A second set(false) after a failure changes nothing.
                    remoteConfig.d.set(false);
                }
                return;
            }

            default: {
                AtomicReference<ViewHierarchy> atomicReference = (AtomicReference<ViewHierarchy>) firstArg;
                View view = (View) secondArg;
                List exporters = (List) thirdArg;
                CountDownLatch countDownLatch = (CountDownLatch) fourthArg;
                ILogger logger = (ILogger) fifthArg;

                try {
                    ArrayList<ViewHierarchyNode> roots = new ArrayList<>(1);
                    ViewHierarchy viewHierarchy = new ViewHierarchy("android_view_system", roots);

                    // Only the first window of the snapshot is kept, as the single root. The
                    // ViewHierarchy that snapshotViewHierarchy returns is not kept.
                    ViewHierarchyNode rootNode = ViewHierarchyEventProcessor.snapshotViewHierarchy(view, exporters).getWindows().get(0);
                    roots.add(rootNode);
                    // snapshotViewHierarchy has already added the children under rootNode.

                    atomicReference.set(viewHierarchy);
                    // The latch is counted down after the result is stored, so a thread waiting on
                    // it can read the hierarchy. On failure, the error is logged at ERROR and this
                    // countDown is not reached.
                    countDownLatch.countDown();
                } catch (Throwable t) {
                    logger.log(SentryLevel.ERROR, "Failed to process view hierarchy.", t);
                }
                return;
            }
        }
    }
}
