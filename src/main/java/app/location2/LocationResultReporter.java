/*
 * Reports the outcome of a location task once it completes. It checks that the owning map is ready
 * and that the shared config is not disabled. It then finds the client entry for the key and
 * builds a LocationEvent from the task status and timing. The event is wrapped in a ResultEnvelope
 * and posted as message 18 on the owner's handler. findRule decides whether a client's current
 * connection rule covers this request code; when it does not, the event is dropped.
 */
package app.location2;

import android.os.Handler;
import android.os.SystemClock;

import app.playservices.ConfigHolder;
import app.playservices.ConnectionRequest;
import app.playservices.LocationEvent;
import app.playservices.ResolveConfig;
import app.playservices.ResolveResponse;

import com.google.android.gms.common.api.Status;

import q3.SuccessListener;
import q3.TaskCompletion;

import v2.ConnectionResult;

import w2.ApiException;

public final class LocationResultReporter implements SuccessListener {
    public final ClientMap owner;
    public final int requestCode;
    public final ClientKey key;
    /**
     * A value above zero means a fix exists; zero or less turns off the timestamps in the event.
     */
    public final long fixTime;
    /**
     * Taken from SystemClock.elapsedRealtime, so the age measured later is unaffected by
     * wall-clock changes.
     */
    public final long startElapsedMillis;

    public LocationResultReporter(ClientMap owner, int requestCode, ClientKey key, long fixTime, long startElapsedMillis) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.key = key;
        this.fixTime = fixTime;
        this.startElapsedMillis = startElapsedMillis;
    }

    // Returns the active rule if the request code is allowed and the entry is still under its limit
    public static ConnectionRequest findRule(ApiClientEntry entry, com.google.android.gms.common.internal.BaseGmsClient settings, int requestCode) {
        // A missing response, a missing request or an inactive request all yield null, meaning no
        // rule applies.
        ResolveResponse response = settings.resolveResponse;
        ConnectionRequest request = response == null ? null : response.request;

        if (request == null || !request.active) {
            return null;
        }

        // A primary list is an allow list that must contain the code. Without one, the secondary
        // list is a deny list. For example, primary {3, 7} with code 5 gives null, and secondary
        // {5} with code 5 also gives null.
        int[] primary = request.idsPrimary;
        if (primary != null) {
            boolean found = false;
            for (int id : primary) {
                if (id == requestCode) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return null;
            }
        } else {
            int[] secondary = request.idsSecondary;
            if (secondary != null) {
                for (int id : secondary) {
                    if (id == requestCode) {
                        return null;
                    }
                }
            }
        }

        // The limit is strict. With count 3, a connectionCount of 2 returns the rule and 3 returns
        // null.
        return entry.connectionCount < request.count ? request : null;
    }

    @Override
    public final void onResult(TaskCompletion completion) {
        ConnectionRequest request;

        if (!this.owner.isReady()) {
            return;
        }

        ConfigHolder configHolder = ConfigHolder.getInstance();
        ResolveConfig config = configHolder.config;

        // A missing config does not block reporting; only a config that is present and disabled
        // stops it.
        if (config != null && !config.enabled) {
            return;
        }

        ClientMap owner = this.owner;
        ClientKey key = this.key;
        ApiClientEntry clientEntry = (ApiClientEntry) owner.clients.get(key);

        if (clientEntry == null) {
            return;
        }

        com.google.android.gms.common.internal.BaseGmsClient client = clientEntry.client;
        // instanceof is false for null, so a client entry without a client ends here.
        if (!(client instanceof com.google.android.gms.common.internal.BaseGmsClient)) {
            return;
        }

        // These defaults apply when no config exists: interval 5000, distance 100, no flags, and
        // audit depends only on having a fix.
        boolean hasFixes = this.fixTime > 0;
        int policy = client.serviceId;
        boolean audited = hasFixes;
        int interval = 5000;
        int distance = 100;
        int kind = 0;
        int adjustment = 0;

        if (config != null) {
            audited &= config.sendLocation;

            interval = config.intervalMs;
            distance = config.distanceFilter;
            adjustment = config.flags;

            // A rule is consulted only when a response exists and the client is not connecting.
            // When no rule matches, nothing is posted. A matching rule overrides both the audit
            // flag and the distance with its own values.
            if (client.resolveResponse != null && !client.isConnecting()) {
                request = findRule(clientEntry, client, this.requestCode);
                if (request == null) {
                    return;
                }

                audited = request.visible && this.fixTime > 0;
                distance = request.count;
            }
        }

        int status;
        // Status mapping: success gives 0 with kind 0, and cancellation gives 100 with kind -1. An
        // ApiException gives its status code, with the connection error code or -1. Any other
        // failure gives 101 with kind -1.
        if (completion.isSuccessful()) {
            status = 0;
        } else if (completion.canceled) {
            status = 100;
            kind = -1;
        } else {
            Exception e = completion.getException();
            if (e instanceof ApiException) {
                Status requestStatus = ((ApiException) e).status;
                status = requestStatus.statusCode;
                ConnectionResult connectionResult = requestStatus.connectionResult;
                kind = connectionResult == null ? -1 : connectionResult.errorCode;
            } else {
                status = 101;
                kind = -1;
            }
        }

        long locationTimestamp;
        long systemTimestamp;
        int age;

        // When not audited, both timestamps are zero and age is -1. Otherwise age is the elapsed
        // milliseconds since start, truncated to int.
        if (audited) {
            locationTimestamp = this.fixTime;
            systemTimestamp = System.currentTimeMillis();
            age = (int) (SystemClock.elapsedRealtime() - this.startElapsedMillis);
        } else {
            locationTimestamp = 0;
            systemTimestamp = 0;
            age = -1;
        }

        LocationEvent event = new LocationEvent(
            this.requestCode,
            status,
            kind,
            locationTimestamp,
            systemTimestamp,
            null,
            null,
            policy,
            age
        );

        ResultEnvelope envelope = new ResultEnvelope(event, adjustment, interval, distance);
        Handler handler = owner.handler;

        // Handling happens on the handler's thread, not on the thread that completed the task.
        handler.sendMessage(handler.obtainMessage(18, envelope));
    }
}
