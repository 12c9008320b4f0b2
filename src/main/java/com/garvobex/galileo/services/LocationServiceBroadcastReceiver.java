/*
 * Forwards the stop-record-track broadcast to the location service by posting a DispatchRunnable
 * through it. It does nothing until the service assigns itself to the service field.
 */
package com.garvobex.galileo.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.activity.DispatchRunnable;


// Receives the stop-record-track action registered by LocationService.
public final class LocationServiceBroadcastReceiver extends BroadcastReceiver {
    public LocationService service;
    public static final int DEFAULT_RECEIVER_FLAGS = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        LocationService service = this.service;
        if (service != null) {
            service.post(new DispatchRunnable(15, this));
        }
    }
}
