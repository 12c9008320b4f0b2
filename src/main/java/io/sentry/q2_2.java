package io.sentry;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.WorkSource;
import android.text.SpannableString;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;

/* import availability.ApiAvailability;
import availability.ErrorResolver;
import availability.ServiceFeature;
import binder.RemoteProxy;
import broadcast.BroadcastManager;
import broadcast.ReceiverCallback;
import callbacks.ResultCodeTask;
import cancel.CancelListener;
import kotlin.collections.CollectionsKt;
import common.Analytics;
import connection.ConnectionDetails;
import app.dispatch2.TaskRunnable;
import emoji.DialogUtils;
import errors.ApiError;
import fontrequest.CallbackTask;
import fontrequest.FontResult;
import app.dispatch.TypefaceFactoryBase;
import graphics.EdgeInsets;
import insets.InsetsImpl;
import insets.InsetsListener;
import insets.WindowInsetsWrapper;
import location.CallbackWrapper;
import location.ListenerRegistration;
import location.ListenerTransport;
import location.LocationClient;
import location.LocationService;
import location.ParcelWriter;
import location.RequestOrigin;
import location.RequestRegistration;
import location.RequestWrapper;
import location.StatusCallback;
import location.UpdateCallback;
import app.audio.ViewBoundsAttributesBuilder;
import app.location2.LifecycleFragment;
import remote.ListenerKey;
import remote.ListenerRegistry;
import remote.RemoteCall;
import app.location2.ServiceRequest;
import kotlin.jvm.internal.Intrinsics;
import shapes.ShapeSpec;
import sheet.ChangeSet;
import app.auth.SignInSettings;
import app.map.SpanInfo;
import styleable.Styleables;
import tasks.CompletionListener;
import tasks.ResultSource;
import tasks.TaskCompletion;
import textinput.EmojiInputHelper;

import io.realm.internal.OsObjectStore; */
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.map.SpanInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One class stands in for many unrelated roles, chosen by the kind in c. The fields d_3 and e hold
 * objects whose types depend on that kind. Each method casts them to the types its role expects,
 * so calling a method on an instance of another kind fails with ClassCastException.
 */
public final class q2_2 implements /* CancelListener, CompletionListener, RemoteCall, InsetsListener, */ ObjectConstructor /* , io.realm.f0_2 */ {
  public static volatile q2_2 f;
  // Selects which of the merged roles this instance plays.
  public final int c;
  public Object d_3;
  public Object e;

  /* public q2_2(androidx.activity.h_2 owner) {
    this.c = 8;
  } */

  /**
   * The new span starts where the most recent span started, or at 0 if there is none, and runs to
   * the current text length. For example, with a last span at 5..10 and 14 characters of text, the
   * new span covers 5..14. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
   */
  public static void g(q2_2 builder, AbsoluteSizeSpan span) {
    SpanInfo last = (SpanInfo) CollectionsKt.lastOrNull((List) builder.e);
    int start = last != null ? last.start : 0;
    ((List) builder.e).add(
        new SpanInfo(span, start, ((StringBuilder) builder.d_3).length(), 33));
  }

  /**
   * Lazily creates a single shared kind-0 instance. The volatile field and the second null check
   * under the lock ensure only one instance is built and that other threads see it fully
   * constructed.
   */
  public static q2_2 z() {
    if (f == null) {
      synchronized (q2_2.class) {
        if (f == null) {
          f = new q2_2(0);
        }
      }
    }
    return f;
  }

  /**
   * Numeric key listeners pass through unchanged; any other listener is wrapped by the helper.
   */
  /* public final KeyListener A(KeyListener keyListener) {
    return (keyListener instanceof NumberKeyListener) ? keyListener : ((DialogUtils) ((EmojiInputHelper) this.e).impl).getKeyListener(keyListener);
  }

  public final void B(AttributeSet attrs, int defStyleAttr) {
    // A missing attribute at index 14 leaves the field editable. The array is recycled in finally,
    // so it is returned even if reading it throws.
    TypedArray a = ((EditText) this.d_3).getContext().obtainStyledAttributes(attrs, Styleables.EDIT_TEXT, defStyleAttr, 0);
    boolean editable;
    try {
      editable = a.hasValue(14) ? a.getBoolean(14, true) : true;
    } finally {
      a.recycle();
    }
    ((DialogUtils) ((EmojiInputHelper) this.e).impl).setEnabled(editable);
  }

  public final InputConnection C(InputConnection inputConnection, EditorInfo editorInfo) {
    EmojiInputHelper helper = (EmojiInputHelper) this.e;
    // A null connection is returned as null without consulting the helper.
    if (inputConnection == null) {
      helper.getClass();
      inputConnection = null;
    } else {
      inputConnection = ((DialogUtils) helper.impl).onCreateInputConnection(inputConnection, editorInfo);
    }
    return inputConnection;
  } */

