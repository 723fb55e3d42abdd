/*
 * Drives the prepaid, postpaid and DTH screens opened from the home grid through the
 * RechargeScreens helpers. It runs against a local service that TestApp starts fresh before each
 * test and stops after it. Each test fills a form, reads the confirmation text that pressing the
 * submit button yields, answers it, and then checks the service's reply and the balance the header
 * shows. Refusals are checked at two levels: those the app gives from its own string resources,
 * and those the service sends back. Two tests deny external storage to show how the postpaid and
 * DTH screens behave without it.
 */
package com.garvaren;

import static com.garvaren.RechargeScreens.answer;
import static com.garvaren.RechargeScreens.choose;
import static com.garvaren.RechargeScreens.fill;
import static com.garvaren.RechargeScreens.press;
import static com.garvaren.RechargeScreens.text;
import static com.garvaren.RechargeScreens.tile;
import static com.garvaren.RechargeScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** Prepaid, postpaid and DTH recharges from the home grid: the service debits the balance that the header shows. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * A fresh service per test is why each first recharge below gets Trn No. 100001 and
     * retailer1's balance starts from Rs 5000.00.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    /**
     * JUnit runs this even when a test fails, so the next setUp finds no service left running.
     */
    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void prepaidRechargeDebitsTheBalanceInTheHeader() throws Exception {
        Activity prepaid = tile(R.string.lbl_prepaid);
        fill(prepaid, "Jio", "9812345678", "199");
        // The confirmation lists operator, recharge type, number and amount, one per line.
        assertEquals("Operator : Jio\nType : Topup\nMobile No : 9812345678\nAmount : 199",
                press(prepaid.findViewById(R.id.button3)));
        // Answering with the positive button yields the service's reply, which gives the amount
        // with two decimals and the transaction number.
        assertEquals("Jio recharge of Rs 199.00 for 9812345678 successful, Trn No. 100001",
                answer(android.R.id.button1));
        // Rs 5000.00 - 199 = 4801.00, shown in the header of the same screen without reopening it.
        assertEquals("4801.00", text(prepaid, R.id.userBal));
        RechargeScreens.ok();
        // Once the success dialog is dismissed, the mobile field is empty again, ready for the
        // next recharge.
        assertEquals("", text(prepaid, R.id.pCustomermobile));
    }

    @Test
    public void prepaidMistakesAreRefusedByTheAppAndTheService() throws Exception {
        Activity prepaid = tile(R.string.lbl_prepaid);
        // An amount of 0 is refused by the app itself, with its own plsentercrectamnt string.
        fill(prepaid, "Airtel", "9812345678", "0");
        assertEquals(prepaid.getString(R.string.plsentercrectamnt), press(prepaid.findViewById(R.id.button3)));
        RechargeScreens.ok();
        // 6000 is more than the balance, but the wrong PIN 4321 is refused by the app first, with
        // pinentercorrect.
        type(prepaid, R.id.pAmount, "6000");
        type(prepaid, R.id.pPin, "4321");
        assertEquals(prepaid.getString(R.string.pinentercorrect), press(prepaid.findViewById(R.id.button3)));
        RechargeScreens.ok();
        // With the right PIN 1234 the service answers, and it refuses 6000 against the Rs 5000.00
        // balance.
        type(prepaid, R.id.pPin, "1234");
        press(prepaid.findViewById(R.id.button3));
        assertEquals("Insufficient balance: Rs 5000.00", answer(android.R.id.button1));
        RechargeScreens.ok();
        // After the refusal the submit button is clickable again, so the same form can be
        // corrected and sent.
        assertTrue(prepaid.findViewById(R.id.button3).isClickable());
        // The retried 100 still gets Trn No. 100001, so the refused attempt used no transaction
        // number.
        type(prepaid, R.id.pAmount, "100");
        press(prepaid.findViewById(R.id.button3));
        assertEquals("Airtel recharge of Rs 100.00 for 9812345678 successful, Trn No. 100001",
                answer(android.R.id.button1));
    }

    @Test
    public void postpaidBillDebitsTheBalanceAndTheSurchargeInTheHeader() throws Exception {
        Activity postpaid = tile(R.string.lbl_postpaid);
        fill(postpaid, "Airtel Postpaid", "9829011223", "749.50");
        assertEquals("Operator : Airtel Postpaid\nMobile No : 9829011223\nAmount : 749.50",
                press(postpaid.findViewById(R.id.button2)));
        assertEquals("Airtel Postpaid recharge of Rs 749.50 for 9829011223 successful, Trn No. 100001",
                answer(android.R.id.button1));
        // 5000.00 - 749.50 = 4250.50, yet the header shows 4245.50: the further 5.00 is the
        // surcharge, the -5.00 Rs row for Airtel Postpaid that ReportsTest reads from the discount
        // matrix.
        assertEquals("4245.50", text(postpaid, R.id.userBal));
    }

    @Test
    public void postpaidOperatorIconsKeepThePostpaidNamesWhenStorageIsGrantedOnTheScreen() throws Exception {
        // The login runs with every permission that startService granted; storage is denied only
        // afterwards, so the postpaid screen opens without it.
        HomePage home = TestApp.login("retailer1", "ret123");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(home.getApplication()).denyPermissions(storage);
        Postpaid postpaid = (Postpaid) RechargeScreens.tile(home, R.string.lbl_postpaid);
        // The grant, followed by onRequestPermissionsResult with request code 1 and both results
        // granted, acts as the user allowing the screen's own request.
        shadowOf(home.getApplication()).grantPermissions(storage);
        postpaid.onRequestPermissionsResult(1, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Spinner operators = (Spinner) postpaid.findViewById(R.id.oprList);
        choose(operators, "Airtel Postpaid");
        // Icons are saved in an external-storage folder named after the app_name string.
        File icons = new File(Environment.getExternalStorageDirectory(), postpaid.getString(R.string.app_name));
        // The file appears only after later work on the looper, so it runs until the folder holds
        // at least one file.
        TestApp.idleUntil(() -> icons.list() != null && icons.list().length > 0);
        // Exactly one file must be there, po1.jpg: the icon of the chosen postpaid operator, saved
        // under its postpaid name.
        assertEquals(Arrays.asList("po1.jpg"), Arrays.asList(icons.list()));
    }

    @Test
    public void postpaidWithoutANumberIsRefused() throws Exception {
        Activity postpaid = tile(R.string.lbl_postpaid);
        // An empty mobile number with a valid amount is refused by the app, with plsentermobileno.
        fill(postpaid, "Vi Postpaid", "", "300");
        assertEquals(postpaid.getString(R.string.plsentermobileno), press(postpaid.findViewById(R.id.button2)));
    }

    @Test
    public void dthCustomerInfoFillsTheAmountAndTheRechargeDebitsTheBalance() throws Exception {
        Activity dth = tile(R.string.lbl_dth);
        choose((Spinner) dth.findViewById(R.id.oprList), "Tata Play");
        type(dth, R.id.pCustomermobile, "1023456789");
        // The info button asks for the customer's details; the looper runs until the reply has
        // filled the amount field.
        dth.findViewById(R.id.info_btn).performClick();
        TestApp.idleUntil(() -> text(dth, R.id.pAmount).length() > 0);
        // The amount is taken from the Monthly Recharge value of 350.00 in the info table checked
        // below.
        assertEquals("350.00", text(dth, R.id.pAmount));
        View table = ShadowDialog.getLatestDialog().findViewById(R.id.earning_table);
        // Labels and values alternate, e.g. Plan|Hindi Smart HD; Last Recharge has an empty value.
        assertEquals("|||Customer Name|Kamla Devi||Last Recharge|||Plan|Hindi Smart HD||Monthly Recharge|350.00||"
                + "Balance|40.00||Status|Recharge due||", RechargeScreens.texts(table));
        // The info dialog is closed so that the PIN field and submit button of the screen
        // underneath are used next.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomDialog_cancel).performClick();
        type(dth, R.id.pPin, "1234");
        assertEquals("Operator : Tata Play\nType : Topup\nCustomer ID : 1023456789\nAmount : 350.00",
                press(dth.findViewById(R.id.button4)));
        assertEquals("Tata Play recharge of Rs 350.00 for 1023456789 successful, Trn No. 100001",
                answer(android.R.id.button1));
        // 5000.00 - 350.00 = 4650.00.
        assertEquals("4650.00", text(dth, R.id.userBal));
    }

    @Test
    public void dthWithoutACustomerIdIsRefused() throws Exception {
        Activity dth = tile(R.string.lbl_dth);
        // Operator and amount are set but the customer id is not, so the app refuses with
        // plsentercustid.
        choose((Spinner) dth.findViewById(R.id.oprList), "Dish TV");
        type(dth, R.id.pAmount, "299");
        assertEquals(dth.getString(R.string.plsentercustid), press(dth.findViewById(R.id.button4)));
    }

    @Test
    public void dthWithoutStoragePermissionHasNoOperatorAndIsRefused() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        // With storage denied before the DTH screen opens, no operator is selected, so even a
        // complete form is refused with plsselectoperatoroption.
        shadowOf(home.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity dth = RechargeScreens.tile(home, R.string.lbl_dth);
        type(dth, R.id.pCustomermobile, "1023456789");
        type(dth, R.id.pAmount, "350");
        type(dth, R.id.pPin, "1234");
        assertEquals(dth.getString(R.string.plsselectoperatoroption), press(dth.findViewById(R.id.button4)));
    }
}
