// Stand-in for Realm's sync service (io.realm.mongodb): settings of the Realm App. There is no App server
// here, so the settings are checked and nothing reads them.
package io.realm.mongodb;

import io.realm.Realm;

import java.net.MalformedURLException;
import java.net.URL;

public class AppConfiguration {
    private AppConfiguration() {
    }

    public static class Builder {
        public Builder(String appId) {
            if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("Non-empty 'appId' required.");
            if (Realm.getApplicationContext() == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder appVersion(String appVersion) {
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            try {
                new URL(baseUrl);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(baseUrl);
            }
            return this;
        }

        public AppConfiguration build() {
            return new AppConfiguration();
        }
    }
}
