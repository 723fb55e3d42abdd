/*
 * Robolectric tests of the member's last-recharge views against the local service, which is
 * started before each test and stopped after it. Recharges are made first through RechargeScreens.
 * The first test opens the mini statement from the drawer and checks its rows, newest first. The
 * second test uses the recharge status menu item, which shows a message when there are no
 * recharges and a dialog listing them once one exists.
 */
package com.garvaren;

import static com.garvaren.RechargeScreens.recharge;
import static com.garvaren.RechargeScreens.text;
import static com.garvaren.RechargeScreens.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The member's last recharges: the mini statement screen from the drawer and the dialog from a screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class LastRechargeTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void miniStatementOpensOnceWithTheRechargesNewestFirst() throws Exception {
        // Two recharges are made before login, so the statement has something to list.
        recharge("9812345678", "199");
        recharge("9829011223", "49");
        HomePage home = TestApp.login("retailer1", "ret123");
        List<Intent> started = RechargeScreens.drawer(home, R.string.ministatement);
        // Exactly one started intent, so the drawer row opens the statement only once.
        assertEquals(1, started.size());
        Activity statement = TestApp.open(LastRecharge.class, started.get(0));
        ListView rows = (ListView) statement.findViewById(R.id.listLastRecharge);
        assertEquals(2, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // The first row is the second recharge, 100002 for 49, so the newest comes first.
        assertEquals("100002", text(row, R.id.trnNo));
        assertEquals("9829011223", text(row, R.id.mobNo));
        assertEquals("Rs : 49.00", text(row, R.id.trnamount));
        assertEquals("Success", text(row, R.id.trnstatus));
        // The discount is 3% of the amount: 49 × 0.03 = 1.47.
        assertEquals("Rs : 1.47", text(row, R.id.disc_R));
    }

    @Test
    public void menuDialogShowsTheRechargesAndRefreshesThem() throws Exception {
        Activity status = tile(R.string.trnstatus);
        shadowOf(status).clickMenuItem(R.id.action_recharge_status);
        // With no recharges yet, the menu item shows a message instead of the dialog.
        assertEquals("No transaction found", RechargeScreens.message());

        recharge("9812345678", "199");
        Activity prepaid = tile(R.string.lbl_prepaid);
        shadowOf(prepaid).clickMenuItem(R.id.action_recharge_status);
        // The dialog is built after the service replies, so the wait needs a dialog that holds the
        // recharge list, not just any dialog.
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listLastRecharge) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) dialog.findViewById(R.id.listLastRecharge);
        assertEquals(1, rows.getCount());
        // The only recharge made in this test is numbered 100001.
        assertEquals("100001", text(rows.getAdapter().getView(0, null, rows), R.id.trnNo));
        dialog.findViewById(R.id.btnCancel).performClick();
        // Cancel closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
