/*
 * List plugin for financing bills: clicking the recbill_number link opens, read-only in a new main
 * tab, the newest cas_recbill whose source is the selected row.
 */
package kd.tmc.scf.formplugin.finrec;

import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.list.AbstractTmcListPlugin;

public class FinrecBillList extends AbstractTmcListPlugin {

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getFieldName();
        switch(fieldName) {
            case "recbill_number":
                this.showRecBill(args);
                break;
            default:break;
        }
    }

    /**
     * The default link action is always cancelled, so nothing opens when no row is selected or no
     * receipt is found.
     */
    private void showRecBill(HyperLinkClickArgs args){
        args.setCancel(true);
        Object selectedId = this.getSelectedId();
        if(null == selectedId){
            return;
        }
        QFilter filter = new QFilter("sourcebillid","=",selectedId);
        // Keys are sorted by createtime descending, so the first key is the most recently created
        // receipt.
        List<Object> recIds = QueryServiceHelper.queryPrimaryKeys("cas_recbill", new QFilter[]{filter}, "createtime desc", -1);
        if(EmptyUtil.isEmpty(recIds)){
            return;
        }
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setPkId(recIds.get(0));
        showParameter.setFormId("cas_recbill");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setStatus(OperationStatus.VIEW);
        this.getView().showForm(showParameter);
    }

}
