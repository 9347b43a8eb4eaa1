/*
 * The financing credit bill and receipt bill with its fee tab, opened through their metadata as a
 * user would.
 */
package kd.tmc.scf.formplugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormRuntime;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.ItemClassTypeEdit;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives the credit bill and the receipt bill through FormRuntime. Each test checks what the
 * plug-ins did through model values, tips, redraws, enabled fields and lookup results.
 */
public class FinancingBillTest {

    private static final String CREDIT = "scf_fincreditbill";
    private static final String RECEIPT = "scf_finrecbill";
    /**
     * The fields a receipt bill copies from the credit bill it is drawn on, and then locks;
     * recdate is copied as well but is checked apart from these.
     */
    private static final List<String> COPIED = asList("financetype", "org", "financenature", "funder", "funderbank", "provider",
            "amount", "startdate", "enddate", "term", "currency", "protocol");

    /**
     * setUp saves these fresh before each test, so the tests share no records.
     */
    private DynamicObject cny, usd, org, bank1, bank2, provider, funder, acct;

    @Before
    public void setUp() {
        cny = Records.save("bd_currency", "number", "CNY");
        usd = Records.save("bd_currency", "number", "USD");
        org = Records.save("bos_org", "basecurrency", cny);
        bank1 = Records.save("bd_finorginfo", "enable", "1");
        bank2 = Records.save("bd_finorginfo", "enable", "1");
        provider = Records.save("scf_provider");
        // A funder with one bank (bank1), a provider and one allowed org.
        funder = Records.save("scf_funder", "scfprovider", provider, "bankentry", Records.rows("bank", bank1), "orgentry", Records.rows("org", org));
        // An account at bank2 that holds both CNY and USD, so either currency keeps it on a bill.
        acct = Records.save("am_accountbank", "bank", bank2, "currency", Records.rows("fbasedataid", cny, usd));
    }

    @Test
    public void creditBillOpensWithOrgCurrencyAndPayerTypes() {
        // A saved bill in status A with no currency opens with the org's base currency and gets
        // the two payer types from DebtsHelper.
        FormRuntime saved = FormRuntime.open(CREDIT, savedCreditBill("A", null));
        assertSame(cny, saved.getModel().getValue("currency"));
        List<ComboItem> items = ((ItemClassTypeEdit) saved.getView().getControl("payertype")).getComboItems();
        assertEquals(asList("bd_customer", "bd_supplier"), items.stream().map(ComboItem::getValue).collect(Collectors.toList()));

        // The status B bill with USD set keeps USD and gets no payer items. Status and currency
        // both differ from bill A, so this alone does not show which of the two stops the items.
        FormRuntime submitted = FormRuntime.open(CREDIT, savedCreditBill("B", usd));
        assertSame(usd, submitted.getModel().getValue("currency"));
        assertNull(((ItemClassTypeEdit) submitted.getView().getControl("payertype")).getComboItems());
    }

    @Test
    public void creditBillFunderAndAmountChanges() {
        FormRuntime bill = FormRuntime.open(CREDIT, null);
        // One bank row on the funder fills funderbank, and the funder's scfprovider fills
        // provider.
        bill.set("funder", funder);
        assertSame(bank1, bill.getModel().getValue("funderbank"));
        assertSame(provider, bill.getModel().getValue("provider"));
        // A funder with two banks and no provider clears both fields, since no single bank can be
        // picked.
        bill.set("funder", Records.save("scf_funder", "bankentry", Records.rows("bank", bank1, bank2)));
        assertNull(bill.getModel().getValue("funderbank"));
        assertNull(bill.getModel().getValue("provider"));
        bill.set("creditlimit", BigDecimal.TEN);
        bill.set("amount", BigDecimal.ONE);
        // Changing the amount clears a credit limit entered earlier.
        assertNull(bill.getModel().getValue("creditlimit"));
    }

    @Test
    public void receiptBillFunderAndAccountChanges() {
        FormRuntime bill = FormRuntime.open(RECEIPT, null);
        bill.set("funder", funder);
        assertSame(bank1, bill.getModel().getValue("funderbank"));
        assertSame(provider, bill.getModel().getValue("provider"));
        bill.set("funder", null);
        assertNull(bill.getModel().getValue("funderbank"));
        assertNull(bill.getModel().getValue("provider"));
        // Picking the account through ac_accountname fills applybank with the account's bank.
        bill.set("ac_accountname", acct);
        assertSame(bank2, bill.getModel().getValue("applybank"));
    }

