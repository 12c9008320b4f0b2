package app.location;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback interface the location service calls on each bound client
 * (descriptor com.garvobex.galileo.services.ILocationServiceCallback). Values travel in bundles
 * under the key "value".
 */
public interface LocationServiceCallback extends IInterface {
    void setForeground(boolean z) throws RemoteException;

    void onBundleReceived(Bundle route) throws RemoteException;

    void onStatus(int i) throws RemoteException;

    void onListReceived(List list) throws RemoteException;

    Bundle queryBundle(String str) throws RemoteException;

    void onMessage(String str) throws RemoteException;

    void onDataReceived(Bundle location, byte[] bArr) throws RemoteException;

    void onFinished() throws RemoteException;

    void onStringsReceived(String[] languages) throws RemoteException;

    void onBundleUpdated(Bundle status) throws RemoteException;
}
