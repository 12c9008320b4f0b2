package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.view.Choreographer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.lifecycle.ProcessLifecycleOwner;

/* import analytics.ApiException;
import analytics.EventQueue;
import analytics.EventQueueFile;
import analytics.EventQueueFileIterator;
import analytics.EventSerializer;
import analytics.EventType;
import analytics.FileAgeFilter;
import analytics.LegacyEventType; */

// import api.EventApi;

import bindings.CollectionsBinding;

import app.map2.CachedResource;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/* import compat.LifecycleObserver;
import compat.ReceiverFlags;
import compat.RecreatorHelper; */

import com.garvobex.galileo.GalileoApp;
import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.services.LocationService;
import com.garvobex.galileo.services.LocationServiceBroadcastReceiver;
import com.garvobex.galileo.utils.MapViewHelper;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.posthog.PostHogEvent;
import com.posthog.android.internal.PostHogLifecycleObserverIntegration;

// import drag.DragHelper;

import app.boarding.BaseListFragment;
import app.boarding.MapBaseFragment;
import app.boarding.MyCollectionsFragment;

// import functions.Cancellable;

import globus.glmap.GLMapBalloon;
import globus.glmap.GLMapLabel;

import app.settings.FooterViewHolder;

/* import io.sentry.d3_2;
import io.sentry.f0_2;
import io.sentry.z1_2; */

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

// import jobs.TaggedRunnable;

import app.ui.ListItem;

import app.map.MapDownloadConnection;
import app.map.MapStyleFactory;

/* import network.NetworkStatus;

import reflection.TypeReference;

import routing.AuthMode;
import routing.RouteParams;
import routing.RoutePoint; */
import app.location.RouteNavigator;

import kotlin.jvm.internal.Intrinsics;

/* import screens.MapCallback;

import settings.AnalyticsConfig;

import sheets.SettleTracker;

import sorting.FileSortComparator;

import storage.QueueFileBuilder;

import tasks.PairRunnable; */

import kotlin.text.Charsets;

/* import textfield.ClearIconDelegate;
import textfield.DropdownIconDelegate; */
import kotlin.io.CloseableKt;

/**
 * One Runnable serving many small tasks. kind selects the task, and target must have the type that
 * kind's case casts it to.
 */
