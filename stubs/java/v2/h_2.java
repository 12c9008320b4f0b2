// Stand-in for PostHog's network status check (PostHog Android SDK, minified as v2.h_2; not served
// here): c() tells whether the device has a connected network, from ConnectivityManager.
package v2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class h_2 {
    private final Context context;

    public h_2(Context context) {
        this.context = context;
    }

    public boolean c() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
