/*
 * Runs every test once for each of the ASD, TSD and NTD modules, each run with that module's name
 * and home page, after starting the service and logging in as a retailer. The home page's tiles
 * lead to the send, refund and report screens. Helpers hide how the modules differ: body, count
 * and row work on either a ListView or NTD's RecyclerView, and ntd and module choose buttons,
 * fields and expected messages. OTPs are read back from the last text message the service sent to
 * the sender. The file has its own press, type, text and view helpers, which accept an Activity, a
 * Dialog or a View as the parent.
 */
package com.garvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elsario.asdmoneytransfer.ASDMTRefund;
import com.norvalia.BeansLib.ResponseString;
import com.solritra.ntdmoneytransfer.adapter.NTDRecyclerViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The ASD, TSD and NTD money-transfer modules, each started from its home page as the host would, against the local
 * service. Their screens share their layouts. TSD and NTD ask the sender's OTP to add a recipient, NTD also to delete
 * one, and NTD lists recipients in a RecyclerView, sends the refund OTP from the card's link and registers a sender
 * with the address. ASD's refund screen, which its home does not offer, is started as the host would.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DmrMoneyTransferTest {
    /**
     * Appears in expected transaction numbers and picks the TSD and ASD branches.
     */
    private final String module;
    private final Class<? extends Activity> homePage;
    /**
     * True only for NTD; it picks NTD's tile titles, sheet ids and expected counts.
     */
    private final boolean ntd;
    /** The home tiles' titles: send, refund and report. */
    private final String[] tiles;

    /**
     * The name "{0}" labels each run with its module name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> modules() {
        return Arrays.asList(new Object[]{"ASD", ASDMTHomePage.class}, new Object[]{"TSD", TSDMTHomePage.class},
                new Object[]{"NTD", NTDMTHomePage.class});
    }

    public DmrMoneyTransferTest(String module, Class<? extends Activity> homePage) {
        this.module = module;
        this.homePage = homePage;
        ntd = module.equals("NTD");
        // NTD's tiles carry longer titles; the order is always send, refund, report, as
        // tiles[0..2] are used.
        tiles = ntd ? new String[]{"Send Money", "Transaction Refund", "Transaction Report"}
                : new String[]{"Send Money", "Refund", "Report"};
    }

    @Before
    public void setUp() throws Exception {
        TestApp.startService();
        // Every module's screens are used logged in as this retailer.
        TestApp.login("retailer1", "ret123");
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void looksUpASenderWithTheRecipients() throws Exception {
        Activity send = lookUp("9811100001");
        assertEquals("Amit Verma", text(send, R.id.sender_name));
        assertEquals("25000.00", text(send, R.id.sender_limit));
        // Sender 9811100001 is expected to have a 25000.00 limit and two recipients; other tests
        // send money to these two.
        assertEquals(2, count(send));
    }

    @Test
    public void anEmptySenderMobileIsAskedFor() throws Exception {
        // lookUp also returns when a message is shown instead of sender details, which is the case
        // here.
        lookUp("");
        assertEquals("Kindly Provide Sender Mobile No.", TestApp.shownMessage());
    }

    @Test
    public void registersAnUnknownSenderWithTheOtp() throws Exception {
        Activity send = lookUp("9822200001");
        assertEquals("Sender 9822200001 is not registered. Register now?", TestApp.shownMessage());
        // Accepting the prompt opens the registration sheet with the mobile already filled in.
        press(AlertDialog.BUTTON_POSITIVE);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("9822200001", text(sheet, R.id.SenderMob));
        type(sheet, R.id.SenderName, "Vikas Rao");
        // NTD's sheet uses its submit button and benOTP field; ASD and TSD use the register button
        // and regOTP.
        int register = ntd ? R.id.bottomDialog_submit : R.id.bottomDialog_register, otp = ntd ? R.id.benOTP : R.id.regOTP;
        // Only NTD's registration asks for the address.
        if (ntd) {
            type(sheet, R.id.SenderAddress, "12 Station Road");
            type(sheet, R.id.SenderPincode, "302001");
            type(sheet, R.id.SenderCity, "Jaipur");
            type(sheet, R.id.SenderState, "Rajasthan");
        }
        // The first press asks for the OTP and reveals its field; the second press, further down,
        // sends it and registers the sender.
        sheet.findViewById(register).performClick();
        TestApp.idleUntil(() -> sheet.findViewById(otp).getVisibility() == View.VISIBLE);
        // ASD and NTD are expected to show the field already holding the sent OTP. TSD's field is
        // not checked, and the OTP is typed in every module so all three take the same path.
        if (!module.equals("TSD")) assertEquals(otp("9822200001"), text(sheet, otp));
        type(sheet, otp, otp("9822200001"));
        sheet.findViewById(register).performClick();
        TestApp.idleUntil(() -> "Sender Vikas Rao registered successfully".equals(TestApp.shownMessage()));
        press(AlertDialog.BUTTON_POSITIVE);
        // The send screen picks up the new sender. nofound is shown because the new sender has no
        // recipients.
        TestApp.idleUntil(() -> "Vikas Rao".equals(text(send, R.id.sender_name)));
        assertEquals(View.VISIBLE, send.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void aSenderWithoutRecipientsAddsAVerifiedOne() throws Exception {
        Activity send = lookUp("9811100004");
        Activity add = addScreen(send);
        // After pickBank chooses the first bank, the IFSC field is expected to hold SBIN0000001.
        assertEquals("SBIN0000001", text(add, R.id.ifsc));
        type(add, R.id.acno, "11122233344");
        type(add, R.id.ifsc, "SBIN0004321");
        add.findViewById(R.id.btnVerify).performClick();
        // Verifying the account fetches the holder's name and fills rec_name with it.
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        assertEquals("A/c 11122233344 verified: Kiran Rao", TestApp.shownMessage());
        assertEquals("Kiran Rao", text(add, R.id.rec_name));
        type(add, R.id.rec_mobno, "9811100005");
        add.findViewById(R.id.btnSubmit).performClick();
        // TSD and NTD confirm a new recipient with an OTP sheet, and the sheet must be closed once
        // the recipient is added; ASD adds it directly.
        if (!module.equals("ASD")) {
            Dialog sheet = confirmOtp();
            TestApp.idleUntil(() -> "Beneficiary added successfully".equals(TestApp.shownMessage()));
            assertFalse(sheet.isShowing());
        }
        TestApp.idleUntil(() -> "Beneficiary added successfully".equals(TestApp.shownMessage()));
        press(AlertDialog.BUTTON_POSITIVE);
        // NTD's OK closes the screen; the others take a second recipient in the same visit, then return as the user goes back.
        if (!ntd) {
            // The bank is picked again through the list; aBankTypedAfterAnAddMustBePickedAgain
            // shows that typing it is refused.
            pickBank(add);
            type(add, R.id.acno, "55566677788");
            type(add, R.id.rec_name, "Rahul Das");
            type(add, R.id.rec_mobno, "9811100006");
            add.findViewById(R.id.btnSubmit).performClick();
            // Only TSD asks the OTP again here; NTD never reaches this branch.
            if (module.equals("TSD")) confirmOtp();
            TestApp.idleUntil(() -> "Beneficiary added successfully".equals(TestApp.shownMessage()));
            add.onBackPressed();
        }
        // The add screen's result and intent are handed to the send screen, which then reloads its
        // recipients.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent,
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        TestApp.idleUntil(() -> count(send) > 0);
        // NTD added one recipient before its screen closed; the others added two.
        assertEquals(ntd ? 1 : 2, count(send));
        assertEquals(View.VISIBLE, body(send).getVisibility());
        // The row shows the bank name and the account number joined by " - ".
        assertEquals("State Bank of India - 11122233344", text(row(send, 0), R.id.recepient_acno));
    }

    @Test
    public void aBankTypedAfterAnAddMustBePickedAgain() throws Exception {
        Activity add = addScreen(lookUp("9811100004"));
        // The bank name picked by addScreen is kept so it can be typed back without choosing it
        // from the list.
        String bank = text(add, R.id.autoCompleteBank);
        type(add, R.id.acno, "11122233344");
        type(add, R.id.rec_name, "Kiran Rao");
        type(add, R.id.rec_mobno, "9811100005");
        add.findViewById(R.id.btnSubmit).performClick();
        if (!module.equals("ASD")) confirmOtp();
        TestApp.idleUntil(() -> "Beneficiary added successfully".equals(TestApp.shownMessage()));
        press(AlertDialog.BUTTON_POSITIVE);
        // NTD's OK closes the screen; the others keep it for the next recipient.
        if (ntd) {
            assertTrue(add.isFinishing());
            return;
        }
        // The same name typed without a pick from the list makes Verify show the plsselectbank
        // prompt.
        type(add, R.id.autoCompleteBank, bank);
        type(add, R.id.acno, "55566677788");
        type(add, R.id.ifsc, "SBIN0004321");
        add.findViewById(R.id.btnVerify).performClick();
        assertEquals(add.getString(R.string.plsselectbank), TestApp.shownMessage());
    }

    @Test
    public void aShortRecipientMobileIsRefused() throws Exception {
        Activity add = addScreen(lookUp("9811100004"));
        type(add, R.id.acno, "11122233344");
        type(add, R.id.rec_name, "Kiran Rao");
        // A 5-digit mobile is refused on submit.
        type(add, R.id.rec_mobno, "98111");
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Recepient Mobile No", TestApp.shownMessage());
    }

    @Test
    public void deletesARecipient() throws Exception {
        Activity send = lookUp("9811100001");
        row(send, 0).findViewById(R.id.deleteButton).performClick();
        // The first recipient of sender 9811100001 is Sunita Verma.
        assertEquals("Are you sure you want to delete Sunita Verma?", TestApp.shownMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // NTD asks for the sender's OTP to delete. The sheet shows it already filled in, so it is
        // submitted unchanged.
        if (ntd) {
            TestApp.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.benOTP) != null);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals(otp("9811100001"), text(sheet, R.id.benOTP));
            sheet.findViewById(R.id.bottomDialog_submit).performClick();
        }
        TestApp.idleUntil(() -> "Beneficiary Deleted Successfully".equals(TestApp.shownMessage()));
        // The list must shrink to one row right away. The fresh lookup below shows the service
        // also kept only one.
        assertEquals(1, count(send));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, count(lookUp("9811100001")));
    }

    @Test
    public void aMovedRowOfNtdsListActsOnTheRecipientItShows() throws Exception {
        if (!ntd) return;
        Activity send = lookUp("9811100001");
        // The row view holding Sunita Verma is taken before the move. After onItemMove(0, 1), its
        // delete and send buttons must still act on her, not on the recipient now at position 0.
        View first = row(send, 0);
        ((NTDRecyclerViewAdapter) ((RecyclerView) body(send)).getAdapter()).onItemMove(0, 1);
        first.findViewById(R.id.deleteButton).performClick();
        assertEquals("Are you sure you want to delete Sunita Verma?", TestApp.shownMessage());
        // The delete is cancelled so the same row's send button can be tried next.
        press(AlertDialog.BUTTON_NEGATIVE);
        first.findViewById(R.id.sendButton).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.summary_recepient_name).startsWith("Sunita Verma - "));
    }

    @Test
    public void ntdsListIsToldOfEveryRecipientAddedAtOnce() throws Exception {
        if (!ntd) return;
        NTDRecyclerViewAdapter adapter = (NTDRecyclerViewAdapter) ((RecyclerView) body(lookUp("9811100001"))).getAdapter();
        // An array holds the count because the anonymous observer can only change state through a
        // final reference.
        final int[] inserted = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        // Two recipients are added in one call; the observer must be told of both, 2 inserted
        // items in total.
        adapter.addItems(new ArrayList<>(Arrays.asList(adapter.getItem(0), adapter.getItem(1))));
        assertEquals(2, inserted[0]);
    }

    @Test
    public void ntdsFooterIsNoRecipientCard() throws Exception {
        if (!ntd) return;
        Activity send = lookUp("9811100001");
        ((NTDRecyclerViewAdapter) ((RecyclerView) body(send)).getAdapter()).addFooter();
        assertNull(row(send, 2).findViewById(R.id.verifyButton));
    }

    @Test
    public void sendsMoneyAndTheBalanceDrops() throws Exception {
        Activity send = lookUp("9811100001");
        // The summary is cut down to its amount lines. With (?s), .* spans line breaks and is
        // greedy, so "Name\nAmount : 1000\n..." becomes "Amount : 1000\n...". A 1000 IMPS transfer
        // is expected to carry a Rs. 10.00 charge.
        assertEquals("Amount : 1000\nTrnMode : IMPS\nCharge : Rs. 10.00", transfer(send, 0, "1000", "1234", false)
                .replaceAll("(?s).*\n(Amount)", "$1"));
        press(AlertDialog.BUTTON_POSITIVE);
        // The positive button confirms the summary; the result message starts with "Rs.".
        TestApp.idleUntil(() -> String.valueOf(TestApp.shownMessage()).startsWith("Rs."));
        assertTrue(TestApp.shownMessage(), TestApp.shownMessage().startsWith("Rs. 1000.00 sent to Sunita Verma, transaction " + module));
        assertEquals("3990.00", ResponseString.getBal());
        // The sender's limit drops by the amount sent: 25000.00 - 1000 = 24000.00.
        assertEquals("24000.00", text(send, R.id.sender_limit));
    }

    @Test
    public void aTransferThatCannotReachTheServiceLeavesNoPleaseWait() throws Exception {
        Activity send = lookUp("9811100001");
        // The service is stopped after the lookup, so only the transfer itself fails. The error
        // must be shown and the please-wait dialog hidden.
        TestApp.stopService();
        assertEquals(send.getString(R.string.common_error), transfer(send, 0, "1000", "1234", false));
        assertFalse(com.norvalia.Constants.pleaseWaitDialog.isShowing());
    }

    @Test
    public void aWrongSmsPinIsRefused() throws Exception {
        // 9999 is not the PIN 1234 that the successful transfers use.
        assertEquals("Kindly Check SMS Pin", transfer(lookUp("9811100001"), 0, "1000", "9999", false));
    }

    @Test
    public void reportListsTheTransfersAndInquiresAHeldOne() throws Exception {
        Activity send = lookUp("9811100001");
        // An IMPS transfer of 1000 to the first recipient and a NEFT transfer of 500 to the
        // second. The NEFT one is expected to appear as Hold.
        sendMoney(send, 0, "1000", false);
        sendMoney(send, 1, "500", true);
        Activity report = tile(tiles[2]);
        // The menu's submit item runs the search, and the cards' adapter is set once results
        // arrive.
        shadowOf(report).clickMenuItem(R.id.action_submit);
        ViewPager cards = (ViewPager) report.findViewById(R.id.viewPager);
        TestApp.idleUntil(() -> cards.getAdapter() != null);
        assertEquals(2, cards.getAdapter().getCount());
        View held = card(cards, "Hold");
        assertEquals(View.VISIBLE, held.findViewById(R.id.loading_btn).getVisibility());
        // NTD offers the inquiry of every transfer, the others of those on hold.
        assertEquals(ntd ? View.VISIBLE : View.GONE, card(cards, "Success").findViewById(R.id.loading_btn).getVisibility());
        held.findViewById(R.id.loading_btn).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        // The transaction number is the module name followed by digits.
        assertTrue(TestApp.shownMessage(), TestApp.shownMessage().matches("Transaction " + module + "\\d+ of Rs. 500.00 to Rahul Mehta: Hold"));
    }

    @Test
    public void aShortSenderMobileIsRefusedInTheReport() throws Exception {
        Activity report = tile(tiles[2]);
        // 5 digits are refused before any search is made.
        type(report, R.id.senderMob, "98111");
        shadowOf(report).clickMenuItem(R.id.action_submit);
        assertEquals("Please Enter 10 Digit Sender Mobile No", TestApp.shownMessage());
    }

    @Test
    public void refundsATransferWithTheSendersOtp() throws Exception {
        sendMoney(lookUp("9811100001"), 0, "1000", false);
        View card = refundCards().getChildAt(0);
        // NTD sends the refund OTP from the card's resend link; ASD and TSD use a generate button.
        card.findViewById(ntd ? R.id.otp_resend : R.id.btnOTPGenerate).performClick();
        TestApp.idleUntil(() -> "OTP sent to 9811100001".equals(ShadowToast.getTextOfLatestToast()));
        type(card, R.id.edit_otp, otp("9811100001"));
        card.findViewById(R.id.loading_btn).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        // The refund is the amount plus its charge: 1000 + 10 = 1010.00.
        assertTrue(TestApp.shownMessage(), TestApp.shownMessage().matches("Rs. 1010.00 of transaction " + module + "\\d+ refunded"));
        press(AlertDialog.BUTTON_POSITIVE);
        // After the refund, the sender has no refundable transfer left.
        TestApp.idleUntil(() -> "No transaction found".equals(TestApp.shownMessage()));
    }

    @Test
    public void aRefundWithoutOtpIsRefused() throws Exception {
        sendMoney(lookUp("9811100001"), 0, "1000", false);
        // Pressed without typing an OTP, the refund is refused at once.
        refundCards().getChildAt(0).findViewById(R.id.loading_btn).performClick();
        assertEquals("Enter OTP", TestApp.shownMessage());
    }

    /** Opens the tile of the module's home page with that title; the screen it starts is returned. */
    private Activity tile(String title) throws Exception {
        // A fresh home page is opened on every call.
        Activity home = TestApp.open(homePage, null);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // A ViewPager keeps only the pages near the current item as children. Each item is made
        // current and the looper idled before its children are searched for the title.
        for (int tile = 0; tile < pager.getAdapter().getCount(); tile++) {
            pager.setCurrentItem(tile, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (title.equals(text(page, R.id.txt_item))) {
                    page.performClick();
                    return TestApp.next(home);
                }
            }
        }
        // Reached when no page has that title.
        throw new AssertionError("No tile " + title);
    }

    private Activity lookUp(String mobile) throws Exception {
        // The send screen is opened from the first tile, holding the send title.
        Activity send = tile(tiles[0]);
        type(send, R.id.senderMob, mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        // Returns when the sender's details appear or a message is shown, so both found and
        // refused lookups come back.
        TestApp.idleUntil(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE
                || TestApp.shownMessage() != null);
        return send;
    }

    /** The list of recipients under the sender's header: a ListView, or NTD's RecyclerView. */
    private static View body(Activity send) {
        // The recipient list is taken to be the header's last child.
        ViewGroup header = (ViewGroup) send.findViewById(R.id.autohideview);
        return header.getChildAt(header.getChildCount() - 1);
    }

    private static int count(Activity send) {
        View body = body(send);
        // NTD's RecyclerView count comes from its adapter. The ListView count is the same for ASD
        // and TSD.
        return body instanceof ListView ? ((ListView) body).getCount() : ((RecyclerView) body).getAdapter().getItemCount();
    }

    /** The row of the recipient, as its list makes it, or as NTD's RecyclerView shows it once scrolled to. */
    private static View row(Activity send, int recipient) {
        View body = body(send);
        if (body instanceof ListView) return ((ListView) body).getAdapter().getView(recipient, null, (ListView) body);
        ((RecyclerView) body).scrollToPosition(recipient);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return ((RecyclerView) body).findViewHolderForAdapterPosition(recipient).itemView;
    }

    /** Opens the add-beneficiary screen from the menu and picks the first bank of the list it fetched. */
    private static Activity addScreen(Activity send) throws Exception {
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        // The menu item starts the add screen, and TestApp.next opens it.
        Activity add = TestApp.next(send);
        pickBank(add);
        return add;
    }

    private static void pickBank(Activity add) throws Exception {
        AutoCompleteTextView bank = (AutoCompleteTextView) add.findViewById(R.id.autoCompleteBank);
        // The bank list arrives from the service; the adapter is set only after that.
        TestApp.idleUntil(() -> bank.getAdapter() != null);
        // An off-screen ListView on the same adapter stands in for the dropdown. It supplies item
        // 0 and the AdapterView that the click listener expects, as a tap on the first bank would.
        ListView popup = new ListView(add);
        popup.setAdapter(bank.getAdapter());
        bank.setText(popup.getItemAtPosition(0).toString());
        bank.getOnItemClickListener().onItemClick(popup, null, 0, 0);
    }

    /** Waits for the OTP sheet of a new recipient, first submits it emptied, then with the OTP sent to the sender. */
    private static Dialog confirmOtp() throws Exception {
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.benOTP) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is first submitted empty to check the "Kindly Enter OTP" refusal, which is
        // then dismissed.
        type(sheet, R.id.benOTP, "");
        sheet.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Kindly Enter OTP", TestApp.shownMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // The OTP is always the one sent to 9811100004, the only sender whose new recipients reach
        // this sheet.
        type(sheet, R.id.benOTP, otp("9811100004"));
        sheet.findViewById(R.id.bottomDialog_submit).performClick();
        return sheet;
    }

    /** Fills the send sheet of the recipient and presses Send; the message shown is returned. */
    private static String transfer(Activity send, int recipient, String amount, String pin, boolean neft) throws Exception {
        row(send, recipient).findViewById(R.id.sendButton).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        type(sheet, R.id.send_amount, amount);
        type(sheet, R.id.smsPin, pin);
        // The IMPS or NEFT radio is clicked, so the mode does not depend on the sheet's default.
        sheet.findViewById(neft ? R.id.radioNEFT : R.id.radioIMPS).performClick();
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        return TestApp.shownMessage();
    }

    private static void sendMoney(Activity send, int recipient, String amount, boolean neft) throws Exception {
        transfer(send, recipient, amount, "1234", neft);
        // The first press confirms the summary and the second dismisses the result, leaving no
        // dialog for the next step.
        press(AlertDialog.BUTTON_POSITIVE);
        TestApp.idleUntil(() -> String.valueOf(TestApp.shownMessage()).startsWith("Rs."));
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** The refund screen (ASD's started as the host would, TSD's from its tile) with the sender's transfers found. */
    private ViewPager refundCards() throws Exception {
        // ASD's refund screen is opened directly; TSD's and NTD's come from their refund tile.
        Activity refund = module.equals("ASD") ? TestApp.open(ASDMTRefund.class, null) : tile(tiles[1]);
        type(refund, R.id.senderMob, "9811100001");
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        ViewPager cards = (ViewPager) refund.findViewById(R.id.viewPager);
        // The cards are present once the search for the sender has returned.
        TestApp.idleUntil(() -> cards.getChildCount() > 0);
        return cards;
    }

    private static View card(ViewPager cards, String status) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Matched by the status text of the cards that are children of the pager.
            if (status.equals(text(cards.getChildAt(i), R.id.mt_status))) return cards.getChildAt(i);
        }
        throw new AssertionError("No card " + status);
    }

    /** The OTP in the last text message sent to the mobile. */
    private static String otp(String mobile) {
        // The OTP is the second space-separated word of that message.
        return TestApp.service.lastSms(mobile).split(" ")[1];
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets the click's handlers run before the caller reads the next message or dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Object parent, int id, String text) {
        ((EditText) view(parent, id)).setText(text);
    }

    private static String text(Object parent, int id) {
        // Parents are resolved by view, so Activities, Dialogs and Views work the same.
        return ((TextView) view(parent, id)).getText().toString();
    }

    private static View view(Object parent, int id) {
        // Any parent that is neither an Activity nor a Dialog is cast to a View.
        return parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
    }
}
