/*
 * Client side of MapDownloadService2. Each method writes the interface token and its arguments
 * into a fresh parcel and sends it with a fixed code through call(). call() waits, rethrows any
 * remote exception and recycles both parcels. No method returns data, so nothing in the reply is
 * read beyond its exception header. The codes used are 1, 2, 3, 4, 6, 7 and 8.
 */
package app.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy of the map download service when it runs in another process. The codes and
 * argument order (the long before the int) are those MapDownloadServiceStub reads.
 */
public final class MapDownloadServiceProxy implements MapDownloadService2 {
    public static final String DESCRIPTOR = "com.garvobex.galileo.services.IMapDownloadService";
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void unregisterClient(int token) throws RemoteException {
        Parcel data = start();
        data.writeInt(token);
        call(8, data);
    }

    private Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /**
     * Both parcels are recycled in the finally block, whether or not transact or readException
     * throws.
     */
    private void call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerCallback(MapDownloadServiceCallback callback) throws RemoteException {
        Parcel data = start();
        // A null callback is sent as a null binder rather than failing here.
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        call(1, data);
    }

    @Override
    public void cancelDownload(int id) throws RemoteException {
        Parcel data = start();
        data.writeInt(id);
        call(2, data);
    }

    @Override
    public void cancelAll() throws RemoteException {
        call(3, start());
    }

    @Override
    public void queueDownload(int id, long value) throws RemoteException {
        Parcel data = start();
        // The long is written before the int, the reverse of the parameter order, because that is
        // the order the service reads them.
        data.writeLong(value);
        data.writeInt(id);
        call(4, data);
    }

    @Override
    public void updateDownload(int id, long value) throws RemoteException {
        Parcel data = start();
        data.writeLong(value);
        // Same layout as queueDownload; only the transaction code differs.
        data.writeInt(id);
        call(6, data);
    }

    @Override
    public void deleteRegion(String name) throws RemoteException {
        Parcel data = start();
        data.writeString(name);
        call(7, data);
    }
}
