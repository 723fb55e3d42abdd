/*
 * Robolectric tests of login, its OTP step and forgot password, run against the local service,
 * which is started before each test and stopped after it. Each test submits a form through TestApp
 * or a helper here and then checks the shown message, the screen started next or the current
 * screen's finishing state. submitOtp fills in the dialog the login reply opened, and
 * submitForgotPassword reaches the forgot-password form from the login form; both wait for a
 * visible result before returning.
 */
package com.garvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Login, its OTP step and forgot password against the local service. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void retailerLogsInToHomePageWithFirmAndBalance() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        // The firm name becomes the action bar title, and the balance becomes the subtitle with a
        // "Bal: " prefix.
        assertEquals("Gupta Mobile Store", home.getSupportActionBar().getTitle().toString());
        assertEquals("Bal: 5000.00", home.getSupportActionBar().getSubtitle().toString());
        assertEquals("Gupta Mobile Store", ((TextView) home.findViewById(R.id.header_userName)).getText().toString());
        // The drawer header shows the same firm and the balance without the prefix.
        assertEquals("5000.00", ((TextView) home.findViewById(R.id.userBal)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() throws Exception {
        LoginActivity login = TestApp.submitLogin("retailer1", "wrong");
        assertEquals("Invalid password", TestApp.shownMessage());
        // A refused login starts no screen and leaves the login form open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyUserIdOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = TestApp.submitLogin("", "ret123");
        // An empty user id or password is refused locally with a resource message.
        assertEquals(login.getString(R.string.plsenteruseid), TestApp.shownMessage());
        login = TestApp.submitLogin("retailer1", "");
        assertEquals(login.getString(R.string.plsenterpassword), TestApp.shownMessage());
        // After half a second the message is still the local one, so no service reply has replaced
        // it.
        TestApp.idle(500);
        assertEquals(login.getString(R.string.plsenterpassword), TestApp.shownMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void otpStepOpensHomePageAndIsNotAskedAgainOnThisDevice() throws Exception {
        LoginActivity login = TestApp.submitLogin("retailer2", "ret456");
        // This member needs an OTP, so the login reply opens the OTP dialog.
        submitOtp(login, "246810");
        assertTrue(TestApp.next(login) instanceof HomePage);

        login = TestApp.submitLogin("retailer2", "ret456");
        // The second login on the same device shows no OTP dialog and goes straight to the home
        // page.
        assertNull(login.getFragmentManager().findFragmentByTag("dialog"));
        assertTrue(TestApp.next(login) instanceof HomePage);
    }

    @Test
    public void wrongOtpShowsTheServiceMessageAndOpensNothing() throws Exception {
        LoginActivity login = TestApp.submitLogin("retailer2", "ret456");
        submitOtp(login, "135790");
        // A wrong OTP shows the service's message and opens no screen.
        assertEquals("Invalid OTP", TestApp.shownMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordShowsTheServiceReplyAndCloses() throws Exception {
        ForgetPwd forget = submitForgotPassword("9876500002", "1234");
        assertEquals("Your password has been sent to your registered mobile number 9876500002", TestApp.shownMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the OK handler time to finish the screen.
        TestApp.idle(100);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesAShortOrUnknownMobile() throws Exception {
        // A five-digit mobile is refused locally before any request is made.
        ForgetPwd forget = submitForgotPassword("98765", "1234");
        assertEquals(forget.getString(R.string.plsenterdigitmobno), TestApp.shownMessage());
        forget = submitForgotPassword("9999900000", "1234");
        // A well-formed but unknown mobile is refused by the service, and the form stays open.
        assertEquals("Mobile number 9999900000 is not registered", TestApp.shownMessage());
        assertFalse(forget.isFinishing());
    }

    /** Types the OTP into the dialog that the login reply opened and presses its submit button. */
    private static void submitOtp(final LoginActivity login, String otp) throws Exception {
        // The OTP dialog is a DialogFragment tagged "dialog"; a null here means the login reply
        // did not open it.
        DialogFragment dialog = (DialogFragment) login.getFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getDialog().findViewById(R.id.otp)).setText(otp);
        dialog.getDialog().findViewById(R.id.btnAccept).performClick();
        TestApp.idleUntil(new TestApp.Condition() {
            public boolean holds() {
                String message = TestApp.shownMessage();
                // Either result ends the wait; an empty message counts as no message.
                return shadowOf(login).peekNextStartedActivity() != null || (message != null && !message.isEmpty());
            }
        });
    }

    /** Opens forgot password from the login form, fills it in and presses its button. */
    private static ForgetPwd submitForgotPassword(String mobile, String pin) throws Exception {
        LoginActivity login = TestApp.open(LoginActivity.class, null);
        // Forgot password is reached from the login form's link, as a user would reach it.
        login.findViewById(R.id.forgot_password).performClick();
        ForgetPwd forget = (ForgetPwd) TestApp.next(login);
        ((EditText) forget.findViewById(R.id.mobileno)).setText(mobile);
        ((EditText) forget.findViewById(R.id.smspin)).setText(pin);
        forget.findViewById(R.id.btn_forgot).performClick();
        // Waits for the local refusal or the service's reply, whichever is shown.
        TestApp.idleUntil(new TestApp.Condition() {
            public boolean holds() {
                return TestApp.shownMessage() != null;
            }
        });
        return forget;
    }
}
