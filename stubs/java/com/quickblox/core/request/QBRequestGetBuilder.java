// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Filters, sorting and skip/limit for list requests (dialogs, messages). The in-memory service
 * evaluates the conditions with {@link #accepts(Map)} against a record's fields, with MongoDB-like
 * meaning: on a list field (occupants_ids) eq/in/all/ctn look at the elements.
 */
public class QBRequestGetBuilder extends QBLimitedRequestBuilder {

    /** One condition: field, operator (eq, ne, lt, lte, gt, gte, in, nin, all, ctn, or) and values. */
    public static final class Condition {
        public final String field;
        public final String operator;
        public final List<Object> values;

        Condition(String field, String operator, List<Object> values) {
            this.field = field;
            this.operator = operator;
            this.values = Collections.unmodifiableList(new ArrayList<>(values));
        }

        boolean test(Object actual) {
            if (actual instanceof Collection && !"all".equals(operator) && !"ne".equals(operator)
                    && !"nin".equals(operator)) {
                for (Object element : (Collection<?>) actual) {
                    if (testOne(element)) {
                        return true;
                    }
                }
                return false;
            }
            if (actual instanceof Collection) {
                Collection<?> c = (Collection<?>) actual;
                switch (operator) {
                    case "all":
                        for (Object v : values) {
                            if (!containsValue(c, v)) {
                                return false;
                            }
                        }
                        return true;
                    case "ne":
                        return !containsValue(c, values.get(0));
                    default: // nin
                        for (Object v : values) {
                            if (containsValue(c, v)) {
                                return false;
                            }
                        }
                        return true;
                }
            }
            return testOne(actual);
        }

        private boolean testOne(Object actual) {
            Object v = values.isEmpty() ? null : values.get(0);
            switch (operator) {
                case "eq":
                case "all":
                    return same(actual, v);
                case "ne":
                    return !same(actual, v);
                case "lt":
                    return compare(actual, v) < 0;
                case "lte":
                    return compare(actual, v) <= 0;
                case "gt":
                    return compare(actual, v) > 0;
                case "gte":
                    return compare(actual, v) >= 0;
                case "in":
                case "or":
                    for (Object each : values) {
                        if (same(actual, each)) {
                            return true;
                        }
                    }
                    return false;
                case "nin":
                    for (Object each : values) {
                        if (same(actual, each)) {
                            return false;
                        }
                    }
                    return true;
                case "ctn":
                    return actual != null && v != null
                            && String.valueOf(actual).contains(String.valueOf(v));
                default:
                    return true;
            }
        }

        private static boolean containsValue(Collection<?> c, Object v) {
            for (Object e : c) {
                if (same(e, v)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Conditions are kept in this list and checked in memory by accepts. In this stub, eq, lt, in
     * and the other condition methods add nothing to getRules(), whereas the SDK sends such
     * conditions to the service as query parameters.
     */
    private final List<Condition> conditions = new ArrayList<>();
    private String sortField;
    private boolean sortAscending = true;

    private QBRequestGetBuilder add(String field, String op, Object... values) {
        conditions.add(new Condition(field, op, Arrays.asList(values)));
        return this;
    }

    public QBRequestGetBuilder eq(String field, Object value) {
        return add(field, "eq", value);
    }

    public QBRequestGetBuilder ne(String field, Object value) {
        return add(field, "ne", value);
    }

    public QBRequestGetBuilder lt(String field, Object value) {
        return add(field, "lt", value);
    }

    public QBRequestGetBuilder lte(String field, Object value) {
        return add(field, "lte", value);
    }

    public QBRequestGetBuilder gt(String field, Object value) {
        return add(field, "gt", value);
    }

    public QBRequestGetBuilder gte(String field, Object value) {
        return add(field, "gte", value);
    }

    public QBRequestGetBuilder in(String field, Object... values) {
        return add(field, "in", flatten(values));
    }

    public QBRequestGetBuilder nin(String field, Object... values) {
        return add(field, "nin", flatten(values));
    }

    public QBRequestGetBuilder all(String field, Object... values) {
        return add(field, "all", flatten(values));
    }

    public QBRequestGetBuilder or(String field, Object... values) {
        return add(field, "or", flatten(values));
    }

    public QBRequestGetBuilder ctn(String field, Object value) {
        return add(field, "ctn", value);
    }

    public QBRequestGetBuilder sortAsc(String field) {
        sortField = field;
        sortAscending = true;
        return this;
    }

    public QBRequestGetBuilder sortDesc(String field) {
        sortField = field;
        sortAscending = false;
        return this;
    }

    @Override
    public QBRequestGetBuilder setLimit(int limit) {
        super.setLimit(limit);
        return this;
    }

    @Override
    public QBRequestGetBuilder setSkip(int skip) {
        super.setSkip(skip);
        return this;
    }

    @Override
    public QBRequestGetBuilder setPagesLimit(int limit) {
        return setLimit(limit);
    }

    @Override
    public QBRequestGetBuilder setPagesSkip(int skip) {
        return setSkip(skip);
    }

    public List<Condition> getConditions() {
        return Collections.unmodifiableList(conditions);
    }

    /** Null when no sort was asked for (the service then uses its default order). */
    public String getSortField() {
        return sortField;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    /** True when every condition holds for the record's field values (missing field: null). */
    public boolean accepts(Map<String, Object> fields) {
        for (Condition c : conditions) {
            if (!c.test(fields.get(c.field))) {
                return false;
            }
        }
        return true;
    }

    private static Object[] flatten(Object[] values) {
        List<Object> out = new ArrayList<>();
        for (Object v : values) {
            if (v instanceof Collection) {
                out.addAll((Collection<?>) v);
            } else if (v instanceof Object[]) {
                out.addAll(Arrays.asList((Object[]) v));
            } else {
                out.add(v);
            }
        }
        return out.toArray();
    }

    /** Equality across number types, dates (as seconds) and strings. */
    public static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        Object na = normalize(a);
        Object nb = normalize(b);
        if (na instanceof Double && nb instanceof Double) {
            return ((Double) na).doubleValue() == ((Double) nb).doubleValue();
        }
        return String.valueOf(na).equals(String.valueOf(nb));
    }

    /** Ordering across number types, dates (as seconds) and strings; null sorts first. */
    public static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        Object na = normalize(a);
        Object nb = normalize(b);
        if (na instanceof Double && nb instanceof Double) {
            return Double.compare((Double) na, (Double) nb);
        }
        return String.valueOf(na).compareTo(String.valueOf(nb));
    }

    private static Object normalize(Object o) {
        if (o instanceof Date) {
            return (double) (((Date) o).getTime() / 1000L);
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Boolean) {
            return ((Boolean) o) ? 1.0 : 0.0;
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        String s = String.valueOf(o);
        if (s.matches("-?\\d+(\\.\\d+)?")) {
            return Double.parseDouble(s);
        }
        return s;
    }
}
