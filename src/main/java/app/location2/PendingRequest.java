/*
 * Plain holder pairing a request queue and a request id with its result value; it has no behaviour
 * of its own.
 */
package app.location2;

import w2.ResultValue;

public final class PendingRequest {
    public final RequestQueue queue;
    public final int requestId;
    public final ResultValue result;

    public PendingRequest(RequestQueue queue, int requestId, ResultValue result) {
        this.queue = queue;
        this.requestId = requestId;
        this.result = result;
    }
}
