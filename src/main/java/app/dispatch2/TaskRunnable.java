/*
 * Runs one of many small deferred actions, chosen by the integer kind given at construction,
 * against a source object and an argument whose types depend on that kind. The branches cover
 * opening a menu popup, stopping an activity by reflection, billing timeouts and purchase
 * callbacks, API client connection and sign-in, connection-error resolution, task completion and
 * listener delivery, Realm transaction callbacks, error emission, subscription updates, and a loop
 * that drains coroutine tasks. Kinds 9 and 11 share the ApiManager's connected flag, account
 * accessor and scopes, so whichever of the two runs last requests the remote service. Kind 23
 * posts kind 21 or 22 runnables whose source is the kind-23 runnable itself. Beyond its mutable
 * argument, which the default branch replaces as it pulls new tasks, the object keeps no state
 * between runs.
 */
package app.dispatch2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.garvobex.galileo.MainActivity;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.play_billing.s_2;

import app.account.ErrorEmitter;
import app.api.ApiManager;
import app.api.BroadcastManager;
import app.api.ClientCallback;
import app.api.ResultHolder;
import app.billing.PurchasesListener;
import app.callbacks.TaggedCallback;
import app.client.ApiClient;
import app.common.ConnectionResult;
import app.common.ErrorResolver;
import app.common.PackageUtils;
import kotlinx.coroutines.internal.LimitedDispatcher;
import kotlin.jvm.functions.Function1;
import app.gms.DefaultContinuation;
import app.gms.ListenerNotifier;
import kotlin.jvm.internal.Intrinsics;
import app.lifecycle.ImeNotifier;
import app.lifecycle.RecreatorHelper;
import app.location2.ActivityLauncher;
import app.location2.ApiClientEntry;
import app.location2.ClientMap;
import app.location2.ErrorResolutionCallback;
import app.location2.PackageReceiver;
import app.location2.ResolutionResult;
import app.location2.ServiceCallback;
import app.location2.ServiceRequest;
import app.location2.SignInRequest;
import kotlin.coroutines.EmptyCoroutineContext;
import app.map.TransactionCallback;
import app.metrics.Analytics;
import app.playservices.AccountAccessor;
import app.playservices.AccountAccessorProxy;
import app.playservices.ErrorDialogHelper;
import app.playservices.ResolveAccountResponse;
import app.session.EmitterHolder;
import app.signin.SignInResponse;
import app.tasks.CompletionListener;
import app.tasks.TaskCallbackHolder;
import app.tasks.TaskCompletion;
import app.tasks.TaskContinuation;
import app.tasks.TaskException;
import app.view.PermissionEmitter;
import app.view.ViewLifecycle;

