package app.location;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The map download service interface (descriptor com.garvobex.galileo.services.IMapDownloadService),
 * served by MapDownloadServiceStub and reached across processes through MapDownloadServiceProxy.
 */
public interface MapDownloadService2 extends IInterface {
    void registerCallback(MapDownloadServiceCallback callback) throws RemoteException;

    void cancelDownload(int id) throws RemoteException;

    void cancelAll() throws RemoteException;

    void queueDownload(int id, long value) throws RemoteException;

    void updateDownload(int id, long value) throws RemoteException;

    void deleteRegion(String name) throws RemoteException;

    /** Drops the callback registered under the token the service handed it (onStateChanged). */
    void unregisterClient(int token) throws RemoteException;
}
