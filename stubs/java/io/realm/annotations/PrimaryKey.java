// Stand-in written for this project's build: replaces Realm's @PrimaryKey annotation. It is kept at
// run time so the in-memory Realm stand-in can find the key field by reflection and make
// insertOrUpdate replace the stored row that has the same key.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
