// Stand-in written for this project's build: replaces Realm's Case enum, which tells the in-memory
// RealmQuery stand-in whether string comparisons respect letter case.
package io.realm;

public enum Case {
    /** Strings must match exactly. */
    SENSITIVE,
    /** Letters are compared without regard to case. */
    INSENSITIVE
}
