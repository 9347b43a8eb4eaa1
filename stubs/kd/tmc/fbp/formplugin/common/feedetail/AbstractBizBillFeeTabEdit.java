/*
 * Replaces the foundation library's fee tab base: the bill names its amount and currency fields,
 * and the base gives the term in days and the interest year basis.
 */
package kd.tmc.fbp.formplugin.common.feedetail;

import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import kd.tmc.fbp.formplugin.edit.AbstractTmcBillEdit;

import org.apache.commons.lang3.tuple.Pair;

public abstract class AbstractBizBillFeeTabEdit extends AbstractTmcBillEdit {

    public abstract Pair<String, String> getBizBillFeeAmtFieldProp();

    public abstract Pair<String, String> getBizBillCurrencyFieldProp();

    /** The days from startdate to enddate, 0 when one is empty; the flag does not change them here. */
    protected int getTerm(boolean isEntry) {
        Date startDate = (Date) getModel().getValue("startdate");
        Date endDate = (Date) getModel().getValue("enddate");
        if (startDate == null || endDate == null) {
            return 0;
        }
        ZoneId zone = ZoneId.systemDefault();
        return (int) ChronoUnit.DAYS.between(startDate.toInstant().atZone(zone).toLocalDate(), endDate.toInstant().atZone(zone).toLocalDate());
    }

    /** The interest year, 360 days. */
    protected int getYrBasis(boolean isEntry) {
        return 360;
    }
}
