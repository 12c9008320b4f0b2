/*
 * Sends each MapDownloadListener call to the location service as one binder transaction that waits
 * for its reply, using codes 1, 2 and 5 to 11. start() writes the interface token, and withInt()
 * adds a single int argument. call() waits for the reply, rethrows any remote exception and
 * recycles both parcels. binder must be set before any call.
 */
package app.location;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy of the location service interface (descriptor
 * com.garvobex.galileo.services.ILocationService) when the service runs in another process. The
 * transaction codes are those LocationServiceStub dispatches.
 */
public final class ServiceProxy implements MapDownloadListener {
    public static final String DESCRIPTOR = "com.garvobex.galileo.services.ILocationService";
    public IBinder binder;

    @Override
    public IBinder asBinder() {
        return binder;
    }

    private void call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /**
     * Shared by the calls whose only argument is an int; a boolean travels as 1 or 0.
     */
    private Parcel withInt(int value) {
        Parcel data = start();
        data.writeInt(value);
        return data;
    }

    @Override
    public void onDownloadItem(LocationServiceCallback item) throws RemoteException {
        Parcel data = start();
        // The callback is sent as its binder so the service can call the client back; null is sent
        // as a null binder.
        data.writeStrongBinder(item != null ? item.asBinder() : null);
        call(1, data);
    }

    @Override
    public void onStatusChanged(int status) throws RemoteException {
        call(2, withInt(status));
    }

    @Override
    public void onFinished(boolean finished) throws RemoteException {
        call(5, withInt(finished ? 1 : 0));
    }

    @Override
    public void onProgress(int progress) throws RemoteException {
        call(6, withInt(progress));
    }

    @Override
    public void onReady() {
        // onReady declares no RemoteException, so a failed transaction is printed here and the
        // method returns normally.
        try {
            call(7, start());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled() throws RemoteException {
        call(8, start());
    }

    @Override
    public void onExtrasReceived(Bundle bundle) throws RemoteException {
        Parcel data = start();
        // The bundle is written with the same 0 or 1 presence flag the callback classes use, so a
        // null bundle is sent as a single 0.
        LocationServiceCallbackProxy.writeBundle(data, bundle);
        call(9, data);
    }

    @Override
    public void onSpeedChanged(int speed) throws RemoteException {
        call(10, withInt(speed));
    }

    @Override
    public void onMapNameChanged(String name) throws RemoteException {
        Parcel data = start();
        data.writeString(name);
        call(11, data);
    }
}
