package com.garvobex.galileo.services;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;
import androidx.core.content.IntentCompat;

import java.util.ArrayList;
import java.util.List;

import app.location.ClientRegistry;
import app.location.DownloadJob;
import app.location.DownloadTask;
import app.location.MapDownloadServiceCallback;
import app.location.MapDownloadServiceStub;
import app.location.MapDownloadTask;
import app.location.MapStateEvent;
import app.location.NotificationService;
import app.map.DownloadProgress;
import app.map.SpeedSample;
import globus.glmap.GLMapDownloadTask;
import globus.glmap.GLMapInfo;
import globus.glmap.GLMapManager;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Downloads map data sets in the foreground. Clients start it with the "download_tasks" extra (a
 * list of DownloadTask) and bind to it for progress: every change of a map's tasks goes to the
 * registered callbacks as a DownloadProgress under "value". It stops itself when no download is
 * left.
 */
public final class MapDownloadService extends NotificationService implements GLMapManager.StateListener {
    // Notification id of the running downloads.
    public static final int NOTIFICATION_ID = 1;

    public final SparseArray<MapDownloadServiceCallback> callbacks = new SparseArray<>();
    // Token handed to the next registered callback.
    public int activeCount;
    // One entry per map with running downloads.
    public final ArrayList<DownloadProgress> activeDownloads = new ArrayList<>();
    public boolean notificationTaskScheduled;
    private final Lazy eventBus = LazyKt.lazy(new DownloadJob(this, 3));
    public final MapDownloadServiceStub binder = new MapDownloadServiceStub(this);
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int getForegroundType() {
        // ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        return 1;
    }

    public final ClientRegistry getEventBus() {
        return (ClientRegistry) eventBus.getValue();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GLMapManager.addStateListener(this);
    }

