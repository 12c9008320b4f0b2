/*
 * Decodes codes 1 to 6 from MapDownloadServiceCallbackProxy into calls on the subclass, checking
 * the interface token first. Bundles are handled with the flagged reader and writer of the
 * location callback classes. Every handled code ends with a no-exception header in the reply, and
 * code 6 adds its returned bundle after it.
 */
package app.location;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side binder for MapDownloadServiceCallback; the codes match
 * MapDownloadServiceCallbackProxy.
 */
public abstract class MapDownloadServiceCallbackStub extends Binder implements MapDownloadServiceCallback {
    public static final String DESCRIPTOR = "com.garvobex.galileo.services.IMapDownloadServiceCallback";

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The interface query is answered before the token check because that transaction carries
        // no token.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 1:
                onStateChanged(data.readInt());
                break;
            case 2:
                onRegionsReceived(data.readArrayList(getClass().getClassLoader()));
                break;
            case 3:
                onResultBundle(LocationServiceCallbackStub.readBundle(data));
                break;
            case 4: {
                // The int and long are read into locals first, so both are taken before the byte
                // array, matching the proxy's write order.
                int i = data.readInt();
                long j = data.readLong();
                onDataReceived(i, j, data.createByteArray());
                break;
            }
            case 5:
                onSizeUpdated(data.readLong());
                break;
            case 6: {
                Bundle result = queryBundle(data.readString());
                // The header goes before the bundle, since the proxy reads the exception first.
                reply.writeNoException();
                LocationServiceCallbackProxy.writeBundle(reply, result);
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        return true;
    }
}
