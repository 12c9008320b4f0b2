// Stand-in for Realm's native database (io.realm): a query over the stored objects of one class, built
// from conditions on field values (read by reflection) and evaluated in memory when results are asked for.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Each condition method turns a field name into a predicate over that field's value read by
 * reflection and ANDs it onto condition, while sort calls queue fields and directions that
 * evaluate applies after filtering a copy of the store's list. Unlike Realm, a field name is
 * looked up only among the class's own fields, so a dotted path through a link throws
 * IllegalArgumentException, and nothing checks that the Realm is still open or that the call comes
 * from the Realm's thread.
 */
public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();
    /** All conditions so far, joined with AND; null matches every object. */
    private Predicate<Object> condition;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(Predicate<Object> next) {
        condition = condition == null ? next : condition.and(next);
        return this;
    }

    // ---- conditions

    private Field field(String fieldName) {
        return RealmStore.field(clazz, fieldName);
    }

    private RealmQuery<E> test(String fieldName, Predicate<Object> valueTest) {
        Field f = field(fieldName);
        return add(o -> valueTest.test(RealmStore.get(o, f)));
    }

    static boolean same(Object a, Object b, Case casing) {
        if (a == null || b == null) return a == b;
        if (a instanceof String && b instanceof String) {
            return casing == Case.INSENSITIVE ? ((String) a).equalsIgnoreCase((String) b) : a.equals(b);
        }
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        if (a instanceof byte[] && b instanceof byte[]) return Arrays.equals((byte[]) a, (byte[]) b);
        return a.equals(b);
    }

    /** Orders numbers, dates, strings and booleans; null comes first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            boolean floating = a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float;
            return floating ? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
                    : Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Comparable) return ((Comparable) a).compareTo(b);
        throw new IllegalArgumentException("Values of type " + a.getClass().getSimpleName() + " cannot be ordered");
    }

    private RealmQuery<E> equal(String fieldName, Object value, Case casing) {
        // A value of another kind than the field, such as a String against an int field, just
        // fails to match here, where Realm throws IllegalArgumentException for the type mismatch.
        return test(fieldName, v -> same(v, value, casing));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return equal(fieldName, value, casing);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return test(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return test(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return test(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return test(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    private RealmQuery<E> anyOf(String fieldName, Object[] values, Case casing) {
        if (values == null || values.length == 0) return add(o -> false);
        return test(fieldName, v -> {
            for (Object value : values) if (same(v, value, casing)) return true;
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return anyOf(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        return anyOf(fieldName, values, casing);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return anyOf(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return anyOf(fieldName, values, Case.SENSITIVE);
    }

    private RealmQuery<E> text(String fieldName, String value, Case casing, java.util.function.BiPredicate<String, String> match) {
        boolean insensitive = casing == Case.INSENSITIVE;
        // Lower-casing with Locale.ROOT folds case across all of Unicode, while Realm's
        // case-insensitive matching covers only Latin characters.
        String wanted = insensitive && value != null ? value.toLowerCase(Locale.ROOT) : value;
        return test(fieldName, v -> {
            if (v == null || wanted == null) return false;
            String s = insensitive ? ((String) v).toLowerCase(Locale.ROOT) : (String) v;
            return match.test(s, wanted);
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return text(fieldName, value, Case.SENSITIVE, String::contains);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, String::contains);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return text(fieldName, value, Case.SENSITIVE, String::startsWith);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, String::startsWith);
    }

    public RealmQuery<E> isNull(String fieldName) {
        return test(fieldName, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return test(fieldName, Objects::nonNull);
    }

    private RealmQuery<E> order(String fieldName, Object value, Predicate<Integer> accept) {
        return test(fieldName, v -> v != null && accept.test(compare(v, value)));
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return order(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return order(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return order(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return order(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return order(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return order(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return order(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return order(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return order(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return order(fieldName, value, c -> c <= 0);
    }

    // ---- sort

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortFields.add(field(fieldName));
        sortOrders.add(sortOrder);
        return this;
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        for (int i = 0; i < fieldNames.length; i++) sort(fieldNames[i], sortOrders[i]);
        return this;
    }

    // ---- evaluation

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (E e : (List<E>) realm.store.list(clazz)) {
            if (condition == null || condition.test(e)) rows.add(e);
        }
        if (!sortFields.isEmpty()) {
            Comparator<E> order = (a, b) -> {
                for (int i = 0; i < sortFields.size(); i++) {
                    Field f = sortFields.get(i);
                    int c = compare(RealmStore.get(a, f), RealmStore.get(b, f));
                    if (c != 0) return sortOrders.get(i) == Sort.DESCENDING ? -c : c;
                }
                return 0;
            };
            rows.sort(order);
        }
        return rows;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, this, false);
    }

    /** Realm runs this query in the background; here it runs when the results are first read. */
    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(realm, clazz, this, true);
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    public Number max(String fieldName) {
        return RealmResults.aggregate(evaluate(), field(fieldName), 1);
    }

    public Number min(String fieldName) {
        return RealmResults.aggregate(evaluate(), field(fieldName), -1);
    }

    public Number sum(String fieldName) {
        return RealmResults.aggregate(evaluate(), field(fieldName), 0);
    }

}
