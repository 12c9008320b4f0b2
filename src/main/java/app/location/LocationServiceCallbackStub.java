/*
 * Decodes the transactions LocationServiceCallbackProxy sends and calls the matching abstract
 * method a subclass implements, one per code from 1 to 10. Each call checks the interface token
 * first and reads its arguments in the order the proxy wrote them. It then writes a no-exception
 * header to the reply, and code 5 also writes its returned bundle. readBundle is the shared reader
 * for flagged bundles.
 */
package app.location;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side binder for LocationServiceCallback. Incoming transactions are decoded here and
 * handed to the subclass; the codes match LocationServiceCallbackProxy.
 */
public abstract class LocationServiceCallbackStub extends Binder implements LocationServiceCallback {
    public static final String DESCRIPTOR = "com.garvobex.galileo.services.ILocationServiceCallback";

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // INTERFACE_TRANSACTION asks which interface this binder serves and carries no token, so
        // it is answered before enforceInterface.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the parcel's token is not DESCRIPTOR, before any argument
        // is read.
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 1:
                setForeground(data.readInt() != 0);
                break;
            case 2:
                onBundleReceived(readBundle(data));
                break;
            case 3:
                onStatus(data.readInt());
                break;
            case 4:
                // The list is read with this class's loader so that parcelable items of the app's
                // own classes can be built.
                onListReceived(data.readArrayList(getClass().getClassLoader()));
                break;
            case 5: {
                Bundle result = queryBundle(data.readString());
                // For code 5 the header must come before the bundle, because the proxy calls
                // readException before readBundle.
                reply.writeNoException();
                LocationServiceCallbackProxy.writeBundle(reply, result);
                return true;
            }
            case 6:
                onMessage(data.readString());
                break;
            case 7: {
                Bundle location = readBundle(data);
                onDataReceived(location, data.createByteArray());
                break;
            }
            case 8:
                onFinished();
                break;
            case 9:
                onStringsReceived(data.createStringArray());
                break;
            case 10:
                onBundleUpdated(readBundle(data));
                break;
            // Codes inside the call range but above 10 fall through to Binder's default handling.
            default:
                return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        return true;
    }

    // A leading int 0 stands for a null bundle.
    static Bundle readBundle(Parcel data) {
        if (data.readInt() == 0) {
            return null;
        }
        Bundle bundle = Bundle.CREATOR.createFromParcel(data);
        // Setting the class loader lets later reads of app parcelables from the bundle find their
        // classes.
        bundle.setClassLoader(LocationServiceCallbackStub.class.getClassLoader());
        return bundle;
    }
}
