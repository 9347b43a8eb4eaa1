/*
 * Replaces the foundation library's fee calculation: the fee total from the feedetail rows, and
 * the fee rate = total / amount * year basis / term days * 100.
 */
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

import org.apache.commons.lang3.tuple.Pair;

public class FeeHelper {

    /** totalfeeamount = sum of feeamt * excrate, an empty excrate counting 1. */
    public static void calcTotalFee(IDataModel model, IFormView view, boolean withoutEvent) {
        BigDecimal total = BigDecimal.ZERO;
        for (DynamicObject row : model.getEntryEntity("feedetail")) {
            BigDecimal feeAmt = (BigDecimal) row.get("feeamt");
            BigDecimal excRate = (BigDecimal) row.get("excrate");
            if (feeAmt != null) {
                total = total.add(feeAmt.multiply(excRate == null || excRate.signum() == 0 ? BigDecimal.ONE : excRate));
            }
        }
        write(model, view, withoutEvent, "totalfeeamount", total);
    }

    public static void calcFeeRate(IDataModel model, IFormView view, Pair<String, String> amtProp, BigDecimal totalFee, int yrBasis, int term) {
        calcFeeRate(model, view, false, amtProp, totalFee, yrBasis, term);
    }

    public static void calcFeeAndRate(IDataModel model, IFormView view, boolean withoutEvent, Pair<String, String> amtProp, int yrBasis, int term) {
        calcTotalFee(model, view, withoutEvent);
        calcFeeRate(model, view, withoutEvent, amtProp, (BigDecimal) model.getValue("totalfeeamount"), yrBasis, term);
    }

    /** 0 without amount or term; a fee with no amount names the amount field in a tip. */
    private static void calcFeeRate(IDataModel model, IFormView view, boolean withoutEvent, Pair<String, String> amtProp, BigDecimal totalFee, int yrBasis, int term) {
        BigDecimal amount = (BigDecimal) model.getValue(amtProp.getKey());
        BigDecimal fee = totalFee == null ? BigDecimal.ZERO : totalFee;
        BigDecimal rate = BigDecimal.ZERO;
        if (amount == null || amount.signum() == 0) {
            if (fee.signum() != 0) {
                view.showTipNotification(String.format(ResManager.loadKDString("请先录入%s。", "FeeHelper_0", "tmc-fbp-common"), amtProp.getValue()));
            }
        } else if (term > 0) {
            rate = fee.multiply(BigDecimal.valueOf(yrBasis * 100L)).divide(amount.multiply(BigDecimal.valueOf(term)), 4, RoundingMode.HALF_UP);
        }
        write(model, view, withoutEvent, "feerate", rate);
    }

    private static void write(IDataModel model, IFormView view, boolean withoutEvent, String key, BigDecimal value) {
        if (withoutEvent) {
            TmcViewInputHelper.setValWithoutPropChgEvt(view, model, key, value);
        } else {
            model.setValue(key, value);
        }
    }
}
