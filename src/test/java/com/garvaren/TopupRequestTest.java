/*
 * Drives the top-up request flow through the real screens under Robolectric: a retailer fills the
 * request form and sends it, then switches to the distributor, who opens the pending requests,
 * downloads a receipt and accepts or rejects each one. Every test expects request numbers to start
 * at 1, so each one relies on the service started in setUp and stopped in tearDown. The two
 * private helpers hold the shared steps. One picks a receipt image through the form's choice
 * dialog. The other answers the accept or reject dialog, which the list screen shows as a fragment
 * tagged "dialog".
 */
package com.garvaren;

import static com.garvaren.MemberScreens.confirm;
import static com.garvaren.MemberScreens.ok;
import static com.garvaren.MemberScreens.press;
import static com.garvaren.MemberScreens.settle;
import static com.garvaren.MemberScreens.switchTo;
import static com.garvaren.MemberScreens.tile;
import static com.garvaren.MemberScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Top-up requests: a retailer asks his distributor (bank, receipt image), who downloads the receipt, accepts or rejects. */
@RunWith(RobolectricTestRunner.class)
public class TopupRequestTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    /**
     * The first request uses payment mode 2 with a bank and a receipt, and the second uses mode 1
     * with neither. The distributor accepts the first and rejects the second, so only the first
     * amount should reach the retailer's balance.
     */
    @Test
    public void aDistributorAcceptsOneRequestWithItsReceiptAndRejectsAnother() throws Exception {
        Activity form = tile(TestApp.login("retailer1", "ret123"), R.string.topuprequest);
        Spinner mode = (Spinner) form.findViewById(R.id.paymentOption);
        // The payment options arrive after the form opens. Waiting for all four keeps
        // setSelection(2) from landing on a spinner that is still empty.
        TestApp.idleUntil(() -> mode.getCount() == 4);
        ((RadioButton) form.findViewById(R.id.rd_parent)).setChecked(true);
        mode.setSelection(2);
        Spinner bank = (Spinner) form.findViewById(R.id.bankOption);
        // The bank list fills only after a mode is chosen. Index 2 is the bank picked later,
        // identified here by the desc text of its row view.
        TestApp.idleUntil(() -> bank.getCount() == 3);
        assertEquals("HDFC Bank", ((TextView) bank.getAdapter().getView(2, null, bank).findViewById(R.id.desc)).getText());
        type(form, R.id.remarks, "Paid by NEFT");
        // Validation checks the amount before the bank. With neither filled, the amount message
        // comes first, and ok() must close each message before the next press.
        assertEquals(form.getString(R.string.plsenteramnt), press(form, R.id.buttonSubmit));
        ok();
        type(form, R.id.amount, "1000");
        assertEquals("Please Select Bank", press(form, R.id.buttonSubmit));
        ok();
        bank.setSelection(2);
        // The receipt is attached before submitting, so request 1 carries the image the
        // distributor downloads later.
        attachReceipt(form);
        // The confirmation text starts with the amount. confirm() answers that prompt and returns
        // the result message.
        assertTrue(press(form, R.id.buttonSubmit).startsWith("Are you sure you want to send topup request? \nTopup Amount : 1000"));
        assertEquals("Topup request no. 1 of Rs. 1000.00 sent to Sharma Distributors", confirm());
        ok();
        // The mode-1 request carries no bank and no receipt. Its row below therefore shows an
        // empty bank and a hidden download button.
        mode.setSelection(1);
        type(form, R.id.amount, "500");
        type(form, R.id.remarks, "Cash at the counter");
        press(form, R.id.buttonSubmit);
        assertEquals("Topup request no. 2 of Rs. 500.00 sent to Sharma Distributors", confirm());

        // Each pending request is one group, and child 0 of a group is that request's detail row.
        Activity list = tile(switchTo(form, "distributor1", "dist123"), R.string.topuprequestlist);
        ExpandableListView requests = (ExpandableListView) list.findViewById(R.id.exp_list);
        ExpandableListAdapter adapter = requests.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        View first = adapter.getChildView(0, 0, true, null, requests);
        assertEquals("HDFC Bank", ((TextView) first.findViewById(R.id.trl_bankValue)).getText().toString());
        assertEquals(View.GONE, adapter.getChildView(1, 0, true, null, requests).findViewById(R.id.download_receipt).getVisibility());
        assertEquals("", ((TextView) adapter.getChildView(1, 0, true, null, requests).findViewById(R.id.trl_bankValue)).getText().toString());

        // Each startActivityForResult is recorded in both of the shadow's queues. Popping them
        // together empties both, so the intent read after the download click is the viewer's own.
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            shadowOf(list).getNextStartedActivity();
        }
        first.findViewById(R.id.download_receipt).performClick();
        // peek leaves the intent queued, so the wait does not consume what the next line reads.
        TestApp.idleUntil(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        Intent view = shadowOf(list).getNextStartedActivityForResult().intent;
        // Pops the same start from the plain queue so the two queues stay in step.
        shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // A non-empty file proves the receipt bytes were actually written before the viewer was
        // asked to open them.
        assertTrue(new File(view.getData().getPath()).length() > 0);

        // btntopup opens the accept or reject dialog. Its amount view shows the requested 1000
        // with two decimals.
        first.findViewById(R.id.btntopup).performClick();
        assertEquals("1000.00", topupAnswer(list, "1").getText().toString());
        assertEquals("Topup request no. 1 accepted: Rs. 1000.00 transferred to Gupta Mobile Store", MemberScreens.waitMessage());
        ok();
        // An answered request leaves the list, so two groups drop to one.
        assertEquals(1, adapter.getGroupCount());

        // The cash request has now moved up to group 0. Its child view is built again here because
        // the earlier view belonged to the old position.
        adapter.getChildView(0, 0, true, null, requests).findViewById(R.id.btntopup).performClick();
        topupAnswer(list, "9");
        assertEquals("Topup request no. 2 of Gupta Mobile Store rejected", MemberScreens.waitMessage());
        ok();
        assertEquals(0, adapter.getGroupCount());

        // The balance is read after logging back in as the retailer, once the accepted transfer
        // has been made.
        switchTo(list, "retailer1", "ret123");
        assertEquals("6000.00", ResponseString.getBal());
    }

    /**
     * Storage is denied first, so the download must ask for it. The test then grants it and
     * delivers the result by hand, because Robolectric records the permission request but never
     * answers it.
     */
    @Test
    public void aReceiptIsSavedOnceStorageIsGrantedOnThePrompt() throws Exception {
        Activity form = tile(TestApp.login("retailer1", "ret123"), R.string.topuprequest);
        Spinner mode = (Spinner) form.findViewById(R.id.paymentOption);
        TestApp.idleUntil(() -> mode.getCount() == 4);
        ((RadioButton) form.findViewById(R.id.rd_parent)).setChecked(true);
        mode.setSelection(2);
        Spinner bank = (Spinner) form.findViewById(R.id.bankOption);
        TestApp.idleUntil(() -> bank.getCount() == 3);
        bank.setSelection(2);
        type(form, R.id.amount, "1000");
        type(form, R.id.remarks, "Paid by NEFT");
        attachReceipt(form);
        press(form, R.id.buttonSubmit);
        assertEquals("Topup request no. 1 of Rs. 1000.00 sent to Sharma Distributors", confirm());
        ok();

        Activity list = tile(switchTo(form, "distributor1", "dist123"), R.string.topuprequestlist);
        ExpandableListView requests = (ExpandableListView) list.findViewById(R.id.exp_list);
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            shadowOf(list).getNextStartedActivity();
        }
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(list.getApplication()).denyPermissions(storage);
        requests.getExpandableListAdapter().getChildView(0, 0, true, null, requests).findViewById(R.id.download_receipt).performClick();
        // Waits until the screen has actually asked, so the request code read below belongs to
        // this download.
        TestApp.idleUntil(() -> shadowOf(list).getLastRequestedPermission() != null);
        shadowOf(list.getApplication()).grantPermissions(storage);
        // Storage is granted before the callback so that checks made inside it pass. The request
        // code is echoed back so the screen treats this as its own request.
        list.onRequestPermissionsResult(shadowOf(list).getLastRequestedPermission().requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Nothing is awaited here: the viewer intent is expected to be recorded by the time the
        // permission callback returns.
        Intent view = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(new File(view.getData().getPath()).length() > 0);
    }

    /**
     * Sends a mode-1 request of 500, opens the accept dialog on the distributor's list, recreates
     * the list screen and then answers the dialog. The dialog must still show and send that same
     * request.
     */
    @Test
    public void theAcceptDialogKeepsItsRequestWhenTheListIsRecreatedAndSendsTheTypedRemarks() throws Exception {
        Activity form = tile(TestApp.login("retailer1", "ret123"), R.string.topuprequest);
        Spinner mode = (Spinner) form.findViewById(R.id.paymentOption);
        TestApp.idleUntil(() -> mode.getCount() == 4);
        ((RadioButton) form.findViewById(R.id.rd_parent)).setChecked(true);
        mode.setSelection(1);
        type(form, R.id.amount, "500");
        type(form, R.id.remarks, "Cash at the counter");
        press(form, R.id.buttonSubmit);
        confirm();
        Activity list = tile(switchTo(form, "distributor1", "dist123"), R.string.topuprequestlist);
        ExpandableListView requests = (ExpandableListView) list.findViewById(R.id.exp_list);
        requests.getExpandableListAdapter().getChildView(0, 0, true, null, requests).findViewById(R.id.btntopup).performClick();
        // Gives the dialog fragment time to be added before the screen is recreated.
        TestApp.idle(100);
        // As on rotation: the list screen is created again with the dialog open.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(list), "controller");
        screen.recreate();
        // The new activity's fragment manager has restored the fragment under the same tag. It is
        // cast so its remarks field can be read after the answer.
        TRLCustomDialogActivity dialog = (TRLCustomDialogActivity) screen.get().getFragmentManager().findFragmentByTag("dialog");
        // 500.00 in the restored dialog shows that it kept request 1 across recreation.
        assertEquals("500.00", topupAnswer(screen.get(), "1").getText().toString());
        // The remarks typed by topupAnswer must reach the fragment's field, and not only the view.
        assertEquals("Checked the bank statement", dialog.remarks);
        assertEquals("Topup request no. 1 accepted: Rs. 500.00 transferred to Gupta Mobile Store", MemberScreens.waitMessage());
    }

    /** Picks an image as the payment receipt through the screen's PDF / Image choice. */
    private static void attachReceipt(Activity form) throws Exception {
        // Item 1 of the choice dialog is the image option.
        form.findViewById(R.id.receipt_image).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The picker intent is kept so its result can be returned to it. The plain queue is popped
        // as well to keep both queues aligned.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        // Writes a real 40 by 30 PNG into the cache, so the screen receives a file that decodes as
        // an image.
        File image = new File(form.getCacheDir(), "neft-receipt.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the file's URI back as the picker's result, which is what the form reads as the
        // receipt.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.receipt_image).getVisibility());
    }

    /** Types remarks into the open accept / reject dialog and presses Accept ("1") or Reject ("9"); its amount view. */
    private static TextView topupAnswer(Activity list, String action) throws Exception {
        // Waits until the dialog fragment is shown before it is looked up by its tag.
        TestApp.idle(100);
        Dialog dialog = ((DialogFragment) list.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        // The amount view is taken before the button is pressed, and is returned to the caller to
        // assert on.
        TextView amount = (TextView) dialog.findViewById(R.id.topup_amnt);
        ((TextView) dialog.findViewById(R.id.remarks)).setText("Checked the bank statement");
        // "1" means Accept; any other action presses Reject.
        dialog.findViewById("1".equals(action) ? R.id.btnAccept : R.id.btnReject).performClick();
        // Lets the answer finish before the caller reads the resulting message.
        settle();
        return amount;
    }
}
