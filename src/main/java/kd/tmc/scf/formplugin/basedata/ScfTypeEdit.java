/*
 * Form plugin for the financing type base-data edit page. It redraws the view after a save. Once
 * data is bound, it locks credittype on an existing record that other data already references.
 */
package kd.tmc.scf.formplugin.basedata;

import java.util.EventObject;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.servicehelper.basedata.BaseDataRefrenceHelper;

public class ScfTypeEdit extends AbstractBasePlugIn {

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		String operateKey = args.getOperateKey();
		switch (operateKey) {
		case "save":
			this.getView().updateView();
			break;
		default:
			break;
		}
	}

	@Override
	public void afterBindData(EventObject e) {
		this.setCreditTypeEnable();
	}

	private void setCreditTypeEnable() {
		OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
		// A record opened for adding is not yet saved and so cannot be referenced, which is why
		// the lookup is skipped and the field stays editable.
		if (OperationStatus.ADDNEW.name().equals(operationStatus.name())) {
			return;
		}
		// The reference check uses the bound entity's type name and primary key. This code only
		// ever disables the field and never enables it again.
		boolean isRefrenced = BaseDataRefrenceHelper.isRefrenced(getModel().getDataEntity().getDataEntityType().getName(), getModel().getDataEntity().getPkValue());
		if (isRefrenced) {
			this.getView().setEnable(Boolean.FALSE, "credittype");
		}
	}
}
