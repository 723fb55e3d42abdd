package com.garvaren;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the member, top-up and report tests share: tiles and rows tapped, fields typed, members picked, dialogs answered. */
final class MemberScreens {
    private MemberScreens() {
    }

    /** Signs out from the screen's menu and logs in as another member; his home page. */
    static HomePage switchTo(Activity screen, String user, String password) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.action_signout);
        TestApp.idleUntil(screen::isFinishing);
        shadowOf(screen).getNextStartedActivity();
        return TestApp.login(user, password);
    }

    /** Taps the home tile with the given title; the screen it opens, or null when it opens none. */
    static Activity tile(HomePage home, String title) throws Exception {
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        row(grid.getAdapter(), grid, title, R.id.item_text).performClick();
        TestApp.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null || TestApp.shownMessage() != null
                || home.getFragmentManager().findFragmentByTag("dialog") != null);
        return TestApp.next(home);
    }

    /** Taps the home tile titled by the string resource. */
    static Activity tile(HomePage home, int title) throws Exception {
        return tile(home, home.getString(title));
    }

    /** Opens the reports list from the home page and taps its row titled by the string resource. */
    static Activity report(HomePage home, int title) throws Exception {
        return row(tile(home, R.string.txt_reports), title);
    }

    /** Taps the reports list's row titled by the string resource; the screen it opens, or null when it opens none. */
    static Activity row(Activity reports, int title) throws Exception {
        ListView list = (ListView) reports.findViewById(R.id.list_report);
        int position = texts(list, R.id.txtTitle).indexOf(reports.getString(title));
        if (position < 0) throw new AssertionError("no row " + reports.getString(title));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return next(reports);
    }

    /** Presses the button; the screen it opens, or null when it shows a message instead. */
    static Activity submit(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        return next(screen);
    }

    private static Activity next(Activity screen) throws Exception {
        TestApp.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null || TestApp.shownMessage() != null);
        return TestApp.next(screen);
    }

    /** Picks the date, days from today, in the date picker that the view opens. */
    static void pickDate(Activity screen, int view, int days) throws Exception {
        screen.findViewById(view).performClick();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, days);
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog())
                .updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH),
                        day.get(java.util.Calendar.DAY_OF_MONTH));
        ok();
    }

    /** The titles of the reports list's rows. */
    static List<String> reportRows(HomePage home) throws Exception {
        ListView list = (ListView) tile(home, R.string.txt_reports).findViewById(R.id.list_report);
        return texts(list, R.id.txtTitle);
    }

    private static View row(ListAdapter adapter, ViewGroup parent, String title, int titleId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            if (title.equals(((TextView) row.findViewById(titleId)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** The text of the view id in each row of the list. */
    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static void type(Activity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Types into the member field and picks the first suggestion, as a user does in the drop-down. */
    static void pickMember(Activity screen, int field, String typed) throws Exception {
        AutoCompleteTextView member = (AutoCompleteTextView) screen.findViewById(field);
        member.requestFocus();
        member.setText(typed);
        TestApp.idleUntil(() -> member.getAdapter().getCount() > 0);
        AdapterView.OnItemClickListener listener = member.getOnItemClickListener();
        assertNotNull(listener);
        listener.onItemClick(null, null, 0, 0);
        settle();
    }

    /** Runs the main looper until the "please wait" dialog of a call has gone. */
    static void settle() throws Exception {
        TestApp.idle(50);
        TestApp.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Presses the button and returns the message of the dialog that follows. */
    static String press(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        return waitMessage();
    }

    /** Presses the positive button of the dialog on screen and returns the message of the next one (null if none). */
    static String confirm() throws Exception {
        button(ShadowDialog.getLatestDialog()).performClick();
        TestApp.idle(100);
        return waitMessage();
    }

    /** Answers the message on screen with its positive button. */
    static void ok() throws Exception {
        button(ShadowDialog.getLatestDialog()).performClick();
        TestApp.idle(100);
    }

    private static View button(Dialog dialog) {
        return dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    static String waitMessage() throws Exception {
        TestApp.idleUntil(() -> TestApp.shownMessage() != null);
        return TestApp.shownMessage();
    }
}
