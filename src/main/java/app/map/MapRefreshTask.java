/*
 * Wraps one map download request as a no-argument function: invoking it raises the shared
 * pending-download count, then asks the listener to enqueue downloads for the stored map info and
 * index.
 */
package app.map;

import com.garvobex.galileo.utils.Common;

import globus.glmap.GLMapInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MapRefreshTask extends Lambda implements Function0 {
    public final MapDownloadConnection listener;
    public final GLMapInfo info;
    public final int index;

    @Override
    public final Object invoke() {
        // The count rises once per invoke and before enqueueing, so invoking twice counts two
        // pending downloads.
        Common.INSTANCE.setPendingDownloads(Common.INSTANCE.getPendingDownloads() + 1);
        listener.enqueueDownloads(info, index);
        return Unit.INSTANCE;
    }

    /** Runs the refresh now. */
    public final void start() {
        invoke();
    }

    public MapRefreshTask(int index, MapDownloadConnection listener, GLMapInfo info) {
        super(0);
        this.listener = listener;
        this.info = info;
        this.index = index;
    }
}
