// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Update operators on list fields: push_all adds values, pull_all removes them. */
public class QBRequestUpdateBuilder extends QBRequestBuilder {

    private final Map<String, List<Object>> pushAll = new LinkedHashMap<>();
    private final Map<String, List<Object>> pullAll = new LinkedHashMap<>();

    public QBRequestUpdateBuilder push(String field, Object... values) {
        return pushAll(field, values);
    }

    public QBRequestUpdateBuilder pushAll(String field, Object... values) {
        add(pushAll, field, values);
        return this;
    }

    public QBRequestUpdateBuilder pull(String field, Object... values) {
        return pullAll(field, values);
    }

    public QBRequestUpdateBuilder pullAll(String field, Object... values) {
        add(pullAll, field, values);
        return this;
    }

    /** Values to add to the field (a copy; empty when none). */
    public List<Object> getPushAll(String field) {
        List<Object> l = pushAll.get(field);
        return l == null ? new ArrayList<Object>() : new ArrayList<>(l);
    }

    /** Values to remove from the field (a copy; empty when none). */
    public List<Object> getPullAll(String field) {
        List<Object> l = pullAll.get(field);
        return l == null ? new ArrayList<Object>() : new ArrayList<>(l);
    }

    private static void add(Map<String, List<Object>> map, String field, Object[] values) {
        List<Object> l = map.get(field);
        if (l == null) {
            l = new ArrayList<>();
            map.put(field, l);
        }
        for (Object v : values) {
            if (v instanceof Collection) {
                l.addAll((Collection<?>) v);
            } else if (v instanceof Object[]) {
                l.addAll(Arrays.asList((Object[]) v));
            } else {
                l.add(v);
            }
        }
    }
}
