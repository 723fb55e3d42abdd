/*
 * Robolectric test of the membership enquiry tab against the local service, started before each
 * test and stopped after it. The test opens the tab, picks a member type from the picker dialog
 * and fills in and submits the form. After the thank-you message is confirmed, it checks that the
 * form is cleared, including the member type, which a second submit must ask for again.
 */
package com.garvaren;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The membership enquiry tab against the local service. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void enquiryWithThePickedMemberTypeIsThankedAndTheFormCleared() throws Exception {
        Enquiry enquiry = openEnquiryTab();
        // Position 2 in the picker list is the retailer type, as the next assertion checks.
        pickMemberType(enquiry, 2);
        assertEquals("Retailer", text(enquiry, R.id.enquiry_mtype));
        submit(enquiry);
        assertEquals("Thank you. \n We will get back to you soon", TestApp.shownMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the dialog's OK handler time to clear the form before it is read.
        TestApp.idle(100);
        assertEquals("", text(enquiry, R.id.firm));
        assertEquals("", text(enquiry, R.id.mobile));
        // The cleared form asks for the member type again.
        submit(enquiry);
        // submit refills every text field but never picks a member type, so only the cleared type
        // can cause this refusal.
        assertEquals(enquiry.getString(R.string.plsselectmtype), TestApp.shownMessage());
    }

    /** The enquiry tab, opened after the login tab that the tabs show first and that sets the service address. */
    private static Enquiry openEnquiryTab() {
        TestApp.open(LoginActivity.class, null);
        return TestApp.open(Enquiry.class, null);
    }

    /** Opens the member-type picker and taps the row at the position. */
    private static void pickMemberType(Enquiry enquiry, int position) throws Exception {
        enquiry.findViewById(R.id.enquiry_mtype).performClick();
        TestApp.idle(100);
        // The picker is a DialogFragment shown under the tag "dialog"; a null result here means
        // the click did not show the picker.
        DialogFragment picker = (DialogFragment) enquiry.getFragmentManager().findFragmentByTag("dialog");
        ListView list = (ListView) picker.getDialog().findViewById(R.id.list_report);
        // The position is passed as the row id as well; the row view comes from getView with no
        // convertView.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestApp.idle(100);
    }

    /** Fills in the form and presses Submit, waiting for the message shown. */
    private static void submit(Enquiry enquiry) throws Exception {
        ((EditText) enquiry.findViewById(R.id.firm)).setText("Kumar Traders");
        ((EditText) enquiry.findViewById(R.id.fname)).setText("Raj");
        ((EditText) enquiry.findViewById(R.id.lname)).setText("Kumar");
        ((EditText) enquiry.findViewById(R.id.mobile)).setText("9876512345");
        ((EditText) enquiry.findViewById(R.id.city)).setText("Jaipur");
        enquiry.findViewById(R.id.btnSubmit).performClick();
        // The submit reply is asynchronous; waiting for any shown message covers both the
        // service's reply and a local refusal.
        TestApp.idleUntil(new TestApp.Condition() {
            public boolean holds() {
                return TestApp.shownMessage() != null;
            }
        });
    }

    private static String text(Enquiry enquiry, int id) {
        return ((TextView) enquiry.findViewById(id)).getText().toString();
    }
}
