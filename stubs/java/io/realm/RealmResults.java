// Stand-in written for this project's build: replaces Realm's RealmResults for the in-memory Realm
// stand-in. It is a read-only List of the stored (managed) objects matching a query, kept live as
// in Realm: after any change to the Realm, size() and get() re-run the query. Iterating (for-each)
// works on a snapshot taken when the iterator is created, as Realm's iterators do.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<RealmStore.Filter> filters;
    private List<E> rows = Collections.emptyList();
    private long seenVersion = -1;

    RealmResults(RealmStore store, Class<E> clazz, List<RealmStore.Filter> filters) {
        this.store = store;
        this.clazz = clazz;
        this.filters = filters;
    }

    private synchronized List<E> current() {
        long version = store.version();
        // inside a write transaction, setters on managed objects change rows without a new version
        if (version != seenVersion || store.isInTransaction()) {
            List<E> fresh = new ArrayList<>();
            for (RealmObject row : store.select(clazz, filters)) {
                fresh.add(clazz.cast(row));
            }
            rows = fresh;
            seenVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return snapshot().iterator();
    }

    @Override
    public ListIterator<E> listIterator() {
        return snapshot().listIterator();
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        return snapshot().listIterator(location);
    }

    private List<E> snapshot() {
        return Collections.unmodifiableList(new ArrayList<>(current()));
    }
}
