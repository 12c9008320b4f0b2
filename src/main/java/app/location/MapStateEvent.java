package app.location;

import globus.glmap.GLMapManager;

/**
 * A map event posted as a Runnable. Kind 2 is a map state change from the engine, delivered to
 * the manager's listeners on the main thread (value is the map ID, id the new state). Kinds 0
 * (queue a download) and 1 (update a download) carry the map id and the data-set value for the
 * download service's queue, which reads them from the fields.
 */
public final class MapStateEvent implements Runnable {
    public final long value;
    public final int id;
    public final int kind;

    public MapStateEvent(long value, int id, int kind) {
        this.value = value;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 2) {
            GLMapManager.dispatchMapStateChanged(this.id, this.value);
        }
    }
}
