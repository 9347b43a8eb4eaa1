/* Stands in for the platform's data service: one in-memory store of every record, by pk. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {

    private static final Map<Object, DynamicObject> STORE = new LinkedHashMap<>();
    private static long lastPk;

    /** Stores the record, giving it a new pk when it has none. */
    public static Object save(DynamicObject obj) {
        if (obj.getPkValue() == null) {
            obj.set("id", ++lastPk);
        }
        STORE.put(obj.getPkValue(), obj);
        return obj.getPkValue();
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject obj = STORE.get(pk);
        return obj != null && obj.getDataEntityType().getName().equals(entityName) ? obj : null;
    }

    public static List<DynamicObject> loadAll() {
        return new ArrayList<>(STORE.values());
    }
}
