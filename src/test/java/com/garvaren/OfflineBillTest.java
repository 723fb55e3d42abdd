/*
 * Tests offline bill payment and the offline services report by driving the screens as a user
 * would. Each test runs against a service started in setUp and stopped in tearDown. billForm opens
 * OfflineServicesOption, taps a service kind with row and picks the provider in the spinner. pay
 * then fills the form and returns the message of the dialog that follows. report and runReport
 * reach the report through the home page's reports tile, and the report test reads the list that
 * the run opens.
 */
package com.garvaren;

import static com.garvaren.RechargeScreens.choose;
import static com.garvaren.RechargeScreens.press;
import static com.garvaren.RechargeScreens.text;
import static com.garvaren.RechargeScreens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Offline bill payments (OfflineServicesOption, started by the host) and the offline services report. */
@RunWith(RobolectricTestRunner.class)
public class OfflineBillTest {
    @Before
    public void setUp() throws Exception {
        // Payments and their Trn Ids come from this service, so every test begins with one started
        // here.
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void offlineBillIsAccepted() throws Exception {
        TestApp.login("retailer1", "ret123");
        Activity bill = billForm(R.string.electricity, "MSEDCL");
        // The first payment accepted after startService is expected to get Trn Id 100001. The bill
        // no. in the message is the B-2231 that pay types.
        assertEquals("MSEDCL bill no. B-2231 of Rs 1500.00 accepted, Trn Id 100001. It will be paid within 24 hours.",
                pay(bill, "9829012345", "1500"));
        RechargeScreens.ok();
        // Dismissing the acceptance dialog is expected to leave the bill form cleared for the next
        // bill.
        assertEquals("", text(bill, R.id.bill_no));
    }

    @Test
    public void aShortMobileAndAMissingBillNoAreRefused() throws Exception {
        TestApp.login("retailer1", "ret123");
        Activity bill = billForm(R.string.gas, "Adani Gas");
        // An 8-digit mobile is refused while every other field is filled, so the refusal comes
        // from the mobile alone.
        assertEquals(bill.getString(R.string.plsenterdigitmobno), pay(bill, "98290123", "450"));
        RechargeScreens.ok();
        // The other fields keep the values pay typed, so with the mobile corrected the bill no. is
        // the only field missing.
        type(bill, R.id.bill_no, "");
        type(bill, R.id.mobile, "9829012345");
        assertEquals(bill.getString(R.string.plsenterbillno), press(bill.findViewById(R.id.btnoservices)));
    }

    @Test
    public void reportListsThePaymentsOfTheChosenServiceAndStatus() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        Activity bill = billForm(R.string.electricity, "Torrent Power");
        // Each payment's dialog is dismissed before the next form opens, since press waits for a
        // newly shown message.
        pay(bill, "9829012345", "1500");
        RechargeScreens.ok();
        bill = billForm(R.string.gas, "Adani Gas");
        pay(bill, "9414098765", "450");
        RechargeScreens.ok();

        Activity input = report(home);
        ListView rows = (ListView) runReport(input).findViewById(R.id.listTrnReport);
        // Both payments count, and the gas payment made second (Trn Id 100002) comes first in the
        // list.
        assertEquals(2, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("100002", text(row, R.id.trn_id));
        assertEquals("Adani Gas", text(row, R.id.service_name));
        assertEquals("9414098765", text(row, R.id.cust_mobileno));
        // The cust_no column is expected blank here, even though pay types a customer id into the
        // form.
        assertEquals("", text(row, R.id.cust_no));
        assertEquals("450.00", text(row, R.id.amount));
        assertEquals("PENDING", text(row, R.id.status));

        // A new login gives a fresh home page to start the report from again.
        input = report(TestApp.login("retailer1", "ret123"));
        choose((Spinner) input.findViewById(R.id.trn_status), "Success");
        // Both payments are PENDING, so filtering on Success matches none, and a dialog appears
        // instead of a list screen.
        assertEquals("No transaction found", press(input.findViewById(R.id.btn_trnreport)));
    }

    /** Opens the offline services list as the host does, taps the kind of service and chooses the service. */
    private static Activity billForm(int kind, String service) throws Exception {
        OfflineServicesOption options = TestApp.open(OfflineServicesOption.class, null);
        Activity bill = row(options, kind);
        choose((Spinner) bill.findViewById(R.id.oService), service);
        return bill;
    }

    /** Taps the row with the given title in the screen's list; the screen it opens. */
    private static Activity row(Activity list, int title) throws Exception {
        // Every row whose title matches is clicked, with no early exit; the screen then started is
        // returned.
        ListView rows = (ListView) list.findViewById(R.id.list_report);
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (list.getString(title).equals(text(row, R.id.txtTitle))) rows.performItemClick(row, i, i);
        }
        return TestApp.next(list);
    }

    /**
     * Everything but the mobile and amount is fixed, so tests trip validation through those two
     * values alone.
     */
    private static String pay(Activity bill, String mobile, String amount) throws Exception {
        type(bill, R.id.cust_id_no, "CN-7781");
        type(bill, R.id.bill_no, "B-2231");
        type(bill, R.id.name, "Mohan Lal");
        type(bill, R.id.mobile, mobile);
        type(bill, R.id.amnt, amount);
        type(bill, R.id.smspin, "1234");
        return press(bill.findViewById(R.id.btnoservices));
    }

    /** From the home page: the reports tile, then the offline services row. */
    private static Activity report(HomePage home) throws Exception {
        Activity reports = RechargeScreens.tile(home, R.string.txt_reports);
        return row(reports, R.string.offlineservices);
    }

    private static Activity runReport(Activity input) throws Exception {
        input.findViewById(R.id.btn_trnreport).performClick();
        // Unlike press, this waits for a started activity, because a non-empty report opens a list
        // screen rather than a dialog.
        TestApp.idleUntil(() -> org.robolectric.Shadows.shadowOf(input).peekNextStartedActivity() != null);
        return TestApp.next(input);
    }
}
