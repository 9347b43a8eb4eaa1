/* Replaces the foundation library's term check: groups of digits followed by y, m or d, such as 1y6m. */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.tmc.fbp.common.util.EmptyUtil;

public class TermHelper {

    /** Empty text passes; a bad one shows the format and answers false. */
    public static boolean isRightFormat(IDataModel model, IFormView view, String term) {
        if (EmptyUtil.isEmpty(term) || term.matches("(\\d+[ymd])+")) {
            return true;
        }
        view.showTipNotification(ResManager.loadKDString("期限格式应为数字加y、m或d，如3m、1y6m、90d。", "TermHelper_0", "tmc-fbp-common"));
        return false;
    }
}
