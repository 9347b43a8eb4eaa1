/* Stands in for the platform's reference check: it scans the store for a record that holds the given one. */
package kd.bos.servicehelper.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BaseDataRefrenceHelper {

    public static boolean isRefrenced(String entityName, Object pk) {
        // Unlike the platform, which checks the database, this scans only stored records' fields
        // and entry rows.
        return BusinessDataServiceHelper.loadAll().stream().anyMatch(obj -> holds(obj, entityName, pk));
    }

    private static boolean holds(DynamicObject obj, String entityName, Object pk) {
        for (Object value : obj.getDataStorage().values()) {
            if (value instanceof DynamicObject && ((DynamicObject) value).getDataEntityType().getName().equals(entityName)
                    && pk.equals(((DynamicObject) value).getPkValue())) {
                return true;
            }
            if (value instanceof DynamicObjectCollection
                    && ((DynamicObjectCollection) value).stream().anyMatch(row -> holds(row, entityName, pk))) {
                return true;
            }
        }
        return false;
    }
}
