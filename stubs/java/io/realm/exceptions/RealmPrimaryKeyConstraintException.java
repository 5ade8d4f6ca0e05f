// Stand-in written for this project's build: thrown by the in-memory Realm stand-in when insert or
// copyToRealm would store a second row with a primary key value that is already stored.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
