/*
 * Tracks one service binding for a key and forwards its connect and disconnect callbacks to every
 * ServiceConnection in connections. state starts at 2, is 3 while bindService runs, 1 once
 * connected, and back to 2 on failure or disconnect. A delayed handler message (what 1, object
 * key) is armed when binding succeeds and removed when either callback arrives; callbacks run
 * under the manager's lock.
 */
package app.playservices;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;

public final class ServiceConnectionEntry implements ServiceConnection {
    public boolean bound;
    public IBinder binder;
    public ComponentName componentName;
    public final HashMap connections;
    public final MapCallback manager;
    public final NotificationEntry key;
    public int state;

    public ServiceConnectionEntry(MapCallback manager, NotificationEntry key) {
        this.manager = manager;
        this.key = key;
        this.connections = new HashMap();
        this.state = 2;
    }

    public final void bindService(String namekey, Executor executor) {
        this.state = 3;
        // The current StrictMode policy is saved so the finally block restores it whatever the
        // bind outcome, exception included.
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        // From API 31 the policy is relaxed with permitUnsafeIntentLaunch only for the duration of
        // this bind call.
        if (Build.VERSION.SDK_INT >= 31) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(vmPolicy).permitUnsafeIntentLaunch().build());
        }
        try {
            MapCallback manager = this.manager;
            boolean bind = manager.tracker.bind(manager.context, namekey, this.key.toIntent(manager.context), this, executor);
            this.bound = bind;
            if (bind) {
                Message obtainMessage = this.manager.handler.obtainMessage(1, this.key);
                // Arms a timeout of timeoutMs milliseconds; onServiceConnected or
                // onServiceDisconnected removes it if a callback arrives first.
                this.manager.handler.sendMessageDelayed(obtainMessage, this.manager.timeoutMs);
                return;
            }
            // A refused bind puts the entry back to state 2 and still unbinds this connection,
            // ignoring an IllegalArgumentException from unbinding.
            this.state = 2;
            try {
                MapCallback manager1 = this.manager;
                manager1.tracker.unbind(manager1.context, this);
            } catch (IllegalArgumentException ignored) {
            }
        } finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    @Override // android.content.ServiceConnection
    public final void onBindingDied(ComponentName componentName) {
        // A dead binding is handled exactly like a disconnect.
        onServiceDisconnected(componentName);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (this.manager.lock) {
            this.manager.handler.removeMessages(1, this.key);
            this.binder = iBinder;
            this.componentName = componentName;
            Iterator it = this.connections.values().iterator();
            while (it.hasNext()) {
                ((ServiceConnection) it.next()).onServiceConnected(componentName, iBinder);
            }
            // The state changes only after all connections have been notified, still inside the
            // lock.
            this.state = 1;
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (this.manager.lock) {
            this.manager.handler.removeMessages(1, this.key);
            this.binder = null;
            this.componentName = componentName;
            Iterator it = this.connections.values().iterator();
            while (it.hasNext()) {
                ((ServiceConnection) it.next()).onServiceDisconnected(componentName);
            }
            this.state = 2;
        }
    }
}
