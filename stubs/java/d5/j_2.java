// Stand-in for PostHog's feature-flag holder (PostHog Android SDK, minified as d5.j_2; not served
// here). a is the client config (network check t, logger k, preferences s), b the API client, d
// marks a load in progress, e guards the flag maps f and payloads g, h is set after a load. No
// analytics server is reachable from here, so the API's decide call fails and no flags arrive.
package d5;

import com.posthog.internal.PostHogDecideResponse;

import org.json.JSONException;
import org.json.JSONTokener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class j_2 {
    public final Config a;
    public final Api b = new Api();
    public final AtomicBoolean d = new AtomicBoolean(false);
    public final Object e = new Object();
    public Map f;
    public Map g;
    public boolean h;

    public j_2(Config config) {
        this.a = config;
    }

    /** Payloads sent as JSON text are parsed into their values; other values stay as they are. */
    public Map b(Map payloads) {
        Map result = new LinkedHashMap();
        if (payloads == null) {
            return result;
        }
        for (Object entry : payloads.entrySet()) {
            Map.Entry pair = (Map.Entry) entry;
            Object value = pair.getValue();
            if (value instanceof String) {
                try {
                    value = new JSONTokener((String) value).nextValue();
                } catch (JSONException ignored) {
                }
            }
            result.put(pair.getKey(), value);
        }
        return result;
    }

    public static final class Config {
        public v2.h_2 t;
        public final Logger k = new Logger();
        public n_2 s;
    }

    public static final class Logger {
        public void a(String message) {
            android.util.Log.d("PostHog", message);
        }
    }

    public static final class Api {
        /** The decide request; with no server to ask, it fails. */
        public PostHogDecideResponse i(String distinctId, String anonymousId, Map props) {
            throw new IllegalStateException("No analytics server is reachable.");
        }
    }
}
