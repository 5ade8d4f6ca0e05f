// Stand-in written for this project's build: replaces Realm for Android with an in-memory,
// process-wide database (see RealmStore). Realm.init and RealmConfiguration work as in Realm; every
// Realm instance opened with the same configuration name shares one store. Writes must happen in a
// write transaction (executeTransaction or begin/commit), as in Realm; insertOrUpdate honours
// @PrimaryKey, queries return the stored (managed) objects, and copyFromRealm returns detached
// copies. Realm.deleteRealm(config) empties a store, which tests can use to start clean.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm {

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;

    private Realm(RealmConfiguration configuration) {
        this.store = RealmStore.forName(configuration.getRealmFileName());
    }

    /** Code run inside executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    // ------------------------------------------------------------------ set-up

    /**
     * Must be called before anything else; the first call also sets a default configuration
     * (file name "default.realm"). Later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /** The configuration getDefaultInstance uses, or null before Realm.init. */
    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
            if (configuration == null) {
                if (applicationContext == null) {
                    throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
                }
                throw new IllegalStateException(
                        "Set default configuration by using `Realm.setDefaultConfiguration(RealmConfiguration)`.");
            }
        }
        return new Realm(configuration);
    }

    /**
     * Deletes every object stored under this configuration's name. Realm instances already open
     * (such as one cached by the app) stay usable and see an empty database. Not allowed while a
     * write transaction is open.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        RealmStore.forName(configuration.getRealmFileName()).wipe();
        return true;
    }

    // ------------------------------------------------------------------ transactions

    public void beginTransaction() {
        store.beginTransaction();
    }

    public void commitTransaction() {
        store.commitTransaction();
    }

    /** Rolls back every change made since beginTransaction. */
    public void cancelTransaction() {
        store.cancelTransaction();
    }

    public boolean isInTransaction() {
        return store.isInTransaction();
    }

    /**
     * Runs the transaction and commits it; if it throws, the changes are rolled back and the
     * exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            if (e instanceof Error) {
                throw (Error) e;
            }
            throw new RuntimeException(e);
        }
    }

    /** Nothing to reload in memory; like Realm, not allowed inside a transaction. */
    public void refresh() {
        if (store.isInTransaction()) {
            throw new IllegalStateException("Cannot refresh a Realm instance inside a transaction.");
        }
    }

    // ------------------------------------------------------------------ writes

    /** Stores a copy; an existing row with the same primary key is an error. */
    public void insert(RealmModel object) {
        store.store(object, false, new IdentityHashMap<Object, RealmObject>());
    }

    public void insert(Collection<? extends RealmModel> objects) {
        storeAll(objects, false);
    }

    /** Stores a copy, replacing the values of any stored row with the same primary key. */
    public void insertOrUpdate(RealmModel object) {
        store.store(object, true, new IdentityHashMap<Object, RealmObject>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        storeAll(objects, true);
    }

    /** Like insert, returning the stored (managed) object. */
    public <E extends RealmModel> E copyToRealm(E object) {
        return store.store(object, false, new IdentityHashMap<Object, RealmObject>());
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        return storeAll(objects, false);
    }

    /** Like insertOrUpdate, returning the stored (managed) object; needs a @PrimaryKey. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkHasPrimaryKey(object);
        return store.store(object, true, new IdentityHashMap<Object, RealmObject>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        for (E object : objects) {
            checkHasPrimaryKey(object);
        }
        return storeAll(objects, true);
    }

    private void checkHasPrimaryKey(RealmModel object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (RealmStore.model(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass().toString());
        }
    }

    private <E extends RealmModel> List<E> storeAll(Iterable<E> objects, boolean update) {
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        store.checkInTransaction();
        IdentityHashMap<Object, RealmObject> done = new IdentityHashMap<>();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(store.store(object, update, done));
        }
        return stored;
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        store.deleteAll(clazz);
    }

    // ------------------------------------------------------------------ reads

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /** A detached deep copy of a stored object. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return store.copyOut(realmObject, new IdentityHashMap<Object, RealmObject>());
    }

    /** Detached deep copies of stored objects, in the same order. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        if (realmObjects == null) {
            return new ArrayList<>(0);
        }
        IdentityHashMap<Object, RealmObject> done = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(store.copyOut(object, done));
        }
        return copies;
    }
}
