// Stand-in written for this project's build: replaces Realm's RealmQuery for the in-memory Realm
// stand-in. Conditions are checked against the stored objects' fields by reflection; field names
// are checked when the condition is added, as in Realm. findAll returns live RealmResults.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a query as a list of filters that every row must pass, so conditions combine only with
 * AND; findAll keeps a copy of the list, while findFirst and count run it once. Each filter reads
 * one reflected field of the queried class, so a dotted link path such as "owner.name", which
 * Realm accepts, throws IllegalArgumentException here.
 */
public class RealmQuery<E extends RealmModel> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final RealmStore.ModelInfo model;
    private final List<RealmStore.Filter> filters = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        this.model = RealmStore.model(clazz);
    }

    // ------------------------------------------------------------------ conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, final String value, final Case casing) {
        final Field f = stringField(fieldName);
        final boolean ignoreCase = casing == Case.INSENSITIVE;
        filters.add(new RealmStore.Filter() {
            @Override
            public boolean matches(RealmObject row) {
                String actual = (String) RealmStore.get(f, row);
                if (actual == null || value == null) {
                    return actual == value;
                }
                return ignoreCase ? actual.equalsIgnoreCase(value) : actual.equals(value);
            }
        });
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return integerEqualTo(fieldName, value == null ? null : Long.valueOf(value.longValue()));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return integerEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        final Field f = model.field(fieldName);
        if (f.getType() != boolean.class && f.getType() != Boolean.class) {
            throw typeMismatch(f, "BOOLEAN");
        }
        filters.add(new RealmStore.Filter() {
            @Override
            public boolean matches(RealmObject row) {
                Object actual = RealmStore.get(f, row);
                return actual == null ? value == null : actual.equals(value);
            }
        });
        return this;
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    /** With Case.INSENSITIVE, "ab" matches "AbC". */
    public RealmQuery<E> beginsWith(String fieldName, final String value, final Case casing) {
        final Field f = stringField(fieldName);
        final boolean ignoreCase = casing == Case.INSENSITIVE;
        filters.add(new RealmStore.Filter() {
            @Override
            public boolean matches(RealmObject row) {
                String actual = (String) RealmStore.get(f, row);
                if (actual == null || value == null) {
                    return false;
                }
                return actual.regionMatches(ignoreCase, 0, value, 0, value.length());
            }
        });
        return this;
    }

    private RealmQuery<E> integerEqualTo(String fieldName, final Long value) {
        final Field f = model.field(fieldName);
        Class<?> t = f.getType();
        boolean integral = t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class;
        if (!integral) {
            throw typeMismatch(f, "INTEGER");
        }
        filters.add(new RealmStore.Filter() {
            @Override
            public boolean matches(RealmObject row) {
                Object actual = RealmStore.get(f, row);
                if (actual == null || value == null) {
                    return actual == null && value == null;
                }
                return ((Number) actual).longValue() == value.longValue();
            }
        });
        return this;
    }

    private Field stringField(String fieldName) {
        Field f = model.field(fieldName);
        if (f.getType() != String.class) {
            throw typeMismatch(f, "STRING");
        }
        return f;
    }

    private IllegalArgumentException typeMismatch(Field f, String expected) {
        return new IllegalArgumentException("Field '" + f.getName() + "': type mismatch. Was "
                + f.getType().getSimpleName() + ", expected " + expected + ".");
    }

    // ------------------------------------------------------------------ results

    /** Live results: they re-run this query after the Realm changes. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store, clazz, new ArrayList<>(filters));
    }

    /** The first match in insertion order, or null. */
    public E findFirst() {
        List<RealmObject> rows = store.select(clazz, filters);
        return rows.isEmpty() ? null : clazz.cast(rows.get(0));
    }

    public long count() {
        return store.select(clazz, filters).size();
    }
}
