/*
 * Form plugin for the funder base-data edit page. Before a save it rejects a record flagged as
 * isprovider that has no scfprovider chosen. After a plain save it redraws the view from the
 * model.
 */
package kd.tmc.scf.formplugin.basedata;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.tmc.fbp.common.util.EmptyUtil;

public class ScfFunderEdit extends AbstractBasePlugIn {

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
        switch (operateKey) {
		    case "save":
		    case "saveandnew":
                //是否资产服务方必须维护资产服务方
                Boolean isprovider = (Boolean) this.getModel().getValue("isprovider");
                DynamicObject scfprovider = (DynamicObject) this.getModel().getValue("scfprovider");
                // The check runs for both save and saveandnew. Cancelling the args stops the
                // operation before it runs, so nothing is saved and the tip tells the user which
                // field is missing.
                if (isprovider && EmptyUtil.isEmpty(scfprovider)) {
                    args.setCancel(true);
                    this.getView().showTipNotification(ResManager.loadKDString("请先维护资产服务方。", "ScfFunderEdit_0", "tmc-scf-formplugin", new Object[0]));
                }
		        break;
		    default:
                break;
		}
	}
	
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		String operateKey = args.getOperateKey();
		switch (operateKey) {
		    // Only plain save refreshes the view here; saveandnew and every other key fall to the
		    // default branch and leave the view as it is.
		    case "save":
		        this.getView().updateView();
			    break;
		    default:
			    break;
		}
	}
}