    @Test
    public void currencyClearedOrSupportedKeepsAccountElseClearsIt() {
        for (String form : asList(CREDIT, RECEIPT)) {
            FormRuntime bill = FormRuntime.open(form, null);
            bill.set("applyacct", acct);
            assertSame(bank2, bill.getModel().getValue("applybank"));
            // USD is among the account's currencies, and setting the currency to null also keeps
            // the account.
            bill.set("currency", usd);
            bill.set("currency", null);
            assertSame(acct, bill.getModel().getValue("applyacct"));
            // A new currency that the account does not hold, as read through
            // BusinessHelper.getCurrencyPks, clears both the account and its bank.
            bill.set("currency", Records.save("bd_currency"));
            assertNull(bill.getModel().getValue("applyacct"));
            assertNull(bill.getModel().getValue("applybank"));
        }
    }

    @Test
    public void lookupsNeedTheirFieldThenNarrowTheList() {
        for (String form : asList(CREDIT, RECEIPT)) {
            FormRuntime bill = FormRuntime.open(form, null);
            // Before org and currency are set, both lookups give null and add a tip each, in the
            // order they were asked.
            assertNull(bill.lookup("funder"));
            assertNull(bill.lookup("applyacct"));
            assertEquals(asList("请先维护申请公司。", "请选择融资币种。"), bill.getView().getTips());
            DynamicObject openToAll = Records.save("scf_funder");
            DynamicObject otherOrgs = Records.save("scf_funder", "orgentry", Records.rows("org", Records.save("bos_org")));
            DynamicObject cnyOnly = Records.save("am_accountbank", "currency", Records.rows("fbasedataid", cny));
            bill.set("org", org);
            bill.set("currency", usd);
            // A funder is listed when its org rows include the bill's org or when it has no org
            // rows; a funder limited to other orgs is left out.
            assertEquals(asList(funder, openToAll), offered(bill, "funder", funder, openToAll, otherOrgs));
            // Only accounts holding the bill's currency (USD) are listed.
            assertEquals(asList(acct), offered(bill, "applyacct", acct, cnyOnly));
        }
    }

    @Test
    public void receiptLookupLeavesOutHeldReceipts() {
        FormRuntime bill = FormRuntime.open(CREDIT, null);
        // The receipt lookup needs scftype first.
        assertNull(bill.lookup("receipt"));
        assertEquals(asList("请先维护供应链融资类型。"), bill.getView().getTips());
        DynamicObject settle = Records.save("bd_settlementtype");
        DynamicObject free = Records.save("scf_receipt", "status", "C", "settletype", settle);
        DynamicObject held = Records.save("scf_receipt", "status", "C", "settletype", settle);
        DynamicObject unaudited = Records.save("scf_receipt", "status", "B", "settletype", settle);
        DynamicObject otherType = Records.save("scf_receipt", "status", "C", "settletype", Records.save("bd_settlementtype"));
        FormRuntime holder = FormRuntime.open(CREDIT, null);
        holder.set("receipt", held);
        // Saving a credit bill that holds this receipt is what makes it held.
        holder.operate("save");
        bill.set("scftype", Records.save("scf_type", "settletype", settle));
        // Listed receipts have status C and the type's settletype, and no saved bill holds them.
        // held, unaudited and otherType each fail one of these conditions.
        assertEquals(asList(free), offered(bill, "receipt", free, held, unaudited, otherType));
    }

    @Test
    public void funderBankLookupOffersFunderBanksElseEnabledBanks() {
        DynamicObject disabled = Records.save("bd_finorginfo", "enable", "0");
        // The null row between the two banks is never among the candidates, so the check covers
        // only bank1 and bank2.
        DynamicObject twoBanks = Records.save("scf_funder", "bankentry", Records.rows("bank", bank1, null, bank2));
        DynamicObject noBank = Records.save("scf_funder");
        for (String form : asList(CREDIT, RECEIPT)) {
            FormRuntime bill = FormRuntime.open(form, null);
            bill.set("funder", twoBanks);
            // A funder with banks lists exactly those banks.
            assertEquals(asList(bank1, bank2), offered(bill, "funderbank", bank1, bank2, disabled));
            bill.set("funder", funder);
            assertEquals(asList(bank1), offered(bill, "funderbank", bank1, bank2, disabled));
            bill.set("funder", noBank);
            // A funder with no bank rows falls back to the enabled banks, so the bank with enable
            // 0 is left out.
            assertEquals(asList(bank1, bank2), offered(bill, "funderbank", bank1, bank2, disabled));
        }
    }

