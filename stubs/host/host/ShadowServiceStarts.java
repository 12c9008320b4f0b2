package host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;

/**
 * The host's lives of the app's own services (Robolectric only records starts and binds), as Android
 * runs them, on the main thread and in order: a bindService, startService or startForegroundService
 * (which comes here through ShadowContextImpl's own) for a service that does not run creates it
 * (onCreate); bindService hands its clients the binder of its onBind, and started intents reach
 * onStartCommand with a rising startId. A service that is not started (never, or it stopped itself) is
 * destroyed (onDestroy) when its last client unbinds; the next bind or start creates a
 * new instance. Other services' intents are only recorded, as before.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowServiceStarts extends ShadowContextImpl {
    /** One of the app's services as Android keeps it: the running instance, its clients and whether it is started. */
    private static final class Record {
        final Class<? extends Service> serviceClass;
        Service service;
        IBinder binder;
        Intent bindIntent;
        final Set<ServiceConnection> clients = new HashSet<>();
        boolean started;
        int lastStartId;

        Record(Class<? extends Service> serviceClass) {
            this.serviceClass = serviceClass;
        }
    }

    /** The app's services by class name (AppLauncher.bindServices names them). */
    private static final Map<String, Record> records = new HashMap<>();

    /** The app's own services, none of them running yet. */
    static synchronized void serve(Iterable<Class<? extends Service>> services) {
        records.clear();
        for (Class<? extends Service> service : services) {
            records.put(service.getName(), new Record(service));
        }
    }

    private static Record recordOf(Intent intent) {
        return intent.getComponent() == null ? null : records.get(intent.getComponent().getClassName());
    }

    private static void onMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /** The running instance, created first when the service does not run (on the main thread, as all the service's calls). */
    private static Service running(Record record, Intent intent) {
        if (record.service == null) {
            record.lastStartId = 0;
            record.service = Robolectric.buildService(record.serviceClass, intent).get(); // attached, and known before onCreate, which may stop it again
            record.service.onCreate(); // as Android calls it, without running the looper's other messages meanwhile
        }
        return record.service;
    }

    /** Destroys the service, on the main thread, when nothing keeps it then: no client and not started. */
    private static void destroyIfUnused(Record record) {
        onMain(() -> {
            Service service;
            synchronized (ShadowServiceStarts.class) {
                service = record.clients.isEmpty() && !record.started ? record.service : null;
                if (service != null) {
                    record.service = null;
                    record.binder = null;
                }
            }
            if (service != null) {
                service.onDestroy();
            }
        });
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        synchronized (ShadowServiceStarts.class) {
            Record record = recordOf(intent);
            if (record != null) {
                record.started = true;
                onMain(() -> {
                    Service service = running(record, intent);
                    service.onStartCommand(intent, 0, ++record.lastStartId);
                });
            }
        }
        return name;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        synchronized (ShadowServiceStarts.class) {
            Record record = recordOf(intent);
            if (record == null) {
                return super.bindService(intent, connection, flags);
            }
            record.clients.add(connection);
            onMain(() -> {
                synchronized (ShadowServiceStarts.class) {
                    if (!record.clients.contains(connection)) {
                        return; // unbound before it was connected
                    }
                }
                Service service = running(record, intent);
                if (record.binder == null) {
                    record.bindIntent = intent;
                    record.binder = service.onBind(intent);
                }
                IBinder binder = record.binder;
                connection.onServiceConnected(new ComponentName(intent.getComponent().getPackageName(), record.serviceClass.getName()), binder);
            });
            return true;
        }
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        synchronized (ShadowServiceStarts.class) {
            for (Record record : records.values()) {
                if (record.clients.remove(connection)) {
                    if (record.clients.isEmpty()) {
                        onMain(() -> {
                            Service service;
                            synchronized (ShadowServiceStarts.class) {
                                service = record.clients.isEmpty() && record.binder != null ? record.service : null;
                            }
                            if (service != null) {
                                record.binder = null;
                                service.onUnbind(record.bindIntent);
                            }
                            destroyIfUnused(record);
                        });
                    }
                    return;
                }
            }
        }
        super.unbindService(connection);
    }

    /** A service's stopSelf: it is no longer started (stopSelf(startId) only when startId is its last start), and goes when no client is bound. */
    @Implements(Service.class)
    public static class ServiceStops extends ShadowService {
        @RealObject private Service service;

        @Implementation
        @Override
        protected void stopSelf() {
            super.stopSelf();
            stopped(-1);
        }

        @Implementation
        @Override
        protected void stopSelf(int startId) {
            super.stopSelf(startId);
            stopped(startId);
        }

        private void stopped(int startId) {
            synchronized (ShadowServiceStarts.class) {
                Record record = records.get(service.getClass().getName());
                if (record != null && record.service == service && (startId < 0 || startId == record.lastStartId)) {
                    record.started = false;
                    destroyIfUnused(record);
                }
            }
        }
    }
}
