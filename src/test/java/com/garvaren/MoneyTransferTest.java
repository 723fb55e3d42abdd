package com.garvaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinefen.MoneyTransferRegistration;
import com.prinefen.MoneyTransferSend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Money transfer, from the home grid's tile through MoneyTransferHome, against the local service. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {
    /** The seeded, verified sender with three recipients. */
    private static final String SENDER = "9812300001";

    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void sendMoneyLogsTheSenderInAndListsTheRecipients() throws Exception {
        MoneyTransferHome home = openHome();
        tapTile(home, "Send Money");
        DialogFragment dialog = dialog(home);
        ((EditText) dialog.getDialog().findViewById(R.id.m_mobileno)).setText("981230000");
        dialog.getDialog().findViewById(R.id.btn_submit).performClick();
        assertEquals(home.getString(R.string.mobilelength), TestApp.shownMessage());
        MoneyTransferSend send = loginSender(home, SENDER);
        assertEquals("Mohan Lal", text(send, R.id.cust_name));
        assertEquals("25000.00", text(send, R.id.valLimit));
        assertEquals("Active (non-KYC)", text(send, R.id.valStatus));
        assertEquals(Arrays.asList("Kavita Sharma", "Sita Devi", "Ramesh Kumar"), recipientNames(send));
    }

    @Test
    public void anUnknownSenderIsEnrolledAndVerifiedByOtp() throws Exception {
        MoneyTransferHome home = openHome();
        tapTile(home, "Send Money");
        MoneyTransferSend send = loginSender(home, "9812300077");
        assertEquals("Sender 9812300077 is not registered. Please enroll the sender.", TestApp.shownMessage());
        pressOk();
        final MoneyTransferRegistration enrol = (MoneyTransferRegistration) TestApp.next(send);
        assertEquals("9812300077", text(enrol, R.id.cust_mobno));
        ((EditText) enrol.findViewById(R.id.cust_name)).setText("Geeta Rani");
        enrol.findViewById(R.id.btnSubmit).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        assertEquals("Sender Geeta Rani enrolled. OTP sent to 9812300077", TestApp.shownMessage());
        pressOk();
        DialogFragment otp = dialog(enrol);
        otp.getDialog().findViewById(R.id.btnVerify).performClick();
        assertEquals("Please Enter OTP", TestApp.shownMessage());
        pressOk();
        ((EditText) otp.getDialog().findViewById(R.id.otp)).setText(smsOtp("9812300077"));
        otp.getDialog().findViewById(R.id.btnVerify).performClick();
        TestApp.idleUntil(() -> enrol.isFinishing());
        final MoneyTransferSend verified = (MoneyTransferSend) TestApp.next(enrol);
        TestApp.idleUntil(() -> text(verified, R.id.cust_name).length() > 0);
        assertEquals("Geeta Rani", text(verified, R.id.cust_name));
        assertEquals("Active (non-KYC)", text(verified, R.id.valStatus));
        assertEquals(View.VISIBLE, verified.findViewById(R.id.nofound).getVisibility());
    }

    /** Logs in as the retailer and taps the home grid's money-transfer tile. */
    static MoneyTransferHome openHome() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (((TextView) tile.findViewById(R.id.item_text)).getText().toString().equals(home.getString(R.string.mtransfer))) {
                tile.performClick();
                return (MoneyTransferHome) TestApp.next(home);
            }
        }
        throw new AssertionError("no money transfer tile");
    }

    static void tapTile(MoneyTransferHome home, String label) throws Exception {
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (((TextView) tile.findViewById(R.id.item_text)).getText().toString().equals(label)) {
                grid.performItemClick(tile, i, grid.getAdapter().getItemId(i));
                TestApp.idle(100);
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Types the sender's mobile into the Send Money dialog and opens the sender screen with the service's reply. */
    static MoneyTransferSend loginSender(MoneyTransferHome home, String mobile) throws Exception {
        DialogFragment dialog = dialog(home);
        ((EditText) dialog.getDialog().findViewById(R.id.m_mobileno)).setText(mobile);
        dialog.getDialog().findViewById(R.id.btn_submit).performClick();
        final MoneyTransferSend send = (MoneyTransferSend) TestApp.next(home);
        TestApp.idleUntil(() -> text(send, R.id.cust_name).length() > 0 || TestApp.shownMessage() != null
                || dialog(send) != null);
        return send;
    }

    /** The OTP in the last text message that the service sent to the mobile. */
    static String smsOtp(String mobile) {
        java.util.regex.Matcher otp = java.util.regex.Pattern.compile("\\d{6}").matcher(TestApp.service.lastSms(mobile));
        otp.find();
        return otp.group();
    }

    /** Presses OK on the alert on screen. */
    static void pressOk() throws Exception {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
    }

    static DialogFragment dialog(Activity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
    }

    static List<String> recipientNames(Activity send) {
        ListView list = (ListView) send.findViewById(R.id.list_recepients);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.recepient_name)).getText().toString());
        }
        return names;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