    @Test
    public void typedTermAndEndDateAreChecked() {
        // Each form has its own tip text for an end date before the start date.
        for (String[] formAndTip : new String[][] {{CREDIT, "“结束日期”应晚于或等于“开始日期”。"}, {RECEIPT, "“结束日期”不能早于“开始日期”。"}}) {
            FormRuntime bill = FormRuntime.open(formAndTip[0], null);
            // A term not in the number-and-unit form is refused and cleared, and term is the last
            // field redrawn. That refusal is tip 0, which is why the end date tip is at index 1.
            assertFalse(bill.type("term", "3 months"));
            assertNull(bill.getModel().getValue("term"));
            assertEquals("term", bill.getView().getRedraws().get(bill.getView().getRedraws().size() - 1));
            assertTrue(bill.type("startdate", "2026-03-10"));
            assertFalse(bill.type("enddate", "2026-03-09"));
            assertNull(bill.getModel().getValue("enddate"));
            assertEquals(formAndTip[1], bill.getView().getTips().get(1));
            // An end date equal to the start date is accepted and adds no third tip.
            assertTrue(bill.type("enddate", "2026-03-10"));
            assertEquals(2, bill.getView().getTips().size());
        }
    }

    @Test
    public void termAndDatesKeptInStep() {
        FormRuntime bill = FormRuntime.open(CREDIT, null);
        bill.type("startdate", "2026-01-31");
        // 2026-01-31 plus one month lands on 2026-02-28 because plusMonths keeps to the month's
        // last day.
        bill.type("term", "1m");
        assertEquals("2026-02-28", day(bill, "enddate"));
        // 2026-01-31 plus 90 days: day 28 is Feb 28, day 59 is Mar 31, day 89 is Apr 30, so day 90
        // is May 1.
        bill.type("term", "90d");
        assertEquals("2026-05-01", day(bill, "enddate"));
        // With a term set, a new start date moves the end date: Feb 1 plus 90 days is May 2.
        bill.type("startdate", "2026-02-01");
        assertEquals("2026-05-02", day(bill, "enddate"));
        // Feb 1 to May 1 is exactly 3 whole months, so the term becomes 3m.
        bill.type("enddate", "2026-05-01");
        assertEquals("3m", bill.getModel().getValue("term"));
        // Feb 1 plus 3 months is May 1, not May 11, so endDateChgEvt falls back to days. That is
        // 27 + 31 + 30 + 11 = 99.
        bill.type("enddate", "2026-05-11");
        assertEquals("99d", bill.getModel().getValue("term"));
        bill.type("term", "");
        // With the term emptied, the new start date gives the term from the dates instead. Apr 11
        // to May 11 is 1m, and the end date stays as it was.
        bill.type("startdate", "2026-04-11");
        assertEquals("1m", bill.getModel().getValue("term"));
        assertEquals("2026-05-11", day(bill, "enddate"));
    }

    @Test
    public void receiptBillCopiesAndLocksCreditBill() {
        FormRuntime credit = FormRuntime.open(CREDIT, null);
        IDataModel model = credit.getModel();
        // Writes between beginInit and endInit reach no plug-in, so the values go in without
        // setting off lookups or date steps.
        model.beginInit();
        Object[] values = {"loan", org, "nature", funder, bank1, provider, BigDecimal.TEN, null, null, "3m", usd, "P-1"};
        for (int i = 0; i < COPIED.size(); i++) {
            model.setValue(COPIED.get(i), values[i]);
        }
        model.endInit();
        // Typed after endInit, the start date together with the 3m term sets the end date, so
        // startdate and enddate are filled before save.
        credit.type("startdate", "2026-01-15");
        credit.type("recdate", "2026-01-20");
        credit.operate("save");

        FormRuntime bill = FormRuntime.open(RECEIPT, null);
        assertNull(bill.getModel().getValue("org"));
        bill.set("org", org);
        // A new receipt bill starts with no org, and setting the org fills the currency with the
        // org's base currency.
        assertSame(cny, bill.getModel().getValue("currency"));
        bill.set("fincreditbillf7", model.getDataEntity());
        assertCopied(credit, bill);
        bill.set("fincreditbillf7", null);
        // Clearing the credit bill unlocks every copied field.
        COPIED.forEach(key -> assertTrue(bill.getView().isEnabled(key)));

        FormRuntime drawn = FormRuntime.open(RECEIPT, null);
        // Set straight on the record, this bypasses the model and fires no change event, so the
        // copy here comes only from the bar_fincreditdraw operation.
        drawn.getModel().getDataEntity().set("fincreditbillf7", model.getDataEntity());
        drawn.operate("bar_fincreditdraw");
        assertCopied(credit, drawn);
    }

