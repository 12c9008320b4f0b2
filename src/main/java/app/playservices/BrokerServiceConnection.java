/*
 * Receives the binding result for one client id, stores a broker proxy on the client under the
 * lock it synchronizes on, and reports the change by posting to the client's Handler. Connecting
 * posts message 7 with the id and a StatusCallback; disconnecting clears the proxy and posts
 * message 6 with the id.
 */
package app.playservices;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.internal.a_2;

public final class BrokerServiceConnection implements ServiceConnection {
    public final a_2 client;
    public final int clientId;

    public BrokerServiceConnection(a_2 client, int clientId) {
        this.client = client;
        this.clientId = clientId;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder service) {
        a_2 client;
        a_2 client2 = this.client;
        // A null binder skips proxy setup and messaging; the client is passed to a_2.t instead.
        if (service == null) {
            a_2.t(client2);
            return;
        }
        synchronized (client2.g) {
            client = this.client;
            IInterface queryLocalInterface = service.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            // When the binder lives in this process and its local interface is already a
            // ServiceBrokerProxy, that object is reused; otherwise a new proxy wraps the binder.
            client.h = (queryLocalInterface == null || !(queryLocalInterface instanceof ServiceBrokerProxy)) ? new ServiceBrokerProxy(service) : (ServiceBrokerProxy) queryLocalInterface;
        }
        a_2 client3 = this.client;
        int clientId = this.clientId;
        client3.getClass();
        StatusCallback statusCallback = new StatusCallback(client3, 0);
        Handler handler = client3.e;
        handler.sendMessage(handler.obtainMessage(7, clientId, -1, statusCallback));
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        a_2 client = this.client;
        synchronized (client.g) {
            // Cleared under the same lock used when the proxy was set in onServiceConnected.
            client.h = null;
        }
        Handler handler = client.e;
        handler.sendMessage(handler.obtainMessage(6, this.clientId, 1));
    }
}