public final class DispatchRunnable implements Runnable {
    // Selects which action run() performs on the target.
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ComponentActivity) this.target).invalidateOptionsMenu();
                return;
            case 1: throw new IllegalStateException("kind 1: the activity library's internal fully-drawn reporter"); /*
                // The held runnable runs at most once. d is cleared only after it returns, so if
                // it throws, d stays set.
                m_2 runnableHolder = (m_2) this.target;
                Runnable runnable = runnableHolder.d;
                if (runnable != null) {
                    runnable.run();
                    runnableHolder.d = null;
                    return;
                }
                return; */
            case 2:
                if (true) throw new IllegalStateException("kind 2: an activity library internal");
                return;
            case 4: throw new IllegalStateException("kind 4: the core library's internal ActivityRecreator"); /*
                Activity activity = (Activity) this.target;
                int receiverFlags = ReceiverFlags.DEFAULT_FLAGS;
                // A finishing activity is left as is and is not recreated.
                if (activity.isFinishing()) {
                    return;
                }
                boolean needsRelaunch = false;
                // From API 28 on, a plain recreate() is used. On 26 and 27 the relaunch goes
                // through the reflective relaunchMethod. Other older versions use the reflective
                // path with recreate().
                if (Build.VERSION.SDK_INT >= 28) {
                    Class cls = RecreatorHelper.threadClass;
                    activity.recreate();
                    return;
                }
                Class cls2 = RecreatorHelper.threadClass;
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt == 26 || sdkInt == 27) {
                    needsRelaunch = true;
                }
                Method method = RecreatorHelper.relaunchMethod;
                // Without the reflective relaunch method on 26 or 27, or without either stop
                // method, there is no reflective path and a plain recreate() is used.
                if (needsRelaunch && method == null) {
                    activity.recreate();
                    return;
                }
                if (RecreatorHelper.altStopMethod == null && RecreatorHelper.stopMethod == null) {
                    activity.recreate();
                    return;
                }
                // Any failure on the reflective path falls back to a plain recreate().
                fallback: {
                    try {
                        Object token = RecreatorHelper.tokenField.get(activity);
                        if (token == null) {
                            break fallback;
                        }
                        Object mainThread = RecreatorHelper.mainThreadField.get(activity);
                        if (mainThread == null) {
                            break fallback;
                        }
                        Application application = activity.getApplication();
                        // The observer is registered before the activity is recreated, so it sees
                        // the lifecycle callbacks caused by the recreation.
                        LifecycleObserver lifecycleObserver = new LifecycleObserver(activity);
                        application.registerActivityLifecycleCallbacks(lifecycleObserver);
                        Handler handler = RecreatorHelper.mainHandler;
                        handler.post(new PairRunnable(lifecycleObserver, token, 1));
                        try {
                            if (!needsRelaunch) {
                                activity.recreate();
                            } else {
                                // The reflective call passes nine arguments. The order and count
                                // must match relaunchMethod's parameters, or invoke throws and the
                                // plain recreate() below runs.
                                method.invoke(mainThread, token, null, null, 0, false, null, null, false, false);
                            }
                        } finally {
                            // Posted in finally so the second PairRunnable is queued even when
                            // recreate() or invoke() throws.
                            handler.post(new PairRunnable(application, lifecycleObserver, 2));
                        }
                        // Returning here keeps the activity from being recreated a second time by
                        // the fallback below.
                        return;
                    } catch (Throwable unused) {
                    }
                }
                activity.recreate();
                return; */
            case 5:
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            case 6: throw new IllegalStateException("kind 6: the lifecycle library's internal ProcessLifecycleOwner dispatch"); /*
                ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) this.target;
                ProcessLifecycleOwner ownerInstance = ProcessLifecycleOwner.k;
                int resumedCount = processLifecycleOwner.d;
                // ON_PAUSE is dispatched only when d is 0. ON_STOP follows only when c is also 0
                // and e is set, so within one run a stop always comes after a pause.
                if (resumedCount == 0) {
                    processLifecycleOwner.e = true;
                    processLifecycleOwner.h.e(androidx.lifecycle.l_2.ON_PAUSE);
                }
                if (processLifecycleOwner.c == 0 && processLifecycleOwner.e) {
                    processLifecycleOwner.h.e(androidx.lifecycle.l_2.ON_STOP);
                    processLifecycleOwner.f = true;
                    return;
                }
                return; */
            case 7: throw new IllegalStateException("kind 7: a Cancellable of another version of the program"); /*
                Cancellable cancellable = (Cancellable) this.target;
                int appFlags = GalileoApp.INIT_FLAGS;
                cancellable.cancel();
                return; */
            case 8: throw new IllegalStateException("kind 8: a MapCallback of another version of the program"); /*
                final MapCallback mapCallback = (MapCallback) this.target;
                androidx.fragment.app.FragmentActivity hostActivity = mapCallback.fragment.getActivity();
                // Does nothing unless the fragment's host is a MainActivity.
                MainActivity mainActivity = hostActivity instanceof MainActivity ? (MainActivity) hostActivity : null;
                if (mainActivity != null) {
                    ArrayList arrayList = new ArrayList<>();
                    for (ListItem listItem : (List<ListItem>) mapCallback.adapter.items) {
                        // Only items whose value under key 18 is a RoutePoint are kept, in adapter
                        // order. Other items are skipped.
                        Object value = listItem.values.get(18);
                        RoutePoint routePoint = value instanceof RoutePoint ? (RoutePoint) value : null;
                        if (routePoint != null) {
                            arrayList.add(routePoint);
                        }
                    }
                    AuthMode authMode = mapCallback.authMode;
                    RouteParams routeParams = authMode.params;
                    // A new RouteParams carries the collected points and keeps mode, enabled and
                    // title from the current params.
                    authMode.apply(new RouteParams(arrayList, routeParams.mode, routeParams.enabled, routeParams.title), mainActivity);
                    return;
                }
                return; */
            case 9:
                final CachedResource cachedResource = (CachedResource) this.target;
                cachedResource.refresh();
                return;
            case 10:
                final MapBaseFragment mapBaseFragment = (MapBaseFragment) this.target;
                int searchMode = MapBaseFragment.DEFAULT_SEARCH_MODE;
                mapBaseFragment.startSearch();
                return;
            case 11:
                MyCollectionsFragment myCollectionsFragment = (MyCollectionsFragment) this.target;
                int initialMode = MyCollectionsFragment.INITIAL_MODE;
                CollectionsBinding collectionsBinding = myCollectionsFragment.binding;
                View hintView = collectionsBinding != null ? collectionsBinding.hintView : null;
                if (hintView == null) {
                    return;
                }
                hintView.setVisibility(0);
                return;
            case 12:
                final BaseListFragment baseListFragment = (BaseListFragment) this.target;
                baseListFragment.reloadData();
                return;
            case 13:
                MotionLayout motionLayout = (MotionLayout) this.target;
                // The transition is set before E() and before the progress is reset to 0, so the
                // reset applies to that transition.
                motionLayout.setTransition(R.id.half_visible_visible);
                motionLayout.transitionToEnd();
                motionLayout.setProgress(0.0f);
                return;
            case 14:
                FooterViewHolder footerViewHolder = (FooterViewHolder) this.target;
                int zero = FooterViewHolder.ZERO;
                footerViewHolder.setLoading(true);
                return;
            case 15:
                LocationServiceBroadcastReceiver locationServiceBroadcastReceiver = (LocationServiceBroadcastReceiver) this.target;
                int defaultReceiverFlags = LocationServiceBroadcastReceiver.DEFAULT_RECEIVER_FLAGS;
                LocationService locationService = locationServiceBroadcastReceiver.service;
                if (locationService != null) {
                    locationService.stopRecording(false);
                    return;
                }
                return;
            case 16:
                ((RouteNavigator) this.target).recalculateRoute();
                return;
            case 17:
                MapDownloadConnection mapDownloadConnection = (MapDownloadConnection) this.target;
                mapDownloadConnection.updateNotification();
                return;
            case 18:
                MapViewHelper mapViewHelper = (MapViewHelper) this.target;
                MapStyleFactory mapStyleFactory = MapViewHelper.STYLE_FACTORY;
                // Caps the map view at 30 frames per second.
                mapViewHelper.mapView.setFps(30.0f);
                return;
            case 19:
                GLMapLabel gLMapLabel = (GLMapLabel) this.target;
                MapStyleFactory mapStyleFactory2 = MapViewHelper.STYLE_FACTORY;
                // Moves the label down by half its height plus 4. A height of 20 gives an offset
                // of 14.
                gLMapLabel.setOffset(0, (gLMapLabel.getHeight() / 2) + 4);
                return;
            case 20:
                final GLMapBalloon gLMapBalloon = (GLMapBalloon) this.target;
                gLMapBalloon.setHidden(false);
                return;
            case 22: throw new IllegalStateException("kind 22: the Material library's internal side-sheet settling"); /*
                SettleTracker settleTracker = (SettleTracker) this.target;
                // pending is cleared first, so a later check sees no run scheduled while this one
                // decides whether to schedule another.
                settleTracker.pending = false;
                DragHelper dragHelper = ((SideSheetBehavior) settleTracker.behavior).i;
                // While the drag helper is still settling, settleTo is called again with the same
                // target state.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settleTracker.settleTo(settleTracker.targetState);
                    return;
                }
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settleTracker.behavior;
                // x is applied with the target state only when h equals 2. Any other value leaves
                // the sheet as it is.
                if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.x(settleTracker.targetState);
                    return;
                }
                return; */
            case 23: throw new IllegalStateException("kind 23: the Material library's internal text-field icon"); /*
                ClearIconDelegate clearIconDelegate = (ClearIconDelegate) this.target;
                clearIconDelegate.animateIcon(true);
                return; */
            case 24: throw new IllegalStateException("kind 24: the Material library's internal text-field icon"); /*
                DropdownIconDelegate dropdownIconDelegate = (DropdownIconDelegate) this.target;
                boolean isPopupShowing = dropdownIconDelegate.autoCompleteView.isPopupShowing();
                dropdownIconDelegate.setIconChecked(isPopupShowing);
                // popupDirty is set to match the popup state just read, the same value used for
                // the icon.
                dropdownIconDelegate.popupDirty = isPopupShowing;
                return; */
            case 25:
                PostHogLifecycleObserverIntegration postHogLifecycleObserverIntegration = (PostHogLifecycleObserverIntegration) this.target;
                postHogLifecycleObserverIntegration.lifecycle.addObserver(postHogLifecycleObserverIntegration);
                return;
            case 26: throw new IllegalStateException("kind 26: PostHog's batch sender; PostHog is a stand-in here"); /*
                // Sends stored events in batches: first from the legacy queue file, then from the event files.
                EventQueue eventQueue = (EventQueue) this.target;
                AnalyticsConfig config = eventQueue.config;
                NetworkStatus networkStatus = config.networkStatus;
                if (networkStatus == null || networkStatus.isConnected()) {
                    String legacyPath = config.legacyStoragePath;
                    int maxBatchSize = config.maxBatchSize;
                    String apiKey = config.apiKey;
                    EventApi eventApi = eventQueue.api;
                    if (legacyPath != null) {
                        File legacyDir = new File(legacyPath);
                        File legacyFile = new File(legacyDir, h_2.t(apiKey, ".tmp"));
                        if (io.sentry.util.b_2.e0(legacyFile, config)) {
                            EventQueueFile queueFile = null;
                            try {
                                QueueFileBuilder builder = new QueueFileBuilder(legacyFile);
                                builder.forceLegacy = true;
                                queueFile = builder.build();
                                // Each pass starts a new iterator at the head. The loop ends only
                                // when the queue is empty or when a thrown error reaches the outer
                                // catch.
                                while (queueFile.elementCount != 0) {
                                    ArrayList legacyEvents = new ArrayList<>();
                                    EventQueueFileIterator entryIterator = new EventQueueFileIterator(queueFile);
                                    int legacyParsed = 0;
                                    while (entryIterator.hasNext()) {
                                        byte[] bytes = (byte[]) entryIterator.next();
                                        try {
                                            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                                            try {
                                                EventSerializer serializer = config.serializer();
                                                BufferedReader reader = new BufferedReader(new InputStreamReader(byteArrayInputStream, Charsets.UTF_8), 8192);
                                                com.google.gson.Gson gson = serializer.gson;
                                                Type legacyType = new LegacyEventType().type;
                                                PostHogEvent event = (PostHogEvent) gson.fromJson(reader, legacyType);
                                                if (event != null) {
                                                    legacyEvents.add(event);
                                                    legacyParsed++;
                                                }
                                            } catch (Throwable th) {
                                                CloseableKt.closeFinally(byteArrayInputStream, th);
                                                throw th;
                                            }
                                            CloseableKt.closeFinally(byteArrayInputStream, null);
                                        } catch (Throwable th2) {
                                            // An entry that cannot be parsed is removed from the
                                            // queue at once, so later passes do not read it again.
                                            entryIterator.remove();
                                            config.logger.log("Event failed to parse: " + th2 + '.');
                                        }
                                        // The check runs after every entry, so a batch never holds
                                        // more than maxBatchSize events. With maxBatchSize 3 and 7
                                        // entries, the passes send 3, 3 and then 1.
                                        if (legacyEvents.size() >= maxBatchSize) {
                                            break;
                                        }
                                    }
                                    if (!legacyEvents.isEmpty()) {
                                        // Deletion is the default. Only an ApiException with a
                                        // status below 400, or an IOException that a1 accepts,
                                        // keeps the sent entries for a later run.
                                        boolean deleteEvents = true;
                                        try {
                                            eventApi.batch(legacyEvents);
                                        } catch (Throwable th3) {
                                            if (th3 instanceof ApiException) {
                                                deleteEvents = ((ApiException) th3).statusCode >= 400;
                                            } else if (th3 instanceof IOException) {
                                                deleteEvents = !io.sentry.util.b_2.a1((IOException) th3);
                                            }
                                            // Rethrowing after the finally block ends the legacy
                                            // flush in the outer catch instead of retrying the
                                            // same batch inside the loop.
                                            throw th3;
                                        } finally {
                                            if (deleteEvents && legacyParsed > 0) {
                                                // Removes from the head exactly as many entries as
                                                // were parsed into this batch. Entries that came
                                                // back null are not counted.
                                                for (int i = 1; i <= legacyParsed; i++) {
                                                    try {
                                                        queueFile.removeHead();
                                                    } catch (NoSuchElementException e) {
                                                        // Running out of entries before the count is reached
                                                        // hands the queue file to S and stops deleting.
                                                        io.sentry.util.b_2.S(legacyFile, config);
                                                        break;
                                                    } catch (Throwable th4) {
                                                        config.logger.log("Error deleting file: " + th4 + '.');
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable th5) {
                                config.logger.log("Flushing legacy events failed: " + th5 + '.');
                            } finally {
                                // The queue file is closed on every path, including a send
                                // failure. An error from close is ignored.
                                if (queueFile != null) {
                                    try {
                                        queueFile.close();
                                    } catch (Throwable unused2) {
                                    }
                                }
                            }
                        }
                    }
                    String storagePrefix = config.storagePrefix;
                    if (storagePrefix != null) {
                        File eventsDir = new File(storagePrefix, apiKey);
                        if (io.sentry.util.b_2.e0(eventsDir, config)) {
                            try {
                                // Only files accepted by FileAgeFilter for eventQueue.cutoffDate
                                // are listed. A null result from listFiles is treated as an empty
                                // directory.
                                File[] eventFiles = eventsDir.listFiles(new FileAgeFilter(eventQueue.cutoffDate.getTime()));
                                ArrayList fileList = (ArrayList) ArraysKt.toMutableList(eventFiles == null ? new File[0] : eventFiles);
                                if (fileList.size() > 1) {
                                    // Sorting fixes the batch order. Deletion later removes files
                                    // from the front of this list, so the list order must match
                                    // the order in which files were read.
                                    CollectionsKt.sortWith(fileList, new FileSortComparator(10));
                                }
                                while (!fileList.isEmpty()) {
                                    ArrayList events = new ArrayList<>();
                                    Iterator fileIterator = fileList.iterator();
                                    int parsedCount = 0;
                                    while (fileIterator.hasNext()) {
                                        File eventFile = (File) fileIterator.next();
                                        try {
                                            FileInputStream fileInputStream = new FileInputStream(eventFile);
                                            try {
                                                EventSerializer serializer = config.serializer();
                                                BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream, Charsets.UTF_8), 8192);
                                                com.google.gson.Gson gson = serializer.gson;
                                                Type eventType = new EventType().type;
                                                PostHogEvent event = (PostHogEvent) gson.fromJson(reader, eventType);
                                                if (event != null) {
                                                    events.add(event);
                                                    parsedCount++;
                                                }
                                            } catch (Throwable th6) {
                                                CloseableKt.closeFinally(fileInputStream, th6);
                                                throw th6;
                                            }
                                            CloseableKt.closeFinally(fileInputStream, null);
                                        } catch (Throwable th7) {
                                            config.logger.log("File: " + eventFile.getName() + " failed to parse: " + th7 + '.');
                                            // A file that cannot be parsed is taken out of the
                                            // list and handed to S, so it never counts toward
                                            // parsedCount.
                                            fileIterator.remove();
                                            io.sentry.util.b_2.S(eventFile, config);
                                        }
                                        if (events.size() >= maxBatchSize) {
                                            break;
                                        }
                                    }
                                    if (!events.isEmpty()) {
                                        boolean deleteFiles = true;
                                        try {
                                            eventApi.batch(events);
                                        } catch (Throwable th8) {
                                            if (th8 instanceof ApiException) {
                                                deleteFiles = ((ApiException) th8).statusCode >= 400;
                                            } else if (th8 instanceof IOException) {
                                                deleteFiles = !io.sentry.util.b_2.a1((IOException) th8);
                                            }
                                            // Rethrowing ends the event-file flush in the outer
                                            // catch. Files kept after a failed send stay on disk
                                            // for a later run.
                                            throw th8;
                                        } finally {
                                            // The same keep-or-delete rule as the legacy queue
                                            // applies here. On deletion the first parsedCount
                                            // files of the list are dropped and handed to S.
                                            if (deleteFiles) {
                                                for (int i = 1; i <= parsedCount; i++) {
                                                    File removedFile = null;
                                                    try {
                                                        // An empty list is turned into an exception so the
                                                        // failure is logged and the loop goes on with the
                                                        // next count.
                                                        if (fileList.isEmpty()) {
                                                            throw new NoSuchElementException("List is empty.");
                                                        }
                                                        removedFile = (File) fileList.remove(0);
                                                        io.sentry.util.b_2.S(removedFile, config);
                                                    } catch (Throwable th9) {
                                                        config.logger.log("Failed to remove file: " + (removedFile != null ? removedFile.getName() : null) + ": " + th9 + '.');
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable th10) {
                                config.logger.log("Flushing events failed: " + th10 + '.');
                            }
                        }
                    }
                    return;
                }
                // Nothing is read or sent while offline.
                config.logger.log("Network isn't connected.");
                return; */
            case 27: throw new IllegalStateException("kind 27: Sentry's internal file cleanup"); /*
                File[] fileArr = (File[]) this.target;
                ThreadLocal threadLocal = z1_2.a;
                // A null array does nothing. Otherwise every file is passed to R in array order.
                if (fileArr != null) {
                    for (File file : fileArr) {
                        io.sentry.util.b_2.R(file);
                    }
                    return;
                }
                return; */
            case 28: throw new IllegalStateException("kind 28: Sentry's internal options cache"); /*
                d3_2 options = (d3_2) this.target;
                ThreadLocal threadLocal2 = z1_2.a;
                // Every options observer is cast to io.sentry.cache.f_2. An observer of another
                // type throws ClassCastException and ends the loop.
                for (f0_2 observer : options.getOptionsObservers()) {
                    // Each observer gets six writes: release, proguard UUID, SDK version, dist,
                    // environment and tags. The values are read again for each observer.
                    String release = options.getRelease();
                    io.sentry.cache.f_2 cacheObserver = (io.sentry.cache.f_2) observer;
                    cacheObserver.b(new io.sentry.cache.e_2(cacheObserver, release, 2));
                    String proguardUuid = options.getProguardUuid();
                    cacheObserver.b(new io.sentry.cache.e_2(cacheObserver, proguardUuid, 0));
                    io.sentry.protocol.q_2 sdkVersion = options.getSdkVersion();
                    cacheObserver.b(new TaggedRunnable(cacheObserver, 26, sdkVersion));
                    String dist = options.getDist();
                    cacheObserver.b(new io.sentry.cache.e_2(cacheObserver, dist, 1));
                    String environment = options.getEnvironment();
                    cacheObserver.b(new io.sentry.cache.e_2(cacheObserver, environment, 3));
                    Map<String, String> tags = options.getTags();
                    cacheObserver.b(new TaggedRunnable(cacheObserver, 27, tags));
                }
                return; */
            // Kinds without a case of their own, including 3 and 21, end up here and cast target
            // to this type.
            default: throw new IllegalStateException("kinds 3, 21 and others: Sentry's internal frame-metrics handler"); /*
                ((io.sentry.android.core.internal.util.j_2) this.target).l = Choreographer.getInstance();
                return; */
        }
    }
}