  /**
   * Result code 0 posts the typeface, and any other code posts the code itself. Both paths go
   * through the handler, so the callback runs on that handler's thread.
   */
  /* public final void D(FontResult response) {
    int resultCode = response.resultCode;
    if (resultCode == 0) {
      final TypefaceFactoryBase result = (TypefaceFactoryBase) this.d_3;
      ((Handler) this.e).post(new CallbackTask(this, result, response.typeface, 0));
    } else {
      TypefaceFactoryBase typefaceFactoryBase = (TypefaceFactoryBase) this.d_3;
      ((Handler) this.e).post(new ResultCodeTask(this, typefaceFactoryBase, resultCode, 4));
    }
  } */

  /**
   * The pending error is cleared before message 3 is sent. The dialog is dismissed only if it is
   * still showing.
   */
  /* public final void E() {
    LifecycleFragment fragment = (LifecycleFragment) ((TaskRunnable) this.e).source;
    fragment.pendingError.set(null);
    Handler callbackHandler = fragment.apiManager.handler;
    callbackHandler.sendMessage(callbackHandler.obtainMessage(3));
    if (((Dialog) this.d_3).isShowing()) {
      ((Dialog) this.d_3).dismiss();
    }
  } */

  /**
   * Availability results are cached per minimum version in the SparseIntArray, with -1 meaning a
   * cache miss. On a miss, a cached 0 for any higher version is reused, since passing a stricter
   * check also covers a looser one. For example, with {12000000 → 0} cached, a query for 11000000
   * returns 0 without calling the resolver. A resolver that itself returns -1 is stored, but it
   * reads back as a miss, so it is asked again every time.
   */
  /* public final int F(Context context, com.google.android.gms.common.internal.a_2 client) {
    int result;
    Analytics.checkNotNull(context);
    Analytics.checkNotNull(client);
    int minVersion = client.h();
    int cached = ((SparseIntArray) this.d_3).get(minVersion, -1);
    if (cached == -1) {
      int index = 0;
      while (true) {
        if (index >= ((SparseIntArray) this.d_3).size()) {
          result = -1;
          break;
        }
        int keyAt = ((SparseIntArray) this.d_3).keyAt(index);
        if (keyAt > minVersion && ((SparseIntArray) this.d_3).get(keyAt) == 0) {
          result = ((SparseIntArray) this.d_3).valueAt(index);
          break;
        }
        index++;
      }
      if (result == -1) {
        result = ((ErrorResolver) this.e).checkAvailability(context, minVersion);
      }
      ((SparseIntArray) this.d_3).put(minVersion, result);
      return result;
    }
    return cached;
  } */

  /**
   * Emptying the cache makes the next F call check availability again.
   */
  public final void G() {
    ((SparseIntArray) this.d_3).clear();
  }

  /**
   * Each map is copied under its own lock so callbacks run without holding it, and concurrent
   * removals such as onComplete cannot break the iteration. When isUserSwitch is true every entry
   * is failed; otherwise only entries mapped to true are failed.
   */
  /* public final void H(boolean isUserSwitch, Status status) {
    HashMap pendingResults;
    HashMap pendingSources;
    synchronized ((Map) this.d_3) {
      pendingResults = new HashMap((Map) this.d_3);
    }
    synchronized ((Map) this.e) {
      pendingSources = new HashMap((Map) this.e);
    }
    for (Map.Entry entry : (Set<Map.Entry>) pendingResults.entrySet()) {
      if (isUserSwitch || ((Boolean) entry.getValue()).booleanValue()) {
        ((BasePendingResult) entry.getKey()).v2(status);
      }
    }
    for (Map.Entry entry : (Set<Map.Entry>) pendingSources.entrySet()) {
      if (isUserSwitch || ((Boolean) entry.getValue()).booleanValue()) {
        ((ResultSource) entry.getKey()).setError(new ApiError(status));
      }
    }
  } */

