/*
 * Realm field-name strings, so queries do not spell column names inline.
 */
package com.calvemex.njoud.realmHelper;

class RealmConstants {
    public static interface ColumnNames {
        String CHILD = "children";
        String PARENT = "parent";
        String IS_MAIN_ICON = "mainIcon";
    }
}
