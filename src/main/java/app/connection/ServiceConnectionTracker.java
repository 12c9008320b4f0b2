/*
 * Wraps binding and unbinding of Android services. Refuses explicit bindings to packages in the
 * stopped state. For connections that are not ServiceConnectionEntry, keeps a map entry while a
 * bind is pending or has succeeded, so unbind can find the tracked object and clear it. The unbind
 * path swallows the exceptions Android raises for unknown or dead bindings.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.f0_2;

import shared.PackageInfoProvider;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.playservices.ServiceConnectionEntry;

public final class ServiceConnectionTracker {

    public static volatile ServiceConnectionTracker instance;
    public static final Object lock = new Object();
    /**
     * Each key maps to the same connection object that was passed to bind. An entry is removed
     * when the bind fails or when unbind runs.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    public final void unbind(Context context, ServiceConnection connection) {
        // ServiceConnectionEntry instances and connections never bound through this class skip the
        // map and are unbound directly.
        if (!(connection instanceof ServiceConnectionEntry) && this.connections.containsKey(connection)) {
            try {
                ServiceConnection tracked = (ServiceConnection)this.connections.get(connection);
                try {
                    context.unbindService(tracked);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                    // ignored
                }
            } finally {
                // The entry is removed in finally, so it goes away even if unbindService throws an
                // exception not caught above.
                this.connections.remove(connection);
            }

            return;
        }

        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            // ignored
        }

    }

    public final boolean bind(Context context, String name, Intent intent, ServiceConnection connection, Executor executor) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);

            try {
                PackageManager packageManager = PackageInfoProvider.of(context).context.getPackageManager();
                // This check needs an explicit component. Intents resolved only by action skip it
                // and go straight to binding.
                int flags = packageManager.getApplicationInfo(packageName, 0).flags;
                // Refuse to bind to a package that is in the stopped state
                if ((flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // ignored
            }
        }

        boolean bound;
        if (!(connection instanceof ServiceConnectionEntry)) {
            // The connection is registered before binding. The failure paths below undo this, so
            // the map does not keep connections whose bind failed.
            ServiceConnection previous = (ServiceConnection)this.connections.putIfAbsent(connection, connection);
            if (previous != null && connection != previous) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, name, intent.getAction()));
            }

            try {
                // On API 29 and later, a supplied executor routes the bind through f0_2.t;
                // otherwise the plain bindService flags are used.
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bound = f0_2.t(context, intent, connection, executor);
                } else {
                    bound = context.bindService(intent, connection, 4225);
                }
            } catch (Throwable e) {
                // The two-argument remove deletes the entry only while it still maps to this
                // connection, then the original exception is rethrown.
                this.connections.remove(connection, connection);
                throw e;
            }

            if (!bound) {
                this.connections.remove(connection, connection);
                return false;
            }
        } else {
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                bound = f0_2.t(context, intent, connection, executor);
            } else {
                bound = context.bindService(intent, connection, 4225);
            }
        }

        return bound;
    }
}
