/*
 * List plugin that adjusts the common filter panel and handles hyperlink clicks in the bill list.
 * When the filter panel initialises, it clears the default values on organisation filters. A click
 * on the paybill_number column opens the most recently created cas_paybill record whose
 * sourcebillid matches the selected row, read-only, in a new main tab.
 */
package kd.tmc.scf.formplugin.finrepay;

import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ShowType;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.list.AbstractTmcListPlugin;

public class FinRepayBillList extends AbstractTmcListPlugin {

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        for (FilterColumn filterColumn : commonFilterColumns) {
            CommonFilterColumn commonFilter = (CommonFilterColumn) filterColumn;
            String fieldName = commonFilter.getFieldName();
            // Any common filter whose field path starts with "org." (for example "org.name") gets
            // an empty default. All other filters keep the defaults set by the superclass.
            if (fieldName.startsWith("org.")) {
                commonFilter.setDefaultValue("");
            }
        }
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getFieldName();
        switch (fieldName) {
            case "paybill_number":
                showPayBill(args);
                break;
        }
    }

    private void showPayBill(HyperLinkClickArgs args) {
        // Cancel comes first so the default hyperlink handling is suppressed even when the method
        // returns early.
        args.setCancel(true);
        Object selectedId = getSelectedId();
        if (null == selectedId) {
            return;
        }
        QFilter filter = new QFilter("sourcebillid", "=", selectedId);
        // Results are sorted newest first with no row limit (-1), so get(0) below is the latest
        // linked pay bill.
        List<Object> payIds = QueryServiceHelper.queryPrimaryKeys("cas_paybill", new QFilter[]{filter}, "createtime desc", -1);
        if (EmptyUtil.isEmpty(payIds)) {
            return;
        }
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setPkId(payIds.get(0));
        showParameter.setFormId("cas_paybill");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // VIEW status opens the pay bill read-only.
        showParameter.setStatus(OperationStatus.VIEW);
        getView().showForm(showParameter);
    }
}
