// Stand-in written for this project's build: the in-memory, process-wide database behind the Realm
// stand-in. One store exists per configuration name. Each model class is a table: a list of stored
// ("managed") model instances in insertion order. Storing an object copies its persisted fields
// (non-static, non-transient fields declared below RealmObject) into a managed instance, following
// links to other models and RealmList fields; a @PrimaryKey field makes insertOrUpdate overwrite
// the stored row with the same key. Write transactions hold a lock (one writing thread at a time)
// and snapshot every row's field values so cancelTransaction can roll back.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps the tables of model instances for each configuration name, and Realm hands these out as
 * managed objects; reads and writes reach their fields by reflection under the data lock, and the
 * write lock marks the one thread in a transaction. Unlike Realm, nothing here ties a store or its
 * objects to the thread that opened them, so any thread may read them.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, ModelInfo> MODELS = new ConcurrentHashMap<>();

    static RealmStore forName(String name) {
        synchronized (STORES) {
            RealmStore store = STORES.get(name);
            if (store == null) {
                store = new RealmStore(name);
                STORES.put(name, store);
            }
            return store;
        }
    }

    final String name;
    /** Guards the tables and the version counter. */
    private final Object data = new Object();
    /** Held by the thread that is in a write transaction. */
    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    /** Bumped on every change so live RealmResults know to re-run their query. */
    private long version;
    /** Taken when a transaction begins, used by cancelTransaction. */
    private Snapshot snapshot;

    private RealmStore(String name) {
        this.name = name;
    }

    // ------------------------------------------------------------------ model metadata

    static final class ModelInfo {
        final Class<?> type;
        final List<Field> fields;
        final Map<String, Field> byName;
        final Field primaryKey;
        final Constructor<?> constructor;

        ModelInfo(Class<?> type) {
            this.type = type;
            List<Field> list = new ArrayList<>();
            Map<String, Field> names = new LinkedHashMap<>();
            Field pk = null;
            List<Class<?>> chain = new ArrayList<>();
            // Unlike Realm, whose models may extend only RealmObject, this stub also persists
            // fields inherited from intermediate superclasses, with base class fields first.
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    // Only static, transient and synthetic fields are skipped; the stub does not
                    // read Realm's @Ignore annotation, so a field Realm would ignore is stored and
                    // copied here.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                    names.put(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        if (pk != null) {
                            throw new IllegalArgumentException(type.getSimpleName()
                                    + " has more than one @PrimaryKey field");
                        }
                        pk = f;
                    }
                }
            }
            this.fields = Collections.unmodifiableList(list);
            this.byName = Collections.unmodifiableMap(names);
            this.primaryKey = pk;
            try {
                // getDeclaredConstructor accepts a no-argument constructor of any visibility, made
                // accessible below, while Realm requires it to be public.
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                this.constructor = ctor;
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(type.getName()
                        + " must have a public constructor with no arguments to be stored in Realm", e);
            }
        }

        Field field(String fieldName) {
            Field f = byName.get(fieldName);
            if (f == null) {
                throw new IllegalArgumentException("Invalid query: field '" + fieldName
                        + "' not found in class '" + type.getSimpleName() + "'.");
            }
            return f;
        }

        RealmObject newInstance() {
            try {
                return (RealmObject) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create an instance of " + type.getName(), e);
            }
        }
    }

    static ModelInfo model(Class<?> type) {
        if (type == null) {
            throw new IllegalArgumentException("Null class is not allowed");
        }
        // Realm also stores classes that implement RealmModel and carry @RealmClass; this stub
        // rejects any class that does not extend RealmObject.
        if (!RealmObject.class.isAssignableFrom(type) || type == RealmObject.class
                || Modifier.isAbstract(type.getModifiers())) {
            throw new IllegalArgumentException(type.getName()
                    + " is not part of the schema: this Realm stand-in stores concrete RealmObject subclasses only");
        }
        ModelInfo info = MODELS.get(type);
        if (info == null) {
            info = new ModelInfo(type);
            MODELS.put(type, info);
        }
        return info;
    }

    static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ transactions

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + name);
        }
        writeLock.lock();
        synchronized (data) {
            snapshot = new Snapshot();
            version++;
        }
    }

    void commitTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        synchronized (data) {
            snapshot = null;
            version++;
        }
        writeLock.unlock();
    }

    void cancelTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        synchronized (data) {
            if (snapshot != null) {
                snapshot.restore();
            }
            snapshot = null;
            version++;
        }
        writeLock.unlock();
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }

    long version() {
        synchronized (data) {
            return version;
        }
    }

    /** Empties every table, as deleting the Realm file would. */
    void wipe() {
        // Realm refuses to delete the file of any open Realm instance; this stub refuses only
        // while some thread holds a write transaction, so instances that are still open then see
        // empty tables.
        if (writeLock.isLocked()) {
            throw new IllegalStateException(
                    "It's not allowed to delete the file associated with an open Realm while it is in a write transaction.");
        }
        synchronized (data) {
            for (List<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    row.realm$deleted = true;
                }
            }
            tables.clear();
            version++;
        }
    }

    private List<RealmObject> table(Class<?> type) {
        List<RealmObject> rows = tables.get(type);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(type, rows);
        }
        return rows;
    }

    // ------------------------------------------------------------------ reads

    interface Filter {
        boolean matches(RealmObject row);
    }

    /** The stored rows of a class that pass every filter, in insertion order. */
    List<RealmObject> select(Class<?> type, List<Filter> filters) {
        synchronized (data) {
            List<RealmObject> rows = tables.get(type);
            List<RealmObject> out = new ArrayList<>();
            if (rows == null) {
                return out;
            }
            outer:
            for (RealmObject row : rows) {
                for (Filter filter : filters) {
                    if (!filter.matches(row)) {
                        continue outer;
                    }
                }
                out.add(row);
            }
            return out;
        }
    }

    // ------------------------------------------------------------------ writes

    /**
     * Stores src (and every model it links to) and returns the managed instance. With update, an
     * existing row with the same primary key is overwritten; without it, such a row is an error.
     * Classes without a primary key always get a new row.
     */
    <E extends RealmModel> E store(E src, boolean update, IdentityHashMap<Object, RealmObject> done) {
        checkInTransaction();
        synchronized (data) {
            @SuppressWarnings("unchecked")
            E result = (E) storeObject(src, update, done);
            version++;
            return result;
        }
    }

    private RealmObject storeObject(Object src, boolean update, IdentityHashMap<Object, RealmObject> done) {
        if (src == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (!(src instanceof RealmObject)) {
            throw new IllegalArgumentException(src.getClass().getName()
                    + " is not part of the schema: this Realm stand-in stores RealmObject subclasses only");
        }
        RealmObject object = (RealmObject) src;
        if (object.realm$store == this) {
            if (object.realm$deleted) {
                throw new IllegalArgumentException(
                        "Only valid managed objects can be copied into Realm; this one was deleted.");
            }
            return object;
        }
        RealmObject already = done.get(src);
        if (already != null) {
            return already;
        }
        ModelInfo info = model(src.getClass());
        List<RealmObject> rows = table(info.type);
        RealmObject target = null;
        if (info.primaryKey != null) {
            Object key = get(info.primaryKey, src);
            for (RealmObject row : rows) {
                if (Objects.equals(key, get(info.primaryKey, row))) {
                    target = row;
                    break;
                }
            }
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key
                        + " .(" + info.type.getSimpleName() + ")");
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = info.newInstance();
            if (info.primaryKey != null) {
                // set first, so rows linked from this one cannot match it by a default key value
                set(info.primaryKey, target, get(info.primaryKey, src));
            }
            // The managed instance is an ordinary object, so its setters change the stored row
            // even outside a write transaction, where Realm would throw IllegalStateException.
            target.realm$store = this;
            target.realm$deleted = false;
            rows.add(target);
        }
        done.put(src, target);
        for (Field f : info.fields) {
            Object value = get(f, src);
            if (RealmList.class.isAssignableFrom(f.getType()) || List.class == f.getType()) {
                List<Object> copied = new ArrayList<>();
                if (value != null) {
                    for (Object element : (List<?>) value) {
                        copied.add(storeValue(element, update, done, true));
                    }
                }
                Object current = get(f, target);
                if (current instanceof RealmList && current != value) {
                    @SuppressWarnings("unchecked")
                    RealmList<Object> list = (RealmList<Object>) current;
                    list.clear();
                    list.addAll(copied);
                } else {
                    RealmList<Object> list = new RealmList<>();
                    list.addAll(copied);
                    set(f, target, list);
                }
            } else {
                set(f, target, storeValue(value, update, done, false));
            }
        }
        return target;
    }

    private Object storeValue(Object value, boolean update, IdentityHashMap<Object, RealmObject> done,
                              boolean inList) {
        if (value == null) {
            if (inList) {
                throw new IllegalArgumentException("RealmList does not accept null values");
            }
            return null;
        }
        if (value instanceof RealmObject) {
            return storeObject(value, update, done);
        }
        return copyValue(value);
    }

    private static Object copyValue(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    /** Deletes every stored row of the class and clears links that pointed at them. */
    void deleteAll(Class<?> type) {
        checkInTransaction();
        ModelInfo info = model(type);
        synchronized (data) {
            List<RealmObject> rows = tables.get(info.type);
            if (rows == null || rows.isEmpty()) {
                return;
            }
            Map<RealmObject, Boolean> removed = new IdentityHashMap<>();
            for (RealmObject row : rows) {
                row.realm$deleted = true;
                removed.put(row, Boolean.TRUE);
            }
            rows.clear();
            unlink(removed);
            version++;
        }
    }

    /** Real Realm nulls links to deleted rows and drops them from lists; so does this. */
    private void unlink(Map<RealmObject, Boolean> removed) {
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            ModelInfo info = model(entry.getKey());
            for (Field f : info.fields) {
                boolean isLink = RealmObject.class.isAssignableFrom(f.getType());
                boolean isList = List.class.isAssignableFrom(f.getType());
                if (!isLink && !isList) {
                    continue;
                }
                for (RealmObject row : entry.getValue()) {
                    Object value = get(f, row);
                    if (value == null) {
                        continue;
                    }
                    if (isLink && removed.containsKey(value)) {
                        set(f, row, null);
                    } else if (isList) {
                        List<?> list = (List<?>) value;
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (list.get(i) != null && removed.containsKey(list.get(i))) {
                                list.remove(i);
                            }
                        }
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------ copies out

    /** An unmanaged deep copy of a managed object of this store. */
    <E extends RealmModel> E copyOut(E managed, IdentityHashMap<Object, RealmObject> done) {
        if (!(managed instanceof RealmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        RealmObject object = (RealmObject) managed;
        if (object.realm$store != this || object.realm$deleted) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        synchronized (data) {
            @SuppressWarnings("unchecked")
            E copy = (E) copyObjectOut(object, done);
            return copy;
        }
    }

    private RealmObject copyObjectOut(RealmObject managed, IdentityHashMap<Object, RealmObject> done) {
        RealmObject already = done.get(managed);
        if (already != null) {
            return already;
        }
        ModelInfo info = model(managed.getClass());
        RealmObject copy = info.newInstance();
        done.put(managed, copy);
        for (Field f : info.fields) {
            Object value = get(f, managed);
            if (value instanceof List) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (List<?>) value) {
                    list.add(copyValueOut(element, done));
                }
                set(f, copy, list);
            } else {
                set(f, copy, copyValueOut(value, done));
            }
        }
        return copy;
    }

    private Object copyValueOut(Object value, IdentityHashMap<Object, RealmObject> done) {
        if (value instanceof RealmObject) {
            RealmObject linked = (RealmObject) value;
            if (linked.realm$store == this && !linked.realm$deleted) {
                return copyObjectOut(linked, done);
            }
            return null;
        }
        return value == null ? null : copyValue(value);
    }

    // ------------------------------------------------------------------ rollback

    /** Every table's rows and every row's field values at the start of a transaction. */
    private final class Snapshot {
        private final Map<Class<?>, List<RealmObject>> rows = new LinkedHashMap<>();
        private final IdentityHashMap<RealmObject, Object[]> values = new IdentityHashMap<>();

        Snapshot() {
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                ModelInfo info = model(entry.getKey());
                rows.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                for (RealmObject row : entry.getValue()) {
                    Object[] saved = new Object[info.fields.size() * 2];
                    for (int i = 0; i < info.fields.size(); i++) {
                        Object value = get(info.fields.get(i), row);
                        saved[2 * i] = value;
                        if (value instanceof List) {
                            saved[2 * i + 1] = new ArrayList<Object>((List<?>) value);
                        }
                    }
                    values.put(row, saved);
                }
            }
        }

        @SuppressWarnings("unchecked")
        void restore() {
            for (List<RealmObject> current : tables.values()) {
                for (RealmObject row : current) {
                    if (!values.containsKey(row)) {
                        row.realm$deleted = true;
                    }
                }
            }
            tables.clear();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : rows.entrySet()) {
                ModelInfo info = model(entry.getKey());
                List<RealmObject> list = new ArrayList<>(entry.getValue());
                tables.put(entry.getKey(), list);
                for (RealmObject row : list) {
                    Object[] saved = values.get(row);
                    for (int i = 0; i < info.fields.size(); i++) {
                        Field f = info.fields.get(i);
                        Object value = saved[2 * i];
                        set(f, row, value);
                        if (value instanceof List && saved[2 * i + 1] != null) {
                            List<Object> target = (List<Object>) value;
                            target.clear();
                            target.addAll((List<Object>) saved[2 * i + 1]);
                        }
                    }
                    row.realm$store = RealmStore.this;
                    row.realm$deleted = false;
                }
            }
        }
    }
}
