// Stand-in for Realm's native database (io.realm): the objects of one Realm file, shared by every Realm
// opened on that path. Objects are the model instances themselves; their fields are read by reflection
// and the whole file is written again (Java serialization of field maps) after each commit.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * open gives every Realm on a path the same store. begin takes the write lock and snapshots each
 * object's field values. commit diffs the objects against that snapshot into a Change, saves the
 * file and hands the Change to the Realm instances, watched results and watched objects, while
 * cancel writes the snapshot back. Unlike Realm, threads are not isolated: objects are shared Java
 * instances, so other threads see field edits, adds and removes before commit. Nothing ties a
 * Realm or an object to the thread that made it.
 */
final class RealmStore {
    private static final String MAGIC = "io.realm stand-in 1";
    private static final Map<String, RealmStore> OPEN = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();

    final RealmConfiguration configuration;
    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmModel>> objects = new LinkedHashMap<>();
    private final List<Realm> instances = new ArrayList<>();
    private final Set<RealmResults<?>> watchedResults = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<RealmObject> watchedObjects = Collections.newSetFromMap(new IdentityHashMap<>());
    private long schemaVersion;
    private int modCount;
    private Map<Class<?>, List<RealmModel>> snapshotLists;
    private IdentityHashMap<RealmModel, Object[]> snapshotValues;

    private RealmStore(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    static RealmStore open(RealmConfiguration config, Realm realm) {
        synchronized (OPEN) {
            RealmStore store = OPEN.get(config.getPath());
            if (store == null) {
                store = new RealmStore(config);
                store.load();
                OPEN.put(config.getPath(), store);
            }
            store.instances.add(realm);
            return store;
        }
    }

    void close(Realm realm) {
        synchronized (OPEN) {
            instances.remove(realm);
            if (instances.isEmpty() && OPEN.get(configuration.getPath()) == this) {
                OPEN.remove(configuration.getPath());
            }
        }
    }

    boolean isOpen() {
        synchronized (OPEN) {
            return OPEN.get(configuration.getPath()) == this;
        }
    }

    Realm anyInstance() {
        synchronized (OPEN) {
            if (instances.isEmpty()) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
            return instances.get(0);
        }
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    synchronized int getModCount() {
        return modCount;
    }

    // ---- schema and reflection

    void checkSchema(Class<?> clazz) {
        Set<Class<? extends RealmModel>> schema = configuration.getRealmObjectClasses();
        if (!schema.isEmpty() && !schema.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    static synchronized Map<String, Field> fields(Class<?> clazz) {
        Map<String, Field> result = FIELDS.get(clazz);
        if (result == null) {
            result = new LinkedHashMap<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    result.put(f.getName(), f);
                }
            }
            FIELDS.put(clazz, result);
        }
        return result;
    }

    static Field field(Class<?> clazz, String name) {
        Field f = fields(clazz).get(name);
        if (f == null) throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
        return f;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz).values()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    static Object get(Object obj, Field f) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read " + f.getName(), e);
        }
    }

