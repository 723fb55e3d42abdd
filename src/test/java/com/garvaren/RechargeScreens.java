package com.garvaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BeansLib.HomepageGeSe;

import org.robolectric.shadows.ShadowDialog;

/** What the recharge, bill, status and complaint tests share: the home tile, typing, pressing and answering dialogs. */
final class RechargeScreens {
    private RechargeScreens() {
    }

    /** Logs in as retailer1 and taps the home tile with the given label; the screen it opens. */
    static Activity tile(int label) throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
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

    static void type(Activity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }

    static String text(Activity screen, int view) {
        return text(screen.getWindow().getDecorView(), view);
    }

    static String text(View root, int view) {
        return ((TextView) root.findViewById(view)).getText().toString();
    }

    /** Selects the spinner row whose text (the item's toString or its row view's text) contains the label. */
    static void choose(Spinner spinner, String label) throws Exception {
        for (int i = 0; i < spinner.getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            if (String.valueOf(spinner.getItemAtPosition(i)).contains(label) || texts(row).contains(label)) {
                spinner.setSelection(i);
                TestApp.idle(100);
                return;
            }
        }
        throw new AssertionError("no row " + label);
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

    /** Presses the dialog's button (BUTTON_POSITIVE, ...) and returns the message of the dialog that follows. */
    static String answer(int button) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && TestApp.shownMessage() != null);
        return TestApp.shownMessage();
    }

    static void ok() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
    }
}
