/*
 * Drives a distributor's and a retailer's member screens end to end through the shared
 * MemberScreens helpers, against the local service. Each test logs in, opens a home tile, fills
 * the form, and checks both the refusal for bad input and the figures the service returns after
 * good input. Later checks in a test depend on balances that earlier steps in the same test
 * changed, so the steps must stay in order. Amounts are compared as the screens format them, with
 * two decimals.
 */
package com.garvaren;

import static com.garvaren.MemberScreens.confirm;
import static com.garvaren.MemberScreens.ok;
import static com.garvaren.MemberScreens.pickMember;
import static com.garvaren.MemberScreens.press;
import static com.garvaren.MemberScreens.text;
import static com.garvaren.MemberScreens.texts;
import static com.garvaren.MemberScreens.tile;
import static com.garvaren.MemberScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvalia.BeansLib.ResponseString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A distributor's member jobs from the home grid against the local service: registration, top-up transfer, member
 * debit, vouchers; and the discount redeem of a retailer.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {
    @Before
    public void setUp() throws Exception {
        // Each test expects the seeded figures, such as the distributor's 25000.00 before any
        // move, so a service is started for every test and stopped after it.
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void aDistributorRegistersARetailerWhoCanThenLogIn() throws Exception {
        Activity form = tile(TestApp.login("distributor1", "dist123"), R.string.txt_Registration);
        Spinner scheme = (Spinner) form.findViewById(R.id.sScheme);
        // The form fills its spinners from a service reply, so the scheme count is awaited before
        // any of the three spinner sizes is checked.
        TestApp.idleUntil(() -> scheme.getCount() > 0);
        assertEquals(View.VISIBLE, scheme.getVisibility());
        assertEquals(2, scheme.getCount());
        assertEquals(3, ((Spinner) form.findViewById(R.id.sDiscount)).getCount());
        assertEquals(2, ((Spinner) form.findViewById(R.id.sGroup)).getCount());
        type(form, R.id.firm, "Jain Recharge Point");
        type(form, R.id.fname, "Mohan");
        type(form, R.id.lname, "Jain");
        type(form, R.id.mobile, "987650001");
        // A nine-digit mobile is refused with the mobilelength string; ok() answers that message
        // so that the next press waits for a new one.
        assertEquals(form.getString(R.string.mobilelength), press(form, R.id.btnRegister));
        ok();

        type(form, R.id.mobile, "9876500010");
        // Only the mobile was wrong, so the firm and names typed above are reused, now with the
        // second scheme selected.
        scheme.setSelection(1);
        String message = press(form, R.id.btnRegister);
        // Group 1 captures the six-digit password in the reply, which is used below to log in as
        // the new member; the SMS PIN is matched but not kept.
        Matcher reply = Pattern.compile("Member RT103 registered. Login id 9876500010, password (\\d{6}), SMS PIN \\d{4} sent"
                + " to 9876500010").matcher(message);
        assertTrue(message, reply.matches());
        ok();
        // A successful registration clears the form, which shows as the firm field going back to
        // empty.
        assertEquals("", text(form, R.id.firm));

        // Logging in with the captured password proves the account works; the firm is then read
        // from the login reply held by ResponseString.
        HomePage home = TestApp.login("9876500010", reply.group(1));
        assertEquals("Jain Recharge Point", ResponseString.getFirm());
        assertTrue(MemberScreens.reportRows(home).contains(home.getString(R.string.trnreport)));
    }

    @Test
    public void aTopupTransferMovesBalanceFromTheDistributorToTheMember() throws Exception {
        Activity form = tile(TestApp.login("distributor1", "dist123"), R.string.txt_topup);
        // pickMember waits for the drop-down to fill and for the lookup's progress dialog to go,
        // after which the member's balance and outstanding are shown.
        pickMember(form, R.id.autoCompleteTextView1, "Gup");
        assertEquals("5000.00", text(form, R.id.topup_bal));
        assertEquals("1000.00", text(form, R.id.topup_outstanding));
        type(form, R.id.smspin, "1111");
        // With the PIN typed but no amount, the amount message comes first.
        assertEquals(form.getString(R.string.plsenteramnt), press(form, R.id.button));
        ok();
        type(form, R.id.topup_amnt, "500");
        // With an amount but the wrong PIN, the PIN message follows, so the amount is checked
        // before the PIN.
        assertEquals(form.getString(R.string.pinentercorrect), press(form, R.id.button));
        ok();
        type(form, R.id.smspin, "4321");
        // A correct PIN first brings a confirmation naming the member code; confirm() presses its
        // positive button and returns the service's reply.
        assertTrue(press(form, R.id.button).startsWith("Are you sure you want to transfer money? \nMCode : RT101\n"));
        assertEquals("Rs. 500.00 transferred to Gupta Mobile Store", confirm());
        // The distributor's own balance falls by the 500 sent: 25000.00 − 500 = 24500.00.
        assertEquals("24500.00", ResponseString.getBal());
        ok();

        // Picking the member again reloads his figures: balance 5000.00 + 500 = 5500.00 and
        // outstanding 1000.00 + 500 = 1500.00, so a top-up raises both.
        pickMember(form, R.id.autoCompleteTextView1, "Gup");
        assertEquals("5500.00", text(form, R.id.topup_bal));
        assertEquals("1500.00", text(form, R.id.topup_outstanding));
    }

    @Test
    public void aTopupTransferConfirmedAsAPulledBalanceRefreshStartsShowsItsOwnReply() throws Exception {
        Activity form = tile(TestApp.login("distributor1", "dist123"), R.string.txt_topup);
        pickMember(form, R.id.autoCompleteTextView1, "Gup");
        // The user pulls the screen down: the balance is fetched four seconds later.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) form.findViewById(R.id.srl_main);
        // The layout's private listener is read by reflection and called the way a pull gesture
        // would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The pull time is kept so that the wait below is measured from it.
        long pulled = SystemClock.uptimeMillis();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        type(form, R.id.topup_amnt, "500");
        type(form, R.id.smspin, "4321");
        assertTrue(press(form, R.id.button).startsWith("Are you sure you want to transfer money?"));
        // He confirms at the moment the refresh starts: the balance is asked for as the transfer goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pulled + 3999 - SystemClock.uptimeMillis()));
        // The last millisecond brings the clock to exactly pulled + 4000, so the refresh's balance
        // request and the confirmed transfer go out together, and the reply shown must still be
        // the transfer's own.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertEquals("Rs. 500.00 transferred to Gupta Mobile Store", confirm());
    }

    @Test
    public void aMemberDebitMovesBalanceBackToTheDistributor() throws Exception {
        Activity form = tile(TestApp.login("distributor1", "dist123"), R.string.txt_mdebit);
        type(form, R.id.autoCompleteTextView1, "Verma Telecom");
        type(form, R.id.topup_amnt, "200");
        type(form, R.id.reason, "Wrong transfer");
        // A firm name typed in full but not picked from the drop-down is refused.
        assertEquals("Firm name is not Valid", press(form, R.id.button));
        ok();
        // Answering the message leaves none on screen, so the next press reads a fresh one.
        assertNull(TestApp.shownMessage());

        pickMember(form, R.id.autoCompleteTextView1, "Ver");
        // Debiting 200 takes the member from 800.00 to 600.00 and the distributor from 25000.00 to
        // 25200.00.
        assertEquals("800.00", text(form, R.id.topup_bal));
        type(form, R.id.smspin, "4321");
        press(form, R.id.button);
        assertEquals("Rs. 200.00 debited from Verma Telecom", confirm());
        assertEquals("25200.00", ResponseString.getBal());
        ok();
        pickMember(form, R.id.autoCompleteTextView1, "Ver");
        assertEquals("600.00", text(form, R.id.topup_bal));
        // 700 is more than the 600.00 left; the refusal comes back only as the reply to the
        // confirmation, not as a form check.
        type(form, R.id.topup_amnt, "700");
        type(form, R.id.reason, "Wrong transfer");
        type(form, R.id.smspin, "4321");
        press(form, R.id.button);
        assertEquals("Verma Telecom has not enough balance", confirm());
    }

    @Test
    public void aRetailerRedeemsDiscountIntoBalance() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        // The redeem tile opens a dialog fragment rather than a screen, so tile() returns null and
        // the dialog is looked up by its "dialog" tag.
        assertNull(tile(home, R.string.redeem));
        Dialog dialog = ((DialogFragment) home.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        EditText amount = (EditText) dialog.findViewById(R.id.remarks);
        // The amount field starts with the whole discount available, 125.50.
        assertEquals("125.50", amount.getText().toString());
        amount.setText("200");
        dialog.findViewById(R.id.btnReject).performClick();
        // An amount above the discount is refused as an error on the field's input layout, not
        // with a message dialog.
        assertEquals("Amount not more than 125.5",
                ((TextInputLayout) dialog.findViewById(R.id.inputlayoutId)).getError().toString());
        amount.setText("100");
        dialog.findViewById(R.id.btnReject).performClick();
        // Redeeming 100 of 125.50 gives a balance of 5000.00 + 100 = 5100.00 and leaves 125.50 −
        // 100 = 25.50 of discount.
        assertEquals("Rs. 100.00 of discount added to your balance", MemberScreens.waitMessage());
        assertEquals("5100.00", ResponseString.getBal());
        assertEquals("25.50", ResponseString.getCommision());
    }

    @Test
    public void vouchersLowerTheOutstandingShowInTheVoucherReportAndCanBeDeleted() throws Exception {
        Activity form = tile(TestApp.login("distributor1", "dist123"), R.string.txt_voucher);
        pickMember(form, R.id.autoCompleteTextView1, "Gup");
        // A voucher lowers the outstanding: 1000.00 − 300 = 700.00, as the reply below states.
        assertEquals("1000.00", text(form, R.id.topup_outstanding));
        enterVoucher(form, "CHQ-11", "300");
        assertEquals("Voucher no. 1 of Rs. 300.00 posted for Gupta Mobile Store. Outstanding now Rs. 700.00",
                press(form, R.id.voucher_button));
        ok();

        // The second voucher is first entered against a typed, unpicked firm name and refused,
        // then posted once the firm is picked; its outstanding of −150.00 means the member owed
        // nothing before.
        type(form, R.id.autoCompleteTextView1, "Verma Telecom");
        enterVoucher(form, "CASH-12", "150");
        assertEquals("Firm name is not Valid", press(form, R.id.voucher_button));
        ok();
        pickMember(form, R.id.autoCompleteTextView1, "Ver");
        enterVoucher(form, "CASH-12", "150");
        assertEquals("Voucher no. 2 of Rs. 150.00 posted for Verma Telecom. Outstanding now Rs. -150.00",
                press(form, R.id.voucher_button));
        ok();

        // The remove button opens an input screen whose button starts the voucher report, which is
        // awaited because the click does not start it at once.
        form.findViewById(R.id.removeVoucher).performClick();
        Activity input = TestApp.next(form);
        input.findViewById(R.id.btn).performClick();
        TestApp.idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
        Activity report = TestApp.next(input);
        ListView list = (ListView) report.findViewById(R.id.listVoucher);
        // Rows come in the order the vouchers were posted, number 1 then number 2.
        assertEquals(Arrays.asList("Gupta Mobile Store", "Verma Telecom"), texts(list, R.id.firmname));
        assertEquals(Arrays.asList("CHQ-11", "CASH-12"), texts(list, R.id.refNo));
        // The cancel button is clicked on a freshly built view of the first row; ok() answers the
        // confirmation, and the list is awaited until it reloads with one row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cancel_voucher).performClick();
        ok();
        TestApp.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Verma Telecom"), texts(list, R.id.firmname));
    }

    @Test
    public void aMemberNameEditedAfterThePickIsRefusedInsteadOfTakenForThePickedMember() throws Exception {
        // The voucher form's case is in vouchersLowerTheOutstandingShowInTheVoucherReportAndCanBeDeleted.
        HomePage home = TestApp.login("distributor1", "dist123");
        // A member is picked and then another name is typed over the field; the press must be
        // refused rather than sent for the picked member.
        Activity topup = tile(home, R.string.txt_topup);
        pickMember(topup, R.id.autoCompleteTextView1, "Gup");
        type(topup, R.id.autoCompleteTextView1, "Verma Telecom");
        type(topup, R.id.topup_amnt, "500");
        type(topup, R.id.smspin, "4321");
        // The top-up and debit screens word this refusal differently, and each assertion keeps its
        // screen's exact wording.
        assertEquals("Firm Name Not Valid", press(topup, R.id.button));
        ok();

        Activity debit = tile(home, R.string.txt_mdebit);
        pickMember(debit, R.id.autoCompleteTextView1, "Gup");
        type(debit, R.id.autoCompleteTextView1, "Verma Telecom");
        type(debit, R.id.topup_amnt, "200");
        type(debit, R.id.reason, "Wrong transfer");
        type(debit, R.id.smspin, "4321");
        assertEquals("Firm name is not Valid", press(debit, R.id.button));
    }

    @Test
    public void anAmountOfJustAPointIsRefusedByTopupAndDebit() throws Exception {
        HomePage home = TestApp.login("distributor1", "dist123");
        Activity topup = tile(home, R.string.txt_topup);
        pickMember(topup, R.id.autoCompleteTextView1, "Gup");
        // A lone "." is refused as a wrong amount with no PIN typed, so the amount's form is
        // checked before the PIN.
        type(topup, R.id.topup_amnt, ".");
        assertEquals(topup.getString(R.string.plsentercrectamnt), press(topup, R.id.button));
        ok();

        Activity debit = tile(home, R.string.txt_mdebit);
        pickMember(debit, R.id.autoCompleteTextView1, "Ver");
        type(debit, R.id.topup_amnt, ".");
        type(debit, R.id.reason, "Wrong transfer");
        assertEquals(debit.getString(R.string.plsentercrectamnt), press(debit, R.id.button));
    }

    /** Types the reference, amount and remarks and picks today as the voucher date. */
    private static void enterVoucher(Activity form, String ref, String amount) throws Exception {
        type(form, R.id.refno, ref);
        type(form, R.id.voucher_amount, amount);
        type(form, R.id.voucher_remarks, "Payment received");
        // Tapping the date view opens a picker on today; ok() accepts it unchanged.
        form.findViewById(R.id.setVoucherdate).performClick();
        ok();
    }
}