  /**
   * Removes the finished source from the owner's map, so a later H call does not fail it a second
   * time.
   */
  /* @Override
  public final void onComplete(TaskCompletion taskCompletion) {
    ((Map) ((q2_2) this.e).e).remove((ResultSource) this.d_3);
  } */

  /**
   * Runs only when the count has dropped to zero and the flag is clear. The -1 check is repeated
   * inside the transaction because another writer may have set the value between the first check
   * and beginTransaction.
   */
  /* @Override
  public final void b(int count) {
    if (count > 0) {
      return;
    }
    if (((io.realm.k0_2) this.d_3).c.m) {
      return;
    }
    if (OsObjectStore.c(((io.realm.g_2) this.e).g) != -1) {
      return;
    }
    ((io.realm.g_2) this.e).g.beginTransaction();
    if (OsObjectStore.c(((io.realm.g_2) this.e).g) == -1) {
      OsObjectStore.e(((io.realm.g_2) this.e).g);
    }
    ((io.realm.g_2) this.e).g.commitTransaction();
  } */

  /**
   * The callback path is used only when the connected service lists the named feature at version 1
   * or higher. With no connection details or no feature list, the legacy request path is used.
   */
  /* @Override
  public final void execute(com.google.android.gms.common.internal.a_2 client, Object source) {
    CallbackWrapper wrapper = (CallbackWrapper) this.d_3;
    LocationRequest locationRequest = (LocationRequest) this.e;
    LocationClient locationClient = (LocationClient) client;
    ResultSource resultSource = (ResultSource) source;
    locationClient.getClass();
    ServiceRequest request = wrapper.getHolder();
    ListenerKey key = request.key;
    key.getClass();
    ConnectionDetails details = locationClient.u;
    ServiceFeature[] features;
    if (details == null) {
      features = null;
    } else {
      features = details.features;
    }
    boolean useCallback = false;
    if (features != null) {
      int length = features.length;
      int index = 0;
      ServiceFeature feature;
      while (true) {
        if (index >= length) {
          feature = null;
          break;
        }
        feature = features[index];
        if ("location_updates_with_callback".equals(feature.name)) {
          break;
        }
        index++;
      }
      if (feature != null && feature.getVersion() >= 1L) {
        useCallback = true;
      }
    }
    synchronized (locationClient.listeners) {
      ListenerTransport previous = (ListenerTransport) locationClient.listeners.getOrDefault(key, null);
      ListenerTransport transport;
      // The legacy path reuses the listener already registered for this key and only swaps in the
      // new holder. The callback path always registers a new transport and passes the previous one
      // along, which leaves it null when there was none.
      if (previous != null && !useCallback) {
        previous.updateHolder(request);
        transport = previous;
        previous = null;
      } else {
        transport = new ListenerTransport(wrapper);
        locationClient.listeners.put(key, transport);
      }
      // The tag tells registrations apart by listener identity and does not depend on the
      // listener's equals or hashCode.
      int identityHashCode = System.identityHashCode(key.listener);
      String tag = key.type + "@" + identityHashCode;
      if (useCallback) {
        RemoteProxy service = (LocationService) locationClient.l();
        ListenerRegistration registration = new ListenerRegistration(2, previous, transport, null, null, tag);
        StatusCallback statusCallback = new StatusCallback(null, resultSource);
        Parcel data = service.obtainData();
        ParcelWriter.write(data, registration);
        ParcelWriter.write(data, locationRequest);
        data.writeStrongBinder(statusCallback);
        service.transactOneway(data, 88);
      } else {
        RemoteProxy service = (LocationService) locationClient.l();
        int priority = locationRequest.c;
        long interval = locationRequest.d;
        long minInterval = locationRequest.e;
        long maxDelay = locationRequest.f;
        long duration = locationRequest.g;
        int maxUpdates = locationRequest.h;
        float minDistance = locationRequest.i;
        boolean waitForAccurate = locationRequest.j;
        long maxAge = locationRequest.k;
        int granularity = locationRequest.l;
        int throttle = locationRequest.m;
        String moduleId = locationRequest.n;
        boolean bypass = locationRequest.o;
        WorkSource workSource = locationRequest.p;
        RequestOrigin origin = locationRequest.q;
        // The module id is sent only on API 30 and above; older versions get null.
        String requestModuleId = Build.VERSION.SDK_INT < 30 ? null : moduleId;
        // Derived intervals: a minimum interval of -1 becomes the interval. Otherwise it is capped
        // at the interval, except at priority 105. The max delay is at least the interval, and a
        // max age of -1 becomes the interval. For example, with interval 10000 and minInterval
        // 15000, priority 100 gives 10000 and priority 105 keeps 15000, while maxDelay 0 becomes
        // 10000. The WorkSource is copied so later changes by the caller do not reach this
        // request.
        LocationRequest copy = new LocationRequest(priority, interval,
            minInterval == -1L ? interval : priority != 105 ? Math.min(minInterval, interval) : minInterval,
            Math.max(maxDelay, interval), Long.MAX_VALUE, duration, maxUpdates, minDistance, waitForAccurate,
            maxAge == -1L ? interval : maxAge, granularity, throttle, requestModuleId, bypass,
            new WorkSource(workSource), origin);
        RequestWrapper wrapped = new RequestWrapper(copy, null, false, false, null, false, false, null, Long.MAX_VALUE);
        UpdateCallback updateCallback = new UpdateCallback(resultSource, transport);
        RequestRegistration registration = new RequestRegistration(1, wrapped, null, transport, null, updateCallback, tag);
        Parcel data = service.obtainData();
        ParcelWriter.write(data, registration);
        service.transactOneway(data, 59);
      }
    }
  } */

