/*
 * Keeps one global set of ResultCallback observers and calls each of them with an int code and an
 * object. Callbacks may add or remove observers during a notification: those changes go to a copy
 * of the set, not to the set being looped over, and the copy replaces the live set once the loop
 * ends. All state is static and shared by every caller.
 */
package app.map;

import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public abstract class ObserverRegistry {
    // While observers are being notified, changes go to this copy, which replaces the set afterwards
    public static HashSet<ResultCallback> pendingObservers;
    /**
     * True while notifyObservers is looping; addObserver and removeObserver check it to decide
     * whether to edit the pending copy.
     */
    public static boolean notifying;
    public static Set<ResultCallback> observers = new HashSet<>();

    public static void addObserver(ResultCallback resultCallback) {
        Intrinsics.checkNotNullParameter(resultCallback, "observer");
        Set<ResultCallback> target;
        if (notifying) {
            target = pendingObservers;
            if (target == null) {
                // The copy is made at most once per notification, so every change made in the same
                // pass goes into that one copy.
                HashSet<ResultCallback> copy = new HashSet<>(observers);
                target = copy;
                pendingObservers = copy;
            }
        } else {
            target = observers;
        }
        target.add(resultCallback);
    }

    public static void notifyObservers(int i, Object obj) {
        notifying = true;
        for (ResultCallback onResult : observers) {
            onResult.onResult(i, obj);
        }
        notifying = false;
        // If no observer changed during the pass, the live set stays as it is. Otherwise the
        // edited copy becomes the live set and the slot is cleared for the next pass.
        HashSet<ResultCallback> pendingObservers = ObserverRegistry.pendingObservers;
        if (pendingObservers != null) {
            observers = pendingObservers;
            ObserverRegistry.pendingObservers = null;
        }
    }

    public static void removeObserver(ResultCallback resultCallback) {
        Intrinsics.checkNotNullParameter(resultCallback, "observer");
        Set<ResultCallback> target;
        if (notifying) {
            target = pendingObservers;
            if (target == null) {
                HashSet<ResultCallback> copy = new HashSet<>(observers);
                target = copy;
                pendingObservers = copy;
            }
        } else {
            target = observers;
        }
        target.remove(resultCallback);
    }

    // Other names callers use for the same calls.
    public static void register(ResultCallback resultCallback) { addObserver(resultCallback); }
    public static void unregister(ResultCallback resultCallback) { removeObserver(resultCallback); }
    public static void post(int i, Object obj) { notifyObservers(i, obj); }
    public static void dispatch(int i, Object obj) { notifyObservers(i, obj); }
}
