/*
 * Drives the complaint screens under Robolectric against the local service, which is started
 * before each test and stopped after it. Screens are opened from home tiles and filled through the
 * RechargeScreens helpers. Three helpers sit at the end of the file: complain registers one
 * complaint, pickDate sets the status date through its picker, and report submits a status query
 * and returns the list from the screen that query starts. Every test that registers a complaint
 * expects the first one to get ID 1, so each depends on the service started for it in setUp.
 */
package com.garvaren;

import static com.garvaren.RechargeScreens.choose;
import static com.garvaren.RechargeScreens.press;
import static com.garvaren.RechargeScreens.recharge;
import static com.garvaren.RechargeScreens.text;
import static com.garvaren.RechargeScreens.tile;
import static com.garvaren.RechargeScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Complaints: registered from the home grid or from a transaction row, then found by their status. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    @Before
    public void setUp() throws Exception {
        // Paired with stopService in tearDown, so each test runs against its own start of the
        // service.
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void registeredComplaintsAreListedByTheirStatus() throws Exception {
        // Both complaints go through the same register screen. RechargeScreens.ok() acknowledges
        // each confirmation before the next complaint is entered.
        Activity register = tile(R.string.txt_complaint);
        assertEquals("Your complaint is registered, Complaint ID 1", complain(register, "Balance", "Balance not updated"));
        RechargeScreens.ok();
        assertEquals("Your complaint is registered, Complaint ID 2", complain(register, "Other", "Receipt printer fails"));
        RechargeScreens.ok();

        Activity status = tile(R.string.txt_complaint_status);
        ((CheckBox) status.findViewById(R.id.chknotRem)).setChecked(true);
        // The chknotRem box is checked just above this call; report then presses the status button
        // and returns the list from the screen it starts.
        ListView rows = report(status);
        assertEquals(2, rows.getCount());
        // The assertions expect the newer complaint first: with two rows, position 1 holds
        // complaint ID 1.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("1", text(row, R.id.c_id));
        assertEquals("Balance", text(row, R.id.c_type));
        // The screen prefixes the details with "Description :"; the status of a newly registered
        // complaint is expected to be PENDING.
        assertEquals("Description :Balance not updated", text(row, R.id.description));
        assertEquals("PENDING", text(row, R.id.status));

        // A fresh status screen is opened for this query, with today's date picked instead of the
        // checkbox; it must find the same two complaints.
        status = tile(R.string.txt_complaint_status);
        pickDate(status, Calendar.getInstance());
        assertEquals(2, report(status).getCount());
    }

    @Test
    public void complaintFromATransactionRowNamesTheTransaction() throws Exception {
        // The tests expect this recharge to be the transaction numbered 100001, which is searched
        // for below.
        recharge("9812345678", "199");
        Activity trnStatus = tile(R.string.trnstatus);
        type(trnStatus, R.id.trnno, "100001");
        trnStatus.findViewById(R.id.btn_trnstatus).performClick();
        // The search starts a result screen; once it has been started, TestApp.next opens it so
        // its list can be read.
        TestApp.idleUntil(() -> shadowOf(trnStatus).peekNextStartedActivity() != null);
        ListView trns = (ListView) TestApp.next(trnStatus).findViewById(R.id.listTrnReport);
        // The complaint icon of the first transaction row opens a dialog. The short idle lets it
        // appear before getLatestDialog is read.
        trns.getAdapter().getView(0, null, trns).findViewById(R.id.cmplnt_image).performClick();
        TestApp.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view is passed as the parent because text looks fields up inside a
        // view tree.
        assertEquals("100001", text(dialog.findViewById(android.R.id.content), R.id.trnno));
        choose((Spinner) dialog.findViewById(R.id.number_spinner), "Wrong Amount Recharge");
        dialog.findViewById(R.id.btnSubmit).performClick();
        // The toast is read only after the dialog has closed, once submitting has finished.
        TestApp.idleUntil(() -> !dialog.isShowing());
        assertEquals("Your complaint is registered, Complaint ID 1", ShadowToast.getTextOfLatestToast());

        Activity status = tile(R.string.txt_complaint_status);
        type(status, R.id.complaint_id, "1");
        ListView rows = report(status);
        assertEquals("Transaction", text(rows.getAdapter().getView(0, null, rows), R.id.c_type));
        // A complaint made from a transaction row gets type Transaction, and the transaction
        // number is appended to the chosen reason.
        assertEquals("Description :Wrong Amount Recharge Trn No.: 100001", text(rows.getAdapter().getView(0, null, rows), R.id.description));
    }

    @Test
    public void theComplaintDialogOfATransactionRowOutlivesARecreatedScreen() throws Exception {
        recharge("9812345678", "199");
        Activity trnStatus = tile(R.string.trnstatus);
        type(trnStatus, R.id.trnno, "100001");
        trnStatus.findViewById(R.id.btn_trnstatus).performClick();
        TestApp.idleUntil(() -> shadowOf(trnStatus).peekNextStartedActivity() != null);
        Intent intent = shadowOf(trnStatus).getNextStartedActivity();
        // The result screen is built here from the started intent, not through TestApp.next, so
        // the test holds the ActivityController that recreate needs.
        ActivityController<? extends Activity> trns = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        ListView list = (ListView) trns.get().findViewById(R.id.listTrnReport);
        list.getAdapter().getView(0, null, list).findViewById(R.id.cmplnt_image).performClick();
        TestApp.idle(100);
        trns.recreate();
        TestApp.idle(100);
        // After recreate, the dialog is found again through its fragment tag "dialog" on the new
        // activity instance. The Dialog held before recreate belongs to the destroyed screen.
        Dialog dialog = ((DialogFragment) trns.get().getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals("100001", text(dialog.findViewById(android.R.id.content), R.id.trnno));
        choose((Spinner) dialog.findViewById(R.id.number_spinner), "Late Recharge Success");
        dialog.findViewById(R.id.btnSubmit).performClick();
        TestApp.idleUntil(() -> !dialog.isShowing());
        assertEquals("Your complaint is registered, Complaint ID 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingTypeUnknownIdAndAFutureDateAreRefused() throws Exception {
        Activity register = tile(R.string.txt_complaint);
        type(register, R.id.compdtls, "Balance not updated");
        type(register, R.id.ePin, "1234");
        // No complaint type was chosen in the spinner, so pressing submit must show the type
        // prompt even with details and PIN filled in.
        assertEquals(register.getString(R.string.plsslctcmplnttype), press(register.findViewById(R.id.button1)));

        Activity status = tile(R.string.txt_complaint_status);
        type(status, R.id.complaint_id, "7");
        // ID 7 is unknown because no complaint has been registered in this test.
        assertEquals("No complaint found", press(status.findViewById(R.id.btn_cstatus)));
        RechargeScreens.ok();
        // The ID is emptied before the date is set, so only the date is given to the next query.
        type(status, R.id.complaint_id, "");
        Calendar tomorrow = Calendar.getInstance();
        // A date one day after today must be refused.
        tomorrow.add(Calendar.DATE, 1);
        pickDate(status, tomorrow);
        assertEquals("Please enter proper date", press(status.findViewById(R.id.btn_cstatus)));
    }

    /**
     * Chooses the type, types the details and the PIN 1234, then presses the register button. It
     * returns the message that press reports.
     */
    private static String complain(Activity register, String type, String details) throws Exception {
        choose((Spinner) register.findViewById(R.id.compspinner), type);
        type(register, R.id.compdtls, details);
        type(register, R.id.ePin, "1234");
        return press(register.findViewById(R.id.button1));
    }

    /** Taps the date and sets the day in the picker that opens. */
    private static void pickDate(Activity status, Calendar day) throws Exception {
        // The click is expected to open a DatePickerDialog as the latest dialog. Calendar.MONTH is
        // zero-based like the picker's month, so it is passed unchanged.
        status.findViewById(R.id.setstatusdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the positive button's date callback run before the caller presses the
        // status button.
        TestApp.idle(100);
    }

    private static ListView report(Activity status) throws Exception {
        // Waits until a screen has been started, then opens it and returns its complaint list.
        status.findViewById(R.id.btn_cstatus).performClick();
        TestApp.idleUntil(() -> shadowOf(status).peekNextStartedActivity() != null);
        return (ListView) TestApp.next(status).findViewById(R.id.listComplaintStatus);
    }
}