    @Test
    public void feeTabKeepsTotalAndRateInStep() {
        FormRuntime bill = FormRuntime.open(RECEIPT, null);
        IDataModel model = bill.getModel();
        int row = model.createNewEntryRow("feedetail");
        model.setValue("feeamt", new BigDecimal("100"), row);
        // A fee row entered before the amount only gives a tip.
        assertEquals(asList("请先录入融资金额。"), bill.getView().getTips());
        bill.set("amount", new BigDecimal("10000"));
        bill.type("startdate", "2026-01-01");
        bill.type("term", "90d");
        // The rate works out as total fee / amount × 360 / days × 100, to 4 places. Jan 1 plus 90d
        // is Apr 1: 100 / 10000 × 360 / 90 × 100 = 4.0000.
        assertEquals(new BigDecimal("4.0000"), model.getValue("feerate"));
        model.setValue("feeamt", new BigDecimal("50"), model.createNewEntryRow("feedetail"));
        model.setValue("excrate", new BigDecimal("2"), 1);
        // The second row counts at its exchange rate, 50 × 2 = 100. Row 0 has no excrate and
        // counts its 100 as it is, so the total is 200 and the rate is 8.0000.
        assertEquals(new BigDecimal("200"), model.getValue("totalfeeamount"));
        assertEquals(new BigDecimal("8.0000"), model.getValue("feerate"));
        bill.type("enddate", "2026-07-01");
        // Jan 1 to Jul 1 is 181 days: 200 / 10000 × 360 / 181 × 100 = 720 / 181 = 3.97790…, which
        // rounds to 3.9779.
        assertEquals(new BigDecimal("3.9779"), model.getValue("feerate"));
        bill.set("totalfeeamount", new BigDecimal("181"));
        // A typed total replaces the row sum: 181 / 10000 × 360 / 181 × 100 = 3.6000.
        assertEquals(new BigDecimal("3.6000"), model.getValue("feerate"));
        bill.deleteRow("feedetail", 1);
        assertEquals(new BigDecimal("100"), model.getValue("totalfeeamount"));
        // Deleting a row sums the rows again, giving 100 and a rate of 360 / 181 = 1.98895…, which
        // rounds to 1.9890.
        assertEquals(new BigDecimal("1.9890"), model.getValue("feerate"));

        model.beginInit();
        model.setValue("feeamt", new BigDecimal("181"), 0);
        model.endInit();
        bill.operate("save");
        // The reopened bill shows the rate for the 181 written without events, not the 1.9890
        // shown before, so save or open works the rate out again from the rows.
        assertEquals(new BigDecimal("3.6000"), FormRuntime.open(RECEIPT, model.getDataEntity().getPkValue()).getModel().getValue("feerate"));
    }

    /**
     * Saves a credit bill with the given status, org and currency, and returns its pk so the test
     * can reopen it.
     */
    private Object savedCreditBill(String status, DynamicObject currency) {
        FormRuntime bill = FormRuntime.open(CREDIT, null);
        bill.set("billstatus", status);
        bill.set("org", org);
        bill.set("currency", currency);
        bill.operate("save");
        return bill.getModel().getDataEntity().getPkValue();
    }

    private static void assertCopied(FormRuntime credit, FormRuntime bill) {
        for (String key : COPIED) {
            assertEquals(key, credit.getModel().getValue(key), bill.getModel().getValue(key));
            // Each copied field must match the credit bill and be locked; recdate is only
            // compared.
            assertFalse(key, bill.getView().isEnabled(key));
        }
        assertEquals(credit.getModel().getValue("recdate"), bill.getModel().getValue("recdate"));
    }

    /** The candidates that the field's lookup lists. */
    private static List<DynamicObject> offered(FormRuntime bill, String key, DynamicObject... candidates) {
        // The lookup answers with the pks it lists.
        List<Object> listed = bill.lookup(key);
        // Keeps the candidates in their given order, so an expected list must follow that order
        // too.
        return Arrays.stream(candidates).filter(c -> listed.contains(c.getPkValue())).collect(Collectors.toList());
    }

    private static String day(FormRuntime bill, String key) {
        // Formats the date as yyyy-MM-dd so it can be compared as text.
        return new SimpleDateFormat("yyyy-MM-dd").format(bill.getModel().getValue(key));
    }
}
