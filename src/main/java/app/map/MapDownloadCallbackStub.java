/*
 * Binder callback that a map download service calls into. Each event except queryBundle is posted
 * to the owning MapDownloadConnection's activity through runOnUiThread, so its work runs on the UI
 * thread rather than on the binder thread that delivered it. queryBundle answers at once: it looks
 * up a preference by key and returns it as a Serializable under "value". It returns null when the
 * key is null, missing or holds a value that is not Serializable.
 */
package app.map;

import android.os.Bundle;

import app.location.MapDownloadServiceCallbackStub;

import java.io.Serializable;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class MapDownloadCallbackStub extends MapDownloadServiceCallbackStub {
    public static final int VERSION = 0;
    public final MapDownloadConnection owner;

    public MapDownloadCallbackStub(MapDownloadConnection routeListener) {
        super();
        this.owner = routeListener;
        // Registers this object under the interface descriptor, so the string must match the one
        // the service side uses.
        attachInterface(this, "com.garvobex.galileo.services.IMapDownloadServiceCallback");
    }

    @Override // app.location.MapDownloadServiceCallbackStub
    public final Bundle queryBundle(String str) {
        Serializable serializable;
        if (str == null) {
            return null;
        }
        AppSettings appSettings = AppSettings.INSTANCE;
        // getAll copies every stored preference, but only the requested key is used.
        Object obj = AppSettings.getPrefs().getAll().get(str);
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
        MapDownloadConnection routeListener = this.owner;
        // The int, long and byte array are passed on unchanged to MapStateRestorer.
        routeListener.activity.runOnUiThread(new MapStateRestorer(j, bArr, i, routeListener));
    }

    @Override // app.location.MapDownloadServiceCallbackStub
    public final void onRegionsReceived(List list) {
        // A null region list is ignored, and nothing is posted.
        if (list == null) {
            return;
        }
        MapDownloadConnection routeListener = this.owner;
        routeListener.activity.runOnUiThread(new app.location.ServiceUpdateTask(list, this, routeListener, 4));
    }

    @Override // app.location.MapDownloadServiceCallbackStub
    public final void onResultBundle(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "data");
        // Reads a DownloadProgress stored under "value"; when the result is null, nothing is
        // posted.
        DownloadProgress downloadProgress = (DownloadProgress) androidx.core.os.BundleCompat.getParcelable(bundle, "value", DownloadProgress.class);
        if (downloadProgress == null) {
            return;
        }
        this.owner.activity.runOnUiThread(new app.dispatch.DispatchRunnable(this.owner, 16, downloadProgress));
    }

    @Override // app.location.MapDownloadServiceCallbackStub
    public final void onSizeUpdated(long j) {
        // The new size goes to CacheEntryRemover together with the owner.
        this.owner.activity.runOnUiThread(new CacheEntryRemover(this.owner, j));
    }

    @Override // app.location.MapDownloadServiceCallbackStub
    public final void onStateChanged(int i) {
        this.owner.activity.runOnUiThread(new c0.TaggedRunnable(i, 2, this.owner));
    }
}
