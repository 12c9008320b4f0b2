// Stand-in for Realm's sync service (io.realm.mongodb.sync): configuration of a Realm synced for one user
// and partition. Without a server it is a local file under files/mongodb-realm/<user id>/.
package io.realm.mongodb.sync;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.annotations.RealmModule;
import io.realm.mongodb.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds a plain local RealmConfiguration from the user id, partition, schema version and modules;
 * unlike Realm's, nothing here ever syncs.
 */
public class SyncConfiguration extends RealmConfiguration {
    private SyncConfiguration(File directory, String fileName, long schemaVersion, Collection<Object> modules) {
        super(directory, fileName, schemaVersion, null, modules);
    }

    public static class Builder {
        private final User user;
        private final String partitionValue;
        private long schemaVersion;
        private final List<Object> modules = new ArrayList<>();

        public Builder(User user, String partitionValue) {
            if (user == null || !user.isLoggedIn()) throw new IllegalArgumentException("User not authenticated or authentication expired.");
            this.user = user;
            this.partitionValue = partitionValue;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            modules.clear();
            modules.add(baseModule);
            for (Object m : additionalModules) modules.add(m);
            for (Object m : modules) {
                if (m == null || !m.getClass().isAnnotationPresent(RealmModule.class)) {
                    throw new IllegalArgumentException(m + " is not a RealmModule. Add @RealmModule to the class definition.");
                }
            }
            return this;
        }

        /**
         * Ignored here, while Realm's builder keeps the strategy for client resets.
         */
        public Builder syncClientResetStrategy(SyncClientResetStrategy strategy) {
            return this;
        }

        /**
         * Ignored here, while Realm's builder keeps the handler for session errors.
         */
        public Builder errorHandler(SyncSession.ErrorHandler errorHandler) {
            return this;
        }

        public SyncConfiguration build() {
            File dir = new File(Realm.getApplicationContext().getFilesDir(), "mongodb-realm/" + user.getId());
            String name = partitionValue.replaceAll("[^A-Za-z0-9_-]", "_") + ".realm";
            return new SyncConfiguration(dir, name, schemaVersion, modules);
        }
    }
}
