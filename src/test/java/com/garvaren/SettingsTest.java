/*
 * Opens the settings list from the home grid and drives each setting screen against a fresh local
 * service. Each test checks that a change holds in a later call, not just that a success message
 * appears. Password, SMS PIN and mobile changes are followed by a login or another setting call
 * that needs the new value, and profile edits are read back after a new login. openSetting and row
 * find the grid tile and the list row by their shown titles, tap clicks them, and TestApp.next
 * opens each screen the previous one started. press reads the latest dialog's message, and pressOk
 * dismisses it.
 */
package com.garvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings list from the home "setting" tile: password, SMS PIN, mobile number, profile. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        Activity screen = openSetting(login(), R.string.txt_changepwd);
        type(screen, R.id.oldpwd, "ret123");
        type(screen, R.id.newpwd, "ret789");
        type(screen, R.id.smspin, "1234");
        assertEquals("Password changed successfully", press(screen, R.id.btn_pwd));
        pressOk();
        // After OK the app starts the login tabs.
        TestApp.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginEnquiryTab.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The old password now fails at the service, while the new one logs in.
        TestApp.submitLogin("retailer1", "ret123");
        assertEquals("Invalid password", TestApp.shownMessage());
        assertNotNull(TestApp.login("retailer1", "ret789"));
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheApp() throws Exception {
        Activity screen = openSetting(login(), R.string.txt_changepwd);
        // ret999 is not retailer1's ret123, and the app refuses it.
        type(screen, R.id.oldpwd, "ret999");
        type(screen, R.id.newpwd, "ret789");
        type(screen, R.id.smspin, "1234");
        assertEquals("Please Enter Correct Old Password", press(screen, R.id.btn_pwd));
    }

    @Test
    public void changedSmsPinIsTheOneLaterCallsCarry() throws Exception {
        Activity screen = openSetting(login(), R.string.txt_changesmspin);
        type(screen, R.id.oldsmspin, "1234");
        type(screen, R.id.newsmspin, "4567");
        assertEquals("SMS PIN changed successfully", press(screen, R.id.btn_smspin));
        pressOk();

        // Back from the PIN screen leads to the settings list, and the mobile change there must
        // carry the new PIN 4567.
        Activity mobile = row(back(screen), R.string.changemobileno);
        type(mobile, R.id.oldmobno, "9876500002");
        type(mobile, R.id.newmobno, "9876500009");
        type(mobile, R.id.smspin, "4567");
        assertEquals("Mobile number changed to 9876500009", press(mobile, R.id.btn_changemobno));
    }

    @Test
    public void changedMobileNumberIsTheOneLaterCallsCarry() throws Exception {
        Activity screen = openSetting(login(), R.string.changemobileno);
        type(screen, R.id.oldmobno, "9876500002");
        type(screen, R.id.newmobno, "9876500009");
        type(screen, R.id.smspin, "1234");
        assertEquals("Mobile number changed to 9876500009", press(screen, R.id.btn_changemobno));
        pressOk();

        // After the number changes to 9876500009, the PIN change with 1234 still succeeds, so
        // later calls carry the new number.
        Activity pin = row(back(screen), R.string.txt_changesmspin);
        type(pin, R.id.oldsmspin, "1234");
        type(pin, R.id.newsmspin, "4567");
        assertEquals("SMS PIN changed successfully", press(pin, R.id.btn_smspin));
    }

    @Test
    public void mobileNumberOfAnotherMemberIsRefusedByTheService() throws Exception {
        Activity screen = openSetting(login(), R.string.changemobileno);
        type(screen, R.id.oldmobno, "9876500002");
        // 9876500003 is registered to another member, and the service refuses it.
        type(screen, R.id.newmobno, "9876500003");
        type(screen, R.id.smspin, "1234");
        assertEquals("Mobile number 9876500003 is already registered", press(screen, R.id.btn_changemobno));
    }

    @Test
    public void editedProfileShowsInMyProfileAndComesBackAtTheNextLogin() throws Exception {
        HomePage home = login();
        // Waits for the toast the login shows, so the profile opens after that reply.
        TestApp.idleUntil(() -> ShadowToast.showedToast("561State Updated Successfully"));
        Activity profile = openSetting(home, R.string.mydetails);
        assertEquals("Gupta Mobile Store", text(profile, R.id.pro_firm));
        assertEquals("9876500002", text(profile, R.id.pro_mobile));
        assertEquals("4 Station Road", text(profile, R.id.pro_address));

        profile.findViewById(R.id.btn_myprofile).performClick();
        Activity edit = TestApp.next(profile);
        assertEquals("Anil", text(edit, R.id.editpro_fname));
        Spinner state = (Spinner) edit.findViewById(R.id.sState);
        // The state spinner has four entries; entry 3 is chosen and must come back at the next
        // edit.
        assertEquals(4, state.getCount());
        type(edit, R.id.editpro_fname, "Sunil");
        type(edit, R.id.editpro_address1, "7 Fort Road");
        type(edit, R.id.pincode, "110001");
        state.setSelection(3);
        assertEquals("Profile updated successfully", press(edit, R.id.btn_editpro));
        pressOk();
        // Saving opens the profile view again, where first and last name show joined as "Sunil
        // Gupta".
        Activity shown = TestApp.next(edit);
        assertEquals("Sunil Gupta", text(shown, R.id.pro_name));
        assertEquals("7 Fort Road", text(shown, R.id.pro_address));

        // A new login reads the profile from the service again, so the edits must have been stored
        // there.
        Activity again = openSetting(TestApp.login("retailer1", "ret123"), R.string.mydetails);
        assertEquals("Sunil Gupta", text(again, R.id.pro_name));
        again.findViewById(R.id.btn_myprofile).performClick();
        Activity editAgain = TestApp.next(again);
        assertEquals("110001", text(editAgain, R.id.pincode));
        assertEquals(3, ((Spinner) editAgain.findViewById(R.id.sState)).getSelectedItemPosition());
    }

    private static HomePage login() throws Exception {
        return TestApp.login("retailer1", "ret123");
    }

    /** Taps the home "setting" tile, then the settings row with the given title; the screen it opens. */
    private static Activity openSetting(HomePage home, int title) throws Exception {
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        // A grid tile is clicked on its own view, so no list is passed.
        tap(grid.getAdapter(), grid, home.getString(R.string.setting), R.id.item_text, null);
        // The setting tile opens the settings list, in which the row with the given title is then
        // tapped.
        return row(TestApp.next(home), title);
    }

    /**
     * Taps the list_report row whose title matches, then opens and returns the screen it started.
     */
    private static Activity row(Activity settings, int title) throws Exception {
        ListView list = (ListView) settings.findViewById(R.id.list_report);
        tap(list.getAdapter(), list, settings.getString(title), R.id.txtTitle, list);
        return TestApp.next(settings);
    }

    /**
     * Builds each adapter row with getView and a null convertView, reads its title view, and
     * clicks the first row whose text equals title. With list null it performs the row's own
     * click; otherwise it calls performItemClick with position and item id, so the list's item
     * listener runs. If no row matches, it throws an AssertionError naming the title.
     */
    private static void tap(ListAdapter adapter, ViewGroup parent, String title, int titleId,
                            ListView list) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            if (title.equals(((TextView) row.findViewById(titleId)).getText().toString())) {
                if (list == null) {
                    row.performClick();
                } else {
                    list.performItemClick(row, i, adapter.getItemId(i));
                }
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Presses Back on the screen; the screen it goes back to. */
    private static Activity back(Activity screen) throws Exception {
        screen.onBackPressed();
        // TestApp.next gives null if Back started no activity.
        return TestApp.next(screen);
    }

    /**
     * Sets the text directly, with no key events; the view must be an EditText.
     */
    private static void type(Activity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }

    /**
     * The view must be a TextView or a subclass.
     */
    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Presses the button and returns the message of the dialog that follows. */
    private static String press(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // Waits until a dialog other than a ProgressDialog is showing; the message is "" when that
        // dialog has no message view.
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        return TestApp.shownMessage();
    }

    /**
     * The latest dialog must be an AlertDialog; 100 ms of the app's clock then lets the action
     * started by OK run.
     */
    private static void pressOk() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
    }
}
