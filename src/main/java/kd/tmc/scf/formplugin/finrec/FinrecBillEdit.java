/*
 * Drives the edit form of a financing bill: it registers itself as the lookup listener for funder,
 * funderbank and applyacct, then narrows or blocks each lookup based on fields already filled in.
 * Field changes fill in dependent fields: funderbank and provider from the funder, applybank from
 * the chosen account, and a group of fields copied from a selected fincredit bill. Term and end
 * date are checked before their typed values post back. Since org is cleared on every new bill,
 * the funder lookup stays blocked until the user picks an org.
 */
package kd.tmc.scf.formplugin.finrec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.enums.BaseEnableEnum;
import kd.tmc.fbp.common.helper.TermHelper;
import kd.tmc.fbp.common.helper.TmcBusinessBaseHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.edit.AbstractTmcBillEdit;
import kd.tmc.scf.common.helper.BusinessHelper;
import kd.tmc.scf.common.helper.TermChgHeper;

public class FinrecBillEdit extends AbstractTmcBillEdit implements BeforeF7SelectListener{

    private static final String sep = ".";

    /**
     * Routes the three lookups to beforeF7Select; each control is cast to BasedataEdit, so those
     * keys must be basedata fields on the form.
     */
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit funderF7 = this.getControl("funder");
        funderF7.addBeforeF7SelectListener(this);

        BasedataEdit funderBankF7 = this.getControl("funderbank");
        funderBankF7.addBeforeF7SelectListener(this);

        BasedataEdit applyAcctF7 = this.getControl("applyacct");
        applyAcctF7.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // With org emptied here, funderF7Evt cancels the funder lookup until an org is chosen.
        this.getModel().setValue("org", null);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // Only the draw operation is handled; it reruns the same copy as choosing a fincredit bill
        // in the field.
        switch(operateKey) {
            case "bar_fincreditdraw":
                this.fincreditChgEvt();
                break;
            default:break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String propName = args.getProperty().getName();
        // Reads only the first change row, and passes it to currencyChgEvt as the new currency.
        Object newValue = args.getChangeSet()[0].getNewValue();

        // Term and the two dates go to TermChgHeper; ac_accountname and applyacct each refresh
        // applybank from the bank of their own account.
        switch(propName){
            case "term":
                TermChgHeper.termChgEvt(this.getModel(),this.getView());
                break;
            case "startdate":
                TermChgHeper.startDateChgEvt(this.getModel(),this.getView());
                break;
            case "enddate":
                TermChgHeper.endDateChgEvt(this.getModel(),this.getView());
                break;
            case "fincreditbillf7":
                this.fincreditChgEvt();
                break;
            case "ac_accountname":
                this.applyacctChgEvt();
                break;
            case "funder":
                this.funderChgEvt();
                break;
            case "applyacct":
                this.setApplyBank();
                break;
            case "currency":
                this.currencyChgEvt(newValue);
                break;
            case "org":
                this.setDefCCY();
                break;
            default:break;
        }
    }
    @Override
    public void beforeF7Select(BeforeF7SelectEvent bfe) {
        String key = bfe.getProperty().getName();
        switch(key){
            case "funder":
                this.funderF7Evt(bfe);
                break;
            case "funderbank":
                this.funderBankF7Evt(bfe);
                break;
            case "applyacct":
                this.applyAcctF7Evt(bfe);
                break;
            default :break;
        }

    }

    @Override
    public void beforeFieldPostBack(BeforeFieldPostBackEvent e) {
        Control source = (Control)e.getSource();
        String key = source.getKey();
        Object value = e.getValue();
        switch(key) {
            case "term":
                // A badly formatted term cancels the post-back, and updateView redraws the field
                // so the rejected text is not kept.
                if (!TermHelper.isRightFormat(this.getModel(), this.getView(), value.toString())){
                    e.setCancel(true);
                    this.getView().updateView(key);
                }
                break;
            case "enddate":
                // The check runs only when both dates are present; the typed text is parsed with
                // the control's own format string so it matches what was shown.
                if(value == null){
                    return;
                }
                Date startDate = (Date)this.getModel().getValue("startdate");
                if(startDate == null){
                    return;
                }
                String fmtStr = ((DateEdit)this.getControl("enddate")).getFormatString();
                Date endDate = DateUtils.stringToDate(value.toString(),fmtStr);
                // The comparison is strict, so an end date equal to the start date is accepted.
                if(startDate.after(endDate)){
                    e.setCancel(true);
                    this.getView().showTipNotification(ResManager.loadKDString("“结束日期”不能早于“开始日期”。", "FinrecBillEdit_1", "tmc-scf-formplugin",
                            new Object[0]));
                    this.getView().updateView(key);
                }
                break;
            default: break;
        }

    }

