package host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's delivery of started services (Robolectric only records them): a startService or
 * startForegroundService intent for one of the app's own services reaches the instance whose binder
 * bindService hands out (AppLauncher.bindServices), as Android delivers it: on the main thread, in
 * order, with a rising startId (startForegroundService comes here through ShadowContextImpl's own). Other
 * intents are only recorded, as before.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowServiceStarts extends ShadowContextImpl {
    /** The app's services by class name, as AppLauncher.bindServices created them, and their last startId. */
    private static final Map<String, Service> services = new HashMap<>();
    private static final Map<String, Integer> startIds = new HashMap<>();

    /** Makes the service the instance that started intents for its class reach. */
    static synchronized void register(Service service) {
        services.put(service.getClass().getName(), service);
        startIds.put(service.getClass().getName(), 0);
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        String className = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        synchronized (ShadowServiceStarts.class) {
            Service service = services.get(className);
            if (service != null) {
                int startId = startIds.merge(className, 1, Integer::sum);
                new Handler(Looper.getMainLooper()).post(() -> service.onStartCommand(intent, 0, startId));
            }
        }
        return name;
    }
}
