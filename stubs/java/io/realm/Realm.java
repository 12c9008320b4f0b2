// Stand-in for Realm's native database (io.realm): a handle on one Realm file. Every Realm of the same
// path shares one RealmStore, which holds the objects, runs the write transactions and writes the file.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.exceptions.RealmException;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm implements Closeable {
    static volatile Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "RealmAsyncTransaction");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmConfiguration configuration;
    final RealmStore store;
    private boolean closed;
    private boolean began;
    private final List<RealmChangeListener<Realm>> listeners = new ArrayList<>();
    private Handler handler;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.open(configuration, this);
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            setDefaultConfiguration(new RealmConfiguration.Builder().build());
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            if (applicationContext == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            throw new IllegalStateException("Set default configuration by using `Realm.setDefaultConfiguration(RealmConfiguration)`.");
        }
        // Each call builds a new Realm, unlike Realm, which hands back the calling thread's cached
        // instance and counts references so that the file is really closed only by the last
        // matching close.
        return new Realm(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        // Likewise a fresh instance on every call, with no per-thread cache.
        return new Realm(configuration);
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    // ---- state

    private void checkIfValid() {
        // Only the closed flag is checked here, whereas Realm also throws when an instance is used
        // from a thread other than the one that opened it.
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isInTransaction() {
        return !closed && store.writeLock.isHeldByCurrentThread();
    }

    @Override
    public void close() {
        // No thread check is made here, unlike Realm, which throws an IllegalStateException when
        // an instance is closed from a thread other than the one that opened it.
        if (closed) return;
        if (began && isInTransaction()) cancelTransaction();
        removeAllChangeListeners();
        closed = true;
        store.close(this);
    }

    // ---- transactions

    public void beginTransaction() {
        checkIfValid();
        if (store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.begin();
        began = true;
    }

    public void commitTransaction() {
        checkIfValid();
        began = false;
        store.commit();
    }

    public void cancelTransaction() {
        checkIfValid();
        began = false;
        store.cancel();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            if (e instanceof Error) throw (Error) e;
            throw new RealmException("Error during transaction.", e);
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        return executeTransactionAsync(transaction, null, onError);
    }

    /** Runs the transaction on a background Realm; the callbacks run on this thread's looper. */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        Looper looper = Looper.myLooper();
        // With no Looper on the calling thread, the callbacks below run on the background thread.
        // Realm instead throws an IllegalStateException when callbacks are passed on such a
        // thread.
        Handler callbacks = looper != null ? new Handler(looper) : null;
        return new RealmAsyncTask(ASYNC.submit(() -> {
            Throwable error = null;
            Realm background = Realm.getInstance(configuration);
            try {
                background.executeTransaction(transaction);
            } catch (Throwable e) {
                error = e;
            } finally {
                background.close();
            }
            Throwable failure = error;
            Runnable result = () -> {
                if (failure == null && onSuccess != null) onSuccess.onSuccess();
                if (failure != null && onError != null) onError.onError(failure);
            };
            if (callbacks != null) callbacks.post(result);
            else result.run();
        }));
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    // ---- objects

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        store.checkSchema(clazz);
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        if (RealmStore.primaryKey(clazz) != null) {
            throw new RealmException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        return create(clazz, null);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Field pk = RealmStore.primaryKey(clazz);
        if (pk == null) throw new RealmException("'" + clazz.getSimpleName() + "' does not have a primary key.");
        checkIfValid();
        store.checkSchema(clazz);
        E obj = RealmStore.newInstance(clazz);
        RealmStore.set(obj, pk, primaryKeyValue);
        store.add(obj);
        return obj;
    }

    private <E extends RealmModel> E create(Class<E> clazz, E source) {
        checkIfValid();
        store.checkSchema(clazz);
        E obj = RealmStore.newInstance(clazz);
        if (source != null) RealmStore.copyFields(source, obj);
        store.add(obj);
        return obj;
    }

    /** Stores a copy of the object and returns the stored one. */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkIfValid();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        if (object instanceof RealmObject && ((RealmObject) object).store == store) return object;
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) object.getClass();
        return create(clazz, object);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E e : objects) result.add(copyToRealm(e));
        return result;
    }

    /** Like copyToRealm, but an object whose primary key is already stored updates the stored one. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        if (object instanceof RealmObject && ((RealmObject) object).store == store) return object;
        Field pk = RealmStore.primaryKey(object.getClass());
        if (pk == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        store.checkInTransaction();
        E existing = (E) store.findByPrimaryKey(object.getClass(), pk, RealmStore.get(object, pk));
        if (existing == null) return copyToRealm(object);
        RealmStore.copyFields(object, existing);
        return existing;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E e : objects) result.add(copyToRealmOrUpdate(e));
        return result;
    }

    /** An unmanaged copy of a stored object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkIfValid();
        if (!RealmObject.isManaged(object) || !RealmObject.isValid(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        E copy = RealmStore.newInstance((Class<E>) object.getClass());
        RealmStore.copyFields(object, copy);
        return copy;
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E e : objects) result.add(copyFromRealm(e));
        return result;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        for (RealmModel o : store.list(clazz)) store.remove(o);
    }

    public void deleteAll() {
        checkIfValid();
        for (Class<? extends RealmModel> c : allClasses()) delete(c);
    }

    @SuppressWarnings("unchecked")
    private List<Class<? extends RealmModel>> allClasses() {
        List<Class<? extends RealmModel>> result = new ArrayList<>();
        for (Object c : store.classes()) result.add((Class<? extends RealmModel>) c);
        return result;
    }

    // ---- listeners

    public synchronized void addChangeListener(RealmChangeListener<Realm> listener) {
        checkIfValid();
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (handler == null) handler = RealmStore.handler();
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeChangeListener(RealmChangeListener<Realm> listener) {
        listeners.remove(listener);
    }

    public synchronized void removeAllChangeListeners() {
        listeners.clear();
    }

    synchronized void committed() {
        if (listeners.isEmpty()) return;
        handler.post(() -> {
            List<RealmChangeListener<Realm>> current;
            synchronized (this) {
                if (closed) return;
                current = new ArrayList<>(listeners);
            }
            for (RealmChangeListener<Realm> l : current) l.onChange(this);
        });
    }
}