    @Override
    public void onDestroy() {
        GLMapManager.removeStateListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<DownloadTask> tasks = intent != null
                ? IntentCompat.getParcelableArrayListExtra(intent, "download_tasks", DownloadTask.class)
                : null;
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                startDownload(task.mapId, task.dataSet);
            }
        }
        if (GLMapManager.getMapDownloadTasks().isEmpty()) {
            stopSelf(startId);
        } else {
            updateNotification();
        }
        // START_NOT_STICKY
        return 2;
    }

    /**
     * Work from the binder runs on the main thread. A MapStateEvent of kind 0 cancels the data sets
     * (bit mask in id) of map value, kind 1 downloads them; any other runnable runs as it is.
     */
    public final void enqueue(Runnable runnable) {
        if (runnable instanceof MapStateEvent && ((MapStateEvent) runnable).kind != 2) {
            MapStateEvent event = (MapStateEvent) runnable;
            handler.post(() -> {
                if (event.kind == 0) {
                    cancelDownload(event.value, event.id);
                } else {
                    for (int set = 0; set < 3; set++) {
                        if ((event.id & (1 << set)) != 0) {
                            startDownload(event.value, set);
                        }
                    }
                }
            });
        } else {
            handler.post(runnable);
        }
    }

    public final void startDownload(long mapId, int dataSet) {
        if (GLMapManager.getDownloadTask(mapId, dataSet) != null) {
            return;
        }
        GLMapInfo map = GLMapManager.GetMapWithID(mapId);
        if (map != null) {
            GLMapManager.DownloadDataSet(map, dataSet);
        }
    }

    public final void cancelDownload(long mapId, int dataSets) {
        List<GLMapDownloadTask> tasks = GLMapManager.getDownloadTasks(mapId, dataSets);
        if (tasks != null) {
            for (GLMapDownloadTask task : tasks) {
                task.cancel();
            }
        }
    }

    public final void cancelAll() {
        for (GLMapDownloadTask task : new ArrayList<>(GLMapManager.getMapDownloadTasks())) {
            task.cancel();
        }
    }

    // The map's progress from its current tasks; all parts null once none is left.
    public final DownloadProgress progressOf(long mapId) {
        SpeedSample[] parts = new SpeedSample[3];
        List<GLMapDownloadTask> tasks = GLMapManager.getDownloadTasks(mapId, 7);
        if (tasks != null) {
            for (GLMapDownloadTask task : tasks) {
                if (task.dataSet >= 0 && task.dataSet < 3) {
                    parts[task.dataSet] = new SpeedSample(task.dataSet, task.downloaded, task.total, task.speed);
                }
            }
        }
        return new DownloadProgress(mapId, parts[0], parts[1], parts[2]);
    }

    // One call on a client callback; a RemoteException drops that callback.
    private interface ClientCall {
        void run(MapDownloadServiceCallback callback) throws RemoteException;
    }

    public final void notifyClients(ClientCall call) {
        int i = 0;
        // A callback that throws is removed, and the next one shifts into slot i.
        while (i < callbacks.size()) {
            try {
                call.run(callbacks.valueAt(i));
                i++;
            } catch (RemoteException e) {
                e.printStackTrace();
                callbacks.removeAt(i);
            }
        }
    }

    /**
     * Clients get the map's progress while it has downloads, and onSizeUpdated(mapId) once it has
     * none left, so they drop its progress entry.
     */
    public final void publish(long mapId) {
        DownloadProgress progress = progressOf(mapId);
        boolean running = progress.first != null || progress.second != null || progress.third != null;
        for (int i = activeDownloads.size() - 1; i >= 0; i--) {
            if (activeDownloads.get(i).timestamp == mapId) {
                activeDownloads.remove(i);
            }
        }
        if (running) {
            activeDownloads.add(progress);
            notifyClients(callback -> {
                Bundle bundle = new Bundle();
                bundle.putParcelable("value", progress);
                callback.onResultBundle(bundle);
            });
        } else {
            notifyClients(callback -> callback.onSizeUpdated(mapId));
        }
    }

    public final void updateNotification() {
        List<GLMapDownloadTask> tasks = GLMapManager.getMapDownloadTasks();
        if (tasks.isEmpty()) {
            removeNotification(NOTIFICATION_ID);
            return;
        }
        long total = 0;
        long downloaded = 0;
        for (GLMapDownloadTask task : tasks) {
            total += task.total;
            downloaded += task.downloaded;
        }
        NotificationCompat.Builder builder = (NotificationCompat.Builder) new DownloadJob(this, 1).invoke();
        GLMapInfo map = tasks.get(0).map;
        builder.setContentText(map.getLocalizedName(app.map.AppSettings.getLocaleSettings()));
        // An unknown total shows an indeterminate bar.
        int max = (int) Math.min(total, Integer.MAX_VALUE);
        builder.setProgress(max, (int) Math.min(downloaded, max), total <= 0);
        Notification notification = builder.build();
        addNotification(NOTIFICATION_ID, notification);
    }

    // The notification is refreshed at most once a second while downloads report progress.
    public final void scheduleNotification() {
        if (!notificationTaskScheduled) {
            notificationTaskScheduled = true;
            updateNotification();
            handler.postDelayed(new MapDownloadTask(this, 0), 1000L);
        }
    }

    @Override
    public void onStateChanged(GLMapInfo map, int state) {
    }

    @Override
    public void onStartDownloading(GLMapDownloadTask task) {
        publish(task.map.getMapID());
        updateNotification();
    }

    @Override
    public void onDownloadProgress(GLMapDownloadTask task) {
        publish(task.map.getMapID());
        scheduleNotification();
    }

    @Override
    public void onFinishDownloading(GLMapDownloadTask task) {
        long mapId = task.map.getMapID();
        // A finished data set's new state goes to the clients, which load it into their map list.
        if (!task.cancelled) {
            byte[] state = task.map.serializeState(task.dataSet);
            notifyClients(callback -> callback.onDataReceived(task.dataSet, mapId, state));
        }
        publish(mapId);
        new DownloadJob(this, 0).invoke();
        updateNotification();
        if (GLMapManager.getMapDownloadTasks().isEmpty()) {
            stopSelf();
        }
    }
}
