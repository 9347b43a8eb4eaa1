/*
 * Edit plugin for a supply-chain financing credit bill that handles defaults, cascades and lookup
 * filters. On bind it fills an empty currency with the company's base currency, and for a saved
 * bill it fills the payertype combo items. Property changes cascade as follows. Term and dates go
 * through TermChgHeper. The account sets its bank. The funder sets its bank and provider. A
 * currency the account does not support clears the account. The funder, funderbank, receipt and
 * applyacct lookups are narrowed by the org, funder, financing type and currency already chosen. A
 * lookup is cancelled with a tip when the value it depends on is empty. Field postback rejects a
 * badly formatted term and an end date earlier than the start date.
 */
package kd.tmc.scf.formplugin.fincredit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.ItemClassTypeEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.enums.BaseEnableEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TermHelper;
import kd.tmc.fbp.common.helper.TmcBusinessBaseHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.edit.AbstractTmcBillEdit;
import kd.tmc.scf.common.helper.BusinessHelper;
import kd.tmc.scf.common.helper.DebtsHelper;
import kd.tmc.scf.common.helper.TermChgHeper;

public class FincreditBillEdit  extends AbstractTmcBillEdit implements BeforeF7SelectListener{
	private static final String sep = ".";
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Each of these four lookups sends its pre-open event to beforeF7Select, which dispatches
		// on the field key.
		BasedataEdit funderF7 = this.getControl("funder");
		funderF7.addBeforeF7SelectListener(this);
		BasedataEdit funderBankF7 = this.getControl("funderbank");
		funderBankF7.addBeforeF7SelectListener(this);
		BasedataEdit receiptF7 = this.getControl("receipt");
		receiptF7.addBeforeF7SelectListener(this);
		BasedataEdit applyAcctF7 = this.getControl("applyacct");
		applyAcctF7.addBeforeF7SelectListener(this);
	}
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		// setDefCCY only writes when currency is still empty, so a bill that already has a
		// currency keeps it.
		this.setDefCCY();
		this.setPayerTypeComboItems();
	}
	
	@Override
	public void propertyChanged(PropertyChangedArgs args) {
		super.propertyChanged(args);
		String propName = args.getProperty().getName();
		// Only the first entry of the change set is read. newVal is used only by the currency
		// branch.
		Object newVal = args.getChangeSet()[0].getNewValue();
		switch(propName) {
			case "term":
				TermChgHeper.termChgEvt(this.getModel(), this.getView());
				break;
			case "startdate":
				TermChgHeper.startDateChgEvt(this.getModel(), this.getView());
				break;
			case "enddate":
				TermChgHeper.endDateChgEvt(this.getModel(), this.getView());
				break;
			case "applyacct":
				this.applyacctChgEvt();
				break;
			case "funder":
				// The funder's bank and provider are cleared first so that no value from the old
				// funder survives. They are then refilled from the new funder.
				this.clearFunder();
				this.funderChgEvt();
				break;
			case "amount":
				// The credit limit is cleared rather than recomputed whenever the amount changes.
				this.getModel().setValue("creditlimit", null);
				break;
			case "currency":
				this.currencyChgEvt(newVal);
				break;
			default:break;
		}

	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent bfe) {
		String key = bfe.getProperty().getName();
		switch(key) {
			case "funder":
				this.funderF7Evt(bfe);
				break;
			case "funderbank":
				this.funderBankF7Evt(bfe);
				break;
			case "receipt":
				// The receipt lookup filters on the financing type's settle type, so it is blocked
				// until scftype is chosen.
				DynamicObject scftype = (DynamicObject) this.getModel().getValue("scftype");
				if (EmptyUtil.isEmpty(scftype)) {
					bfe.setCancel(true);
					this.getView().showTipNotification(ResManager.loadKDString("请先维护供应链融资类型。", "FincreditBillEdit_3", "tmc-scf-formplugin", new Object[0]));
					return;
				}
				this.receiptF7Evt(bfe);
				break;
			case "applyacct":
				this.applyAcctF7Evt(bfe);
				break;
			default:break;
		}

	}

	@Override
	public void beforeFieldPostBack(BeforeFieldPostBackEvent e) {
		Control source = (Control)e.getSource();
		String key = source.getKey();
		Object value = e.getValue();
		switch(key) {
			case "term":
				// Cancelling the postback rejects the typed term. updateView(key) then redraws the
				// field with the value still held in the model.
				if(!TermHelper.isRightFormat(this.getModel(), this.getView(), value.toString())) {
					e.setCancel(true);
					this.getView().updateView(key);
				}
				break;
			case "enddate":
				// An empty end date or a missing start date leaves nothing to compare, so the
				// postback goes through.
				if(value == null) return;
				Date startDate = (Date) this.getModel().getValue("startdate");
				if (startDate == null) return;
				// The posted value is raw text, so it is parsed with the control's own display
				// format. Only startDate.after(endDate) cancels, which means equal dates pass: a
				// start and end on the same day are accepted, while an end one day earlier is
				// rejected.
				String fmtStr = ((DateEdit)this.getControl("enddate")).getFormatString();
				Date endDate = DateUtils.stringToDate(value.toString(), fmtStr);
				if(startDate.after(endDate)) {
					e.setCancel(true);
					this.getView().showTipNotification(ResManager.loadKDString("“结束日期”应晚于或等于“开始日期”。", "FincreditBillEdit_2", "tmc-scf-formplugin", new Object[0]));
					this.getView().updateView(key);
				}
				break;
			default:break;
		}
		
	}

	private void applyacctChgEvt() {
		DynamicObject applyacct = (DynamicObject) this.getModel().getValue("applyacct");
		// The bank always follows the account: clearing the account clears applybank, and
		// otherwise applybank takes the account's bank.
		if (applyacct == null) {
			this.getModel().setValue("applybank", null);
			return;
		}
		this.getModel().setValue("applybank", applyacct.get("bank"));
	}

	private void currencyChgEvt(Object newVal) {
		DynamicObject currency = (DynamicObject)newVal;
		DynamicObject applyAcct = (DynamicObject) this.getModel().getValue("applyacct");
		if(currency == null || EmptyUtil.isEmpty(applyAcct)) {
			return;
		}
		// When the account does not support the new currency, both account and bank are cleared.
		// These writes skip property-changed events, so applyacctChgEvt does not run for this
		// clearing.
		Set<Long> ids = BusinessHelper.getCurrencyPks((Long) applyAcct.getPkValue());
		if(!ids.contains(currency.getPkValue())) {
			TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "applyacct", null);
			TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "applybank", null);
		}
	}

	private void clearFunder() {
		this.getModel().setValue("funderbank", null);
		this.getModel().setValue("provider", null);
	}
	
	private void funderChgEvt() {
		DynamicObject funder = (DynamicObject) this.getModel().getValue("funder");
		if (funder == null) {
			return;
		}
		// A single bank row is filled in automatically. With zero or several rows, funderbank
		// stays as clearFunder left it and the user picks one.
		if (funder.getDynamicObjectCollection("bankentry").size() == 1) {
			this.getModel().setValue("funderbank", funder.getDynamicObjectCollection("bankentry").get(0).getLong("bank.id"));
		}
		// The provider is always copied from the funder's scfprovider, even when that is empty.
		this.getModel().setValue("provider", funder.get("scfprovider"));
	}
	
	private void funderF7Evt(BeforeF7SelectEvent evt) {
		DynamicObject org = (DynamicObject) this.getModel().getValue("org");
		if(EmptyUtil.isNoEmpty(org)) {
			ListShowParameter sp = (ListShowParameter) evt.getFormShowParameter();
			// The list shows funders with an empty org entry, which are open to every company,
			// plus funders whose org entry matches the current org.
			QFilter qf = new QFilter("orgentry.org", "is null", "");
			qf.or(new QFilter("orgentry.org.id", "=", org.getPkValue()));
			sp.getListFilterParameter().setQFilters(Arrays.asList(qf.recombine()));
		} else {
			evt.setCancel(true);
			this.getView().showTipNotification(ResManager.loadKDString("请先维护申请公司。", "FincreditBillEdit_0", "tmc-scf-formplugin", new Object[0]));
		}
	}
	
	private void funderBankF7Evt(BeforeF7SelectEvent evt) {
		DynamicObject funder = (DynamicObject) this.getModel().getValue("funder");
		// With no funder chosen, no filter is set here and the bank lookup opens with its default
		// list.
		if (funder == null) {
			return;
		}
		ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
		// The funder's own banks bound the choice, and rows with an empty bank are skipped. A
		// funder with no bank rows instead allows any enabled bank.
		if (funder.getDynamicObjectCollection("bankentry").size() >= 1) {
			List<Object> ids = new ArrayList<>();
			funder.getDynamicObjectCollection("bankentry").stream().forEach(dyo -> {
				if (EmptyUtil.isNoEmpty(dyo.getDynamicObject("bank"))) {
					ids.add(dyo.getDynamicObject("bank").getPkValue());
				}
			});
			QFilter qFilter = new QFilter("id", "in", ids);
			showParameter.getListFilterParameter().setQFilters(Arrays.asList(qFilter.recombine()));
		} else if (funder.getDynamicObjectCollection("bankentry").size() == 0) {
			QFilter qFilter = new QFilter("enable", "=", BaseEnableEnum.ENABLE.getValue());
			showParameter.getListFilterParameter().setQFilters(Arrays.asList(qFilter.recombine()));
		}

	}
	
	private void receiptF7Evt(BeforeF7SelectEvent evt) {
		// Every receipt already held by any credit bill is excluded from the list, including one
		// held by the bill being edited. This query has no other filter, so it reads all such
		// bills.
		DynamicObjectCollection receipts = QueryServiceHelper.query("scf_fincreditbill", "receipt", new QFilter[]{new QFilter("receipt", "is not null", "")});
		DynamicObject scftype = (DynamicObject) this.getModel().getValue("scftype");
		Set<Long> receiptIds = new HashSet<>();
		receipts.stream().forEach(item -> {
			receiptIds.add(item.getLong("receipt"));
		});
		ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
		QFilter qFilter = new QFilter("id", "not in", receiptIds);
		// The remaining receipts must have status C and the same settle type as the chosen
		// financing type.
		qFilter.and("status", "=", "C");
		qFilter.and("settletype", "=", scftype.getDynamicObject("settletype").getPkValue());
		showParameter.getListFilterParameter().setQFilters(Arrays.asList(qFilter.recombine()));
	}
	
	private void applyAcctF7Evt(BeforeF7SelectEvent bfe) {
		DynamicObject currency = (DynamicObject) this.getModel().getValue("currency");
		if(EmptyUtil.isEmpty(currency)) {
			bfe.setCancel(true);
			this.getView().showTipNotification(ResManager.loadKDString("请选择融资币种。", "FinrecBillEdit_2", "tmc-scf-formplugin", new Object[0]));
			return;
		}
		// Accounts are matched on their multi-valued currency field. This filter is appended to
		// the list's existing filters instead of replacing them as the other lookups do.
		QFilter qFilter = new QFilter("currency.fbasedataid.id", "=", currency.getPkValue());
		ListShowParameter lsp = (ListShowParameter)bfe.getFormShowParameter();
	    lsp.getListFilterParameter().getQFilters().add(qFilter);
	}
	
	private void setDefCCY() {
		DynamicObject org = (DynamicObject) this.getModel().getValue("org");
		// Without an org there is no company to look up a base currency for, so the currency is
		// left as it is.
		if(org == null) return;
		Long orgId = (Long) org.getPkValue();
		DynamicObject currency = TmcBusinessBaseHelper.getCasBaseCurrency(orgId);
		if(currency != null && EmptyUtil.isEmpty(this.getModel().getValue("currency"))) {
			this.getModel().setValue("currency", currency);
		}
	}

	private void setPayerTypeComboItems() {
		String billStatus = (String)this.getModel().getValue("billstatus");
		// The payertype combo items are rebuilt from DebtsHelper only when BillStatusEnum.isSave
		// accepts the current status; otherwise the control keeps its existing items.
		if(BillStatusEnum.isSave(billStatus)) {
			final ItemClassTypeEdit payerTypeCon = this.getControl("payertype");
			payerTypeCon.setComboItems(DebtsHelper.buildComboItemList());
		}
	}
}