    /**
     * A cleared fincredit re-enables every copyable field and stops. Otherwise each field is
     * copied, then recdate, and then the same twelve keys are locked, so copied values cannot be
     * edited.
     */
    private void fincreditChgEvt(){
        DynamicObject fincredit = (DynamicObject)this.getModel().getValue("fincreditbillf7");
        if(EmptyUtil.isEmpty(fincredit)){
            this.copyPropertys().stream().forEach(item->
                this.getView().setEnable(Boolean.TRUE,new String[]{item.toString()})
            );
            return;
        }
        DataEntityPropertyCollection propertys = fincredit.getDataEntityType().getProperties();
        DataEntityPropertyCollection props = this.getModel().getDataEntityType().getProperties();
        for(IDataEntityProperty prop : propertys){
            // A property must be both in copyPropertys and defined on this bill; fincredit fields
            // this form lacks are skipped rather than set.
            if(this.copyPropertys().contains(prop.getName()) && props.containsKey(prop.getName())){
                this.getModel().setValue(prop.getName(),fincredit.get(prop.getName()));
            }
        }
        // recdate is set outside the copy list, so it is copied even though it is never locked or
        // re-enabled.
        this.getModel().setValue("recdate", fincredit.getDate("recdate"));
        // These keys are written out here instead of being taken from copyPropertys, so the two
        // lists must be changed together.
        TmcViewInputHelper.registerDisableStatus(this.getView(),new String[]{"financetype","org","financenature",
        "funder","funderbank","provider","amount","startdate","enddate","term","currency","protocol"});

    }

    /**
     * Protected so subclasses can change the copied set, which also drives re-enabling when the
     * fincredit is cleared.
     */
    protected List copyPropertys(){
        return Arrays.asList("financetype","org","financenature",
                "funder","funderbank","provider","amount","startdate","enddate","term","currency","protocol");
    }

    /**
     * Same logic as setApplyBank, but reads the ac_accountname field.
     */
    private void applyacctChgEvt(){
        DynamicObject applyacct = (DynamicObject)this.getModel().getValue("ac_accountname");
        if(applyacct == null){
            this.getModel().setValue("applybank", null);
            return;
        }
        this.getModel().setValue("applybank",applyacct.get("bank"));
    }

    /**
     * Clearing funder clears funderbank and provider. With exactly one bank entry, that entry's
     * bank is filled in automatically; with none or several, funderbank is left as it was for the
     * user to pick.
     */
    private void funderChgEvt(){
        DynamicObject funder = (DynamicObject)this.getModel().getValue("funder");
        if(funder == null){
            this.getModel().setValue("funderbank",null);
            this.getModel().setValue("provider",null);
            return;
        }
        if(funder.getDynamicObjectCollection("bankentry").size() == 1){
            this.getModel().setValue("funderbank",
                    funder.getDynamicObjectCollection("bankentry").get(0).getLong("bank.id"));
        }
        this.getModel().setValue("provider",funder.get("scfprovider"));
    }

