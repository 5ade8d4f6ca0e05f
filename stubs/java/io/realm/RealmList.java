// Stand-in written for this project's build: replaces Realm's RealmList. In the in-memory Realm
// stand-in it is an ordinary mutable list; when an object is stored, its RealmList fields are
// copied into new lists whose model elements are the stored (managed) objects.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    /** An empty, unmanaged list; Gson also uses this constructor when it reads a model. */
    public RealmList() {
        super();
    }
}
