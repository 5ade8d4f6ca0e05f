// Stand-in written for this project's build: replaces Realm's RealmObject base class. A model
// instance is "managed" once the in-memory Realm stand-in has stored it (queries return these
// stored instances); it stops being valid when its row is deleted. Objects the app creates itself
// are unmanaged and always valid. The bookkeeping fields are transient so Gson ignores them.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** The store holding this object, or null for an unmanaged object. */
    transient RealmStore realm$store;

    /** Set when the stored row has been deleted (or its insert rolled back). */
    transient boolean realm$deleted;

    /**
     * True for unmanaged objects; for managed objects, true until the row is deleted from the
     * Realm.
     */
    public final boolean isValid() {
        return realm$store == null || !realm$deleted;
    }
}
