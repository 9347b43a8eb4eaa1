/* Replaces the foundation library's quiet writes and field locks. */
package kd.tmc.fbp.common.helper;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public class TmcViewInputHelper {

    /** Writes with no propertyChanged, then redraws the field. */
    public static void setValWithoutPropChgEvt(IFormView view, IDataModel model, String key, Object value) {
        model.beginInit();
        model.setValue(key, value);
        model.endInit();
        view.updateView(key);
    }

    public static void registerDisableStatus(IFormView view, String[] keys) {
        view.setEnable(Boolean.FALSE, keys);
    }
}
