/*
 * Business lookups shared by the financing bills.
 */
package kd.tmc.scf.common.helper;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BusinessHelper {

    /**
     * The ids of the currencies that the bank account holds, from its multi-valued currency field.
     */
    public static Set<Long> getCurrencyPks(Long accountId) {
        Set<Long> ids = new HashSet<>();
        DynamicObject account = BusinessDataServiceHelper.loadSingle(accountId, "am_accountbank");
        for (DynamicObject row : account.getDynamicObjectCollection("currency")) {
            ids.add(row.getLong("fbasedataid.id"));
        }
        return ids;
    }
}
