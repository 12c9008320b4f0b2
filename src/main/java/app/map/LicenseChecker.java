/*
 * Asks a licensing service whether this app is licensed. The constructor binds to the service; if
 * binding fails or throws, callback runs at once with this checker. Once connected,
 * onServiceConnected gets the service interface and starts checkLicense, whose answer goes to
 * resultListener. resultListener is built before the bind, so it exists before any connection
 * arrives.
 */
package app.map;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.android.vending.licensing.ILicensingService;
import com.garvobex.galileo.GalileoApp;

import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

public final class LicenseChecker implements ServiceConnection {
    public final GalileoApp context;
    public final Function1 callback;

    public final LicenseResultListener resultListener;

    public int connectionState;
    public boolean bound;
    public ILicensingService licenseService;

    public String serviceAction;
    public String servicePackage;

    public LicenseChecker(GalileoApp context, Function1 callback) {
        this.context = context;
        this.callback = callback;
        this.resultListener = new LicenseResultListener(this);

        try {
            String action = new String(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    Charsets.UTF_8
            );
            String packageName = new String(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    Charsets.UTF_8
            );

            Intent intent = new Intent(action).setPackage(packageName);

            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is started if needed; a false
            // return means no connection will follow, hence the immediate callback.
            if (!context.bindService(intent, this, 1)) {
                Log.e("LicenseReader", "Could not bind to service.");
                callback.invoke(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.invoke(this);
        }
    }

    // What AppInitializer reads of the answer: it came from the service (isSuccessful), with the
    // service's response code, signed data and signature.
    public boolean isSuccessful() {
        return this.bound;
    }

    /**
     * This class's own methods never write connectionState, serviceAction or servicePackage, so
     * until something else assigns them they read as 0 and null.
     */
    public int getResponseCode() {
        return this.connectionState;
    }

    public String getSignedData() {
        return this.serviceAction;
    }

    public String getSignature() {
        return this.servicePackage;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        bound = true;

        int i = ILicensingService.Stub.TRANSACTION_checkLicense;
        IInterface iInterface = service.queryLocalInterface("com.android.vending.licensing.ILicensingService");
        ILicensingService vals;
        // A binder from the same process yields the interface directly; otherwise calls go through
        // a proxy wrapping the raw binder.
        if (iInterface != null && iInterface instanceof ILicensingService) {
            vals = (ILicensingService)iInterface;
        } else {
            ILicensingService.Stub.Proxy proxy = new ILicensingService.Stub.Proxy();
            proxy.mRemote = service;
            vals = proxy;
        }

        this.licenseService = vals;

        // The timestamp is the current time in seconds; the verdict arrives later through
        // resultListener, not as a return value.
        vals.checkLicense(System.currentTimeMillis() / 1000, context.getPackageName(), this.resultListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only logs: bound stays true and callback is not invoked here.
        Log.w("LicenseReader", "Service unexpectedly disconnected.");
    }
}
