package app.map;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.android.vending.licensing.ILicensingService;
import com.garvobex.galileo.GalileoApp;

import app.actions.LambdaDispatcher;

public final class LicenseChecker implements ServiceConnection {
    public final GalileoApp context;
    public final f6.l_2 callback;

    public final LicenseResultListener resultListener;

    public int connectionState;
    public boolean bound;
    public ILicensingService licenseService;

    public String serviceAction;
    public String servicePackage;

    public LicenseChecker(GalileoApp context, LambdaDispatcher callback) {
        this.context = context;
        this.callback = callback;
        this.resultListener = new LicenseResultListener(this);

        try {
            String action = new String(
                    m4.e_2.P0(new byte[]{}, new byte[]{}),
                    n6.a_2.a
            );
            String packageName = new String(
                    m4.e_2.P0(new byte[]{}, new byte[]{}),
                    n6.a_2.a
            );

            Intent intent = new Intent(action).setPackage(packageName);

            if (!context.bindService(intent, this, 1)) {
                Log.e("LicenseReader", "Could not bind to service.");
                callback.h(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.h(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        bound = true;

        int i = o1.c_2.b;
        IInterface iInterface = service.queryLocalInterface("com.android.vending.licensing.ILicensingService");
        ILicensingService vals;
        if (iInterface != null && iInterface instanceof ILicensingService) {
            vals = (ILicensingService)iInterface;
        } else {
            o1.b_2 proxy = new o1.b_2();
            proxy.b = service;
            vals = proxy;
        }

        this.licenseService = vals;

        vals.u(System.currentTimeMillis() / 1000, this.resultListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w("LicenseReader", "Service unexpectedly disconnected.");
    }
}
