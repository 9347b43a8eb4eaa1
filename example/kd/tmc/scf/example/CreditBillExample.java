/*
 * Example of the host's part: it makes a little base data, opens a financing credit bill as a user
 * would, and prints the fields and tips that result.
 */
package kd.tmc.scf.example;

import java.text.SimpleDateFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormRuntime;
import kd.tmc.scf.formplugin.Records;

/**
 * Builds the base data in order, because each record refers to the one saved before it. It then
 * types into a new credit bill the way a user would and reads the result back through the model
 * and the view.
 */
public class CreditBillExample {

    public static void main(String[] args) {
        // The org's base currency is CNY. The funder's only bank row holds the enabled bank, which
        // lets the bill fill funderbank on its own.
        DynamicObject cny = Records.save("bd_currency", "number", "CNY", "name", "人民币");
        DynamicObject org = Records.save("bos_org", "name", "Head office", "basecurrency", cny);
        DynamicObject bank = Records.save("bd_finorginfo", "name", "Bank of Example", "enable", "1");
        DynamicObject funder = Records.save("scf_funder", "name", "Funder A", "bankentry", Records.rows("bank", bank));

        // A null pk opens a new, unsaved bill.
        FormRuntime bill = FormRuntime.open("scf_fincreditbill", null);
        bill.set("org", org.getPkValue());
        bill.set("funder", funder.getPkValue());
        bill.type("term", "3m");
        // With the term 3m already set, typing the start date 2026-01-15 makes the end date
        // 2026-04-15.
        bill.type("startdate", "2026-01-15");
        // An end date before the start date is refused, as FinancingBillTest checks, so this
        // prints false and adds a tip.
        System.out.println("end date before the start accepted: " + bill.type("enddate", "2026-01-01"));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        System.out.println("org: " + bill.getModel().getValue("org.name"));
        // The bank name comes from funderbank, which was filled from the funder's single bank row
        // when the funder was set.
        System.out.println("funder: " + bill.getModel().getValue("funder.name") + ", bank: " + bill.getModel().getValue("funderbank.name"));
        System.out.println("term: " + bill.getModel().getValue("term") + ", start: " + format.format(bill.getModel().getValue("startdate"))
                + ", end: " + format.format(bill.getModel().getValue("enddate")));
        // The tips hold the refusal message of the end date typed above.
        System.out.println("tips: " + bill.getView().getTips());
    }
}
