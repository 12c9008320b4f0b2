/*
 * Service-connection client for the IClientTelemetryService interface. Its overrides give the
 * superclass fixed values: the interface descriptor, the start action, a version number and the
 * required features. They also convert a binder into a TelemetryServiceProxy and build a Bundle of
 * connection options from the stored TelemetryOptions.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import components.DetailFragment;
import app.location2.ProgressListener;

import feature.ApiFeature;

import featuresets.TelemetryFeatureSet;

import app.playservices.TelemetryOptions;
import app.playservices.d_2;

public final class TelemetryServiceClient extends com.google.android.gms.common.internal.a_2 {
    public final TelemetryOptions telemetryOptions;

    public TelemetryServiceClient(Context context, Looper looper, d_2 clientSettings, TelemetryOptions options, ProgressListener connectionListener, DetailFragment failureListener) {
        super(context, looper, 270, clientSettings, connectionListener, failureListener);
        this.telemetryOptions = options;
    }

    @Override
    public final int h() {
        // Returns a fixed constant.
        return 203400000;
    }

    @Override
    public final IInterface i(IBinder iBinder) {
        // A null binder yields a null interface instead of a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // An in-process binder that already returns a TelemetryServiceProxy is reused. Anything
        // else, including a remote binder, gets wrapped in a new proxy under the same descriptor.
        return queryLocalInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) queryLocalInterface : new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 1);
    }

    @Override
    public final ApiFeature[] j() {
        return TelemetryFeatureSet.required;
    }

    @Override
    public final Bundle k() {
        TelemetryOptions options = this.telemetryOptions;
        // getClass() acts as a null check: a null telemetryOptions throws NullPointerException
        // here instead of later.
        options.getClass();
        Bundle bundle = new Bundle();
        String apiName = options.apiName;
        // The "api" key is added only when apiName is set; otherwise the bundle stays empty.
        if (apiName != null) {
            bundle.putString("api", apiName);
        }
        return bundle;
    }

    @Override
    public final String m() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String n() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean o() {
        // Always returns true, with no dependence on state.
        return true;
    }
}
