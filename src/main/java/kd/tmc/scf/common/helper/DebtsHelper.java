/*
 * Combo items shared by the financing bills.
 */
package kd.tmc.scf.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;

public class DebtsHelper {

    /**
     * The payer types: a customer or a supplier, each valued by its entity id.
     */
    public static List<ComboItem> buildComboItemList() {
        List<ComboItem> items = new ArrayList<>();
        items.add(new ComboItem(ResManager.loadKDString("客户", "DebtsHelper_0", "tmc-scf-formplugin", new Object[0]), "bd_customer"));
        items.add(new ComboItem(ResManager.loadKDString("供应商", "DebtsHelper_1", "tmc-scf-formplugin", new Object[0]), "bd_supplier"));
        return items;
    }
}
