package app.map;

import android.os.Bundle;

import app.location.MapDownloadServiceCallbackStub;

import java.io.Serializable;
import java.util.List;

public final class MapDownloadCallbackStub extends MapDownloadServiceCallbackStub {
    public static final int VERSION = 0;
    public final RouteListener owner;

    public MapDownloadCallbackStub(RouteListener routeListener) {
        super();
        this.owner = routeListener;
        // The descriptor must equal the one the service side uses, or transactions to this stub
        // are rejected.
        attachInterface(this, "com.example.galileo.services.IMapDownloadServiceCallback");
    }

    @Override // app.location.MapDownloadServiceCallbackStub
    public final Bundle queryBundle(String str) {
        Serializable serializable;
        if (str == null) {
            return null;
        }
        AppSettings appSettings = AppSettings.INSTANCE;
        Object obj = AppSettings.getPreferences().getAll().get(str);
        if (obj instanceof Serializable) {
            serializable = (Serializable) obj;
        } else {
            serializable = null;
        }
        if (serializable == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("value", serializable);
        return bundle;
    }

    @Override // app.location.MapDownloadServiceCallbackStub
    public final void onDataReceived(int i, long j, byte[] bArr) {
        RouteListener routeListener = this.owner;
        routeListener.activity.runOnUiThread(new DataReceivedTask(j, bArr, i, routeListener));
    }

    @Override // app.location.MapDownloadServiceCallbackStub
    public final void onRegionsReceived(List list) {
        if (list == null) {
            return;
        }
        RouteListener routeListener = this.owner;
        routeListener.activity.runOnUiThread(new androidx.emoji2.text.n_2(list, this, routeListener, 4));
    }

    @Override // app.location.MapDownloadServiceCallbackStub
    public final void onResultBundle(Bundle bundle) {
        t5.p_2.r(bundle, "data");
        // The sender must put a DownloadProgress under "value"; if it is missing, the call is
        // ignored.
        DownloadProgress downloadProgress = (DownloadProgress) io.sentry.util.b_2.E0(bundle, "value", DownloadProgress.class);
        if (downloadProgress == null) {
            return;
        }
        this.owner.activity.runOnUiThread(new e.q0_2(this.owner, 16, downloadProgress));
    }

    @Override // app.location.MapDownloadServiceCallbackStub
    public final void onSizeUpdated(long j) {
        this.owner.activity.runOnUiThread(new SizeUpdateTask(this.owner, j));
    }

    @Override // app.location.MapDownloadServiceCallbackStub
    public final void onStateChanged(int i) {
        this.owner.activity.runOnUiThread(new c0.n_2(i, 2, this.owner));
    }
}
