/*
 * Client for the ClientTelemetry API. The API descriptor is created once in the static
 * initializer. sendTelemetry packages one record into a call that requires the primary telemetry
 * feature. It then hands that call to the inherited doCall and returns the resulting
 * TaskCompletion.
 */
package app.telemetry;

import android.content.Context;

import com.garvobex.galileo.MainActivity;

import common.ApiDescriptor;

import components.MarkerKind;

import dialogs.DialogUtils;

import app.map.DispatchHolder;

import feature.ApiFeature;

import featuresets.TelemetryFeatureSet;

import service.ClientConfig;
import service.ClientOptions;
import service.ServiceBinder;

import app.auth.SignInScope;

import tasks.TaskCompletion;

import app.playservices.TelemetryRecord;

public final class TelemetryClient extends ServiceBinder {
    public static final ApiDescriptor API;

    static {
        DialogUtils key = new DialogUtils();
        SignInScope builder = new SignInScope(3);
        // A single shared descriptor that all instances pass to the superclass constructor.
        API = new ApiDescriptor("ClientTelemetry.API", builder, key);
    }

    public TelemetryClient(Context context, MainActivity activity, ApiDescriptor api, ClientOptions options, ClientConfig config) {
        super(context, activity, api, options, config);
    }

    public final TaskCompletion sendTelemetry(TelemetryRecord record) {
        MarkerKind callBuilder = new MarkerKind();
        // The call declares that it needs TelemetryFeatureSet.primary.
        callBuilder.features = new ApiFeature[]{TelemetryFeatureSet.primary};
        callBuilder.autoResolve = false;
        // The record is captured in the call object here, so it must not be changed until the call
        // has run.
        callBuilder.call = new DispatchHolder(2, record);
        return doCall(2, callBuilder.build());
    }
}
