/*
 * SettingToggle subclass that reports to the client's i field: a fixed success result from
 * onSuccess, or the given failure result.
 */
package app.playservices;

import com.google.android.gms.common.internal.a_2;

public final class StatusCallback extends SettingToggle {
    public final a_2 client;

    public StatusCallback(a_2 client, int statusCode) {
        super(client, statusCode, null);
        this.client = client;
    }

    @Override
    public final boolean onSuccess() {
        this.client.i.a(v2.a_2.g);
        return true;
    }

    @Override
    public final void onConnectionFailed(v2.a_2 connectionResult) {
        a_2 client = this.client;
        client.getClass();
        // The failure result is passed on unchanged.
        client.i.a(connectionResult);
        System.currentTimeMillis();
    }
}
