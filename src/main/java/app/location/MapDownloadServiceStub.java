/*
 * Receives binder calls for the map download service and turns each one into a task enqueued on
 * the MapDownloadService. onTransact hands every call to dispatchTransaction, which checks the
 * interface token, reads the arguments in a fixed order for each code and calls the matching
 * interface method. Each of those methods only builds a task object and passes it to
 * service.enqueue. Code 5 has no interface method and enqueues its task directly.
 */
package app.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import c0.TaggedRunnable;
import com.garvobex.galileo.services.MapDownloadService;
import app.dispatch.DispatchRunnable;
import kotlin.jvm.internal.Intrinsics;

public final class MapDownloadServiceStub extends Binder implements MapDownloadService2 {
    public static final int NO_FLAGS = 0;
    public final MapDownloadService service;

    public MapDownloadServiceStub(MapDownloadService mapDownloadService) {
        this.service = mapDownloadService;
        // Registering the descriptor lets a same-process queryLocalInterface return this stub
        // directly instead of a proxy.
        attachInterface(this, "com.garvobex.galileo.services.IMapDownloadService");
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final void cancelAll() {
        this.service.enqueue(new ResetTask(this.service, 1));
    }

    @Override
    public final void cancelDownload(int i) {
        this.service.enqueue(new TaggedRunnable(i, 1, this.service));
    }

    @Override
    public final void deleteRegion(String str) {
        // A null region name is ignored, and nothing is enqueued.
        if (str == null) {
            return;
        }
        this.service.enqueue(new DispatchRunnable(this.service, 12, str));
    }

    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        IInterface queryLocalInterface;
        // Calls with codes 1 through 16777215 must begin with the caller's interface token;
        // enforceInterface throws if it does not match.
        if (1 <= code && 16777215 >= code) {
            data.enforceInterface("com.garvobex.galileo.services.IMapDownloadService");
        }
        // The descriptor query is answered with the descriptor string alone, before any argument
        // is read.
        if (code == 1598968902) {
            reply.writeString("com.garvobex.galileo.services.IMapDownloadService");
            return true;
        }
        switch (code) {
            case 1:
                IBinder strongBinder = data.readStrongBinder();
                MapDownloadServiceCallback mapDownloadServiceCallback = null;
                // A callback from the same process is used as is; one from another process is
                // wrapped in a proxy that keeps the remote binder. A null binder leaves the
                // callback null, which the non-null check in registerCallback rejects.
                if (strongBinder != null) {
                    queryLocalInterface = strongBinder.queryLocalInterface("com.garvobex.galileo.services.IMapDownloadServiceCallback");
                    if (queryLocalInterface != null && (queryLocalInterface instanceof MapDownloadServiceCallback)) {
                        mapDownloadServiceCallback = (MapDownloadServiceCallback) queryLocalInterface;
                    } else {
                        MapDownloadServiceCallbackProxy mapDownloadServiceCallbackProxy = new MapDownloadServiceCallbackProxy();
                        mapDownloadServiceCallbackProxy.remote = strongBinder;
                        mapDownloadServiceCallback = mapDownloadServiceCallbackProxy;
                    }
                }
                registerCallback(mapDownloadServiceCallback);
                // Each handled case writes an empty no-exception reply and returns true.
                reply.writeNoException();
                break;

            case 2:
                cancelDownload(data.readInt());
                reply.writeNoException();
                break;

            case 3:
                cancelAll();
                reply.writeNoException();
                break;

            case 4: {
                // The long argument precedes the int in the parcel
                long queueValue = data.readLong();
                queueDownload(data.readInt(), queueValue);
                reply.writeNoException();
                break;
            }

            case 5:
                // This enqueues ServiceAction(0) straight from the switch.
                this.service.enqueue(new ServiceAction(0));
                reply.writeNoException();
                break;
            case 6: {
                long updateValue = data.readLong();
                updateDownload(data.readInt(), updateValue);
                reply.writeNoException();
                break;
            }
            case 7:
                deleteRegion(data.readString());
                reply.writeNoException();
                break;
            case 8:
                unregisterClient(data.readInt());
                reply.writeNoException();
                break;
            // Codes outside 1 to 8 fall through to Binder's default handling.
            default:
                return super.onTransact(code, data, reply, flags);
        }
        return true;
    }

    @Override
    public final void queueDownload(int id, long value) {
        // Queueing and updating differ only in the last MapStateEvent argument: 0 here, 1 in
        // updateDownload.
        this.service.enqueue(new MapStateEvent(value, id, 0));
    }

    @Override
    public final void updateDownload(int id, long value) {
        this.service.enqueue(new MapStateEvent(value, id, 1));
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return dispatchTransaction(code, data, reply, flags);
    }

    @Override
    public final void unregisterClient(int token) {
        // Builds the same task shape as cancelDownload, with the token in place of the download
        // id.
        this.service.enqueue(new c0.TaggedRunnable(token, 1, this.service));
    }

    @Override
    public final void registerCallback(MapDownloadServiceCallback mapDownloadServiceCallback) {
        Intrinsics.checkNotNullParameter(mapDownloadServiceCallback, "callback");
        // The callback goes to the service as a DispatchRunnable with 13, the same task type that
        // deleteRegion uses with 12.
        this.service.enqueue(new DispatchRunnable(this.service, 13, mapDownloadServiceCallback));
    }
}
