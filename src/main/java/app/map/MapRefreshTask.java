package app.map;

import com.garvobex.galileo.utils.Common;

import globus.glmap.GLMapInfo;

public final class MapRefreshTask extends g6.i_2 implements f6.a_2 {
    public final MapDownloadConnection listener;
    public final GLMapInfo info;
    public final int index;

    @Override
    public final Object b() {
        // The pending counter is raised before enqueueDownloads runs, so it already counts this
        // request while the downloads are queued.
        Common.INSTANCE.setPendingDownloads(Common.INSTANCE.getPendingDownloads() + 1);
        listener.enqueueDownloads(info, index);
        return t5.o_2.a;
    }

    public MapRefreshTask(int index, MapDownloadConnection listener, GLMapInfo info) {
        super(0);
        this.listener = listener;
        this.info = info;
        this.index = index;
    }
}