    /**
     * When an account is already chosen and does not support the new currency, both the account
     * and its bank are cleared without firing change events, so setApplyBank does not run again.
     */
    private void currencyChgEvt(Object newVal){
        DynamicObject currency = (DynamicObject)newVal;
        DynamicObject applyAcct = (DynamicObject)this.getModel().getValue("applyacct");
        if(currency == null || EmptyUtil.isEmpty(applyAcct)){
            return;
        }
        // BusinessHelper returns the currency ids the chosen account supports.
        Set<Long> ids = BusinessHelper.getCurrencyPks((Long) applyAcct.getPkValue());
        if(!ids.contains(currency.getPkValue())){
            TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(),this.getModel(),"applyacct",null);
            TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(),this.getModel(),"applybank",null);
        }
    }

    /**
     * Shows funders whose org entry is empty, meaning open to all, or that list the chosen org;
     * recombine merges the OR before it is applied.
     */
    private void funderF7Evt(BeforeF7SelectEvent evt){

        DynamicObject org = (DynamicObject)this.getModel().getValue("org");
        if(EmptyUtil.isNoEmpty(org)){
            ListShowParameter sp = (ListShowParameter)evt.getFormShowParameter();
            QFilter qf = new QFilter("orgentry.org","is null","");
            qf.or(new QFilter("orgentry.org.id","=",org.getPkValue()));
            sp.getListFilterParameter().setQFilters(Arrays.asList(qf.recombine()));
        }else{
            evt.setCancel(true);
            this.getView().showTipNotification(ResManager.loadKDString("请先维护申请公司。", "FinrecBillEdit_0", "tmc-scf-formplugin",
                    new Object[0]));
        }
    }

    private void funderBankF7Evt(BeforeF7SelectEvent evt){
        DynamicObject funder = (DynamicObject)this.getModel().getValue("funder");
        // With no funder, the bank lookup opens unfiltered.
        if(funder == null){
            return;
        }
        //银行范围过滤
        ListShowParameter showParameter = (ListShowParameter)evt.getFormShowParameter();
        // Example: a funder with banks A and B limits the list to ids A and B; with no entries any
        // enabled bank may be picked.
        if(funder.getDynamicObjectCollection("bankentry").size() >= 1){
            List ids = new ArrayList();
            funder.getDynamicObjectCollection("bankentry").stream().forEach(dyo->{
                if(EmptyUtil.isNoEmpty(dyo.getDynamicObject("bank"))){
                    ids.add(dyo.getDynamicObject("bank").getPkValue());
                }
            });
            QFilter qFilter = new QFilter("id","in",ids);
            showParameter.getListFilterParameter().setQFilters(Arrays.asList(qFilter.recombine()));
        }else if(funder.getDynamicObjectCollection("bankentry").size() == 0){
            QFilter qFilter = new QFilter("enable","=",BaseEnableEnum.ENABLE.getValue());
            showParameter.getListFilterParameter().setQFilters(Arrays.asList(qFilter.recombine()));
        }
    }

    /**
     * Requires a currency first, then shows only accounts whose currency list contains it.
     */
    private void applyAcctF7Evt(BeforeF7SelectEvent bfe){
        DynamicObject currency = (DynamicObject)this.getModel().getValue("currency");
        if(EmptyUtil.isEmpty(currency)){
            bfe.setCancel(true);
            this.getView().showTipNotification(ResManager.loadKDString("请选择融资币种。", "FincreditBillEdit_4", "tmc-scf-formplugin",
                    new Object[0]));
            return;
        }
        QFilter qFilter = new QFilter("currency.fbasedataid.id","=",currency.getPkValue());
        ListShowParameter lsp = (ListShowParameter)bfe.getFormShowParameter();
        // Adds to the existing filters instead of replacing them, unlike the funder lookups.
        lsp.getListFilterParameter().getQFilters().add(qFilter);
    }

    /**
     * Sets currency to the org's base currency; an empty org or no base currency leaves currency
     * untouched. Setting it fires currencyChgEvt.
     */
    private void setDefCCY() {
        DynamicObject org = (DynamicObject)this.getModel().getValue("org");
        if(org == null){
            return;
        }
        Long orgId = (Long)org.getPkValue();
        DynamicObject currency = TmcBusinessBaseHelper.getCasBaseCurrency(orgId);
        if(currency != null){
            this.getModel().setValue("currency",currency);
        }
    }

    /**
     * Keeps applybank in step with the applyacct account, and clears it when the account is
     * cleared.
     */
    private void setApplyBank(){
        DynamicObject applyacct = (DynamicObject)this.getModel().getValue("applyacct");
        if(applyacct == null){
            this.getModel().setValue("applybank", null);
            return;
        }
        this.getModel().setValue("applybank",applyacct.get("bank"));
    }

}
