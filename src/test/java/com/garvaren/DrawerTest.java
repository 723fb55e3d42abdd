/*
 * Robolectric tests that log in to the local service and drive the home page's navigation drawer
 * the way a user would, then check what each row leads to: a message, a started screen or a list's
 * contents. The service is started before each test and stopped after it. The tap helper finds a
 * row by its shown title, clicks it and waits for the first visible result. The rows and items
 * helpers read titles and adapter items into lists, and assertEquals on those lists checks order
 * as well as content.
 */
package com.garvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The drawer's rows, driven from the home page as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void aRetailerHasTheMiniStatementRowAndADistributorHasNot() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        // List equality checks order, so this pins the full drawer order for a retailer. The chat
        // row is a literal rather than a resource, because its title comes from the login and not
        // from strings.xml.
        assertEquals(Arrays.asList(home.getString(R.string.home_page), home.getString(R.string.balance), "Chat With Us",
                home.getString(R.string.trnstatus), home.getString(R.string.ministatement),
                home.getString(R.string.ctc_tequest), home.getString(R.string.syncuser),
                home.getString(R.string.notification_txt), home.getString(R.string.contactus),
                home.getString(R.string.btn_logout)), rows(home));
        // A second login in the same test; only the absence of the mini statement row is checked
        // for the distributor, not the whole list.
        home = TestApp.login("distributor1", "dist123");
        assertFalse(rows(home).contains(home.getString(R.string.ministatement)));
    }

    @Test
    public void balanceShowsTheServiceBalanceAndDiscount() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        tap(home, R.string.balance);
        // Balance and discount arrive in one message, separated by a newline, each with two
        // decimals.
        assertEquals("Your Current Balance is 5000.00\nYour Discount is 125.50", TestApp.shownMessage());
    }

    @Test
    public void miniStatementWithNoTransactionsShowsTheServiceMessage() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        tap(home, R.string.ministatement);
        assertEquals("No transaction found", TestApp.shownMessage());
        // With no transactions only the message is shown; no started screen means the statement
        // screen was not opened.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void notificationsListTheServiceNotifications() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        tap(home, R.string.notification_txt);
        // The cast fails, and so does the test, if the row opened any screen other than the
        // notification list.
        NotificationList list = (NotificationList) TestApp.next(home);
        final ListView rows = (ListView) list.findViewById(R.id.list_report);
        // The adapter is only set once the service's reply arrives, so reading it before this wait
        // would meet null.
        TestApp.idleUntil(() -> rows.getAdapter() != null);
        assertEquals(Arrays.asList("Your account has been activated.", "Server maintenance on Sunday from 2 AM to 4 AM."),
                items(rows.getAdapter()));
    }

    @Test
    public void newsRunsInTheHomeTickerAndItsTapOpensTheNewsList() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        TextView ticker = (TextView) home.findViewById(R.id.home_foter);
        // The ticker runs the news items together, each ending in three dots; the news list below
        // shows the same items separately, each with a single full stop.
        assertEquals("Get 2% extra discount on all DTH recharges this week...Postpaid bill payments are now instant for all"
                + " operators...", ticker.getText().toString());
        ticker.performClick();
        // The click starts the news screen asynchronously; peek leaves the intent queued so that
        // TestApp.next can still take it.
        TestApp.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        NewsTickerActivity news = (NewsTickerActivity) TestApp.next(home);
        assertEquals(Arrays.asList("Get 2% extra discount on all DTH recharges this week.",
                "Postpaid bill payments are now instant for all operators."),
                items(((ListView) news.findViewById(R.id.list_report)).getAdapter()));
    }

    @Test
    public void contactUsShowsTheContactDetailsOfTheLogin() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        tap(home, R.string.contactus);
        ContactUs contact = (ContactUs) TestApp.next(home);
        assertEquals("9876543210", text(contact, R.id.cumobile));
        assertEquals("support@rechargeservice.example", text(contact, R.id.cuemail));
        // The address spans three lines in one view, joined by newlines.
        assertEquals("Recharge Service Pvt Ltd\n21 MI Road\nNear GPO", text(contact, R.id.cuaddress));
        assertEquals("Rajasthan", text(contact, R.id.custate));
    }

    @Test
    public void clickToCallAsksFirstAndRegistersTheCallBackOnYes() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        tap(home, R.string.ctc_tequest);
        // The first message is a confirmation question showing the member's mobile; the request
        // only goes out after the positive button is pressed.
        assertEquals("Do you want our support team to call you on 9876500002?", TestApp.shownMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting only for a non-null message would pass at once on the question itself, so the
        // wait also needs the text to have changed.
        TestApp.idleUntil(() -> TestApp.shownMessage() != null
                && !"Do you want our support team to call you on 9876500002?".equals(TestApp.shownMessage()));
        assertEquals("Call-back request no. 1 registered. Our team will call you on 9876500002.", TestApp.shownMessage());
    }

    @Test
    public void syncUserRefreshesAndItsOkReopensTheHomePage() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        tap(home, R.string.syncuser);
        // The refresh prompt appears first; the screen is only restarted after OK is pressed.
        assertEquals(home.getString(R.string.refresh), TestApp.shownMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The intent is resolved through the package manager to the activity that would handle it,
        // and that activity must be HomePage.
        assertEquals(HomePage.class.getName(), home.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // The old home page finishes, so the restart replaces it rather than stacking a second
        // copy.
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutReachesTheConfiguredServiceAndReturnsToTheLoginTabs() throws Exception {
        final HomePage home = TestApp.login("retailer1", "ret123");
        tap(home, R.string.btn_logout);
        // Logout ends by finishing the home page, so this wait covers the whole round trip to the
        // service.
        TestApp.idleUntil(() -> home.isFinishing());
        // This toast comes only with the service's reply: a failed post also goes to the login tabs, but without it.
        assertEquals("Logging Out ... ", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginEnquiryTab.class.getName(), next.getComponent().getClassName());
    }

    /** Opens the drawer, taps the row with the given title as the user would, and waits for what it shows. */
    private static void tap(final BaseActivity screen, int title) throws Exception {
        // The drawer is opened first, as a user would open it before tapping a row.
        screen.fullLayout.openDrawer(GravityCompat.START);
        ListView list = screen.mDrawerList;
        // The adapter's count includes header views, so starting at the header count skips them,
        // and i stays the list position that performItemClick expects.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, which is only used to read
            // its title.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(screen.getString(title))) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                // Peek rather than get, so the started intent stays queued for the caller's
                // TestApp.next.
                TestApp.idleUntil(() -> TestApp.shownMessage() != null || shadowOf(screen).peekNextStartedActivity() != null);
                return;
            }
        }
        // Reached only when no row matched the title, which fails the test and names the missing
        // row.
        fail("No drawer row " + screen.getString(title));
    }

    private static List<String> rows(BaseActivity screen) {
        ListView list = screen.mDrawerList;
        List<String> rows = new ArrayList<>();
        // Skips header views in the same way as tap, so the list holds only the titles of the
        // drawer's rows.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item must be a String; any other item type throws ClassCastException
            // here.
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    private static String text(android.app.Activity screen, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView, and
        // NullPointerException if the screen has no such view.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
