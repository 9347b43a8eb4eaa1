/*
 * Records that a user creates, saved in the stand-in store for the tests and the example.
 */
package kd.tmc.scf.formplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class Records {

    /** An unsaved record, such as an entry row, with the given keys and values. */
    public static DynamicObject row(String entity, Object... keyValues) {
        DynamicObject obj = new DynamicObject(new DynamicObjectType(entity));
        for (int i = 0; i < keyValues.length; i += 2) {
            obj.set((String) keyValues[i], keyValues[i + 1]);
        }
        return obj;
    }

    public static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject obj = row(entity, keyValues);
        BusinessDataServiceHelper.save(obj);
        return obj;
    }

    /** Entry rows, one a value, each holding it under the key. */
    public static DynamicObjectCollection rows(String key, DynamicObject... values) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject value : values) {
            rows.add(row("row", key, value));
        }
        return rows;
    }
}
