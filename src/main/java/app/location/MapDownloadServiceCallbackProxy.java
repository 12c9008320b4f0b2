/*
 * Sends each MapDownloadServiceCallback call as one binder transaction on remote that waits for
 * its reply, using codes 1 to 6. The start and call helpers work as in
 * LocationServiceCallbackProxy: the data parcel is always recycled, and the reply is returned
 * after readException for the method to recycle. Bundles use the shared flagged encoding in both
 * directions.
 */
package app.location;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Service-side proxy of a client's MapDownloadServiceCallback in another process.
 */
public final class MapDownloadServiceCallbackProxy implements MapDownloadServiceCallback {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(MapDownloadServiceCallbackStub.DESCRIPTOR);
        return data;
    }

    /**
     * If the transaction fails or a remote exception is reported, the reply is recycled before
     * rethrowing, so callers need no cleanup on failure.
     */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    @Override
    public void onStateChanged(int i) throws RemoteException {
        Parcel data = start();
        data.writeInt(i);
        call(1, data).recycle();
    }

    @Override
    public void onRegionsReceived(List list) throws RemoteException {
        Parcel data = start();
        data.writeList(list);
        call(2, data).recycle();
    }

    @Override
    public void onResultBundle(Bundle bundle) throws RemoteException {
        Parcel data = start();
        // Reuses the location callback's writer, so a null bundle is sent as a single 0.
        LocationServiceCallbackProxy.writeBundle(data, bundle);
        call(3, data).recycle();
    }

    @Override
    public void onDataReceived(int i, long j, byte[] bArr) throws RemoteException {
        Parcel data = start();
        // The order is int, long, then bytes, which is the order MapDownloadServiceCallbackStub
        // reads for code 4; changing one side breaks the other.
        data.writeInt(i);
        data.writeLong(j);
        data.writeByteArray(bArr);
        call(4, data).recycle();
    }

    @Override
    public void onSizeUpdated(long j) throws RemoteException {
        Parcel data = start();
        data.writeLong(j);
        call(5, data).recycle();
    }

    @Override
    public Bundle queryBundle(String str) throws RemoteException {
        Parcel data = start();
        data.writeString(str);
        // The reply carries a flagged bundle after the exception header, read with the location
        // stub's reader.
        Parcel reply = call(6, data);
        try {
            return LocationServiceCallbackStub.readBundle(reply);
        } finally {
            reply.recycle();
        }
    }
}
