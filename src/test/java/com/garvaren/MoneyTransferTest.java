/*
 * Drives the money-transfer screens from a retailer's home grid against the local service: sender
 * login and enrolment, KYC upload, adding, verifying and deleting recipients, transfers with and
 * without OTP, the report, refunds and the enquiry. The static helpers at the end carry the flows:
 * openHome and tapTile reach a screen, loginSender and openSender bring up the sender screen, and
 * openTransfer with submitAmount drive a transfer. Dialog fragments are found by the tag "dialog",
 * alerts are answered with pressOk, and each OTP is read back from the last text message the
 * service recorded for the mobile. Waits poll the main looper until the screen shows the awaited
 * result.
 */
package com.garvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinefen.CustomDialogCustOTP;
import com.prinefen.CustomDialogMTRefund;
import com.prinefen.MoneyTransferAddKYCDetail;
import com.prinefen.MoneyTransferAddRecepient;
import com.prinefen.MoneyTransferRefund;
import com.prinefen.MoneyTransferRegistration;
import com.prinefen.MoneyTransferReport;
import com.prinefen.MoneyTransferSend;
import com.prinefen.MoneyTransferSendConfirm;
import com.prinefen.MoneyTransferSendDetail;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.norvalia.BeansLib.ResponseString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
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
        // Tests expect the seeded sender, his three recipients and the retailer's balance as
        // seeded, so a service is started before each test and stopped after it.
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
        // Recipients are listed in the order of the service's reply.
        assertEquals(Arrays.asList("Kavita Sharma", "Sita Devi", "Ramesh Kumar"), recipientNames(send));
    }

    @Test
    public void anUnknownSenderIsEnrolledAndVerifiedByOtp() throws Exception {
        MoneyTransferHome home = openHome();
        tapTile(home, "Sender Enroll");
        // The enrol tile starts the registration screen at once; taking that intent off the home
        // screen's queue keeps the later next(home) inside loginSender from returning it.
        assertEquals(MoneyTransferRegistration.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tapTile(home, "Send Money");
        MoneyTransferSend send = loginSender(home, "9812300077");
        // An unknown mobile still opens the sender screen, which shows the not-registered message;
        // answering it starts the registration screen from the sender screen, with the mobile
        // filled in.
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
        // Verifying with the OTP field empty is refused at once.
        otp.getDialog().findViewById(R.id.btnVerify).performClick();
        assertEquals("Please Enter OTP", TestApp.shownMessage());
        pressOk();
        ((EditText) otp.getDialog().findViewById(R.id.otp)).setText(smsOtp("9812300077"));
        otp.getDialog().findViewById(R.id.btnVerify).performClick();
        // A correct OTP finishes the registration screen, which starts a new sender screen; its
        // name is filled only after its own lookup, hence the second wait.
        TestApp.idleUntil(() -> enrol.isFinishing());
        final MoneyTransferSend verified = (MoneyTransferSend) TestApp.next(enrol);
        TestApp.idleUntil(() -> text(verified, R.id.cust_name).length() > 0);
        assertEquals("Geeta Rani", text(verified, R.id.cust_name));
        assertEquals("Active (non-KYC)", text(verified, R.id.valStatus));
        // A new sender has no recipients, so the not-found view is shown.
        assertEquals(View.VISIBLE, verified.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void theSenderOtpDialogIsShownAgainWhenTheScreenIsRecreated() throws Exception {
        MoneyTransferHome home = openHome();
        tapTile(home, "Send Money");
        MoneyTransferSend send = loginSender(home, "9812300077");
        pressOk();
        // Built through an ActivityController from the intent the sender screen started, so that
        // the test can recreate the registration screen.
        ActivityController<MoneyTransferRegistration> enrol = Robolectric.buildActivity(MoneyTransferRegistration.class,
                shadowOf(send).getNextStartedActivity()).setup();
        ((EditText) enrol.get().findViewById(R.id.cust_name)).setText("Geeta Rani");
        enrol.get().findViewById(R.id.btnSubmit).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        pressOk();
        // After recreation the OTP dialog must be shown again under the same tag, as the dialog
        // class it was.
        enrol.recreate();
        assertTrue(dialog(enrol.get()) instanceof CustomDialogCustOTP);
    }

    @Test
    public void uploadKycSendsTheProofForTheSender() throws Exception {
        MoneyTransferHome home = openHome();
        tapTile(home, "Upload KYC");
        final MoneyTransferAddKYCDetail kyc = (MoneyTransferAddKYCDetail) TestApp.next(home);
        final Spinner proofs = (Spinner) kyc.findViewById(R.id.spinner_proof);
        // The proof types arrive from a service reply, so the spinner's adapter is awaited before
        // a type is selected.
        TestApp.idleUntil(() -> proofs.getAdapter() != null);
        ((EditText) kyc.findViewById(R.id.edit_mobno)).setText("98123000");
        kyc.findViewById(R.id.btn_Submit).performClick();
        // Eight digits are refused with the mobilelength string.
        assertEquals(kyc.getString(R.string.mobilelength), TestApp.shownMessage());
        pressOk();
        ((EditText) kyc.findViewById(R.id.edit_mobno)).setText(SENDER);
        ((CheckBox) kyc.findViewById(R.id.mtransferConfirm)).setChecked(true);
        proofs.setSelection(1);
        ((EditText) kyc.findViewById(R.id.edit_proofvalue)).setText("1234 5678 9012");
        kyc.findViewById(R.id.proof_1).performClick();
        // Tapping the first proof slot shows a list alert of sources; row 1 is tapped, and the
        // pick intent it starts is answered with a 200 × 200 PNG written to a temp file.
        ListView sources = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        File image = File.createTempFile("proof", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(kyc).receiveResult(shadowOf(kyc).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        kyc.findViewById(R.id.btn_Submit).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        // The upload raises the sender's monthly limit, and the form is cleared for the next
        // sender.
        assertEquals("KYC of sender 9812300001 uploaded. Monthly limit Rs. 100000.00", TestApp.shownMessage());
        assertEquals("", text(kyc, R.id.edit_mobno));
    }

    @Test
    public void anImagePickedForAProofAfterAPdfIsShownInItsSlot() throws Exception {
        MoneyTransferHome home = openHome();
        tapTile(home, "Upload KYC");
        MoneyTransferAddKYCDetail kyc = (MoneyTransferAddKYCDetail) TestApp.next(home);
        kyc.findViewById(R.id.proof_1).performClick();
        ListView sources = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 0 of the sources leads here to a document; the slot then shows the file's name in
        // place of an image.
        sources.performItemClick(sources.getAdapter().getView(0, null, sources), 0, 0);
        File pdf = File.createTempFile("proof", ".pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4".getBytes());
        }
        shadowOf(kyc).receiveResult(shadowOf(kyc).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pdf)));
        assertEquals(pdf.getName(), text(kyc, R.id.txt_proof1));
        // Tapping the name reopens the source list for the same slot, and row 1 returns a PNG this
        // time.
        kyc.findViewById(R.id.txt_proof1).performClick();
        sources = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        File image = File.createTempFile("proof", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(kyc).receiveResult(shadowOf(kyc).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        // The picked image must make the slot's image view visible again after the PDF name.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.proof_1).getVisibility());
    }

    @Test
    public void aRecipientIsAddedFromTheBankListAfterVerifyingTheAccountAndConfirmedByOtp() throws Exception {
        MoneyTransferSend send = openSender();
        send.findViewById(R.id.add_recepient).performClick();
        // The request is only peeked, leaving it for next(); it is kept to hand the add screen's
        // result back to the sender screen below.
        Intent request = shadowOf(send).peekNextStartedActivity();
        final MoneyTransferAddRecepient add = (MoneyTransferAddRecepient) TestApp.next(send);
        pickBank(add, "Punjab");
        // Picking a bank fills in its default IFSC.
        assertEquals("PUNB0000100", text(add, R.id.ifsc));
        ((EditText) add.findViewById(R.id.acno)).setText("0123000100045");
        add.findViewById(R.id.btnSubmit).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        // Submitting before the account is verified is refused, since the recipient name comes
        // only from verification.
        assertEquals("The recipient name is required: verify the account first", TestApp.shownMessage());
        pressOk();
        add.findViewById(R.id.btnVerify).performClick();
        TestApp.idleUntil(() -> text(add, R.id.rec_name).length() > 0);
        assertEquals("Arjun Singh", text(add, R.id.rec_name));
        // Verification fills in the holder's name and replaces the bank's default IFSC with the
        // one in the reply.
        assertEquals("PUNB0012300", text(add, R.id.ifsc));
        ((EditText) add.findViewById(R.id.rec_mobno)).setText("9812300014");
        ((CheckBox) add.findViewById(R.id.chkbx_hvt)).setChecked(true);
        add.findViewById(R.id.btnSubmit).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        assertEquals("Recipient Add Successfully", TestApp.shownMessage());
        pressOk();
        // A successful add opens the sender OTP dialog on the add screen; the OTP sent to the
        // sender confirms it.
        DialogFragment otp = dialog(add);
        ((EditText) otp.getDialog().findViewById(R.id.otp)).setText(smsOtp(SENDER));
        otp.getDialog().findViewById(R.id.btnVerify).performClick();
        TestApp.idleUntil(() -> add.isFinishing());
        // The add screen's result is delivered by hand; the sender screen then lists the new
        // recipient first, without the verify button, since the OTP was given.
        shadowOf(send).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(Arrays.asList("Arjun Singh", "Kavita Sharma", "Sita Devi", "Ramesh Kumar"), recipientNames(send));
        assertEquals(View.GONE, row(send, 0).findViewById(R.id.hvt_recepient).getVisibility());
    }

    @Test
    public void aBankNameTypedOverThePickedBankIsNotVerifiedAgainstThePickedBank() throws Exception {
        MoneyTransferSend send = openSender();
        send.findViewById(R.id.add_recepient).performClick();
        final MoneyTransferAddRecepient add = (MoneyTransferAddRecepient) TestApp.next(send);
        pickBank(add, "Punjab");
        ((AutoCompleteTextView) add.findViewById(R.id.autoCompleteBank)).setText("HDFC Bank");
        ((EditText) add.findViewById(R.id.acno)).setText("0123000100045");
        add.findViewById(R.id.btnVerify).performClick();
        // Verification is refused with plsselectbank instead of being sent for the picked bank.
        assertEquals(add.getString(R.string.plsselectbank), TestApp.shownMessage());
        pressOk();
        TestApp.idle(500);
        // After 500 ms the name is still empty, so no verification reply filled it.
        assertEquals("", text(add, R.id.rec_name));
    }

    @Test
    public void cancellingTheOtpOfAnAddedRecipientListsItUnverified() throws Exception {
        MoneyTransferSend send = openSender();
        send.findViewById(R.id.add_recepient).performClick();
        Intent request = shadowOf(send).peekNextStartedActivity();
        final MoneyTransferAddRecepient add = (MoneyTransferAddRecepient) TestApp.next(send);
        pickBank(add, "Punjab");
        ((EditText) add.findViewById(R.id.acno)).setText("0123000100045");
        add.findViewById(R.id.btnVerify).performClick();
        TestApp.idleUntil(() -> text(add, R.id.rec_name).length() > 0);
        ((CheckBox) add.findViewById(R.id.chkbx_hvt)).setChecked(true);
        add.findViewById(R.id.btnSubmit).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        pressOk();
        // Cancelling the OTP still finishes the add screen with a result; the list reloads with
        // four recipients, so the wait is on the count.
        dialog(add).getDialog().findViewById(R.id.btnCancel).performClick();
        TestApp.idleUntil(() -> add.isFinishing());
        shadowOf(send).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        TestApp.idleUntil(() -> recipientNames(send).size() == 4);
        assertEquals("Arjun Singh", recipientNames(send).get(0));
        // The new recipient keeps its verify button, since no OTP was given.
        assertEquals(View.VISIBLE, row(send, 0).findViewById(R.id.hvt_recepient).getVisibility());
    }

    @Test
    public void verifyingAListedRecipientTakesTheOtpForThatRecipient() throws Exception {
        MoneyTransferSend send = openSender();
        // Row 2's verify button opens the OTP dialog for that recipient only; after the OTP only
        // row 2 loses its button, and row 0 keeps its own.
        row(send, 2).findViewById(R.id.hvt_recepient).performClick();
        TestApp.idleUntil(() -> dialog(send) != null);
        DialogFragment otp = dialog(send);
        otp.getDialog().findViewById(R.id.btnVerify).performClick();
        assertEquals("Please Enter OTP", TestApp.shownMessage());
        pressOk();
        ((EditText) otp.getDialog().findViewById(R.id.otp)).setText(smsOtp(SENDER));
        otp.getDialog().findViewById(R.id.btnVerify).performClick();
        TestApp.idleUntil(() -> row(send, 2).findViewById(R.id.hvt_recepient).getVisibility() == View.GONE);
        assertEquals("Ramesh Kumar", recipientNames(send).get(2));
        assertEquals(View.GONE, row(send, 2).findViewById(R.id.hvt_recepient).getVisibility());
        assertEquals(View.VISIBLE, row(send, 0).findViewById(R.id.hvt_recepient).getVisibility());
    }

    @Test
    public void aVerifiedRecipientIsDeletedWithTheSendersOtpAndAnotherAtOnce() throws Exception {
        MoneyTransferSend send = openSender();
        // Row 1's delete asks first; pressOk confirms, and this recipient then needs the sender's
        // OTP before it goes.
        row(send, 1).findViewById(R.id.cancel_recepient).performClick();
        pressOk();
        TestApp.idleUntil(() -> dialog(send) != null);
        DialogFragment otp = dialog(send);
        otp.getDialog().findViewById(R.id.btnVerify).performClick();
        assertEquals("Please Enter OTP", TestApp.shownMessage());
        pressOk();
        ((EditText) otp.getDialog().findViewById(R.id.otp)).setText(smsOtp(SENDER));
        otp.getDialog().findViewById(R.id.btnVerify).performClick();
        TestApp.idleUntil(() -> recipientNames(send).size() == 2);
        assertEquals(Arrays.asList("Kavita Sharma", "Ramesh Kumar"), recipientNames(send));
        // Row 0 is deleted right after the confirmation, with no OTP dialog, and the list drops to
        // one.
        row(send, 0).findViewById(R.id.cancel_recepient).performClick();
        pressOk();
        TestApp.idleUntil(() -> recipientNames(send).size() == 1);
        assertEquals(Arrays.asList("Ramesh Kumar"), recipientNames(send));
    }

    @Test
    public void sendingMoneyDebitsTheBalanceAndRaisesTheSendersUsedLimit() throws Exception {
        MoneyTransferHome home = openHome();
        tapTile(home, "Send Money");
        MoneyTransferSend send = loginSender(home, SENDER);
        MoneyTransferSendDetail detail = openTransfer(send, 1);
        assertEquals("Sita Devi", text(detail, R.id.rec_name));
        // A lone "." is refused as a wrong amount.
        submitAmount(detail, ".");
        assertEquals(detail.getString(R.string.plsentercrectamnt), TestApp.shownMessage());
        pressOk();
        submitAmount(detail, "30000");
        // 30000 exceeds the sender's remaining limit of 25000.00 and is refused before the
        // confirmation screen.
        assertEquals("Rs. 30000.00 is more than the sender's remaining limit of Rs. 25000.00", TestApp.shownMessage());
        pressOk();
        submitAmount(detail, "500");
        MoneyTransferSendConfirm confirm = (MoneyTransferSendConfirm) TestApp.next(detail);
        // 500 is accepted; a charge of 10.00 gives a total of 510.00, the sum the retailer pays.
        assertEquals("Charge Rs. 10.00, total Rs. 510.00", text(confirm, R.id.trn_charge));
        assertEquals("IMPS", text(confirm, R.id.txt_trnmode));
        confirm.findViewById(R.id.btn_send).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        assertTrue(TestApp.shownMessage().startsWith("Rs. 500.00 sent to Sita Devi. Transaction ID MT"));
        pressOk();
        // The retailer's balance falls by the whole 510.00 total to 4490.00, shown on the home
        // screen, which is still open.
        assertEquals("4490.00", text(home, R.id.userBal));
        // The sender's used limit becomes 500.00 and his remaining limit 25000.00 − 500 =
        // 24500.00.
        assertEquals("500.00", text(send, R.id.valBcLimit));
        assertEquals("24500.00", text(send, R.id.valLimit));
    }

    @Test
    public void aTransferFromTheOtpAmountOnIsDoneWithTheSendersOtp() throws Exception {
        MoneyTransferSend send = openSender();
        MoneyTransferSendDetail detail = openTransfer(send, 1);
        // 3000 takes the OTP path: send first shows the OTP container and a message that the OTP
        // was sent.
        submitAmount(detail, "3000");
        final MoneyTransferSendConfirm confirm = (MoneyTransferSendConfirm) TestApp.next(detail);
        confirm.findViewById(R.id.btn_send).performClick();
        TestApp.idleUntil(() -> confirm.findViewById(R.id.container_otp).getVisibility() == View.VISIBLE);
        assertEquals("OTP sent to sender mobile 9812300001", TestApp.shownMessage());
        pressOk();
        // Submitting with the OTP field empty is refused at once.
        confirm.findViewById(R.id.btn_otp_submit).performClick();
        assertEquals("Please Enter OTP", TestApp.shownMessage());
        pressOk();
        ((EditText) confirm.findViewById(R.id.et_otp)).setText(smsOtp(SENDER));
        confirm.findViewById(R.id.btn_otp_submit).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        assertTrue(TestApp.shownMessage().startsWith("Rs. 3000.00 sent to Sita Devi."));
        // The sender's remaining limit is 25000.00 − 3000 = 22000.00, and the retailer's balance
        // falls by the amount and its charge to 1970.00.
        assertEquals("22000.00", SenderDetailGeSe.getSenderRemaining());
        assertEquals("1970.00", ResponseString.getBal());
    }

    @Test
    public void theReportListsTheRetailersTransfersOfTheSender() throws Exception {
        MoneyTransferHome home = openHome();
        tapTile(home, "Report");
        final MoneyTransferReport report = (MoneyTransferReport) TestApp.next(home);
        // The from and to dates are set through the picker callback directly, months counted from
        // zero as in Calendar, with no picker view.
        report.onDateSet(null, 2025, 0, 1, 2025, 0, 31);
        ((EditText) report.findViewById(R.id.senderMob)).setText("98123");
        shadowOf(report).clickMenuItem(R.id.action_submit);
        // Five digits are refused.
        assertEquals("Please Enter 10 Digit Sender Mobile No", TestApp.shownMessage());
        pressOk();
        ((EditText) report.findViewById(R.id.senderMob)).setText(SENDER);
        shadowOf(report).clickMenuItem(R.id.action_submit);
        // The transfer's page is built only after the reply, so the wait is on its id being found.
        TestApp.idleUntil(() -> report.findViewById(R.id.mt_trnid) != null);
        // One transfer matches, the failed one that the refund tests use.
        assertEquals(1, ((ViewPager) report.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("MT1201", text(report, R.id.mt_trnid));
        assertEquals("Ramesh Kumar", text(report, R.id.mt_rec_name));
        assertEquals("Failed", text(report, R.id.mt_status));
    }

    @Test
    public void aFailedTransferIsRefundedWithTheOtpThatTheServiceSends() throws Exception {
        MoneyTransferHome home = openHome();
        tapTile(home, "Refund");
        final MoneyTransferRefund refund = (MoneyTransferRefund) TestApp.next(home);
        refund.onDateSet(null, 2025, 0, 1, 2025, 0, 31);
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        // Submitting with nothing typed is refused; the transaction id alone then finds the
        // transfer.
        assertEquals("Please Enter Sender Mobile No", TestApp.shownMessage());
        pressOk();
        ((EditText) refund.findViewById(R.id.mtTrnId)).setText("MT1201");
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        TestApp.idleUntil(() -> refund.findViewById(R.id.mt_trnid) != null);
        assertEquals("MT1201", text(refund, R.id.mt_trnid));
        // Resend makes the service send the OTP, and the screen fills the field itself; it must
        // match the last SMS to the sender.
        refund.findViewById(R.id.otp_resend).performClick();
        TestApp.idleUntil(() -> text(refund, R.id.edit_otp).length() > 0);
        assertEquals(smsOtp(SENDER), text(refund, R.id.edit_otp));
        // The toast count is taken first, so the wait ends on the refund's own toast: 1515.00
        // against the transfer's 1500.00.
        final int toasts = ShadowToast.shownToastCount();
        refund.findViewById(R.id.loading_btn).performClick();
        TestApp.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Rs. 1515.00 of transaction MT1201 refunded to your balance", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRefundDialogRefundsAFailedTransferWithTheOtpThatTheServiceSends() throws Exception {
        MoneyTransferHome home = openHome();
        // The refund dialog is shown directly under the "dialog" tag, without a tile; its reply
        // comes as a message rather than a toast.
        new CustomDialogMTRefund().show(home.getFragmentManager(), "dialog");
        TestApp.idle(100);
        Dialog refund = dialog(home).getDialog();
        ((EditText) refund.findViewById(R.id.mtTrnId)).setText("MT1201");
        refund.findViewById(R.id.resend_otp).performClick();
        final EditText otp = (EditText) refund.findViewById(R.id.et_otp);
        TestApp.idleUntil(() -> otp.length() > 0);
        assertEquals(smsOtp(SENDER), otp.getText().toString());
        refund.findViewById(R.id.btnSubmit).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        assertEquals("Rs. 1515.00 of transaction MT1201 refunded to your balance", TestApp.shownMessage());
    }

    @Test
    public void anEnquiryShowsTheTransfersStatus() throws Exception {
        MoneyTransferHome home = openHome();
        tapTile(home, "Enquiry");
        DialogFragment enquiry = dialog(home);
        enquiry.getDialog().findViewById(R.id.btn_submit).performClick();
        // Submitting with no transaction id is refused at once.
        assertEquals("Please Enter TRN ID", TestApp.shownMessage());
        pressOk();
        ((EditText) enquiry.getDialog().findViewById(R.id.mt_inquiry_trnid)).setText("MT1201");
        enquiry.getDialog().findViewById(R.id.btn_submit).performClick();
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        // The reply names the amount, the recipient, the account and the failure reason.
        assertEquals("Transaction MT1201 of Rs. 1500.00 to Ramesh Kumar (HDFC Bank A/c 50100012345678) is Failed: "
                + "Failed at the recipient bank", TestApp.shownMessage());
    }

    /** Logs in as the retailer and taps the home grid's money-transfer tile. */
    static MoneyTransferHome openHome() throws Exception {
        // Logs in, then taps the tile's own view; tapTile below clicks through the grid instead.
        HomePage home = TestApp.login("retailer1", "ret123");
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        grid.getAdapter().getView(position(grid, home.getString(R.string.mtransfer)), null, grid).performClick();
        return (MoneyTransferHome) TestApp.next(home);
    }

    /**
     * Clicks the tile through the grid's item click with its position and item id, then idles 100
     * ms so the opened dialog or started screen can be found.
     */
    static void tapTile(MoneyTransferHome home, String label) throws Exception {
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        int position = position(grid, label);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
        TestApp.idle(100);
    }

    /** The position of the grid's tile with the label. */
    static int position(GridView grid, String label) {
        // Builds each tile's view anew and returns the first whose text equals the label; throws
        // AssertionError when none does.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (((TextView) tile.findViewById(R.id.item_text)).getText().toString().equals(label)) return i;
        }
        throw new AssertionError("no tile " + label);
    }

    /** Types the sender's mobile into the Send Money dialog and opens the sender screen with the service's reply. */
    static MoneyTransferSend loginSender(MoneyTransferHome home, String mobile) throws Exception {
        // The Send Money dialog must already be shown by tapTile. The sender screen is started on
        // submit, and the wait ends on the first of: the name filled, a message shown, or a dialog
        // on the new screen.
        DialogFragment dialog = dialog(home);
        ((EditText) dialog.getDialog().findViewById(R.id.m_mobileno)).setText(mobile);
        dialog.getDialog().findViewById(R.id.btn_submit).performClick();
        final MoneyTransferSend send = (MoneyTransferSend) TestApp.next(home);
        TestApp.idleUntil(() -> text(send, R.id.cust_name).length() > 0 || TestApp.shownMessage() != null
                || dialog(send) != null);
        return send;
    }

    /** Opens the home, taps Send Money and logs the seeded sender in. */
    static MoneyTransferSend openSender() throws Exception {
        MoneyTransferHome home = openHome();
        tapTile(home, "Send Money");
        return loginSender(home, SENDER);
    }

    /**
     * Taps Send on the recipient's row; the transfer screen, with a location fix for the confirmation screen that it
     * opens.
     */
    static MoneyTransferSendDetail openTransfer(MoneyTransferSend send, int position) throws Exception {
        // GPS is enabled and a fix is simulated before the tap, so the confirmation screen opened
        // later finds a location.
        LocationManager locations = (LocationManager) send.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        row(send, position).findViewById(R.id.btnSend).performClick();
        return (MoneyTransferSendDetail) TestApp.next(send);
    }

    /** Types the amount and the SMS PIN, picks IMPS and submits, waiting for the charge or the refusal. */
    static void submitAmount(final MoneyTransferSendDetail detail, String amount) throws Exception {
        ((EditText) detail.findViewById(R.id.amount)).setText(amount);
        ((EditText) detail.findViewById(R.id.smspin)).setText("1234");
        ((RadioButton) detail.findViewById(R.id.radio2)).setChecked(true);
        // The wait ends when the screen finishes, having started the confirmation, or when it
        // shows a refusal.
        detail.findViewById(R.id.btnSubmit).performClick();
        TestApp.idleUntil(() -> detail.isFinishing() || TestApp.shownMessage() != null);
    }

    /** Loads the bank list, types the start of the bank's name and taps the first bank offered. */
    static void pickBank(MoneyTransferAddRecepient add, String typed) throws Exception {
        // The bank list arrives from a reply, so the adapter is awaited; after typing, the
        // suggestions are awaited, and the listener is called with row 0 as a drop-down tap would.
        final AutoCompleteTextView bank = (AutoCompleteTextView) add.findViewById(R.id.autoCompleteBank);
        TestApp.idleUntil(() -> bank.getAdapter() != null);
        bank.setText(typed);
        TestApp.idleUntil(() -> bank.getAdapter().getCount() > 0);
        bank.getOnItemClickListener().onItemClick(null, bank.getAdapter().getView(0, null, null), 0, 0);
    }

    /**
     * Builds a new view of the recipient row from the adapter on each call, so callers get the
     * current data, whether or not the row is laid out.
     */
    static View row(Activity send, int position) {
        ListView list = (ListView) send.findViewById(R.id.list_recepients);
        return list.getAdapter().getView(position, null, list);
    }

    /** The OTP in the last text message that the service sent to the mobile. */
    static String smsOtp(String mobile) {
        // Takes the first run of six digits in the last text message that the service recorded for
        // the mobile.
        java.util.regex.Matcher otp = java.util.regex.Pattern.compile("\\d{6}").matcher(TestApp.service.lastSms(mobile));
        otp.find();
        return otp.group();
    }

    /** Presses OK on the alert on screen. */
    static void pressOk() throws Exception {
        // Handles both the support and the framework AlertDialog, pressing the positive button,
        // then idles 100 ms for what it starts.
        Dialog alert = ShadowDialog.getLatestDialog();
        (alert instanceof AlertDialog ? ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        TestApp.idle(100);
    }

    /**
     * Null when no fragment has the tag, which the waits above rely on while a dialog is not shown
     * yet.
     */
    static DialogFragment dialog(Activity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * Reads the names in adapter order, anew on each call, so waits can poll it while the list
     * reloads.
     */
    static List<String> recipientNames(Activity send) {
        ListView list = (ListView) send.findViewById(R.id.list_recepients);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.recepient_name)).getText().toString());
        }
        return names;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
