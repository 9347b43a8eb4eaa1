/*
 * Fee tab plugin for a financing debt bill. It tells the shared fee tab base that amount holds the
 * financing amount and currency holds its currency. It then keeps the fee total and the financing
 * fee rate in step with the form. The rate is computed once on bind and after a feedetail row is
 * deleted. Edits to the fee inputs recompute the total, and edits to the total, amount, term or
 * dates recompute the rate.
 */
package kd.tmc.scf.formplugin.feedetail;

import java.math.BigDecimal;
import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.tmc.fbp.common.helper.FeeHelper;
import kd.tmc.fbp.formplugin.common.feedetail.AbstractBizBillFeeTabEdit;

import org.apache.commons.lang3.tuple.Pair;

public class FinDebtsFeeDetailTabEdit extends AbstractBizBillFeeTabEdit {

    @Override
    public Pair<String, String> getBizBillFeeAmtFieldProp() {
        // Each pair holds the field key plus its localized label. This amount pair is also passed
        // to FeeHelper as the base for every rate calculation below.
        return Pair.of("amount", ResManager.loadKDString("融资金额", "FinDebtsFeeDetailTabEdit_0", "tmc-scf-formplugin", new Object[0]));
    }

    @Override
    public Pair<String, String> getBizBillCurrencyFieldProp() {
        return Pair.of("currency", ResManager.loadKDString("币种", "FinDebtsFeeDetailTabEdit_1", "tmc-scf-formplugin", new Object[0]));
    }

    @Override
    public void afterBindData(EventObject e) {
        // Super runs first so that the base tab binds its data before the rate is computed from
        // it. Binding passes true where row deletion passes false.
        super.afterBindData(e);
        //计算融资费率
        FeeHelper.calcFeeAndRate(this.getModel(), this.getView(), true, this.getBizBillFeeAmtFieldProp(), getYrBasis(false), getTerm(false));
    }

    @Override
    public void afterDeleteRow(AfterDeleteRowEventArgs e) {
        EntryProp entryProp = e.getEntryProp();
        // Deleting rows from any other entry leaves the rate untouched.
        if ("feedetail".equals(entryProp.getName())) {
            //计算融资费率
            FeeHelper.calcFeeAndRate(this.getModel(), this.getView(), false, this.getBizBillFeeAmtFieldProp(), getYrBasis(false), getTerm(false));
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // The base tab handles the change first, and then this switch decides which figure to
        // recompute.
        super.propertyChanged(e);
        String field = e.getProperty().getName();
        switch (field) {
            // Fee scheme, fee amount and exchange rate feed the fee total, so only the total is
            // recomputed for these.
            case "feescheme":
            case "feeamt":
            case "excrate":
                //计算手续费
                FeeHelper.calcTotalFee(this.getModel(), this.getView(), false);
                break;
            // The rate reads totalfeeamount from the model as it currently stands, together with
            // the amount field, the year basis and the term.
            case "totalfeeamount":
            case "amount":
            case "term":
            case "startdate":
            case "enddate":
                //一处变化，及计算融资费率
                FeeHelper.calcFeeRate(this.getModel(), this.getView(), this.getBizBillFeeAmtFieldProp(), (BigDecimal) this.getModel().getValue("totalfeeamount"), getYrBasis(false), getTerm(false));
                break;
            default:
                break;
        }
    }
}
