/* Stands in for the platform's query service over the in-memory store. */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /** Rows of the selected fields; a basedata value comes as its pk. */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject obj : find(entityName, filters)) {
            DynamicObject row = new DynamicObject(new DynamicObjectType(entityName));
            for (String field : selectFields.split(",")) {
                Object value = obj.get(field.trim());
                row.set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            rows.add(row);
        }
        return rows;
    }

    /** Pks ordered by "field [asc|desc]"; a top below 0 keeps all. */
    @SuppressWarnings("unchecked")
    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> found = find(entityName, filters);
        if (orderBy != null) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> byField = (a, b) -> ((Comparable<Object>) a.get(order[0])).compareTo(b.get(order[0]));
            found.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? byField.reversed() : byField);
        }
        return found.stream().limit(top < 0 ? Long.MAX_VALUE : top).map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    private static List<DynamicObject> find(String entityName, QFilter[] filters) {
        // Unlike the platform's query service, which reads the database, this loads every stored
        // record and keeps those of the entity that pass every filter, tested in memory.
        return BusinessDataServiceHelper.loadAll().stream()
                .filter(obj -> obj.getDataEntityType().getName().equals(entityName) && Arrays.stream(filters).allMatch(f -> f.test(obj)))
                .collect(Collectors.toList());
    }
}
