/*
 * Declares the six calls a map download service makes on a client. MapDownloadServiceCallbackProxy
 * sends them as transaction codes 1 to 6 in declaration order, and MapDownloadServiceCallbackStub
 * decodes them.
 */
package app.location;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback interface the map download service calls on each bound client
 * (descriptor com.garvobex.galileo.services.IMapDownloadServiceCallback).
 */
public interface MapDownloadServiceCallback extends IInterface {
    void onStateChanged(int i) throws RemoteException;

    void onRegionsReceived(List list) throws RemoteException;

    void onResultBundle(Bundle bundle) throws RemoteException;

    void onDataReceived(int i, long j, byte[] bArr) throws RemoteException;

    void onSizeUpdated(long j) throws RemoteException;

    /**
     * This is the only call that returns a value; a null bundle travels back as a single 0 flag.
     */
    Bundle queryBundle(String str) throws RemoteException;
}
