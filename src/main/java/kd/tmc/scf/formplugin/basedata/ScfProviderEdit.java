/*
 * Form plugin for the provider base-data edit page that redraws the whole view from the model
 * after a save; it ignores every other operation key.
 */
package kd.tmc.scf.formplugin.basedata;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.form.events.AfterDoOperationEventArgs;

public class ScfProviderEdit extends AbstractBasePlugIn {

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
}