  /**
   * Allocates the object without running any constructor, so every field keeps its default value.
   * Any failure is rethrown as a RuntimeException that names the class.
   */
  @Override
  public final Object construct() {
    try {
      return UnsafeAllocator.INSTANCE.newInstance((Class) this.d_3);
    } catch (Exception e) {
      throw new RuntimeException("Unable to create instance of " + ((Class) this.d_3) + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
    }
  }

  /* @Override
  public final void onCancel() {
    ((Animator) this.d_3).end();
  } */

  public final void f(Object value, String key) {
    ((List) this.d_3).add(key + "=" + value);
  }

  public final void h(CharSequence text) {
    Intrinsics.checkNotNullParameter(text, "text");
    ((StringBuilder) this.d_3).append(text);
  }

  /**
   * Every style covers exactly the text appended by this call. For example, with "ab" already
   * present, appending "cd" with two styles gives two spans at 2..4. Empty text gives zero-length
   * spans.
   */
  public final void i(CharSequence text, CharacterStyle... styles) {
    Intrinsics.checkNotNullParameter(text, "text");
    int start = ((StringBuilder) this.d_3).length();
    ((StringBuilder) this.d_3).append(text);
    for (CharacterStyle characterStyle : styles) {
      ((List) this.e).add(new SpanInfo(characterStyle, start, ((StringBuilder) this.d_3).length(), 33));
    }
  }

  /**
   * Spans are applied in the order they were recorded.
   */
  public final SpannableString j() {
    SpannableString spannableString = new SpannableString((StringBuilder) this.d_3);
    for (SpanInfo spanInfo : (List<SpanInfo>) this.e) {
      spannableString.setSpan(spanInfo.span, spanInfo.start, spanInfo.end, spanInfo.flags);
    }
    return spannableString;
  }

  /**
   * The parent's dispatcher is notified first, always with true, whatever value force has.
   */
  /* public final void k(boolean force) {
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.k(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  public final void l(boolean force) {
    Context context = ((androidx.fragment.app.l0_2) this.e).q.e;
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.l(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  @Override
  public final WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper windowInsets) {
    ChangeSet changeSet = (ChangeSet) this.d_3;
    ViewBoundsAttributesBuilder viewBoundsAttributesBuilder = (ViewBoundsAttributesBuilder) this.e;
    int start = viewBoundsAttributesBuilder.start;
    int end = viewBoundsAttributesBuilder.end;
    int bottom = viewBoundsAttributesBuilder.bottom;
    changeSet.getClass();
    InsetsImpl impl = windowInsets.impl;
    EdgeInsets systemBars = impl.getInsets(7);
    EdgeInsets gestureInsets = impl.getInsets(32);
    BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) changeSet.behavior;
    bottomSheetBehavior.w = systemBars.top;
    boolean isRtl = Analytics.isLayoutRtl(view);
    int paddingBottom = view.getPaddingBottom();
    int paddingLeft = view.getPaddingLeft();
    int paddingRight = view.getPaddingRight();
    if (bottomSheetBehavior.o) {
      paddingBottom = (bottomSheetBehavior.v = windowInsets.getSystemWindowInsetBottom()) + bottom;
    }
    if (bottomSheetBehavior.p) {
      paddingLeft = (isRtl ? end : start) + systemBars.left;
    }
    if (bottomSheetBehavior.q) {
      paddingRight = (!isRtl ? end : start) + systemBars.right;
    }
    // Layout params are set again only when a margin actually changed, which avoids an extra
    // layout request on every pass.
    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    boolean changed = false;
    if (bottomSheetBehavior.s && marginLayoutParams.leftMargin != systemBars.left) {
      marginLayoutParams.leftMargin = systemBars.left;
      changed = true;
    }
    if (bottomSheetBehavior.t && marginLayoutParams.rightMargin != systemBars.right) {
      marginLayoutParams.rightMargin = systemBars.right;
      changed = true;
    }
    if (bottomSheetBehavior.u && marginLayoutParams.topMargin != systemBars.top) {
      marginLayoutParams.topMargin = systemBars.top;
      changed = true;
    }
    if (changed) {
      view.setLayoutParams(marginLayoutParams);
    }
    view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
    boolean handleGestureInsets = changeSet.handleGestureInsets;
    if (handleGestureInsets) {
      bottomSheetBehavior.m = gestureInsets.bottom;
    }
    // The behavior is updated only when the bottom inset or the gesture inset it depends on may
    // have changed.
    if (bottomSheetBehavior.o || handleGestureInsets) {
      bottomSheetBehavior.P();
    }
    return windowInsets;
  }

  public final void n(boolean force) {
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.n(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  public final void o(boolean force) {
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.o(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  public final void p(boolean force) {
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.p(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  public final void q(boolean force) {
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.q(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  public final void r(boolean force) {
    Context context = ((androidx.fragment.app.l0_2) this.e).q.e;
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.r(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  public final void s(boolean force) {
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.s(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  public final void t(boolean force) {
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.t(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  } */

  @Override
  public final String toString() {
    switch (this.c) {
      case 5:
        return "Bounds{lower=" + this.d_3 + " upper=" + this.e + "}";
      case 20:
        StringBuilder sb = new StringBuilder(100);
        sb.append(this.e.getClass().getSimpleName());
        sb.append('{');
        int size = ((List) this.d_3).size();
        // A separator is written only between entries, for example "Name{a=1, b=2}". An empty list
        // gives "Name{}".
        for (int i = 0; i < size; i++) {
          sb.append((String) ((List) this.d_3).get(i));
          if (i < size - 1) {
            sb.append(", ");
          }
        }
        sb.append('}');
        return sb.toString();
      default:
        return super.toString();
    }
  }

  /* public final void u(boolean force) {
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.u(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  public final void v(boolean force) {
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.v(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  public final void w(boolean force) {
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.w(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  public final void x(boolean force) {
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.x(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  public final void y(boolean force) {
    androidx.fragment.app.s_2 parent = ((androidx.fragment.app.l0_2) this.e).s;
    if (parent != null) {
      parent.B().n.y(true);
    }
    Iterator it = ((CopyOnWriteArrayList) this.d_3).iterator();
    if (it.hasNext()) {
      androidx.activity.h_2.C(it.next());
      if (force) {
        throw null;
      }
      throw null;
    }
  }

  public q2_2(p2_2 provider) {
    this.c = 26;
  } */

  /**
   * This constructor and the next differ only in argument order, so callers with two arguments of
   * the same type can choose which field gets which.
   */
  public q2_2(Object first, int kind, Object second) {
    this.c = kind;
    this.d_3 = first;
    this.e = second;
  }

  public q2_2(Object second, Object first, int kind) {
    this.c = kind;
    this.e = second;
    this.d_3 = first;
  }

  /* public q2_2(TaskRunnable taskRunnable, AlertDialog alertDialog) {
    this.c = 19;
    this.e = taskRunnable;
    this.d_3 = alertDialog;
  }

  public q2_2(ListenerRegistry recorder, ListenerKey holder) {
    this.c = 18;
    this.e = recorder;
    this.d_3 = holder;
  } */

  /**
   * Kind 20 collects "key=value" strings through f for toString.
   */
  public q2_2(Object entry) {
    this.c = 20;
    java.util.Objects.requireNonNull(entry);
    this.e = entry;
    this.d_3 = new ArrayList();
  }

  /* public q2_2() {
    ApiAvailability availability = ApiAvailability.INSTANCE;
    this.c = 21;
    this.d_3 = new SparseIntArray();
    this.e = availability;
  }

  public q2_2(Context context, ReceiverCallback broadcastReceiver) {
    this.c = 9;
    this.d_3 = context;
    this.e = new BroadcastManager(this, broadcastReceiver);
  }

  public q2_2(SignInSettings signInOptions) {
    this.c = 14;
    this.d_3 = Boolean.FALSE;
    SignInSettings signInSettings = SignInSettings.DEFAULT;
    signInOptions.getClass();
    this.d_3 = signInOptions.enabled;
    this.e = signInOptions.extras;
  } */

  public q2_2(TextView textView) {
    this.c = 2;
    textView.getClass();
    this.d_3 = textView;
  }

  /**
   * The kind decides the field types. Kinds 12, 14 and 17 get their own setup, and every other
   * kind gets two empty CopyOnWriteArraySets.
   */
  public q2_2(int kind) {
    this.c = kind;
    if (kind == 12) {
      this.d_3 = new StringBuilder();
      this.e = new ArrayList();
    } else if (kind == 14) {
      this.d_3 = Boolean.FALSE;
    } else if (kind == 17) {
      this.d_3 = Collections.synchronizedMap(new WeakHashMap());
      this.e = Collections.synchronizedMap(new WeakHashMap());
    } else {
      this.d_3 = new CopyOnWriteArraySet();
      this.e = new CopyOnWriteArraySet();
    }
  }

  /* public q2_2(EditText editText) {
    this.c = 1;
    this.d_3 = editText;
    this.e = new EmojiInputHelper(editText);
  }

  public q2_2(androidx.fragment.app.l0_2 host) {
    this.c = 7;
    this.d_3 = new CopyOnWriteArrayList();
    this.e = host;
  } */

  /**
   * Colors and positions are parallel lists. The positions list needs at least as many entries as
   * there are colors.
   */
  public q2_2(ArrayList colors, ArrayList positions) {
    this.c = 3;
    int size = colors.size();
    this.d_3 = new int[size];
    this.e = new float[size];
    for (int i = 0; i < size; i++) {
      ((int[]) this.d_3)[i] = ((Integer) colors.get(i)).intValue();
      ((float[]) this.e)[i] = ((Float) positions.get(i)).floatValue();
    }
  }

  /**
   * The two colors sit at the ends of the range.
   */
  public q2_2(int startColor, int endColor) {
    this.c = 3;
    this.d_3 = new int[]{startColor, endColor};
    this.e = new float[]{0.0f, 1.0f};
  }

  /**
   * The center color sits at the midpoint, 0.5.
   */
  public q2_2(int startColor, int centerColor, int endColor) {
    this.c = 3;
    this.d_3 = new int[]{startColor, centerColor, endColor};
    this.e = new float[]{0.0f, 0.5f, 1.0f};
  }

  /* public q2_2(ShapeSpec first, ShapeSpec second) {
    this.c = 23;
    first.getClass();
    second.getClass();
    if (!(0.0f <= 0.0f)) {
      throw new IllegalArgumentException();
    }
    this.d_3 = first;
    this.e = second;
  } */
}
