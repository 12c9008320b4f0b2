// Stand-in for Realm's native database (io.realm): where a Realm file lives, its schema version,
// migration and model classes (from @RealmModule modules; none means every model class).
package io.realm;

import io.realm.annotations.RealmModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RealmConfiguration {
    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final File realmDirectory;
    private final String realmFileName;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final Set<Class<? extends RealmModel>> classes;

    protected RealmConfiguration(File realmDirectory, String realmFileName, long schemaVersion,
                                 RealmMigration migration, Collection<Object> modules) {
        this.realmDirectory = realmDirectory;
        this.realmFileName = realmFileName;
        this.schemaVersion = schemaVersion;
        this.migration = migration;
        this.classes = Collections.unmodifiableSet(classesOf(modules));
    }

    @SuppressWarnings("unchecked")
    private static Set<Class<? extends RealmModel>> classesOf(Collection<Object> modules) {
        Set<Class<? extends RealmModel>> result = new LinkedHashSet<>();
        for (Object module : modules) {
            RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
            if (annotation.allClasses() || annotation.classes().length == 0) return new LinkedHashSet<>();
            for (Class<?> c : annotation.classes()) result.add((Class<? extends RealmModel>) c);
        }
        return result;
    }

    static void checkModule(Object module) {
        if (module == null || !module.getClass().isAnnotationPresent(RealmModule.class)) {
            throw new IllegalArgumentException((module == null ? "null" : module.getClass().getCanonicalName())
                    + " is not a RealmModule. Add @RealmModule to the class definition.");
        }
    }

    public String getPath() {
        return new File(realmDirectory, realmFileName).getAbsolutePath();
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    /** The model classes of this configuration's schema; empty means every model class. */
    public Set<Class<? extends RealmModel>> getRealmObjectClasses() {
        return classes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RealmConfiguration)) return false;
        RealmConfiguration other = (RealmConfiguration) o;
        // Only the path, schema version and model classes are compared, unlike Realm's equals,
        // which also compares other settings such as the migration. So two configurations that
        // differ only in their migration are equal here.
        return getPath().equals(other.getPath()) && schemaVersion == other.schemaVersion && classes.equals(other.classes);
    }

    @Override
    public int hashCode() {
        return getPath().hashCode() * 31 + Long.hashCode(schemaVersion);
    }

    public static class Builder {
        private File directory;
        private String fileName = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;
        private final List<Object> modules = new ArrayList<>();

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = Realm.applicationContext.getFilesDir();
        }

        public Builder directory(File directory) {
            if (directory == null) throw new IllegalArgumentException("Non-null 'dir' required.");
            if (directory.isFile()) throw new IllegalArgumentException("'dir' is a file, not a directory: " + directory.getAbsolutePath() + ".");
            if (!directory.exists() && !directory.mkdirs()) throw new IllegalArgumentException("Could not create the specified directory: " + directory.getAbsolutePath() + ".");
            if (!directory.canWrite()) throw new IllegalArgumentException("Realm directory is not writable: " + directory.getAbsolutePath() + ".");
            this.directory = directory;
            return this;
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            this.fileName = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) throw new IllegalArgumentException("A non-null migration must be provided");
            this.migration = migration;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            modules.clear();
            checkModule(baseModule);
            modules.add(baseModule);
            for (Object m : additionalModules) {
                checkModule(m);
                modules.add(m);
            }
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(directory, fileName, schemaVersion, migration, modules);
        }
    }
}
