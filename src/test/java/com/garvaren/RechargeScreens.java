package com.garvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.Constants;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the recharge, bill, status and complaint tests share: the home tile, typing, pressing and answering dialogs. */
final class RechargeScreens {
    private RechargeScreens() {
    }

    /** Logs in as retailer1 and taps the home tile with the given label; the screen it opens. */
    static Activity tile(int label) throws Exception {
        return tile(TestApp.login("retailer1", "ret123"), label);
    }

    static Activity tile(HomePage home, int label) throws Exception {
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        ListAdapter tiles = grid.getAdapter();
        for (int i = 0; i < tiles.getCount(); i++) {
            if (home.getString(label).equals(((HomepageGeSe) tiles.getItem(i)).getName())) {
                tiles.getView(i, null, grid).performClick();
                return TestApp.next(home);
            }
        }
        throw new AssertionError("no tile " + home.getString(label));
    }

    /** Logs in as retailer1 and recharges the prepaid mobile with Jio; the service's message. */
    static String recharge(String mobile, String amount) throws Exception {
        Activity prepaid = tile(R.string.lbl_prepaid);
        fill(prepaid, "Jio", mobile, amount);
        press(prepaid.findViewById(R.id.button3));
        String message = answer(android.R.id.button1);
        ok();
        return message;
    }

    /** Taps the drawer row with the given title; the screens started meanwhile, from any screen. */
    static List<Intent> drawer(BaseActivity screen, int title) throws Exception {
        screen.fullLayout.openDrawer(GravityCompat.START);
        ListView rows = screen.mDrawerList;
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (screen.getString(title).equals(text(row, R.id.title))) rows.performItemClick(row, i, i);
        }
        TestApp.idle(1000);
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) started.add(next);
        }
        return started;
    }

    /** Fills a recharge form: the operator, the number, the amount and retailer1's SMS PIN. */
    static void fill(Activity screen, String operator, String number, String amount) throws Exception {
        choose((Spinner) screen.findViewById(R.id.oprList), operator);
        type(screen, R.id.pCustomermobile, number);
        type(screen, R.id.pAmount, amount);
        type(screen, R.id.pPin, "1234");
    }

    static void type(Activity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }

    static String text(Activity screen, int view) {
        return text(screen.getWindow().getDecorView(), view);
    }

    static String text(View root, int view) {
        return ((TextView) root.findViewById(view)).getText().toString();
    }

    /** Selects the spinner row whose text (the item's toString or its row view's text) contains the label, once it is there. */
    static void choose(Spinner spinner, String label) throws Exception {
        TestApp.idleUntil(() -> row(spinner, label) >= 0);
        int row = row(spinner, label);
        if (row < 0) throw new AssertionError("no row " + label);
        spinner.setSelection(row);
        // As a user does, the next choice waits until the "please wait" dialog that this one may bring has gone.
        TestApp.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Constants.pleaseWaitDialog == null || !Constants.pleaseWaitDialog.isShowing();
        });
    }

    private static int row(Spinner spinner, String label) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            if (String.valueOf(spinner.getItemAtPosition(i)).contains(label) || texts(row).contains(label)) return i;
        }
        return -1;
    }

    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) all.append(texts(group.getChildAt(i))).append('|');
            }
        }
        return all.toString();
    }

    /** Clicks the view and returns the message of the dialog that follows. */
    static String press(View button) throws Exception {
        button.performClick();
        return message();
    }

    /** The message of the next dialog to show (other than the "please wait" one). */
    static String message() throws Exception {
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        return TestApp.shownMessage();
    }

    /** Presses the dialog's button (android.R.id.button1 is the positive one) and returns the message of the dialog that follows. */
    static String answer(int button) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && TestApp.shownMessage() != null);
        return TestApp.shownMessage();
    }

    static void ok() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TestApp.idle(100);
    }
}
