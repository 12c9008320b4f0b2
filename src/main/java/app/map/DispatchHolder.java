/*
 * Bundles many unrelated callback and helper roles into one class: each constructor stores a role
 * code in kind and a role object in target, and each method casts target to the type it needs. The
 * roles are a swipe-dismiss handler, a one-way binder call, a Realm sync error logger, a scheduled
 * executor with timed shutdown, a content-provider caller check, a route set, a map draw-object
 * property holder, a Sentry JSON value serializer and a bottom-sheet insets listener. A method
 * works only on a holder built with a matching target; any other holder fails at the cast.
 * serializeValue, serializeCollection and serializeMap call one another, and serializeValue hands
 * unknown types to an e.k_2 target. e and l share the executor as their lock.
 */
package app.map;

import android.content.ContentProvider;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;

import globus.glmap.GLMapDrawObject;
import globus.glmap.GLMapViewRenderer;

import io.realm.log.RealmLog;
import io.realm.mongodb.AppException;
import io.realm.mongodb.sync.SyncSession;
import io.sentry.ILogger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

// Multi-purpose holder: {@link #kind} selects the role, {@link #target} holds the wrapped object for that role.
public final class DispatchHolder implements x2.m_2,
        l0.a0_2, k0.s_2, x3.a_2, io.realm.f0_2, io.realm.mongodb.sync.o_2, io.sentry.h0_2 {
    /**
     * Role code chosen by the constructor; only toString reads it, returning the Field text for
     * 12, while every other method goes by target's type alone.
     */
    public int kind = 0;
    /**
     * Role object whose runtime type must match the cast in whichever method is called, or that
     * call throws ClassCastException.
     */
    public Object target;

    public DispatchHolder(n3.f_2 handler) {
        kind = 3;
        target = handler;
    }

    /**
     * Unboxing means a null Boolean throws NullPointerException; the flag is stored in a new
     * io.sentry.n3_2 built with 0.
     */
    public DispatchHolder(Boolean enabled) {
        kind = 15;
        boolean value = enabled;
        io.sentry.n3_2 obj = new io.sentry.n3_2(0);
        obj.a = value;
        target = obj;
    }

    public DispatchHolder(io.sentry.e3_2 options) {
        kind = 20;
        target = options;
    }

    /**
     * Kinds 21, 22, 23, 24, 26 and 27 build a default target; any other code, 25 included, leaves
     * target null.
     */
    public DispatchHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 21:
                // This executor is the target that e, g, submit and l work on.
                target = Executors.newSingleThreadScheduledExecutor(new io.sentry.x_2((Object) null));
                return;
            case 22:
                target = new Handler(Looper.getMainLooper());
                return;
            case 23:
                target = new io.sentry.android.core.a0_2(
                        io.sentry.h1.c
                );
                return;
            case 24:
                target = new io.sentry.transport.o_2(0);
                return;
            case 26:
                Intrinsics.checkNotNullParameter(
                        (Object) TimeUnit.MINUTES,
                        "timeUnit"
                );
                target = new d7.l_2(c7.g_2.h, TimeUnit.MINUTES);
                return;
            case 27:
                target = new LinkedHashSet<>();
                return;
            default:
                return;
        }
    }

    public DispatchHolder(d7.l_2 limiter) {
        kind = 26;
        target = limiter;
    }

    public DispatchHolder(SignInHubActivity delegate) {
        kind = 1;
        target = delegate;
    }

    public DispatchHolder(MaterialButtonToggleGroup g) {
        this(6, g);
    }

    public DispatchHolder(int k, Object obj) {
        kind = k;
        target = obj;
    }

    /**
     * Builds a d7.l_2 from c7.g_2.h and the given unit and stores it as kind 26 through the
     * limiter constructor.
     */
    public DispatchHolder(TimeUnit timeUnit) {
        this(
                new d7.l_2(c7.g_2.h, timeUnit)
        );

        Intrinsics.checkNotNullParameter(
                (Object) timeUnit,
                "timeUnit"
        );
    }

    /**
     * The second argument becomes kind; for any kind but 24 the first goes into an e.k_2, the type
     * serializeValue needs for unknown objects. For example (3, 24) stores
     * io.sentry.transport.o_2(3), (-1, 24) throws, and (-1, 7) stores e.k_2(-1) without the sign
     * check.
     */
    public DispatchHolder(int left, int right) {
        kind = right;
        if (right != 24) {
            target = new e.k_2(left);
            return;
        }
        if (left < 0) {
            throw new IllegalArgumentException(
                    "negative initial count '" +
                            left + "' is not allowed");
        }
        target = new io.sentry.transport.o_2(left);
    }

    /**
     * Kind 22 again, but the handler runs on the given looper rather than the main one.
     */
    public DispatchHolder(Looper looper) {
        kind = 22;
        target = new Handler(looper);
    }

    /**
     * Sets the behaviour's f to 0.1 and g to 0.6, each clamped into [0, 1], and d to 0.
     */
    public DispatchHolder(SwipeDismissBehavior swipe) {
        kind = 11;
        target = swipe;

        swipe.f =
                Math.min(Math.max(0.0f, 0.1f), 1.0f);
        swipe.g =
                Math.min(Math.max(0.0f, 0.6f), 1.0f);
        swipe.d = 0;
    }

    /*
     * Slides the view out to the side and hides it.
     */
    @Override
    public boolean a(View view) {
        // Acts only when the behaviour's w accepts the view; otherwise returns false and leaves
        // the view as it is.
        if (((SwipeDismissBehavior) target).w(view)) {
            int w = 0;
            WeakHashMap weakHashMap = k0.w0_2.a;
            if (k0.f0_2.d(view) == 1) {
                w = 1;
            }
            // The offset is the negative width when d is 0 and the flag is set, or d is 1 and it
            // is clear; for a 300-pixel view with d 0 and the flag clear the offset is +300.
            if ((((SwipeDismissBehavior) target).d == 0 && w != 0) || (((SwipeDismissBehavior) target).d == 1 && w == 0)) {
                w = -view.getWidth();
            } else {
                w = view.getWidth();
            }
            k0.w0_2.j(view, w);
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    /**
     * Needs an AtomicInteger target.
     */
    @Override
    public void b(int i) {
        ((AtomicInteger) this.target).set(i);
    }

    @Override
    public void c(com.google.android.gms.common.internal.a_2 client, Object listener) {
        // Any Throwable, checked or not, leaves through rethrow unchanged, so the interface method
        // need not declare it.
        try {
            y2.l_2 options = (y2.l_2) target;
            a3.c_2 serviceClient = (a3.c_2) client;
            q3.e_2 completion = (q3.e_2) listener;
            j3.a_2 dataInterface =
                    (a3.a_2) serviceClient.l();
            Parcel parcel = Parcel.obtain();
            // Parcel layout: interface token, then 1 followed by the options parcelable, or 0
            // alone when options is null.
            parcel.writeInterfaceToken(dataInterface.c);
            int n = k3.a_2.a;
            if (options == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                options.writeToParcel(parcel, 0);
            }
            // Transaction code 1 with no reply parcel and flag 1; the parcel is recycled in
            // finally even if transact throws, and completion runs with null only after transact
            // returns.
            try {
                dataInterface.b.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
            completion.a(null);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void d(SyncSession syncSession, AppException error) {
        // Formatted with Locale.US, giving text such as Session Error[<configuration t>]: <error
        // text>.
        String message = String.format(Locale.US, "Session Error[%s]: %s", syncSession.getConfiguration().t, error.toString());
        // Category ordinal 0 logs through RealmLog.b, ordinal 1 through RealmLog.d at level 4, and
        // any other category throws IllegalArgumentException.
        int ordinal = error.getErrorCode().getCategory().ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new IllegalArgumentException("Unsupported error category: " + error.getErrorCode().getCategory());
            }
            RealmLog.d(4, null, message);
            return;
        }
        RealmLog.b(null, message);
    }

    @Override
    public boolean e() {
        // Locks the executor, the monitor l holds for its whole shutdown and wait, so this check
        // blocks until a running l has finished.
        synchronized ((ScheduledExecutorService) target) {
            return ((ScheduledExecutorService) target).isShutdown();
        }
    }

    /**
     * Needs an io.sentry.android.core.a0_2 target; the cast and getClass throw if target is null
     * or of another type.
     */
    public void verifyCallingPackage(ContentProvider cp) {
        ((io.sentry.android.core.a0_2) this.target).getClass();
        // The check runs only on API levels 26 to 28; on any other level every caller passes.
        if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT > 28) {
            return;
        }
        String callingPackage = cp.getCallingPackage();
        String packageName = cp.getContext().getPackageName();
        // Passes only when the calling package equals the provider's own package; a null calling
        // package fails.
        if (callingPackage != null && callingPackage.equals(packageName)) {
            return;
        }
        throw new SecurityException("Provider does not allow for granting of Uri permissions");
    }

    @Override
    public Future g(Runnable command) {
        // Runs the command once, after a fixed delay of 30000 ms.
        return ((ScheduledExecutorService) target).schedule(command, 30000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized because the kind 27 target is a LinkedHashSet, which has no locking of its own;
     * removing an absent route changes nothing.
     */
    public synchronized void removeRoute(z6.d0_2 route) {
        Intrinsics.checkNotNullParameter(
                (Object) route,
                "route"
        );
        ((Set) target).remove(route);
    }

    /**
     * Getter in property-delegate form: thisRef and property must be non-null but are otherwise
     * unused, and the result is target as it stands, possibly null.
     */
    public final GLMapDrawObject getDrawObject(MapViewProvider property1, KProperty property) {
        Intrinsics.checkNotNullParameter(
                (Object) property1,
                "thisRef"
        );
        Intrinsics.checkNotNullParameter(property, "property");

        return (GLMapDrawObject) this.target;
    }

    /**
     * Type order matters: self-serializing io.sentry.a1_2 values are checked before Collection and
     * Map, and Collection before arrays. Null goes through the stream writer's q, the same call
     * used when a Date or TimeZone fails to convert.
     */
    public void serializeValue(io.sentry.m1_2 jsonObjectWriter, ILogger logger, Object value) throws IOException {
        if (value == null) {
            ((io.sentry.vendor.gson.stream.b_2) ((q5.h_2) jsonObjectWriter).b).q();
        } else if (value instanceof Character) {
            ((q5.h_2) jsonObjectWriter).n(Character.toString(((Character) value).charValue()));
        } else if (value instanceof String) {
            ((q5.h_2) jsonObjectWriter).n((String) value);
        } else if (value instanceof Boolean) {
            ((q5.h_2) jsonObjectWriter).o(((Boolean) value).booleanValue());
        } else if (value instanceof Number) {
            ((q5.h_2) jsonObjectWriter).m((Number) value);
        } else if (value instanceof Date) {
            try {
                ((q5.h_2) jsonObjectWriter).n(f3.a_2.l0((Date) value));
            } catch (Exception e) {
                logger.h(io.sentry.s2_2.ERROR, "Error when serializing Date", e);
                ((io.sentry.vendor.gson.stream.b_2) ((q5.h_2) jsonObjectWriter).b).q();
            }
        } else if (value instanceof TimeZone) {
            try {
                ((q5.h_2) jsonObjectWriter).n(((TimeZone) value).getID());
            } catch (Exception e) {
                logger.h(io.sentry.s2_2.ERROR, "Error when serializing TimeZone", e);
                ((io.sentry.vendor.gson.stream.b_2) ((q5.h_2) jsonObjectWriter).b).q();
            }
        } else if (value instanceof io.sentry.a1_2) {
            ((io.sentry.a1_2) value).serialize(jsonObjectWriter, logger);
        } else if (value instanceof Collection) {
            serializeCollection(jsonObjectWriter, logger, (Collection<?>) value);
        } else if (value.getClass().isArray()) {
            serializeCollection(jsonObjectWriter, logger, Arrays.asList((Object[]) value));
        } else if (value instanceof Map) {
            serializeMap(jsonObjectWriter, logger, (Map<?, ?>) value);
        } else if (value instanceof Locale) {
            ((q5.h_2) jsonObjectWriter).n(((Locale) value).toString());
        } else if (value instanceof AtomicIntegerArray) {
            // The elements are boxed into a list so serializeCollection can write them one by one.
            AtomicIntegerArray array = (AtomicIntegerArray) value;
            Charset charset = io.sentry.util.a_2.a;
            int length = array.length();
            ArrayList<Object> values = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                values.add(Integer.valueOf(array.get(i)));
            }
            serializeCollection(
                    jsonObjectWriter,
                    logger,
                    values
            );
        } else if (value instanceof AtomicBoolean) {
            ((q5.h_2) jsonObjectWriter).o(((AtomicBoolean) value).get());
        } else if (value instanceof URI) {
            ((q5.h_2) jsonObjectWriter).n(value.toString());
        } else if (value instanceof InetAddress) {
            ((q5.h_2) jsonObjectWriter).n(((InetAddress) value).toString());
        } else if (value instanceof UUID) {
            ((q5.h_2) jsonObjectWriter).n(((UUID) value).toString());
        } else if (value instanceof Currency) {
            ((q5.h_2) jsonObjectWriter).n(((Currency) value).toString());
        } else if (value instanceof Calendar) {
            // A Calendar is first turned into a map by io.sentry.util.a_2.a and then written as an
            // object.
            serializeMap(
                    jsonObjectWriter,
                    logger,
                    io.sentry.util.a_2.a((Calendar) value)
            );
        } else if (value.getClass().isEnum()) {
            ((q5.h_2) jsonObjectWriter).n(value.toString());
        } else {
            // Unknown types are converted by the e.k_2 target and the result is serialized again;
            // if that throws, the error is logged and the string [OBJECT] is written instead.
            try {
                Object obj = ((e.k_2) this.target).e(logger, value);
                serializeValue(jsonObjectWriter, logger, obj);
            } catch (Exception e) {
                logger.h(io.sentry.s2_2.ERROR, "Failed serializing unknown object.", e);
                ((q5.h_2) jsonObjectWriter).n("[OBJECT]");
            }
        }
    }

    /**
     * Opens the array directly on the vendored gson writer, writes each element through
     * serializeValue, and closes with h(1, 2, ']').
     */
    public void serializeCollection(io.sentry.m1_2 jsonObjectWriter, ILogger logger, Collection<?> collection) throws IOException {
        io.sentry.vendor.gson.stream.b_2 writer = (io.sentry.vendor.gson.stream.b_2) ((q5.h_2) jsonObjectWriter).b;
        writer.J();
        writer.a();
        int depth = writer.e;
        int[] stack = writer.d;
        // A full nesting stack doubles first, so a stack of length 4 at depth 4 grows to 8 before
        // the push.
        if (depth == stack.length) {
            writer.d = Arrays.copyOf(stack, depth * 2);
        }
        int[] grownStack = writer.d;
        int index = writer.e;
        writer.e = index + 1;
        // Pushes scope 1, which the closing h(1, 2, ']') call pairs with.
        grownStack[index] = 1;
        writer.c.write(91);
        for (Object obj : collection) {
            serializeValue(jsonObjectWriter, logger, obj);
        }
        ((io.sentry.vendor.gson.stream.b_2) ((q5.h_2) jsonObjectWriter).b).h(1, 2, ']');
    }

    /**
     * Wraps the entries in b and c; only String keys are written, and entries with any other key
     * type are skipped without logging.
     */
    public void serializeMap(io.sentry.m1_2 jsonObjectWriter, ILogger logger, Map<?, ?> map) throws IOException {
        ((q5.h_2) jsonObjectWriter).b();
        for (Object obj : map.keySet()) {
            if (obj instanceof String) {
                ((q5.h_2) jsonObjectWriter).h((String) obj);
                serializeValue(jsonObjectWriter, logger, map.get(obj));
            }
        }
        ((q5.h_2) jsonObjectWriter).c();
    }

    public final void setDrawObject(MapViewProvider property1, KProperty property, GLMapDrawObject value) {
        Intrinsics.checkNotNullParameter(
                (Object) property1,
                "thisRef"
        );
        Intrinsics.checkNotNullParameter(property, "property");

        // Setting the same object again returns early, so it is not disposed while still in use.
        if (Intrinsics.areEqual(value, (GLMapDrawObject) target)) return;

        // The old object is removed from the renderer when one exists, and disposed either way.
        GLMapDrawObject drawObject = (GLMapDrawObject) target;
        if (drawObject != null) {
            GLMapViewRenderer renderer = property1.getRenderer();
            if (renderer != null) {
                renderer.remove(drawObject);
            }
            drawObject.dispose();
        }

        target = value;

        // With no renderer the new object is stored but not added, and this method does not add it
        // later.
        if (value != null) {
            GLMapViewRenderer renderer = property1.getRenderer();
            if (renderer != null) {
                renderer.add(value);
            }
        }
    }

    @Override
    public Future submit(Runnable runnable) {
        // Runs the task as soon as the executor is free, with none of g's delay.
        return ((ScheduledExecutorService) this.target).submit(runnable);
    }

    /**
     * Shuts the executor down, forcing it to stop if it does not finish in time.
     *
     * @param timeoutMillis - how long to wait for termination, in milliseconds.
     */
    @Override
    public void l(long timeoutMillis) {
        synchronized ((ScheduledExecutorService) target) {
            // A second call after shutdown does nothing, since isShutdown is already true.
            if (!((ScheduledExecutorService) target).isShutdown()) {
                ((ScheduledExecutorService) target).shutdown();
                try {
                    // On timeout the executor is stopped with shutdownNow, which drops queued
                    // tasks.
                    if (!((ScheduledExecutorService) target).awaitTermination(
                            timeoutMillis, TimeUnit.MILLISECONDS)) {
                        ((ScheduledExecutorService) target).shutdownNow();
                    }
                } catch (InterruptedException e) {
                    ((ScheduledExecutorService) target).shutdownNow();
                    // Restores the interrupt flag after the forced stop so callers can still see
                    // the interruption.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public k0.f2_2 m(View view, k0.f2_2 insets) {
        // Each insets change replaces the dialog's w3.f_2 callback: the old one leaves the bottom
        // sheet's W list, and a new one built from dialog.k and the insets is attached to the
        // window and added to W once. The insets are returned unchanged.
        w3.g_2 dialog = (w3.g_2) this.target;
        w3.f_2 oldCallback = dialog.o;
        if (oldCallback != null) {
            dialog.h.W.remove(oldCallback);
        }
        dialog.o = new w3.f_2(dialog.k, insets);
        w3.f_2 newCallback = ((w3.g_2) this.target).o;
        newCallback.e(((w3.g_2) this.target).getWindow());
        w3.g_2 currentDialog = (w3.g_2) this.target;
        BottomSheetBehavior bottomSheetBehavior = currentDialog.h;
        w3.f_2 callback = currentDialog.o;
        ArrayList arrayList = bottomSheetBehavior.W;
        if (!arrayList.contains(callback)) {
            arrayList.add(callback);
        }
        return insets;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 12:
                return ((Field) target).toString();
        }
        return super.toString();
    }

    /**
     * Builds an exception entry from the given throwable.
     */
    public static io.sentry.protocol.r_2 buildExceptionEvent(Throwable throwable, io.sentry.protocol.k_2 details, Long id, List frames, boolean flag) {
        // The package prefix is stripped from the class name: java.lang.IllegalStateException
        // gives name IllegalStateException and package java.lang, while a class with no package
        // keeps its full name and a null package.
        Package pkg = throwable.getClass().getPackage();
        String name = throwable.getClass().getName();
        io.sentry.protocol.r_2 exception = new io.sentry.protocol.r_2();
        String message = throwable.getMessage();
        if (pkg != null) {
            name = name.replace(pkg.getName() + ".", "");
        }
        String packageName = pkg != null ? pkg.getName() : null;
        // A stack trace is attached only for a non-empty frame list, and flag then sets the
        // trace's e field to TRUE.
        if (frames != null && !frames.isEmpty()) {
            io.sentry.protocol.x_2 trace = new io.sentry.protocol.x_2(frames);
            if (flag) {
                trace.e = Boolean.TRUE;
            }
            exception.g = trace;
        }
        exception.f = id;
        exception.c = name;
        exception.h = details;
        exception.e = packageName;
        exception.d = message;
        return exception;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T erases to Throwable, so the cast is never checked and the original throwable
        // propagates; the RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