    static void set(Object obj, Field f, Object value) {
        try {
            Class<?> t = f.getType();
            if (value == null && t.isPrimitive()) return;
            if (value instanceof Number) {
                Number n = (Number) value;
                if (t == int.class || t == Integer.class) value = n.intValue();
                else if (t == long.class || t == Long.class) value = n.longValue();
                else if (t == double.class || t == Double.class) value = n.doubleValue();
                else if (t == float.class || t == Float.class) value = n.floatValue();
                else if (t == short.class || t == Short.class) value = n.shortValue();
                else if (t == byte.class || t == Byte.class) value = n.byteValue();
            } else if (value instanceof List && RealmList.class.isAssignableFrom(t) && !(value instanceof RealmList)) {
                value = new RealmList<>((List<?>) value);
            }
            f.set(obj, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new RealmException("Cannot write " + f.getName(), e);
        }
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    static Object[] values(Object obj) {
        Map<String, Field> fs = fields(obj.getClass());
        Object[] values = new Object[fs.size()];
        int i = 0;
        for (Field f : fs.values()) {
            Object v = get(obj, f);
            values[i++] = v instanceof List ? new ArrayList<>((List<?>) v) : v;
        }
        return values;
    }

    static void copyFields(Object from, Object to) {
        for (Field f : fields(from.getClass()).values()) {
            Object v = get(from, f);
            set(to, f, v instanceof List ? new RealmList<>((List<?>) v) : v);
        }
    }

    // ---- objects

    synchronized List<RealmModel> list(Class<?> clazz) {
        return new ArrayList<>(objects.getOrDefault(clazz, Collections.emptyList()));
    }

    synchronized List<Class<?>> classes() {
        return new ArrayList<>(objects.keySet());
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    synchronized RealmModel findByPrimaryKey(Class<?> clazz, Field pk, Object value) {
        for (RealmModel o : objects.getOrDefault(clazz, Collections.emptyList())) {
            if (Objects.equals(get(o, pk), value)) return o;
        }
        return null;
    }

    synchronized void add(RealmModel obj) {
        checkInTransaction();
        Field pk = primaryKey(obj.getClass());
        if (pk != null) {
            Object key = get(obj, pk);
            if (findByPrimaryKey(obj.getClass(), pk, key) != null) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
            }
        }
        objects.computeIfAbsent(obj.getClass(), k -> new ArrayList<>()).add(obj);
        if (obj instanceof RealmObject) {
            ((RealmObject) obj).store = this;
            ((RealmObject) obj).deleted = false;
        }
        modCount++;
    }

    synchronized void remove(RealmModel obj) {
        checkInTransaction();
        List<RealmModel> l = objects.get(obj.getClass());
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i) == obj) {
                    l.remove(i);
                    break;
                }
            }
        }
        if (obj instanceof RealmObject) ((RealmObject) obj).deleted = true;
        modCount++;
    }

    // ---- transactions

    void begin() {
        // A second begin on the same thread re-enters the lock and replaces the snapshot, where
        // Realm throws IllegalStateException because it is already in a write transaction.
        writeLock.lock();
        synchronized (this) {
            snapshotLists = new HashMap<>();
            snapshotValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> e : objects.entrySet()) {
                snapshotLists.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (RealmModel o : e.getValue()) snapshotValues.put(o, values(o));
            }
        }
    }

    void commit() {
        checkInTransaction();
        Change change = new Change();
        try {
            synchronized (this) {
                Set<RealmModel> present = Collections.newSetFromMap(new IdentityHashMap<>());
                for (List<RealmModel> l : objects.values()) {
                    for (RealmModel o : l) {
                        present.add(o);
                        Object[] before = snapshotValues.get(o);
                        if (before == null) {
                            change.inserted.add(o);
                        } else {
                            List<String> changed = new ArrayList<>();
                            Object[] after = values(o);
                            int i = 0;
                            for (String name : fields(o.getClass()).keySet()) {
                                if (!Objects.deepEquals(before[i], after[i])) changed.add(name);
                                i++;
                            }
                            if (!changed.isEmpty()) change.changed.put(o, changed.toArray(new String[0]));
                        }
                    }
                }
                for (RealmModel o : snapshotValues.keySet()) {
                    if (!present.contains(o)) change.deleted.add(o);
                }
                snapshotLists = null;
                snapshotValues = null;
                modCount++;
                save(new File(configuration.getPath()));
            }
        } finally {
            writeLock.unlock();
        }
        notifyListeners(change);
    }

    void cancel() {
        checkInTransaction();
        try {
            synchronized (this) {
                for (List<RealmModel> l : objects.values()) {
                    for (RealmModel o : l) {
                        if (!snapshotValues.containsKey(o) && o instanceof RealmObject) ((RealmObject) o).deleted = true;
                    }
                }
                objects.clear();
                objects.putAll(snapshotLists);
                for (Map.Entry<RealmModel, Object[]> e : snapshotValues.entrySet()) {
                    int i = 0;
                    for (Field f : fields(e.getKey().getClass()).values()) set(e.getKey(), f, e.getValue()[i++]);
                    if (e.getKey() instanceof RealmObject) ((RealmObject) e.getKey()).deleted = false;
                }
                snapshotLists = null;
                snapshotValues = null;
                modCount++;
            }
        } finally {
            writeLock.unlock();
        }
    }

    // ---- change listeners

    /** What one commit inserted, deleted and changed (object to changed field names). */
    static final class Change {
        final Set<RealmModel> inserted = Collections.newSetFromMap(new IdentityHashMap<>());
        final Set<RealmModel> deleted = Collections.newSetFromMap(new IdentityHashMap<>());
        final IdentityHashMap<RealmModel, String[]> changed = new IdentityHashMap<>();
    }

    /** Listeners are called on the looper of the thread that added them, as Realm does. */
    static Handler handler() {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    synchronized void watch(RealmResults<?> results) {
        watchedResults.add(results);
    }

    synchronized void unwatch(RealmResults<?> results) {
        watchedResults.remove(results);
    }

    synchronized void watch(RealmObject obj) {
        watchedObjects.add(obj);
    }

    synchronized void unwatch(RealmObject obj) {
        watchedObjects.remove(obj);
    }

    private void notifyListeners(Change change) {
        List<Realm> realms;
        List<RealmResults<?>> results;
        List<RealmObject> objs;
        synchronized (OPEN) {
            realms = new ArrayList<>(instances);
        }
        synchronized (this) {
            results = new ArrayList<>(watchedResults);
            objs = new ArrayList<>(watchedObjects);
        }
        for (Realm r : realms) r.committed();
        for (RealmResults<?> r : results) r.committed(change);
        for (RealmObject o : objs) {
            if (change.deleted.contains(o)) o.committed(true, new String[0]);
            else if (change.changed.containsKey(o)) o.committed(false, change.changed.get(o));
        }
    }

    // ---- file

    @SuppressWarnings("unchecked")
    private void load() {
        File file = new File(configuration.getPath());
        long newVersion = configuration.getSchemaVersion();
        if (!file.exists()) {
            schemaVersion = newVersion;
            save(file);
            return;
        }
        Map<String, List<Map<String, Object>>> data;
        long oldVersion;
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // A file not written by this stub, including a real Realm database file, fails to load
            // and ends in RealmException.
            if (!MAGIC.equals(in.readUTF())) throw new IOException("not a Realm file");
            oldVersion = in.readLong();
            data = (Map<String, List<Map<String, Object>>>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new RealmException("Invalid Realm file: " + file.getAbsolutePath(), e);
        }
        if (oldVersion > newVersion) {
            throw new IllegalArgumentException(String.format("Provided schema version %d is less than last set version %d.", newVersion, oldVersion));
        }
        ClassLoader loader = RealmStore.class.getClassLoader();
        for (Map.Entry<String, List<Map<String, Object>>> e : data.entrySet()) {
            Class<?> clazz;
            try {
                clazz = Class.forName(e.getKey(), true, loader);
            } catch (ClassNotFoundException ex) {
                continue;
            }
            List<RealmModel> list = new ArrayList<>();
            Map<String, Field> fs = fields(clazz);
            for (Map<String, Object> row : e.getValue()) {
                RealmModel obj = (RealmModel) newInstance(clazz);
                for (Map.Entry<String, Object> v : row.entrySet()) {
                    Field f = fs.get(v.getKey());
                    // Stored fields that the class no longer has are dropped, and fields missing
                    // from the file keep the values the constructor gave them. No migration is
                    // needed for either, where Realm throws RealmMigrationNeededException for such
                    // schema changes made without one.
                    if (f != null) set(obj, f, v.getValue());
                }
                if (obj instanceof RealmObject) ((RealmObject) obj).store = this;
                list.add(obj);
            }
            objects.put(clazz, list);
        }
        schemaVersion = oldVersion;
        if (oldVersion < newVersion) {
            RealmMigration migration = configuration.getMigration();
            if (migration != null) migration.migrate(new DynamicRealm(), oldVersion, newVersion);
            schemaVersion = newVersion;
            save(file);
        }
    }

    synchronized void save(File file) {
        LinkedHashMap<String, ArrayList<LinkedHashMap<String, Object>>> data = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<RealmModel>> e : objects.entrySet()) {
            ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<>();
            for (RealmModel o : e.getValue()) {
                LinkedHashMap<String, Object> row = new LinkedHashMap<>();
                for (Field f : fields(e.getKey()).values()) {
                    Object v = get(o, f);
                    row.put(f.getName(), v instanceof List ? new ArrayList<>((List<?>) v) : v);
                }
                rows.add(row);
            }
            data.put(e.getKey().getName(), rows);
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) throw new RealmException("Could not create " + dir);
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeUTF(MAGIC);
            out.writeLong(schemaVersion);
            out.writeObject(data);
        } catch (IOException e) {
            throw new RealmException("Could not write " + file, e);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new RealmException("Could not write " + file);
        }
    }
}
