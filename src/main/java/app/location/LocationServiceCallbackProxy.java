/*
 * Turns each LocationServiceCallback call into one binder transaction that waits for its reply.
 * start() obtains a parcel headed by the stub's interface token, and each method appends its
 * arguments in the order the stub reads them. call() then sends the parcel with a code from 1 to
 * 10 and checks the reply for a remote exception. call() recycles every data parcel, and each
 * method recycles its reply once any result has been read. remote must be set before the first
 * call.
 */
package app.location;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Service-side proxy of a client's LocationServiceCallback in another process. Each call is one
 * transaction on remote, with the codes LocationServiceCallbackStub decodes.
 */
public final class LocationServiceCallbackProxy implements LocationServiceCallback {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * A nullable bundle is written as a presence flag: 0 alone for null, or 1 followed by the
     * bundle. LocationServiceCallbackStub.readBundle reverses this, and the map download classes
     * use the same encoding.
     */
    static void writeBundle(Parcel parcel, Bundle bundle) {
        if (bundle == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
        }
    }

    /**
     * Flags 0 makes the transaction wait for the reply, and readException rethrows an exception
     * the other side reported. On failure the reply is recycled here before rethrowing, so a
     * caller only ever owns a reply that came back cleanly. data is recycled in every case.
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

    private Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(LocationServiceCallbackStub.DESCRIPTOR);
        return data;
    }

    @Override
    public void setForeground(boolean z) throws RemoteException {
        Parcel data = start();
        data.writeInt(z ? 1 : 0);
        call(1, data).recycle();
    }

    @Override
    public void onBundleReceived(Bundle route) throws RemoteException {
        Parcel data = start();
        writeBundle(data, route);
        call(2, data).recycle();
    }

    @Override
    public void onStatus(int i) throws RemoteException {
        Parcel data = start();
        data.writeInt(i);
        call(3, data).recycle();
    }

    @Override
    public void onListReceived(List list) throws RemoteException {
        Parcel data = start();
        data.writeList(list);
        call(4, data).recycle();
    }

    /**
     * Code 5 is the only call here that returns a result. The stub writes the no-exception header
     * and then a flagged bundle, so readBundle gives null when the client returned null.
     */
    @Override
    public Bundle queryBundle(String str) throws RemoteException {
        Parcel data = start();
        data.writeString(str);
        Parcel reply = call(5, data);
        try {
            return LocationServiceCallbackStub.readBundle(reply);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void onMessage(String str) throws RemoteException {
        Parcel data = start();
        data.writeString(str);
        call(6, data).recycle();
    }

    @Override
    public void onDataReceived(Bundle location, byte[] bArr) throws RemoteException {
        Parcel data = start();
        writeBundle(data, location);
        // The byte array goes after the bundle because the stub reads them in that order.
        data.writeByteArray(bArr);
        call(7, data).recycle();
    }

    @Override
    public void onFinished() throws RemoteException {
        // There are no arguments, so the parcel holds only the interface token.
        call(8, start()).recycle();
    }

    @Override
    public void onStringsReceived(String[] languages) throws RemoteException {
        Parcel data = start();
        data.writeStringArray(languages);
        call(9, data).recycle();
    }

    @Override
    public void onBundleUpdated(Bundle status) throws RemoteException {
        Parcel data = start();
        writeBundle(data, status);
        call(10, data).recycle();
    }
}
