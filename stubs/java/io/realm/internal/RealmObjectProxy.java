// Stand-in written for this project's build: replaces Realm's generated-proxy marker interface.
// The in-memory Realm stand-in never generates proxy classes, so no object implements this; model
// constructors that test "instanceof RealmObjectProxy" simply skip their proxy set-up.
package io.realm.internal;

public interface RealmObjectProxy {

    /** Called by a managed proxy's constructor to attach it to its Realm; unused by the stand-in. */
    void realm$injectObjectContext();
}
