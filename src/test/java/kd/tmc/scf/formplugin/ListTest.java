/*
 * The receipt bill list and the repayment bill list through their metadata.
 */
package kd.tmc.scf.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormRuntime;
import kd.bos.form.ShowType;

import org.junit.Test;

/**
 * Opens the lists by entity name and checks what clicking a number link shows and what the filter
 * panel starts with.
 */
public class ListTest {

    @Test
    public void receiptNumberOpensNewestReceiptBill() {
        Object bill = Records.save("scf_finrecbill").getPkValue();
        Object noReceipt = Records.save("scf_finrecbill").getPkValue();
        // The create times are saved out of order (1000, 3000, 2000 ms), so picking the last saved
        // receipt would give the wrong one.
        Records.save("cas_recbill", "sourcebillid", bill, "createtime", new Date(1000));
        Object newest = Records.save("cas_recbill", "sourcebillid", bill, "createtime", new Date(3000)).getPkValue();
        Records.save("cas_recbill", "sourcebillid", bill, "createtime", new Date(2000));
        FormRuntime list = FormRuntime.openList("scf_finrecbill");

        list.clickHyperLink("recbill_number", noReceipt);
        // A bill with no receipt opens nothing.
        assertTrue(list.getView().getShownForms().isEmpty());
        list.clickHyperLink("recbill_number", bill);
        // The receipt with the latest createtime (3000) is opened.
        assertShown(list, "cas_recbill", newest);
    }

    @Test
    public void payBillNumberOpensNewestPayBill() {
        Object bill = Records.save("scf_finrepaybill").getPkValue();
        Object other = Records.save("scf_finrepaybill").getPkValue();
        Object newest = Records.save("cas_paybill", "sourcebillid", bill, "createtime", new Date(5000)).getPkValue();
        Records.save("cas_paybill", "sourcebillid", bill, "createtime", new Date(4000));
        // The newest pay bill of all (6000) belongs to another bill and must be ignored.
        Records.save("cas_paybill", "sourcebillid", other, "createtime", new Date(6000));
        FormRuntime list = FormRuntime.openList("scf_finrepaybill");

        list.clickHyperLink("paybill_number", bill);
        // Among this bill's own pay bills, the one at 5000 is the newest.
        assertShown(list, "cas_paybill", newest);
    }

    @Test
    public void repaymentFilterPanelEmptiesOnlyOrgDefaults() {
        List<FilterColumn> filters = FormRuntime.openList("scf_finrepaybill").getFilterColumns();
        assertEquals("org.name", filters.get(0).getFieldName());
        // The org filter's default is emptied to the empty string.
        assertEquals("", filters.get(0).getDefaultValue());
        assertEquals("billstatus", filters.get(1).getFieldName());
        // The status filter keeps its default of A.
        assertEquals("A", filters.get(1).getDefaultValue());
    }

    private static void assertShown(FormRuntime list, String formId, Object pk) {
        // Exactly one form must be shown.
        assertEquals(1, list.getView().getShownForms().size());
        BillShowParameter shown = (BillShowParameter) list.getView().getShownForms().get(0);
        assertEquals(formId, shown.getFormId());
        assertEquals(pk, shown.getPkId());
        assertEquals(OperationStatus.VIEW, shown.getStatus());
        // The found bill opens read-only in a new main tab.
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
    }
}
