// Stand-in for Realm's native database (io.realm): live results of a query. They run the query again
// whenever the stored objects changed, and tell their listeners after each commit what moved.
package io.realm;

import android.os.Handler;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * rows() caches the evaluated query against the store's modCount, and committed() recomputes the
 * rows and diffs them by identity against those last reported. Unlike Realm, the rows follow the
 * shared store at once, including adds and removes that another thread has not committed yet.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final RealmQuery<E> query;
    private final boolean async;
    private List<E> rows;
    private int evaluatedAt = -1;
    private final List<Object> listeners = new ArrayList<>();
    private Handler handler;
    private List<E> notified;

    RealmResults(Realm realm, Class<E> clazz, RealmQuery<E> query, boolean async) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
        this.async = async;
    }

    /** The current rows, evaluated again when objects were added or removed since the last time. */
    synchronized List<E> rows() {
        int modCount = realm.store.getModCount();
        if (rows == null || evaluatedAt != modCount) {
            rows = query.evaluate();
            evaluatedAt = modCount;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over the rows as they were when the iteration began. */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        realm.store.checkInTransaction();
        for (E e : all) RealmObject.deleteFromRealm(e);
        return !all.isEmpty();
    }

    // ---- aggregates

    /** kind 1 = max, -1 = min, 0 = sum; integer fields give a Long, floating ones a Double. */
    static Number aggregate(List<?> rows, Field f, int kind) {
        Class<?> t = f.getType();
        boolean floating = t == double.class || t == Double.class || t == float.class || t == Float.class;
        Number result = null;
        double dsum = 0;
        long lsum = 0;
        for (Object o : rows) {
            // A field that is not numeric fails here with ClassCastException, where Realm throws
            // IllegalArgumentException.
            Number v = (Number) RealmStore.get(o, f);
            if (v == null) continue;
            if (kind == 0) {
                dsum += v.doubleValue();
                lsum += v.longValue();
            } else if (result == null || RealmQuery.compare(v, result) * kind > 0) {
                result = v;
            }
        }
        if (kind == 0) return floating ? (Number) dsum : (Number) lsum;
        if (result == null) return null;
        return floating ? (Number) result.doubleValue() : (Number) result.longValue();
    }

    public Number max(String fieldName) {
        return aggregate(rows(), RealmStore.field(clazz, fieldName), 1);
    }

    public Number min(String fieldName) {
        return aggregate(rows(), RealmStore.field(clazz, fieldName), -1);
    }

    public Number sum(String fieldName) {
        return aggregate(rows(), RealmStore.field(clazz, fieldName), 0);
    }

    // ---- listeners

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        addListener(listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        addListener(listener);
    }

    public synchronized void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        removeListener(listener);
    }

    public synchronized void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        removeListener(listener);
    }

    public synchronized void removeAllChangeListeners() {
        listeners.clear();
        realm.store.unwatch(this);
    }

    private synchronized void removeListener(Object listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) realm.store.unwatch(this);
    }

    /**
     * An ordered-collection listener first gets the INITIAL state, as Realm does; a plain listener on
     * async results is called once when they are "loaded".
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private synchronized void addListener(Object listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (realm.isClosed()) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        // On a thread without a Looper, callbacks go to the main looper here, where Realm refuses
        // the listener with IllegalStateException.
        if (handler == null) handler = RealmStore.handler();
        if (notified == null) notified = new ArrayList<>(rows());
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        realm.store.watch(this);
        if (listener instanceof OrderedRealmCollectionChangeListener || async) {
            handler.post(() -> {
                synchronized (this) {
                    if (!listeners.contains(listener)) return;
                }
                if (listener instanceof OrderedRealmCollectionChangeListener) {
                    ((OrderedRealmCollectionChangeListener) listener).onChange(this, new ChangeSet(OrderedCollectionChangeSet.State.INITIAL, new int[0], new int[0], new int[0]));
                } else {
                    ((RealmChangeListener) listener).onChange(this);
                }
            });
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    synchronized void committed(RealmStore.Change change) {
        handler.post(() -> {
            List<Object> current;
            List<E> before;
            List<E> after;
            synchronized (this) {
                if (listeners.isEmpty()) return;
                current = new ArrayList<>(listeners);
                before = notified;
                evaluatedAt = -1;
                after = new ArrayList<>(rows());
                notified = after;
            }
            Map<Object, Integer> oldIndex = new IdentityHashMap<>();
            for (int i = 0; i < before.size(); i++) oldIndex.put(before.get(i), i);
            Map<Object, Integer> newIndex = new IdentityHashMap<>();
            for (int i = 0; i < after.size(); i++) newIndex.put(after.get(i), i);
            List<Integer> deletions = new ArrayList<>();
            for (int i = 0; i < before.size(); i++) if (!newIndex.containsKey(before.get(i))) deletions.add(i);
            List<Integer> insertions = new ArrayList<>();
            List<Integer> changes = new ArrayList<>();
            for (int i = 0; i < after.size(); i++) {
                E e = after.get(i);
                if (!oldIndex.containsKey(e)) insertions.add(i);
                else if (change.changed.containsKey(e)) changes.add(i);
            }
            if (deletions.isEmpty() && insertions.isEmpty() && changes.isEmpty()) return;
            ChangeSet set = new ChangeSet(OrderedCollectionChangeSet.State.UPDATE, toArray(deletions), toArray(insertions), toArray(changes));
            for (Object l : current) {
                if (l instanceof OrderedRealmCollectionChangeListener) ((OrderedRealmCollectionChangeListener) l).onChange(this, set);
                else ((RealmChangeListener) l).onChange(this);
            }
        });
    }

    private static int[] toArray(List<Integer> list) {
        int[] a = new int[list.size()];
        for (int i = 0; i < a.length; i++) a[i] = list.get(i);
        return a;
    }

    private static final class ChangeSet implements OrderedCollectionChangeSet {
        private final State state;
        private final int[] deletions;
        private final int[] insertions;
        private final int[] changes;

        ChangeSet(State state, int[] deletions, int[] insertions, int[] changes) {
            this.state = state;
            this.deletions = deletions;
            this.insertions = insertions;
            this.changes = changes;
        }

        public int[] getDeletions() {
            return deletions.clone();
        }

        public int[] getInsertions() {
            return insertions.clone();
        }

        public int[] getChanges() {
            return changes.clone();
        }

        private static Range[] ranges(int[] indices) {
            List<Range> ranges = new ArrayList<>();
            int i = 0;
            while (i < indices.length) {
                int start = i;
                while (i + 1 < indices.length && indices[i + 1] == indices[i] + 1) i++;
                ranges.add(new Range(indices[start], i - start + 1));
                i++;
            }
            return ranges.toArray(new Range[0]);
        }

        public Range[] getDeletionRanges() {
            return ranges(deletions);
        }

        public Range[] getInsertionRanges() {
            return ranges(insertions);
        }

        public Range[] getChangeRanges() {
            return ranges(changes);
        }

        public Throwable getError() {
            // Always null in this stub, where Realm returns the error of a failed asynchronous
            // query.
            return null;
        }

        public State getState() {
            return state;
        }
    }
}
