/*
 * Checks the transaction status screens. It covers the report reached from the home grid by
 * transaction number or by customer number, the refusal of bad input, the drawer row that opens
 * the status screen, and the SMS query screen. Recharges are made first through
 * RechargeScreens.recharge. The tests expect their transaction numbers to start at 100001, which
 * relies on the fresh service from setUp. The report helper presses the status button and returns
 * the list on the screen that the press starts.
 */
package com.garvaren;

import static com.garvaren.RechargeScreens.press;
import static com.garvaren.RechargeScreens.recharge;
import static com.garvaren.RechargeScreens.text;
import static com.garvaren.RechargeScreens.tile;
import static com.garvaren.RechargeScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Transaction status from the home grid, by transaction number or customer number, and by SMS. */
@RunWith(RobolectricTestRunner.class)
public class TransactionStatusTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    /**
     * The discount columns agree with each other: 199.00 at 3.00% gives 5.97.
     */
    @Test
    public void statusByNumberShowsTheRechargeWithItsDiscount() throws Exception {
        recharge("9812345678", "199");
        Activity status = tile(R.string.trnstatus);
        // Only the transaction number is filled; the customer number field stays blank.
        type(status, R.id.trnno, "100001");
        ListView rows = report(status);
        assertEquals(1, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("100001", text(row, R.id.trnNo));
        assertEquals("9812345678", text(row, R.id.mobNo));
        assertEquals("Rs : 199.00", text(row, R.id.trnamount));
        assertEquals("Success", text(row, R.id.trnstatus));
        assertEquals("RJ100001", text(row, R.id.oprid));
        assertEquals("Rs : 5.97", text(row, R.id.disc_R));
        assertEquals("3.00%", text(row, R.id.disc_P));
        assertEquals("Jio recharge of Rs 199.00 for 9812345678 successful, Trn No. 100001", text(row, R.id.statusmsg));
    }

    @Test
    public void statusByCustomerNumberListsItsRechargesNewestFirst() throws Exception {
        // The second recharge gets 100002 and is expected to appear first, because the list is
        // newest first.
        recharge("9812345678", "199");
        recharge("9812345678", "49");
        Activity status = tile(R.string.trnstatus);
        type(status, R.id.trn_custMob, "9812345678");
        ListView rows = report(status);
        assertEquals(2, rows.getCount());
        assertEquals("100002", text(rows.getAdapter().getView(0, null, rows), R.id.trnNo));
        assertEquals("100001", text(rows.getAdapter().getView(1, null, rows), R.id.trnNo));
    }

    @Test
    public void bothOrAnUnknownNumberAreRefused() throws Exception {
        Activity status = tile(R.string.trnstatus);
        type(status, R.id.trnno, "100001");
        type(status, R.id.trn_custMob, "9812345678");
        // Filling both numbers is refused with plsenterone. Once the customer number is cleared,
        // 100001 is not found, because this test made no recharge.
        assertEquals(status.getString(R.string.plsenterone), press(status.findViewById(R.id.btn_trnstatus)));
        RechargeScreens.ok();
        type(status, R.id.trn_custMob, "");
        assertEquals(status.getString(R.string.trnnotfound), press(status.findViewById(R.id.btn_trnstatus)));
    }

    @Test
    public void drawerRowOnALaterScreenOpensTransactionStatusOnce() throws Exception {
        // The home page is taken through pause, stop and destroy as the system would do it. The
        // drawer row on the prepaid screen must then start the status screen exactly once.
        HomePage home = TestApp.login("retailer1", "ret123");
        BaseActivity prepaid = (BaseActivity) tile(home, R.string.lbl_prepaid);
        // The tile finished the home page; the system destroys it.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(home);
        system.callActivityOnStop(home);
        system.callActivityOnDestroy(home);
        List<String> started = new ArrayList<>();
        // drawer returns every intent that the row's click started, so a second start from any
        // screen would show up here.
        for (Intent next : RechargeScreens.drawer(prepaid, R.string.trnstatus)) started.add(next.getComponent().getClassName());
        assertEquals(Arrays.asList(TransactionStatus.class.getName()), started);
    }

    @Test
    public void drawerRowAboveAPausedScreenOpensTransactionStatusOnce() throws Exception {
        TestApp.login("retailer1", "ret123");
        MyProfile profile = TestApp.open(MyProfile.class, null);
        profile.findViewById(R.id.btn_myprofile).performClick();
        // TestApp.next gives the edit screen started from the profile.
        BaseActivity edit = (BaseActivity) TestApp.next(profile);
        // The profile stays below the edit screen, paused and stopped.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(profile);
        system.callActivityOnStop(profile);
        List<String> started = new ArrayList<>();
        // With the paused profile still below the edit screen, the row must still produce a single
        // start.
        for (Intent next : RechargeScreens.drawer(edit, R.string.trnstatus)) started.add(next.getComponent().getClassName());
        assertEquals(Arrays.asList(TransactionStatus.class.getName()), started);
    }

    @Test
    public void smsStatusSendsTheQueryWithThePin() throws Exception {
        TestApp.login("retailer1", "ret123");
        SMSTrnStatus sms = TestApp.open(SMSTrnStatus.class, null);
        type(sms, R.id.trnno, "100001");
        type(sms, R.id.trn_smspin, "123");
        // A three-digit PIN is refused with plsdigitsmspin. The query is sent only with four
        // digits, as "TRNST", the transaction number and the PIN, separated by spaces.
        assertEquals(sms.getString(R.string.plsdigitsmspin), press(sms.findViewById(R.id.btn_trnstatus)));
        RechargeScreens.ok();
        type(sms, R.id.trn_smspin, "1234");
        sms.findViewById(R.id.btn_trnstatus).performClick();
        // Robolectric's SmsManager shadow records the parameters of the last sendTextMessage call.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9999999999", sent.getDestinationAddress());
        assertEquals("TRNST 100001 1234", sent.getText());
        assertEquals("Transaction Query SMS Sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsStatusKeepsOneReceiverPairForTwoSendsAndReleasesItWhenClosed() throws Exception {
        TestApp.login("retailer1", "ret123");
        SMSTrnStatus sms = TestApp.open(SMSTrnStatus.class, null);
        for (String trn : new String[]{"100001", "100002"}) {
            type(sms, R.id.trnno, trn);
            type(sms, R.id.trn_smspin, "1234");
            sms.findViewById(R.id.btn_trnstatus).performClick();
        }
        assertEquals(1, shadowOf(sms.getApplication()).getReceiversForIntent(new Intent("SMS_SENT")).size());
        assertEquals(1, shadowOf(sms.getApplication()).getReceiversForIntent(new Intent("SMS_DELIVERED")).size());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(sms);
        assertEquals(0, shadowOf(sms.getApplication()).getReceiversForIntent(new Intent("SMS_SENT")).size());
    }

    private static ListView report(Activity status) throws Exception {
        status.findViewById(R.id.btn_trnstatus).performClick();
        // peek leaves the started intent queued for TestApp.next to read.
        TestApp.idleUntil(() -> shadowOf(status).peekNextStartedActivity() != null);
        return (ListView) TestApp.next(status).findViewById(R.id.listTrnReport);
    }
}
