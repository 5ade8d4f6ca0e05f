// Stand-in written for this project's build: replaces Realm's RealmModel marker interface. The
// in-memory Realm stand-in stores only classes that extend RealmObject, which implements this.
package io.realm;

public interface RealmModel {
}
