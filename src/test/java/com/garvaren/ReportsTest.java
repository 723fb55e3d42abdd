/*
 * Opens reports from the home reports list, as a retailer and as a distributor, after first
 * creating the data each report should show through the app's own screens. Recharges come from
 * RechargeScreens.recharge, redeems from the home redeem dialog, and topups from the distributor's
 * transfer screen through the transfers helper. Each test starts a fresh local service, so
 * transaction numbers, balances and ledger rows have fixed values, which the assertions trace from
 * the seeded balances. A report is opened from a new home page after each fresh login, and rows
 * are read from each list by view id.
 */
package com.garvaren;

import static com.garvaren.MemberScreens.confirm;
import static com.garvaren.MemberScreens.ok;
import static com.garvaren.MemberScreens.pickDate;
import static com.garvaren.MemberScreens.pickMember;
import static com.garvaren.MemberScreens.press;
import static com.garvaren.MemberScreens.report;
import static com.garvaren.MemberScreens.submit;
import static com.garvaren.MemberScreens.text;
import static com.garvaren.MemberScreens.texts;
import static com.garvaren.MemberScreens.tile;
import static com.garvaren.MemberScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every row of the reports list, for a retailer and for a distributor, against the local service. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void aRetailerAndADistributorHaveTheirOwnReportRows() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        // The rows and their order depend on the role. A retailer starts with transaction report
        // and mini statement; a distributor has member ledger, member list, outstanding and topup
        // list. Both share my ledger, topup receive, discount matrix and member discount ledger.
        assertEquals(titles(home, R.string.trnreport, R.string.ministatement, R.string.topuprcv, R.string.lbl_myledger,
                R.string.offlineservices, R.string.prod_ord_status, R.string.discount_matrix, R.string.lbl_memberdiscledger),
                MemberScreens.reportRows(home));
        home = TestApp.login("distributor1", "dist123");
        assertEquals(titles(home, R.string.lbl_myledger, R.string.topuprcv, R.string.lbl_memberledger, R.string.lbl_memberlst,
                R.string.moutstanding, R.string.topuplist, R.string.discount_matrix, R.string.lbl_memberdiscledger),
                MemberScreens.reportRows(home));
    }

    @Test
    public void transactionReportAndMiniStatementListTheRetailersRecharges() throws Exception {
        // Two recharges on the fresh service get Trn No. 100001 and 100002.
        RechargeScreens.recharge("9812345678", "199");
        RechargeScreens.recharge("9829011223", "49");
        Activity input = report(TestApp.login("retailer1", "ret123"), R.string.trnreport);
        Spinner status = (Spinner) input.findViewById(R.id.trn_status);
        // Status position 3 matches neither recharge, so the report is refused with trnnotfound;
        // position 2 lists both, newest first.
        status.setSelection(3);
        assertEquals(input.getString(R.string.trnnotfound), press(input, R.id.btn_trnreport));
        ok();
        status.setSelection(2);
        ListView rows = (ListView) submit(input, R.id.btn_trnreport).findViewById(R.id.listTrnReport);
        assertEquals(Arrays.asList("100002", "100001"), texts(rows, R.id.trnNo));
        assertEquals(Arrays.asList("9829011223", "9812345678"), texts(rows, R.id.mobNo));

        Activity statement = report(TestApp.login("retailer1", "ret123"), R.string.ministatement);
        // The mini statement needs no input and lists the same two transactions, newest first.
        assertEquals(Arrays.asList("100002", "100001"), texts((ListView) statement.findViewById(R.id.listLastRecharge), R.id.trnNo));
    }

    @Test
    public void myLedgerAndDiscountLedgerShowTheRetailersRechargeAndRedeems() throws Exception {
        // Balance: 5000.00 - 200 = 4800.00, then each redeem adds its amount: 4840.00 and 4870.00.
        RechargeScreens.recharge("9812345678", "200");
        redeem(TestApp.login("retailer1", "ret123"), "40");
        redeem(TestApp.login("retailer1", "ret123"), "30");
        Activity ledger = report(TestApp.login("retailer1", "ret123"), R.string.lbl_myledger);
        // A from-date picked with argument 1 is refused, while 0 is accepted.
        pickDate(ledger, R.id.setLedgerFromdate, 1);
        assertEquals("Please enter proper date", press(ledger, R.id.btn_ledgerSubmit));
        ok();
        pickDate(ledger, R.id.setLedgerFromdate, 0);
        ledger.findViewById(R.id.btn_ledgerSubmit).performClick();
        ListView rows = (ListView) ledger.findViewById(R.id.listmLedger);
        // Submitting the ledger fills the list on the same screen, so the looper runs until that
        // list has its adapter.
        TestApp.idleUntil(() -> rows.getAdapter() != null);
        // Ledger rows are oldest first: the recharge debit, then the two redeems with no debit.
        assertEquals(Arrays.asList("200.00", "0.00", "0.00"), texts(rows, R.id.debit));
        assertEquals(Arrays.asList("4800.00", "4840.00", "4870.00"), texts(rows, R.id.bal));

        Activity input = report(TestApp.login("retailer1", "ret123"), R.string.lbl_memberdiscledger);
        ListView discounts = (ListView) submit(input, R.id.btn).findViewById(R.id.listmLedger);
        // The credit of 6.00 is 3% of the 200 recharge. Balances 131.50 - 40 = 91.50 - 30 = 61.50
        // show each redeem leaving the discount balance as the main balance gains it.
        assertEquals(Arrays.asList("6.00", "0.00", "0.00"), texts(discounts, R.id.credit));
        assertEquals(Arrays.asList("131.50", "91.50", "61.50"), texts(discounts, R.id.bal));
    }

    @Test
    public void discountMatrixShowsTheRetailersPatternAndThePatternADistributorPicks() throws Exception {
        Activity matrix = report(TestApp.login("retailer1", "ret123"), R.string.discount_matrix);
        ListView rows = (ListView) matrix.findViewById(R.id.list_report);
        // The retailer's matrix loads when the screen opens, with no submit.
        TestApp.idleUntil(() -> rows.getAdapter() != null);
        assertEquals(Arrays.asList("Airtel", "Jio", "Airtel Postpaid"), texts(rows, R.id.service_name));
        // Percent rows for prepaid operators, and a flat Rs row for the postpaid one.
        assertEquals(Arrays.asList("2.50 %", "3.00 %", "-5.00 Rs"), texts(rows, R.id.discount));

        // The distributor reaches the matrix through the reports screen, so the result the pattern
        // screen returns can be handed back to that screen below.
        Activity reports = tile(TestApp.login("distributor1", "dist123"), R.string.txt_reports);
        Activity patterns = MemberScreens.row(reports, R.string.discount_matrix);
        Spinner pattern = (Spinner) patterns.findViewById(R.id.patternList);
        ListView premium = (ListView) patterns.findViewById(R.id.list_report);
        // Waits for both the three patterns and the first pattern's list.
        TestApp.idleUntil(() -> pattern.getCount() == 3 && premium.getAdapter() != null);
        // Pattern 1 has two discount rows.
        pattern.setSelection(1);
        TestApp.idleUntil(() -> premium.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Airtel", "Tata Play"), texts(premium, R.id.service_name));
        // Two patterns picked one after the other, before the first one's list has come: the last one is answered.
        pattern.getOnItemSelectedListener().onItemSelected(pattern, null, 0, 0);
        pattern.getOnItemSelectedListener().onItemSelected(pattern, null, 2, 2);
        // The empty answer for pattern 2 finishes the pattern screen with a result code.
        TestApp.idleUntil(patterns::isFinishing);
        // Robolectric does not deliver activity results by itself, so the result is handed to the
        // reports screen here, and that screen then shows the message.
        Intent request = shadowOf(reports).getNextStartedActivityForResult().intent;
        shadowOf(reports).receiveResult(request, shadowOf(patterns).getResultCode(), null);
        assertEquals("No discount found for this pattern", TestApp.shownMessage());
    }

    @Test
    public void topupReceiveListShowsTheTopupsARetailerGot() throws Exception {
        // Distributor1 sends 500 and 250 to the member matched by "Gup", then switches from that
        // form to retailer1.
        Activity form = transfers("Gup", "500", "Gup", "250");
        Activity input = report(MemberScreens.switchTo(form, "retailer1", "ret123"), R.string.topuprcv);
        Spinner status = (Spinner) input.findViewById(R.id.trStatus);
        // Position 2 matches neither accepted topup, while position 0 lists both.
        status.setSelection(2);
        assertEquals("No topup found", press(input, R.id.btn_ledgerSubmit));
        ok();
        status.setSelection(0);
        ListView rows = (ListView) submit(input, R.id.btn_ledgerSubmit).findViewById(R.id.listTopupReceiveReport);
        assertEquals(Arrays.asList("500.00", "250.00"), texts(rows, R.id.tamount));
        assertEquals(Arrays.asList("Accepted", "Accepted"), texts(rows, R.id.tstatus));
        assertEquals(Arrays.asList("Sharma Distributors", "Sharma Distributors"), texts(rows, R.id.tby));
    }

    @Test
    public void aDistributorsReportsShowTheTopupsToHisMembers() throws Exception {
        // Topups of 500 + 200 to Gup and 300 to Ver total 1000.00, the figure the topup list
        // shows.
        transfers("Gup", "500", "Gup", "200", "Ver", "300");
        Activity topups = submit(report(TestApp.login("distributor1", "dist123"), R.string.topuplist), R.id.btn_ledgerSubmit);
        assertEquals("1000.00", text(topups, R.id.txt_outstanding));
        assertEquals(Arrays.asList("Gupta Mobile Store", "Gupta Mobile Store", "Verma Telecom"),
                texts((ListView) topups.findViewById(R.id.listTopupReceiveReport), R.id.fname));

        Activity outstanding = report(TestApp.login("distributor1", "dist123"), R.string.moutstanding);
        // The total 2000.00 is 1700.00 + 300.00. Gupta's refill of 700.00 is 500 + 200, so 1000.00
        // of Gupta's outstanding comes from outside these topups.
        assertEquals("2000.00", text(outstanding, R.id.txt_ttloutstanding));
        ListView members = (ListView) outstanding.findViewById(R.id.listMoutstanding);
        assertEquals(Arrays.asList("1700.00", "300.00"), texts(members, R.id.outstandingValue));
        assertEquals(Arrays.asList("700.00", "300.00"), texts(members, R.id.refillValue));

        Activity ledger = report(TestApp.login("distributor1", "dist123"), R.string.lbl_memberledger);
        // The member ledger is refused with plsenterfirm until a member is picked.
        assertEquals(ledger.getString(R.string.plsenterfirm), press(ledger, R.id.btn));
        ok();
        pickMember(ledger, R.id.autoCompleteTextView1, "Gup");
        ListView rows = (ListView) submit(ledger, R.id.btn).findViewById(R.id.listmLedger);
        // Gupta's balance goes 5000.00 + 500 = 5500.00, then + 200 = 5700.00.
        assertEquals(Arrays.asList("500.00", "200.00"), texts(rows, R.id.credit));
        assertEquals(Arrays.asList("5500.00", "5700.00"), texts(rows, R.id.bal));

        Activity list = report(TestApp.login("distributor1", "dist123"), R.string.lbl_memberlst);
        assertEquals(Arrays.asList("Gupta Mobile Store", "Verma Telecom"),
                texts((ListView) list.findViewById(R.id.listMemberlist), R.id.firmname));

        Activity mine = report(TestApp.login("distributor1", "dist123"), R.string.lbl_myledger);
        mine.findViewById(R.id.btn_ledgerSubmit).performClick();
        ListView own = (ListView) mine.findViewById(R.id.listmLedger);
        TestApp.idleUntil(() -> own.getAdapter() != null);
        assertEquals(Arrays.asList("500.00", "200.00", "300.00"), texts(own, R.id.debit));
        // Distributor's own ledger: 25000.00 - 500 - 200 - 300 gives 24500.00, 24300.00 and
        // 24000.00, oldest first.
        assertEquals(Arrays.asList("24500.00", "24300.00", "24000.00"), texts(own, R.id.bal));
    }

    /** Logs in as distributor1 and transfers each amount to the member picked by its typed text; the transfer screen. */
    private static Activity transfers(String... memberAndAmount) throws Exception {
        Activity form = tile(TestApp.login("distributor1", "dist123"), R.string.txt_topup);
        // Arguments come in pairs, member text then amount; an odd count throws
        // ArrayIndexOutOfBoundsException when it reads the missing amount.
        for (int i = 0; i < memberAndAmount.length; i += 2) {
            pickMember(form, R.id.autoCompleteTextView1, memberAndAmount[i]);
            type(form, R.id.topup_amnt, memberAndAmount[i + 1]);
            // 4321 is distributor1's SMS PIN, unlike retailer1's 1234.
            type(form, R.id.smspin, "4321");
            press(form, R.id.button);
            // Each transfer is confirmed and its result dialog dismissed before the next pair is
            // typed into the same form.
            confirm();
            ok();
        }
        // Returned so that a test can switch from this screen to another login.
        return form;
    }

    private static void redeem(HomePage home, String amount) throws Exception {
        // The redeem tile starts no screen, so tile returns null. The dialog fragment tagged
        // "dialog" takes the amount in its remarks field, and btnReject submits it. The reply
        // message is then waited for and dismissed.
        assertNull(tile(home, R.string.redeem));
        Dialog dialog = ((DialogFragment) home.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.remarks)).setText(amount);
        dialog.findViewById(R.id.btnReject).performClick();
        MemberScreens.waitMessage();
        ok();
    }

    /**
     * Resolves each string id against the home page, keeping the given order, to compare with the
     * shown row titles.
     */
    private static List<String> titles(HomePage home, int... ids) {
        List<String> titles = new ArrayList<>();
        for (int id : ids) titles.add(home.getString(id));
        return titles;
    }
}
