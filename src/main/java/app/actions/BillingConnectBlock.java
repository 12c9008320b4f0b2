/*
 * Runs one billing connect request as a coroutine block. It queues the caller's continuation in
 * manager.connectionWaiters, and only when the queue was empty does it move manager.billingClient
 * toward a bound billing service. Early outcomes are reported through manager.onSetupFinished with
 * a BillingResults value: already ready, already connecting, closed, no service found, or bind
 * refused. A successful bind reports nothing here; that is left to the BillingServiceConnection
 * created in this block, which holds both the client and the manager. connectionState is set to 1
 * before binding and back to 0 on each failure path, while 3 marks a closed client.
 */
package app.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import billing.BillingClientCore;
import billing.BillingResults;
import billing.BillingServiceConnection;
import billing.PurchaseUpdateReceiver;
import com.google.android.gms.internal.play_billing.s_2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import io.sentry.q2_2;
import platform.ReceiverApi33;
import kotlin.Unit;

import java.util.List;

/**
 * A two-argument suspend lambda. manager and waiter are kept as fields so that create can rebuild
 * the block with a new completion.
 */
public final class BillingConnectBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BillingManager manager;
    /**
     * The caller's continuation waiting for the connection result. This block queues it but never
     * resumes it.
     */
    public final Continuation waiter;

    public BillingConnectBlock(BillingManager manager, Continuation waiter, Continuation completion) {
        super(2, completion);
        this.manager = manager;
        this.waiter = waiter;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new BillingConnectBlock(manager, waiter, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // invoke builds a fresh copy through create and runs invokeSuspend directly with Unit, so
        // the block never suspends and always returns Unit.
        BillingConnectBlock block = (BillingConnectBlock) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        block.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume is rethrown here before any waiter is queued or any state changes.
        kotlin.ResultKt.throwOnFailure(result);
        // Only the first waiter starts the connection; later ones wait for its result
        boolean firstWaiter = this.manager.connectionWaiters.size() == 0;
        // The waiter is added after the size check, so when firstWaiter is true the list holds
        // exactly this waiter and this call owns the connect attempt.
        this.manager.connectionWaiters.add(waiter);
        if (firstWaiter) {
            BillingManager manager = this.manager;
            BillingClientCore client = manager.billingClient;
            if (client.isReady()) {
                s_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
                manager.onSetupFinished(BillingResults.alreadyConnected);
            } else if (client.connectionState == 1) {
                s_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
                manager.onSetupFinished(BillingResults.alreadyConnecting);
            } else if (client.connectionState == 3) {
                s_2.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                manager.onSetupFinished(BillingResults.clientClosed);
            } else {
                // The client is marked as connecting before registration and binding. Each failure
                // path below sets it back to 0, so a later first waiter falls into this branch
                // again.
                client.connectionState = 1;
                q2_2 broadcastManager = client.broadcastManager;
                // One receiver is registered for both actions in this filter.
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
                PurchaseUpdateReceiver receiver = (PurchaseUpdateReceiver) broadcastManager.e;
                Context context = (Context) broadcastManager.d_3;
                // The registered flag keeps the receiver from being registered twice across
                // connect attempts; it is set only after the register call returns.
                if (!receiver.registered) {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    q2_2 owner = receiver.owner;
                    // On API 33 and later, registration goes through ReceiverApi33; older versions
                    // call Context.registerReceiver directly.
                    if (sdkVersion >= 33) {
                        ReceiverApi33.registerReceiver(context, (PurchaseUpdateReceiver) owner.e, filter);
                    } else {
                        context.registerReceiver((PurchaseUpdateReceiver) owner.e, filter);
                    }
                    receiver.registered = true;
                }
                s_2.e("BillingClient", "Starting in-app billing setup.");
                // A new connection object is made on each attempt and stored on the client before
                // binding.
                client.serviceConnection = new BillingServiceConnection(client, manager);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // Asks the package manager for services in the com.android.vending package that
                // answer the bind action. A null or empty list is reported as serviceUnavailable.
                List<ResolveInfo> services = client.context.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    // Only the first resolved service is considered.
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String name = serviceInfo.name;
                        // The service's package must equal com.android.vending exactly and its
                        // name must be non-null; anything else takes the invalid-store path below.
                        if ("com.android.vending".equals(packageName) && name != null) {
                            ComponentName component = new ComponentName(packageName, name);
                            Intent bindIntent = new Intent(intent);
                            bindIntent.setComponent(component);
                            bindIntent.putExtra("playBillingLibraryVersion", client.libraryVersion);
                            // Flag 1 is Context.BIND_AUTO_CREATE. A false return means the system
                            // refused the binding, which resets the state and reports
                            // serviceUnavailable.
                            if (client.context.bindService(bindIntent, client.serviceConnection, 1)) {
                                s_2.e("BillingClient", "Service was bonded successfully.");
                            } else {
                                s_2.f("BillingClient", "Connection to Billing service is blocked.");
                                client.connectionState = 0;
                                s_2.e("BillingClient", "Billing service unavailable on device.");
                                manager.onSetupFinished(BillingResults.serviceUnavailable);
                            }
                        } else {
                            s_2.f("BillingClient", "The device doesn't have valid Play Store.");
                            client.connectionState = 0;
                            s_2.e("BillingClient", "Billing service unavailable on device.");
                            manager.onSetupFinished(BillingResults.serviceUnavailable);
                        }
                    } else {
                        client.connectionState = 0;
                        s_2.e("BillingClient", "Billing service unavailable on device.");
                        manager.onSetupFinished(BillingResults.serviceUnavailable);
                    }
                } else {
                    client.connectionState = 0;
                    s_2.e("BillingClient", "Billing service unavailable on device.");
                    manager.onSetupFinished(BillingResults.serviceUnavailable);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
