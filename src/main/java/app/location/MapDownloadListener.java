/*
 * Callbacks that a map download reports through as a binder IInterface: progress, speed, status,
 * map name, extras, download items, and the end states, cancelled or finished.
 */
package app.location;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface MapDownloadListener extends IInterface {
    void onCancelled() throws RemoteException;

    void onDownloadItem(LocationServiceCallback item) throws RemoteException;

    void onExtrasReceived(Bundle bundle) throws RemoteException;

    void onFinished(boolean finished) throws RemoteException;

    void onMapNameChanged(String name) throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    /**
     * Unlike the other methods, onReady declares no RemoteException.
     */
    void onReady();

    void onSpeedChanged(int speed) throws RemoteException;

    void onStatusChanged(int status) throws RemoteException;
}
