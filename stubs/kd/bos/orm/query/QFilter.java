/*
 * Stands in for the platform's query filter: a condition (=, in, not in, is null, is not null)
 * with and/or conditions joined left to right, tested on records of the in-memory store.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();
    private final List<String> nestOps = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        return join("AND", filter);
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        return join("OR", filter);
    }

    public QFilter recombine() {
        return this;
    }

    /** A path through an entry passes when one of its rows does. */
    public boolean test(DynamicObject obj) {
        boolean result = values(obj, property).stream().anyMatch(this::matches);
        for (int i = 0; i < nests.size(); i++) {
            boolean next = nests.get(i).test(obj);
            result = "AND".equals(nestOps.get(i)) ? result && next : result || next;
        }
        return result;
    }

    private QFilter join(String op, QFilter filter) {
        nestOps.add(op);
        nests.add(filter);
        return this;
    }

    private boolean matches(Object actual) {
        switch (cp) {
            case "is null":
                return actual == null;
            case "is not null":
                return actual != null;
            case "in":
                return inValue(actual);
            case "not in":
                return !inValue(actual);
            default:
                // Any operator other than is null, is not null, in and not in is tested here as
                // equal text of the two values, whereas the platform's QFilter also compares with
                // operators such as > and like.
                return key(actual).equals(key(value));
        }
    }

    private boolean inValue(Object actual) {
        return ((Collection<?>) value).stream().anyMatch(v -> key(v).equals(key(actual)));
    }

    /** A basedata value compares by its pk. */
    private static String key(Object value) {
        return String.valueOf(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
    }

    private static List<Object> values(DynamicObject obj, String path) {
        int dot = path.indexOf('.');
        Object head = obj.get(dot < 0 ? path : path.substring(0, dot));
        if (dot < 0 || head == null) {
            return Collections.singletonList(head);
        }
        if (head instanceof DynamicObject) {
            return values((DynamicObject) head, path.substring(dot + 1));
        }
        List<Object> all = new ArrayList<>();
        for (DynamicObject row : (DynamicObjectCollection) head) {
            all.addAll(values(row, path.substring(dot + 1)));
        }
        return all.isEmpty() ? Collections.singletonList(null) : all;
    }
}
