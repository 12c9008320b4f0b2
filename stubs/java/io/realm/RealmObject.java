// Stand-in for Realm's native database (io.realm): base class of the stored models. A managed object is
// the stored instance itself; it knows its store, whether it was deleted, and its change listeners.
package io.realm;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmObject implements RealmModel {
    transient RealmStore store;
    transient boolean deleted;
    private transient List<Object> listeners;
    private transient Handler handler;

    public static void deleteFromRealm(RealmModel object) {
        if (!(object instanceof RealmObject)) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        ((RealmObject) object).deleteFromRealm();
    }

    public static boolean isValid(RealmModel object) {
        return !(object instanceof RealmObject) || ((RealmObject) object).isValid();
    }

    public static boolean isManaged(RealmModel object) {
        return object instanceof RealmObject && ((RealmObject) object).isManaged();
    }

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        if (deleted) throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        store.remove(this);
    }

    public final boolean isValid() {
        return store == null ? !deleted : !deleted && store.isOpen();
    }

    public boolean isManaged() {
        return store != null;
    }

    /** The Realm this object is stored in, or null while it is not stored. */
    public Realm getRealm() {
        return store == null ? null : store.anyInstance();
    }

    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        addListener(listener);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        addListener(listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmObjectChangeListener<E> listener) {
        removeListener(listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        removeListener(listener);
    }

    /**
     * Calling this on an unmanaged object only clears the list here, while Realm throws
     * IllegalArgumentException for an object created outside of Realm.
     */
    public final synchronized void removeAllChangeListeners() {
        listeners = null;
        if (store != null) store.unwatch(this);
    }

    private synchronized void addListener(Object listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (store == null) throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        if (listeners == null) {
            listeners = new ArrayList<>();
            handler = RealmStore.handler();
        }
        if (!listeners.contains(listener)) listeners.add(listener);
        store.watch(this);
    }

    /**
     * A null listener, or one on an unmanaged object, is silently ignored here, whereas Realm's
     * removeChangeListener throws IllegalArgumentException in both cases.
     */
    private synchronized void removeListener(Object listener) {
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) removeAllChangeListeners();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    final synchronized void committed(boolean isDeleted, String[] fields) {
        if (listeners == null) return;
        ObjectChangeSet changeSet = new ObjectChangeSet() {
            public boolean isDeleted() {
                return isDeleted;
            }

            public String[] getChangedFields() {
                return fields.clone();
            }

            public boolean isFieldChanged(String fieldName) {
                for (String f : fields) if (f.equals(fieldName)) return true;
                return false;
            }
        };
        handler.post(() -> {
            List<Object> current;
            synchronized (this) {
                if (listeners == null) return;
                current = new ArrayList<>(listeners);
            }
            for (Object l : current) {
                if (l instanceof RealmObjectChangeListener) ((RealmObjectChangeListener) l).onChange(this, changeSet);
                else ((RealmChangeListener) l).onChange(this);
            }
        });
    }
}