import io.realm.Realm;
import io.realm.exceptions.RealmException;
import io.realm.internal.objectstore.OsSubscriptionSet;
import io.realm.internal.x_2;
import io.realm.mongodb.AppException;
import io.realm.mongodb.sync.SubscriptionSet;
import io.sentry.q2_2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Future;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); any value outside 0 to 23 runs the coroutine task-draining
     * loop.
     */
    public final int kind;
    public final Object source;
    /**
     * Not final because the default branch replaces it with each task it obtains from the
     * dispatcher; for the other kinds it keeps the value passed at construction.
     */
    public Object argument;

    /**
     * Parameter order is source, kind, argument; kind 23 uses this form when it posts kinds 21 and
     * 22.
     */
    public TaskRunnable(Object source, int kind, Object arg) {
        this.kind = kind;
        this.source = source;
        this.argument = arg;
    }

    /**
     * Stores the same three fields as the other constructor, but takes the argument first and the
     * kind last, so callers must match the order to the constructor they call.
     */
    public TaskRunnable(Object arg, Object source, int kind) {
        this.kind = kind;
        this.argument = arg;
        this.source = source;
    }

    /**
     * Settles the task held as the source's target after the argument task has finished: a
     * canceled argument cancels the target, otherwise the payload step decides between an
     * exception and a null result.
     */
    private final void completeTask() {
        if (((TaskCompletion) this.argument).canceled) {
            TaskCompletion task = (TaskCompletion) ((TaskCallbackHolder) this.source).target;
            Object lock = task.lock;
            synchronized (lock) {
                // Checked under the target's lock, so a target that is already complete is left
                // alone and its listeners are not flushed a second time.
                if (task.complete) {
                    return;
                }
                task.complete = true;
                task.canceled = true;
            }
            // Listeners are flushed after the lock is released, so they do not run while holding
            // it.
            task.listenerQueue.flush(task);
            return;
        }
        // The payload must be a DefaultContinuation; a ClassCastException or any other Exception
        // from this step becomes the target's exception instead of its result.
        try {
            ((DefaultContinuation) (TaskContinuation) ((TaskCallbackHolder) this.source).payload).getClass();
        } catch (TaskException taskException) {
            // A TaskException is unwrapped: its cause is stored when that cause is an Exception,
            // otherwise the TaskException itself is stored.
            if (taskException.getCause() instanceof Exception) {
                ((TaskCompletion) ((TaskCallbackHolder) this.source).target).setException((Exception) taskException.getCause());
                return;
            }
            ((TaskCompletion) ((TaskCallbackHolder) this.source).target).setException(taskException);
            return;
        } catch (Exception exception) {
            ((TaskCompletion) ((TaskCallbackHolder) this.source).target).setException(exception);
            return;
        }
        ((TaskCompletion) ((TaskCallbackHolder) this.source).target).setResult(null);
    }

    /**
     * Hands the finished argument task to the completion listener stored as the source's target.
     * The target is read and called while holding the payload's monitor, and a null target means
     * nothing is called.
     */
    private final void notifyListener() {
        synchronized (((TaskCallbackHolder) this.source).payload) {
            Object listener = ((TaskCallbackHolder) this.source).target;
            if ((CompletionListener) listener != null) {
                ((CompletionListener) listener).onComplete((TaskCompletion) this.argument);
            }
        }
    }

    /**
     * Uses the same locking as notifyListener, but passes the argument task's exception to the
     * tagged callback's failure handler, after Analytics.checkNotNull is applied to that
     * exception.
     */
    private final void failListener() {
        synchronized (((TaskCallbackHolder) this.source).payload) {
            Object listener = ((TaskCallbackHolder) this.source).target;
            if ((TaggedCallback) listener != null) {
                TaggedCallback taggedCallback = (TaggedCallback) listener;
                Exception exception = ((TaskCompletion) this.argument).getException();
                Analytics.checkNotNull(exception);
                taggedCallback.onFailure(exception);
            }
        }
    }

    @Override 
    public final void run() {
        // Each branch casts source and argument to the types its kind expects; a wrong pairing
        // surfaces as a ClassCastException thrown out of run().
        int counter = kind;
        switch (counter) {
            case 0: {
                // Kind 0 opens a menu's overflow popup: the permission emitter's callback hears of
                // the mode change first, and then the popup is handled only if the menu view is
                // attached to a window.
                MenuPresenter presenter = (MenuPresenter) this.source;
                PermissionEmitter permissionEmitter = presenter.menu;
                if (permissionEmitter != null) {
                    ViewLifecycle viewLifecycle = permissionEmitter.callback;
                    if (viewLifecycle != null) {
                        viewLifecycle.onModeChange(permissionEmitter);
                    }
                }
                View menuView = (View) presenter.menuView;
                // A null window token means the view is not attached to a window; in that case the
                // popup is neither shown nor recorded.
                if (menuView != null && menuView.getWindowToken() != null) {
                    DialogState dialogState = (DialogState)this.argument;
                    if (!dialogState.isShowing()) {
                        // A popup that is not yet showing is shown at offset 0,0 and recorded only
                        // when it has an anchor view; without an anchor nothing happens to it.
                        if (dialogState.anchorView != null) {
                            ((DialogState)this.argument).show(0, 0, false, false);
                            presenter.overflowPopup = (DialogState)this.argument;
                        }
                    } else {
                        // A popup that is already showing is only recorded as the current overflow
                        // popup.
                        presenter.overflowPopup = (DialogState)this.argument;
                    }
                }
                // Cleared on every path, whether or not a popup was shown.
                presenter.postedOpenRunnable = null;
                return;
            }
            // Kind 1 stores the source as the argument's recreatingToken.
            case 1: {
                ((ImeNotifier)this.argument).recreatingToken = this.source;
                return;
            }
            // Kind 2 unregisters the source from the application's activity lifecycle callbacks.
            case 2: {
                ((Application)this.argument).unregisterActivityLifecycleCallbacks((ImeNotifier)this.source);
                return;
            }
            // Kind 3 invokes a stop method on the argument by reflection, passing the source and
            // false. It uses performStopWithReason with a reason string when that method is
            // available, and otherwise the shorter performStop.
            case 3: {
                try {
                    Method method = RecreatorHelper.performStopWithReason;
                    if (method != null) {
                        method.invoke(this.argument, this.source, false, "AppCompat recreation");
                    } else {
                        RecreatorHelper.performStop.invoke(this.argument, this.source, false);
                    }
                    return;
                }
                catch (RuntimeException cause) {
                    // Only the platform's own "Unable to stop" failure is passed on.
                    if (cause.getClass() == RuntimeException.class && cause.getMessage() != null && cause.getMessage().startsWith("Unable to stop")) {
                        // Only a plain RuntimeException, not a subclass, whose message starts with
                        // "Unable to stop" is rethrown; every other RuntimeException is swallowed.
                        throw cause;
                    }
                    return;
                }
                catch (Throwable throwable) {
                    // Checked failures from Method.invoke, such as InvocationTargetException, land
                    // here and are logged rather than rethrown.
                    Log.e((String)"ActivityRecreator", (String)"Exception while invoking performStopActivity", (Throwable)throwable);
                    return;
                }
            }
            case 4: {
                ArrayList arrayList = (ArrayList)this.argument;
                androidx.fragment.app.x0_2.b(arrayList, 4);
                return;
            }
            case 5: {
                ((androidx.fragment.app.g_2)this.argument).b();
                return;
            }
            case 6: {
                ((androidx.fragment.app.j1_2)this.argument).c();
                return;
            }
            case 7: {
                // Kind 7 guards a billing future against running too long: if the future has
                // neither finished nor been cancelled by the time this runs, it is cancelled with
                // interruption, a warning is logged, and the optional source runnable runs as a
                // fallback.
                Future future = (Future)this.argument;
                Runnable runnable = (Runnable)this.source;
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    s_2.f((String)"BillingClient", (String)"Async task is taking too long, cancel it!");
                    // The fallback is skipped when the future already finished, so it runs only
                    // when the timeout really fires.
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            }
            case 8: {
                // Kind 8 passes the result holder, with null as the purchase list, to the
                // purchases listener of the callback's broadcast manager; with no listener set,
                // only a log line is written.
                ClientCallback clientCallback = (ClientCallback)this.argument;
                ResultHolder resultHolder = (ResultHolder)this.source;
                if (((BroadcastManager)clientCallback.broadcasts.receiver).purchasesListener != null) {
                    ((PurchasesListener)((BroadcastManager)clientCallback.broadcasts.receiver).purchasesListener).onPurchasesUpdated(resultHolder, null);
                } else {
                    BroadcastManager broadcastManager = (BroadcastManager)clientCallback.broadcasts.receiver;
                    broadcastManager.getClass();
                    s_2.f("BillingClient", "No valid listener is set in BroadcastManager");
                }
                return;
            }
            case 9: {
                // Kind 9 handles a connection result for the manager's API key; if the registry no
                // longer holds an entry for that key, the result is dropped.
                ApiManager apiManager = (ApiManager)this.source;
                ApiClientEntry apiClientEntry = (ApiClientEntry)((ClientMap)apiManager.registry).clients.get(apiManager.apiKey);
                if (apiClientEntry != null) {
                    // Error code 0 marks the manager connected; any other code is passed to the
                    // entry's onConnectionFailed.
                    if (((ConnectionResult)this.argument).errorCode == 0) {
                        apiManager.connected = true;
                        // A client that needs sign-in requests the remote service only after kind
                        // 11 has stored an account accessor; if sign-in finishes later, kind 11
                        // sees connected set to true and makes the request itself.
                        if (((ApiClient)apiManager.client).requiresSignIn()) {
                            if (apiManager.connected) {
                                AccountAccessor accountAccessor = (AccountAccessor)apiManager.accountAccessor;
                                if (accountAccessor != null) {
                                    ((ApiClient)apiManager.client).getRemoteService(accountAccessor, apiManager.scopes);
                                }
                            }
                        } else {
                            // A client without sign-in requests the service with no account and
                            // its own scopes.
                            try {
                                ApiClient client = apiManager.client;
                                client.getRemoteService(null, client.getScopes());
                            }
                            catch (SecurityException securityException) {
                                // A SecurityException disconnects the client and reports a failure
                                // with ConnectionResult(10) to the entry.
                                Log.e((String)"GoogleApiManager", (String)"Failed to get service from broker. ", (Throwable)securityException);
                                ((ApiClient)apiManager.client).disconnect("Failed to get service from broker.");
                                apiClientEntry.onConnectionFailed(new ConnectionResult(10), null);
                            }
                        }
                    } else {
                        apiClientEntry.onConnectionFailed((ConnectionResult)this.argument, null);
                    }
                }
                return;
            }
            case 10: {
                // Kind 10 passes the request's result to the callback's listener notifier when
                // there is one; a RuntimeException from the listener propagates out of run().
                ServiceRequest serviceRequest = (ServiceRequest)this.argument;
                ServiceCallback serviceCallback = (ServiceCallback)this.source;
                Object result = serviceRequest.result;
                if (result == null) {
                    serviceCallback.getClass();
                } else {
                    try {
                        ((ListenerNotifier)serviceCallback).notifyListener(result);
                    }
                    catch (RuntimeException runtimeException) {
                        serviceCallback.getClass();
                        throw runtimeException;
                    }
                }
                return;
            }
            case 11: {
                // Kind 11 finishes a sign-in attempt and disconnects the sign-in client on each of
                // its paths before returning.
                SignInRequest signInRequest = (SignInRequest)this.source;
                SignInResponse response = (SignInResponse)this.argument;
                ConnectionResult connectionResult = response.connectionResult;
                if (connectionResult.errorCode == 0) {
                    ResolveAccountResponse accountResponse = response.accountResponse;
                    Analytics.checkNotNull(accountResponse);
                    ConnectionResult accountResult = accountResponse.connectionResult;
                    // Sign-in succeeded but resolving the account failed, so the account result is
                    // logged as an unexpected condition with a stack trace and reported as the
                    // sign-in failure.
                    if (accountResult.errorCode != 0) {
                        String resultText = String.valueOf(accountResult);
                        Exception trace = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(resultText), trace);
                        signInRequest.callbacks.onSignInFailed(accountResult);
                        signInRequest.signInClient.disconnect();
                        // Returns early because the client was already disconnected just above.
                        return;
                    }
                    ApiManager callbacks = signInRequest.callbacks;
                    IBinder binder = accountResponse.accountAccessorBinder;
                    AccountAccessor accountAccessor = null;
                    if (binder != null) {
                        // An in-process binder yields its local AccountAccessor directly; any
                        // other binder is wrapped in a proxy for cross-process calls.
                        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        accountAccessor = localInterface instanceof AccountAccessor ? (AccountAccessor)localInterface : new AccountAccessorProxy(binder);
                    }
                    callbacks.getClass();
                    Set scopes;
                    // Both an accessor and non-null scopes are needed. They are stored on the
                    // manager for kind 9 to use, and the service is requested now only if the
                    // connection is already up.
                    if (accountAccessor != null && (scopes = signInRequest.scopes) != null) {
                        callbacks.accountAccessor = accountAccessor;
                        callbacks.scopes = scopes;
                        if (callbacks.connected) {
                            ((ApiClient)callbacks.client).getRemoteService(accountAccessor, scopes);
                        }
                    } else {
                        // A missing accessor or missing scopes is logged and reported as
                        // ConnectionResult(4).
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        callbacks.onSignInFailed(new ConnectionResult(4));
                    }
                } else {
                    // A failed sign-in result is passed straight to the manager.
                    signInRequest.callbacks.onSignInFailed(connectionResult);
                }
                signInRequest.signInClient.disconnect();
                return;
            }
            case 12: {
                // Kind 12 resolves a connection error, but only while the callback is started;
                // otherwise the result is dropped.
                if (((ErrorResolutionCallback)this.source).started) {
                    ConnectionResult connectionResult = ((ResolutionResult)this.argument).connectionResult;
                    // A failure that carries a resolution PendingIntent is handed to
                    // GoogleApiActivity, along with the failing client id and notify_manager set
                    // to false, and launched for a result through the callback's launcher.
                    if (connectionResult.errorCode != 0 && connectionResult.resolution != null) {
                        LifecycleCallback lifecycleCallback = (ErrorResolutionCallback)this.source;
                        ActivityLauncher activityLauncher = lifecycleCallback.c;
                        Activity activity = lifecycleCallback.a();
                        PendingIntent resolution = connectionResult.resolution;
                        Analytics.checkNotNull(resolution);
                        int clientId = ((ResolutionResult)this.argument).clientId;
                        Intent intent = new Intent(activity, GoogleApiActivity.class);
                        intent.putExtra("pending_intent", resolution);
                        intent.putExtra("failing_client_id", clientId);
                        intent.putExtra("notify_manager", false);
                        activityLauncher.startActivityForResult(intent, 1);
                    } else {
                        ErrorResolutionCallback resolvingCallback = (ErrorResolutionCallback)this.source;
                        ErrorResolver availability = resolvingCallback.errorResolver;
                        Activity currentActivity = resolvingCallback.a();
                        // Without a PendingIntent, the resolver is asked whether the error code
                        // has a resolution intent; if it does, the resolver shows its error dialog
                        // with this callback as the cancel listener.
                        if (availability.getResolutionIntent(connectionResult.errorCode, currentActivity, null) != null) {
                            ErrorResolutionCallback callback = (ErrorResolutionCallback)this.source;
                            ErrorResolver errorResolver = callback.errorResolver;
                            Activity activity = callback.a();
                            ErrorResolutionCallback cancelListener = (ErrorResolutionCallback)this.source;
                            errorResolver.showErrorDialog(activity, cancelListener.c, connectionResult.errorCode, cancelListener);
                        } else if (connectionResult.errorCode == 18) {
                            // Error code 18 gets an indeterminate progress dialog with the error
                            // message for that code, shown as a dialog fragment under the
                            // updating-dialog tag.
                            ErrorResolutionCallback callback = (ErrorResolutionCallback)this.source;
                            ErrorResolver errorResolver = callback.errorResolver;
                            Activity activity = callback.a();
                            ErrorResolutionCallback cancelListener = (ErrorResolutionCallback)this.source;
                            errorResolver.getClass();
                            ProgressBar progressBar = new ProgressBar((Context)activity, null, 16842874);
                            progressBar.setIndeterminate(true);
                            progressBar.setVisibility(0);
                            AlertDialog.Builder builder = new AlertDialog.Builder((Context)activity);
                            builder.setView((View)progressBar);
                            builder.setMessage((CharSequence)ErrorDialogHelper.getErrorMessage((Context)activity, (int)18));
                            builder.setPositiveButton((CharSequence)"", (DialogInterface.OnClickListener)null);
                            AlertDialog alertDialog = builder.create();
                            ErrorResolver.showDialogFragment(activity, alertDialog, "GooglePlayServicesUpdatingDialog", cancelListener);
                            ErrorResolutionCallback updateCallback = (ErrorResolutionCallback)this.source;
                            ErrorResolver updateResolver = updateCallback.errorResolver;
                            Context applicationContext = updateCallback.a().getApplicationContext();
                            // The q2_2 built from this runnable and the dialog is handed to a
                            // package receiver, which is registered for package-added broadcasts
                            // on the application context.
                            q2_2 dialogCloser = new q2_2(this, alertDialog);
                            updateResolver.getClass();
                            // Wait for the services package to be reinstalled before closing the dialog.
                            IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                            intentFilter.addDataScheme("package");
                            PackageReceiver packageReceiver = new PackageReceiver(dialogCloser);
                            // On API 33 and above, or on a preview build whose codename starts
                            // with 'T', the registerReceiver overload that takes flags is used.
                            if (Build.VERSION.SDK_INT >= 33 || Build.VERSION.CODENAME.charAt(0) == 'T') {
                                int n = 2;
                                applicationContext.registerReceiver((BroadcastReceiver)packageReceiver, intentFilter, n);
                            } else {
                                applicationContext.registerReceiver((BroadcastReceiver)packageReceiver, intentFilter);
                            }
                            // The receiver is given the application context it was registered on.
                            packageReceiver.context = applicationContext;
                            // If PackageUtils reports no update in progress at this point, the
                            // receiver is unregistered at once instead of waiting for a broadcast.
                            if (!PackageUtils.isUpdating(applicationContext)) {
                                dialogCloser.E();
                                packageReceiver.unregister();
                            }
                        } else {
                            // Any other error that cannot be resolved clears the pending result
                            // and reports the error, with the failing client id, to the manager.
                            ErrorResolutionCallback callback = (ErrorResolutionCallback)this.source;
                            int clientId = ((ResolutionResult)this.argument).clientId;
                            callback.pendingResult.set(null);
                            callback.manager.reportError(connectionResult, clientId);
                        }
                    }
                }
                return;
            }
            case 13: {
                // Kinds 13 to 16 deliver task outcomes through a TaskCallbackHolder source, whose
                // target is the task or listener and whose payload is the lock, or for kind 13 the
                // continuation.
                this.completeTask();
                return;
            }
            case 14: {
                this.notifyListener();
                return;
            }
            case 15: {
                this.failListener();
                return;
            }
            case 16: {
                // Kind 16 mirrors kind 15 on success: under the same payload lock, the tagged
                // callback's success function receives the task's result.
                synchronized (((TaskCallbackHolder)this.source).payload) {
                    Object listener = ((TaskCallbackHolder)this.source).target;
                    if ((TaggedCallback)listener != null) {
                        TaggedCallback taggedCallback = (TaggedCallback)listener;
                        Object result = ((TaskCompletion)this.argument).getResult();
                        Function1 successHandler = (Function1)taggedCallback.successHandler;
                        // A null success function makes Intrinsics throw here rather than being
                        // skipped.
                        Intrinsics.checkNotNullParameter(successHandler, "$tmp0");
                        successHandler.invoke(result);
                    }
                }
                return;
            }
            case 17: {
                androidx.fragment.app.w0_2 transaction = (androidx.fragment.app.w0_2)this.source;
                // Kind 17 reports a finished async Realm transaction to the activity, and does so
                // at once when N() on the realm returns true.
                if (((Realm)transaction.j).N()) {
                    TransactionCallback callback = (TransactionCallback)transaction.g;
                    MainActivity activity = callback.activity;
                    Intrinsics.checkNotNullParameter(activity, "$activity");
                    activity.onTransactionDone(callback.value);
                } else {
                    x_2 versionID = ((Realm)transaction.j).g.getVersionID();
                    x_2 backgroundVersion = (x_2)this.argument;
                    // A null background version is rejected with IllegalArgumentException before
                    // any comparison.
                    if (backgroundVersion == null) {
                        versionID.getClass();
                        throw new IllegalArgumentException("Version cannot be compared to a null value.");
                    }
                    long currentVersion = versionID.c;
                    long targetVersion = backgroundVersion.c;
                    // The callback runs only once the realm's version is at least the background
                    // version. For example, a current version of 5 against a target of 5 runs it,
                    // while 4 against 5 waits for a transaction callback.
                    if (currentVersion > targetVersion || currentVersion >= targetVersion) {
                        TransactionCallback callback = (TransactionCallback)transaction.g;
                        MainActivity activity = callback.activity;
                        Intrinsics.checkNotNullParameter(activity, "$activity");
                        activity.onTransactionDone(callback.value);
                    } else {
                        // The local realm has not caught up with the background transaction yet.
                        ((Realm)transaction.j).g.realmNotifier.addTransactionCallback(new androidx.activity.j_2(11, this));
                    }
                }
                return;
            }
            case 18: {
                // Kind 18 handles a failed async transaction: with no callback in field i, the
                // argument throwable is rethrown wrapped in a RealmException; otherwise the
                // activity's onTransactionDone receives the callback's value.
                TransactionCallback callback = (TransactionCallback)((androidx.fragment.app.w0_2)this.source).i;
                if (callback == null) {
                    throw new RealmException("Async transaction failed", (Throwable)this.argument);
                }
                MainActivity activity = callback.activity;
                Intrinsics.checkNotNullParameter(activity, "$activity");
                activity.onTransactionDone(callback.value);
                return;
            }
            case 19: {
                // Kind 19 emits, through the holder's emitter, a new q2_2 that carries the
                // AppException in its third slot.
                ErrorEmitter errorEmitter = (ErrorEmitter)((EmitterHolder)this.source).emitter;
                AppException appException = (AppException)this.argument;
                q2_2 error = new q2_2(null, 29, appException);
                errorEmitter.emit(error);
                return;
            }
            case 20: {
                ErrorEmitter errorEmitter = (ErrorEmitter)((EmitterHolder)this.source).emitter;
                Object value = this.argument;
                // Kind 20 puts the argument in the first slot of the emitted q2_2, or null when
                // there is no argument.
                q2_2 error = value == null ? new q2_2(null, 29, null) : new q2_2(value, 29, null);
                errorEmitter.emit(error);
                return;
            }
            case 21: {
                // Kinds 21 and 22 are posted by kind 23 with that runnable as their source, so
                // they read the kind-23 runnable's argument.
                androidx.activity.h_2.C(((TaskRunnable)this.source).argument);
                throw null;
            }
            case 22: {
                androidx.activity.h_2.C(((TaskRunnable)this.source).argument);
                throw null;
            }
            case 23: {
                // Kind 23 updates the subscription set held as source, then posts a new runnable
                // onto its g: kind 21 with the updated set, or kind 22 with whatever was thrown,
                // so the outcome is handled in a separate run.
                Object subscriptions = this.source;
                try {
                    OsSubscriptionSet subscriptionSet = (OsSubscriptionSet)subscriptions;
                    androidx.activity.h_2.C(this.argument);
                    SubscriptionSet updated = subscriptionSet.update(null);
                    ((OsSubscriptionSet)subscriptions).g.post(new TaskRunnable(this, 21, updated));
                }
                catch (Throwable throwable) {
                    ((OsSubscriptionSet)subscriptions).g.post(new TaskRunnable(this, 22, throwable));
                }
                return;
            }
            default: {
                // The default kind drains a LimitedDispatcher: the source is the dispatcher and
                // the argument is the next task to run.
                int count = 0;
                LimitedDispatcher taskQueue;
                // Run queued tasks; after 16 in a row, give the thread back if the dispatcher asks for it.
                do {
                    try {
                        ((Runnable)this.argument).run();
                    }
                    catch (Throwable throwable) {
                        // A task that throws is handed to the coroutine exception handler with an
                        // empty context, so one failure does not stop the loop.
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, throwable);
                    }
                    taskQueue = (LimitedDispatcher)this.source;
                    Runnable runnable = LimitedDispatcher.access$obtainTaskOrDeallocateWorker(taskQueue);
                    // When no further task is obtained, run() returns and the loop ends.
                    if (runnable == null) {
                        return;
                    }
                    // The argument now holds the task for the next pass, which is also the task
                    // that runs first if this runnable is dispatched again below.
                    this.argument = runnable;
                } while (++count < 16 || !LimitedDispatcher.access$getDispatcher$p(taskQueue).isDispatchNeeded(taskQueue));
                // For example, after the 16th task has run and a 17th has been obtained, count is
                // 16; if the dispatcher then needs dispatching, this runnable is dispatched again
                // holding that 17th task, which frees the current thread. Otherwise the check
                // repeats after each further task.
                LimitedDispatcher.access$getDispatcher$p(taskQueue).dispatch(taskQueue, this);
                return;
            }
        }
    }
}
