// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core.helper;

import java.util.ArrayList;
import java.util.Collection;

/** An ArrayList that renders as the comma-separated list the REST API takes. */
public class StringifyArrayList<T> extends ArrayList<T> {

    public StringifyArrayList() {
    }

    public StringifyArrayList(Collection<? extends T> items) {
        super(items);
    }

    /** Adds every item given. */
    @SafeVarargs
    public final void add(T... items) {
        for (T item : items) {
            super.add(item);
        }
    }

    /** "a,b,c"; "" when empty. */
    public String getItemsAsString() {
        StringBuilder sb = new StringBuilder();
        for (T item : this) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getItemsAsString();
    }
}
