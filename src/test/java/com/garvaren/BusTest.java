/*
 * Robolectric tests that drive the app's bus ticket screens against the local service, which
 * starts before each test and stops after it. Each test logs in through menu(), taps menu rows,
 * fills the app's forms and asserts on the texts, toasts and alert messages the screens show. The
 * helpers share one piece of state, the request field: each started() call records the result
 * request that returnResult() later answers, so the two must pair up in that order. settle() and
 * pressOk() advance the main looper past the app's requests and alerts, and rows(), collect() and
 * text() read back what is on screen.
 */
package com.garvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.TelbeVik.BusBeans.STBusSeatGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Bus tickets from the ST and private bus menus, which the host starts: search, booking, status, cancel, reports, places. */
@RunWith(RobolectricTestRunner.class)
public class BusTest {
    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh start of the service, paired with the stop in tearDown, so
        // bookings made in one test don't have to carry into the next.
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void searchListsTheBusesBetweenThePlacesOnTheChosenDay() throws Exception {
        // Menu row 0 opens the booking form; the 2 makes the calendar pick the day after tomorrow.
        Activity list = search(menu(ST_Bus_HomePage.class), 2);
        assertEquals("Jaipur To Ajmer", ((android.support.v7.app.AppCompatActivity) list).getSupportActionBar().getTitle());
        // Each entry is one list row, its non-empty texts joined by "|" in view order, and the
        // rows follow the adapter's order.
        assertEquals("[06:30 AM|Rs. 250|Jaipur - Ajmer Express|Ordinary|135 Km|24 Seats Left, "
                + "09:45 PM|Rs. 420|Jaipur - Ajmer Volvo|AC Seater|135 Km|24 Seats Left]", rows(list, R.id.bus_list).toString());
    }

    @Test
    public void searchWithoutTheDestinationIsRefusedByTheApp() throws Exception {
        // Only the origin is picked, so the search must stop at the app's own "enter city"
        // message.
        Activity book = row(menu(ST_Bus_HomePage.class), 0);
        pickPlace(book, R.id.fromcityLayout, "Jai");
        book.findViewById(R.id.btnsearchBus).performClick();
        assertEquals(book.getString(R.string.plsentercity), TestApp.shownMessage());

        Activity calendar = started(book, R.id.dateLayout);
        // -1 is yesterday; on the first of a month tapDay first turns the calendar back a month to
        // reach it.
        tapDay(calendar, -1);
        assertEquals("Not Valid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookedSeatsArePaidFromTheWalletAndTakenForTheNextSearch() throws Exception {
        // Seats 3 and 4 on the first bus, at Rs 250 each, which seats() checks adds up to a fare
        // of 500.0.
        Activity passengers = passengerForm(seats(search(menu(ST_Bus_HomePage.class), 2), 3, 4));
        fillPassenger(passengers, R.id.bus_name1, R.id.bus_age1, R.id.rdmale1, "Vikram Singh");
        fillPassenger(passengers, R.id.bus_name2, R.id.bus_age2, R.id.rdfemale2, "Meena Singh");
        passengers.findViewById(R.id.btn_booking1).performClick();
        settle();
        DialogFragment booked = (DialogFragment) passengers.getFragmentManager().findFragmentByTag("dialog");
        assertEquals("TK5002", text(booked.getView(), R.id.ticket_id));
        assertEquals("500.00", text(booked.getView(), R.id.tfare));
        assertEquals("10.00", text(booked.getView(), R.id.tdiscount));
        assertEquals("*Complete your transaction in 10 minutes", text(booked.getView(), R.id.txtnote));

        booked.getView().findViewById(R.id.btnConfirm).performClick();
        settle();
        // 500.00 fare less the 10.00 discount gives 490.00, and 4510.00 left means the wallet held
        // 5000.00 before.
        assertEquals("Ticket TK5002 booked, Book ID 5002. Rs 490.00 debited, balance Rs 4510.00\n \n Do you want to book "
                + "another bus?", TestApp.shownMessage());

        Activity list = search(menu(ST_Bus_HomePage.class), 2);
        // The 24 seats left before the booking, minus the 2 booked.
        assertTrue(rows(list, R.id.bus_list).get(0).endsWith("|22 Seats Left"));
        Activity layout = openRoute(list, 0);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // The first five cells in adapter order, which is not seat order: cell 2 holds the
            // seat numbered 0.
            STBusSeatGeSe seat = (STBusSeatGeSe) ((GridView) layout.findViewById(R.id.gridView1)).getAdapter().getItem(i);
            states.add(seat.getSeatNo() + " " + seat.getSeatStatus());
        }
        assertEquals(30, ((GridView) layout.findViewById(R.id.gridView1)).getAdapter().getCount());
        assertEquals("[1 LADIES, 2 LADIES, 0 EMPTY, 3 BOOKED, 4 BOOKED]", states.toString());
    }

    @Test
    public void bookingWithoutASeatOrAPassengerNameOrGenderIsRefusedByTheApp() throws Exception {
        Activity layout = openRoute(search(menu(ST_Bus_HomePage.class), 2), 0);
        layout.findViewById(R.id.doneButton).performClick();
        // Done with no seat picked is refused before any request is made.
        assertEquals("Please select a seat.", TestApp.shownMessage());
        // Closes the alert so the next tap reaches the screen rather than the dialog.
        pressOk();

        // A ladies seat tapped again is unpicked: it leaves the list and the fare.
        tap(layout, 1);
        // The second tap unpicks seat 1; seats() then requires the picked list to read exactly
        // "3,4,5,6" and the fare 1000.0.
        tap(layout, 1);
        Activity passengers = passengerForm(seats(layout, 3, 4, 5, 6));
        fillPassenger(passengers, R.id.bus_name1, R.id.bus_age1, R.id.rdmale1, "Vikram Singh");
        // The second passenger has an empty name, which alone must block the booking.
        fillPassenger(passengers, R.id.bus_name2, R.id.bus_age2, R.id.rdfemale2, "");
        fillPassenger(passengers, R.id.bus_name3, R.id.bus_age3, R.id.rdmale3, "Arjun Singh");
        passengers.findViewById(R.id.btn_booking1).performClick();
        assertEquals(passengers.getString(R.string.plsenteralldetail), TestApp.shownMessage());
        pressOk();

        // The fourth passenger has a name and an age but no gender of his own.
        ((EditText) passengers.findViewById(R.id.bus_name2)).setText("Meena Singh");
        ((EditText) passengers.findViewById(R.id.bus_name4)).setText("Kunal Singh");
        ((EditText) passengers.findViewById(R.id.bus_age4)).setText("12");
        // Passenger 4 now has a name and an age, so the missing gender is what still fails.
        passengers.findViewById(R.id.btn_booking1).performClick();
        assertEquals(passengers.getString(R.string.plsenteralldetail), TestApp.shownMessage());
    }

    @Test
    public void ticketStatusTellsTheBooking() throws Exception {
        Activity menu = menu(Private_Bus_HomePage.class);
        // Row 2 of the menu opens the status dialog; the booking exists in the service's starting
        // data.
        assertEquals("Book ID 5001, ticket TK5001: Jaipur to Ajmer on 15/01/2035, seats 5,6, Confirmed",
                submitBookId(menu, 2, "5001"));
        pressOk();
        assertEquals("No booking found with Book ID 5009", submitBookId(menu, 2, "5009"));
        pressOk();
        // An empty Book ID is refused with its own message.
        assertEquals("Please Enter Book ID", submitBookId(menu, 2, ""));
    }

    @Test
    public void cancelledPassengerIsRefundedAndLeavesTheTicket() throws Exception {
        Activity menu = menu(ST_Bus_HomePage.class);
        submitBookId(menu, 1, "5001");
        Activity detail = TestApp.next(menu);
        // Row 1 (cancel) opens the ticket's detail screen, listing one row per passenger.
        assertEquals("5001", text(detail, R.id.cancel_bkid));
        assertEquals("Ramesh Kumar", text(detail, R.id.ps1_name));
        assertEquals("Sita Devi", text(detail, R.id.ps2_name));
        detail.findViewById(R.id.btncancelTicket).performClick();
        // Cancel with no passenger ticked is refused.
        assertEquals("Please select at least one ticket", TestApp.shownMessage());
        pressOk();

        ((CheckBox) detail.findViewById(R.id.ps2_chkCancel)).setChecked(true);
        detail.findViewById(R.id.btncancelTicket).performClick();
        settle();
        DialogFragment cancel = (DialogFragment) detail.getFragmentManager().findFragmentByTag("dialog");
        // For one seat of the 500.00 two-seat ticket: 250.00 less 10 percent (25.00) gives the
        // 225.00 refund.
        assertEquals("10", text(cancel.getView(), R.id.cancel_percent));
        assertEquals("Rs 225.00", text(cancel.getView(), R.id.cancel_refund));
        cancel.getView().findViewById(R.id.btnConfirm).performClick();
        assertEquals("Are you sure for cancel ticket?", TestApp.shownMessage());
        pressOk();
        settle();
        // 5000.00 plus the 225.00 refund gives the 5225.00 balance.
        assertEquals("Cancellation 2 done. Rs 225.00 refunded, balance Rs 5225.00", TestApp.shownMessage());
        pressOk();

        // The status from the private menu shows the same booking that the ST menu cancelled from.
        assertEquals("Book ID 5001, ticket TK5001: Jaipur to Ajmer on 15/01/2035, seats 5,6, Confirmed (1 passenger(s) "
                + "cancelled)", submitBookId(menu(Private_Bus_HomePage.class), 2, "5001"));
    }

    @Test
    public void reportsListTheBookingsAndCancellationsOfTheDates() throws Exception {
        // Row 3 opens the bookings report form; only the from date is moved, to 1 June 2026.
        Activity input = row(menu(Private_Bus_HomePage.class), 3);
        pickDate(input, R.id.setLedgerFromdate, 2026, 6, 1);
        input.findViewById(R.id.btn_ledgerSubmit).performClick();
        settle();
        assertEquals("[TK5000|Jaipur|Udaipur|20/02/2035|Confirmed|1300.00|5000|05/06/2026, "
                + "TK5001|Jaipur|Ajmer|15/01/2035|Confirmed|500.00|5001|10/06/2026]",
                rows(TestApp.next(input), R.id.list_report).toString());

        // Row 4 opens the cancellations report form with the same date range.
        Activity cancels = row(menu(Private_Bus_HomePage.class), 4);
        pickDate(cancels, R.id.setLedgerFromdate, 2026, 6, 1);
        cancels.findViewById(R.id.btn_ledgerSubmit).performClick();
        settle();
        // The Rs 65.00 charge and the Rs 585.00 refund add to 650.00.
        assertEquals("[TK5000|Jaipur|Udaipur|06/06/2026|Cancelled|Partial|5000|Rs 65.00|1|Rs 585.00]",
                rows(TestApp.next(cancels), R.id.list_report).toString());
    }

    @Test
    public void reportWithTheFromDateAfterTheToDateIsRefusedByTheApp() throws Exception {
        Activity input = row(menu(ST_Bus_HomePage.class), 3);
        // Only the to date is set, so the from date stays at the value the screen gave it, which
        // this test expects to be later.
        pickDate(input, R.id.setLedgerTodate, 2026, 6, 1);
        input.findViewById(R.id.btn_ledgerSubmit).performClick();
        assertEquals("Please enter proper date", TestApp.shownMessage());
    }

    @Test
    public void syncAddsThePlacesAfterTheLastStoredOne() throws Exception {
        Activity menu = menu(ST_Bus_HomePage.class);
        // As if the service had added Kota (place 5) after the list was fetched.
        new DatabaseHelper(menu).getWritableDatabase().delete(DatabaseHelper.sqtable_ST_City, "CityID = 5", null);
        // Row 5 runs the place sync; it opens no screen, so row() returns null.
        row(menu, 5);
        assertEquals("City synced Sucessfully", TestApp.shownMessage());
        assertEquals("[Kota]", places(menu, "Kot"));
        assertEquals("[Jaipur]", places(menu, "Jai"));

        Activity privateMenu = menu(Private_Bus_HomePage.class);
        // Its own place list, fetched as it opens, leaves the places that the search reads.
        assertEquals("[Jaipur]", places(privateMenu, "Jai"));
        // deleteData empties the whole table, so the sync must then bring back every place, not
        // only the newest.
        new DatabaseHelper(privateMenu).deleteData(DatabaseHelper.sqtable_ST_City);
        row(privateMenu, 5);
        assertEquals("City synced Sucessfully", TestApp.shownMessage());
        assertEquals("[Udaipur]", places(privateMenu, "Uda"));
    }

    @Test
    public void busesAreListedByDepartureOnAPhoneInTamil() throws Exception {
        Activity menu = menu(ST_Bus_HomePage.class);
        Locale was = Locale.getDefault();
        // Tamil has its own words for AM and PM.
        Locale.setDefault(new Locale("ta", "IN"));
        try {
            Activity list = search(menu, 2);
            // Before the time button the morning bus is first.
            assertTrue(rows(list, R.id.bus_list).get(0).startsWith("06:30 AM|"));
            // The time button reorders the list so the evening bus comes first.
            list.findViewById(R.id.timeButton).performClick();
            assertTrue(rows(list, R.id.bus_list).get(0).startsWith("09:45 PM|"));
        } finally {
            // The default locale is restored even when an assertion fails, so later tests keep the
            // usual locale.
            Locale.setDefault(was);
        }
    }

    @Test
    public void aDayWithoutBusesLeavesTheDayBeforeOnScreen() throws Exception {
        Activity book = row(menu(ST_Bus_HomePage.class), 0);
        pickPlace(book, R.id.fromcityLayout, "Ajm");
        pickPlace(book, R.id.toLayout, "Jai");
        Activity calendar = started(book, R.id.dateLayout);
        // The weekend special runs on Saturdays and Sundays: the next Sunday, then its Monday.
        tapDay(calendar, 8 - Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        returnResult(book, calendar);
        book.findViewById(R.id.btnsearchBus).performClick();
        settle();
        Activity list = TestApp.next(book);
        String sunday = text(list, R.id.calendar_date_display);
        List<String> buses = rows(list, R.id.bus_list);
        // The next button moves the search to the Monday, which has no bus.
        list.findViewById(R.id.calendar_next_button).performClick();
        settle();
        assertTrue(TestApp.shownMessage().startsWith("No bus found from Ajmer to Jaipur on "));
        pressOk();
        // After the refusal the list keeps the Sunday's date and buses.
        assertEquals(sunday, text(list, R.id.calendar_date_display));
        assertEquals(buses, rows(list, R.id.bus_list));
        Activity layout = openRoute(list, 0);
        assertEquals(30, ((GridView) layout.findViewById(R.id.gridView1)).getAdapter().getCount());
        layout.onBackPressed();
        // Back from the seat layout starts a new bus list, which must show the same buses.
        assertEquals(buses, rows(TestApp.next(layout), R.id.bus_list));
    }

    @Test
    public void backFromAPassengerFormWhoseListsFailedReturnsToTheBuses() throws Exception {
        Activity layout = seats(search(menu(ST_Bus_HomePage.class), 2), 3);
        // Stopping the service after Done makes the passenger form's list requests fail.
        TestApp.stopService();
        Activity form = TestApp.next(layout);
        settle();
        form.onBackPressed();
        assertTrue(form.isFinishing());
        // Back from the failed form finishes it and starts the bus list again.
        assertEquals(STBusList.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void heldBookingStaysOnScreenWhenThePhoneTurnsAndWhileTheAppIsAway() throws Exception {
        Activity layout = seats(search(menu(ST_Bus_HomePage.class), 2), 3);
        // Built through its own controller so the test can recreate and pause the screen itself.
        ActivityController<BusPassengerInfo> screen =
                Robolectric.buildActivity(BusPassengerInfo.class, shadowOf(layout).getNextStartedActivity()).setup();
        Activity passengers = fillForm(screen.get());
        fillPassenger(passengers, R.id.bus_name1, R.id.bus_age1, R.id.rdmale1, "Vikram Singh");
        passengers.findViewById(R.id.btn_booking1).performClick();
        settle();

        // recreate() stands for a turn of the phone; the held booking's dialog fragment must come
        // back with the same ticket.
        screen.recreate();
        settle();
        DialogFragment booked = (DialogFragment) screen.get().getFragmentManager().findFragmentByTag("dialog");
        assertEquals("TK5002", text(booked.getView(), R.id.ticket_id));

        // In the background the system keeps the screen's saved state as a parcel.
        Bundle saved = new Bundle();
        screen.pause().saveInstanceState(saved).stop();
        Parcel parcel = Parcel.obtain();
        // writeToParcel throws if the saved state holds a value a parcel can't carry, which fails
        // the test.
        saved.writeToParcel(parcel, 0);
        parcel.recycle();
    }

    /** Logs in, then starts the bus menu as the host does, and lets its place list arrive. */
    private static Activity menu(Class<? extends Activity> page) throws Exception {
        // A login later in a test starts clean of the screens and the message that earlier steps left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Draining the queue of started screens, so that later next() calls only see screens
            // this menu starts.
            continue;
        }
        // A dialog left from an earlier step would otherwise stay the latest one that pressOk and
        // the message checks read.
        if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
        HomePage home = TestApp.login("retailer1", "ret123");
        Activity menu = TestApp.open(page, new Intent(home, page));
        // Waits for the place list the menu fetches as it opens.
        settle();
        return menu;
    }

    /** Taps a row of the bus menu; the screen it opens (null for the dialogs and the sync). */
    private static Activity row(Activity menu, int position) throws Exception {
        ListView list = (ListView) menu.findViewById(R.id.bus_home_list);
        // A fresh row view from the adapter is passed as the clicked view; the id passed is the
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
        // Menu rows that show a dialog or run the sync start no screen, so nothing is taken from
        // the queue.
        return shadowOf(menu).peekNextStartedActivity() == null ? null : TestApp.next(menu);
    }

    /** Searches Jaipur to Ajmer, the date picked the given days ahead on the calendar; the bus list. */
    private static Activity search(Activity menu, int daysAhead) throws Exception {
        Activity book = row(menu, 0);
        pickPlace(book, R.id.fromcityLayout, "Jai");
        pickPlace(book, R.id.toLayout, "Ajm");
        Activity calendar = started(book, R.id.dateLayout);
        tapDay(calendar, daysAhead);
        returnResult(book, calendar);
        book.findViewById(R.id.btnsearchBus).performClick();
        settle();
        return TestApp.next(book);
    }

    private static void pickPlace(Activity book, int field, String typed) throws Exception {
        // The field starts the place search for a result; the first row listed for the typed text
        // is picked.
        Activity search = started(book, field);
        ((EditText) search.findViewById(R.id.searchCity)).setText(typed);
        ListView list = (ListView) search.findViewById(R.id.searchCitylist);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        returnResult(book, search);
    }

    /**
     * The last request that started() took from the queue; returnResult() answers it, so each
     * started() must be answered before the next one.
     */
    private static ShadowActivity.IntentForResult request;

    /** Taps the view; the screen it starts for a result. */
    private static Activity started(Activity from, int view) throws Exception {
        from.findViewById(view).performClick();
        // Taking the request removes it from the activity's queue of results to be returned.
        request = shadowOf(from).getNextStartedActivityForResult();
        return TestApp.open(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class),
                request.intent);
    }

    private static void returnResult(Activity to, Activity from) {
        // The picked screen must have finished itself after setting its result.
        assertTrue(from.isFinishing());
        // Delivers that screen's result code and data to the opener as the answer to the recorded
        // request.
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Taps the day so many days from today on the month calendar, turning its months as needed. */
    private static void tapDay(Activity calendar, int daysFromToday) {
        ViewGroup view = (ViewGroup) calendar.findViewById(R.id.calendar_view);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        Calendar now = Calendar.getInstance();
        // Whole months between today and the day, across years: from 31 Dec 2025 plus 2 days,
        // (2026 - 2025) * 12 + 0 - 11 = 1.
        int months = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        ViewGroup header = (ViewGroup) view.getChildAt(0);
        // Header child 2 turns a month forward and child 0 a month back, once per month of
        // difference.
        for (int i = 0; i < Math.abs(months); i++) header.getChildAt(months > 0 ? 2 : 0).performClick();
        GridView grid = (GridView) view.getChildAt(1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are day numbers as strings; the first cell equal to the wanted day is
            // tapped.
            if (String.valueOf(day.get(Calendar.DAY_OF_MONTH)).equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no cell holds that day number.
        throw new AssertionError("no day " + day.getTime());
    }

    private static Activity openRoute(Activity list, int position) throws Exception {
        ListView routes = (ListView) list.findViewById(R.id.bus_list);
        routes.performItemClick(routes.getAdapter().getView(position, null, routes), position, position);
        settle();
        return TestApp.next(list);
    }

    /** Taps the seats with these numbers on the seat layout of a Rs 250 bus and presses Done; the seat layout. */
    private static Activity seats(Activity layoutOrList, int... numbers) throws Exception {
        // Accepts either a bus list, opening its first route, or a seat layout already open.
        Activity layout = layoutOrList instanceof STBusList ? openRoute(layoutOrList, 0) : layoutOrList;
        List<String> picked = new ArrayList<>();
        for (int number : numbers) {
            tap(layout, number);
            picked.add(String.valueOf(number));
        }
        // The layout lists picked seats by comma in tap order.
        assertEquals(String.join(",", picked), text(layout, R.id.selectedSeat));
        // String.valueOf of the double fare: two seats give "500.0".
        assertEquals(String.valueOf(250.0 * numbers.length), text(layout, R.id.selectedfare));
        layout.findViewById(R.id.doneButton).performClick();
        return layout;
    }

    private static void tap(Activity layout, int seat) {
        GridView grid = (GridView) layout.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Seats are found by their number, not their cell position; a number with no seat taps
            // nothing.
            if (((STBusSeatGeSe) grid.getAdapter().getItem(i)).getSeatNo() == seat) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
    }

    /** The passenger form that Done opens, with its lists arrived, pickup, drop, contact and ID filled in. */
    private static Activity passengerForm(Activity layout) throws Exception {
        return fillForm(TestApp.next(layout));
    }

    private static Activity fillForm(final Activity form) throws Exception {
        // Both spinners get adapters only once their lists arrive from the service.
        TestApp.idleUntil(() -> ((Spinner) form.findViewById(R.id.edit_pickupSpinner)).getAdapter() != null
                && ((Spinner) form.findViewById(R.id.proofSpinner)).getAdapter() != null);
        Spinner pickup = (Spinner) form.findViewById(R.id.edit_pickupSpinner);
        // The pickup list has three entries; the last is chosen.
        assertEquals(3, pickup.getCount());
        pickup.setSelection(2);
        ((Spinner) form.findViewById(R.id.edit_dropSpinner)).setSelection(1);
        ((Spinner) form.findViewById(R.id.proofSpinner)).setSelection(1);
        ((EditText) form.findViewById(R.id.bus_emailid)).setText("anil@gupta.example");
        ((EditText) form.findViewById(R.id.bus_mobno)).setText("9876500002");
        ((EditText) form.findViewById(R.id.bus_idno)).setText("4321 8765 2109");
        ((CheckBox) form.findViewById(R.id.chkRem)).setChecked(true);
        return form;
    }

    private static void fillPassenger(Activity form, int name, int age, int gender, String who) {
        ((EditText) form.findViewById(name)).setText(who);
        ((EditText) form.findViewById(age)).setText("35");
        ((RadioButton) form.findViewById(gender)).setChecked(true);
    }

    /** Taps the ticket status (2) or cancel (1) row, types the Book ID and submits; the message shown, if any. */
    private static String submitBookId(Activity menu, int position, String bookId) throws Exception {
        row(menu, position);
        // Rows 1 and 2 show the Book ID dialog as a fragment tagged "dialog".
        DialogFragment dialog = (DialogFragment) menu.getFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getView().findViewById(R.id.bookid)).setText(bookId);
        dialog.getView().findViewById(R.id.btnAccept).performClick();
        settle();
        return TestApp.shownMessage();
    }

    /** Sets the date field through its date picker. */
    private static void pickDate(Activity input, int field, int year, int month, int day) throws Exception {
        input.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so month 6 becomes 5, June.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
    }

    /** The places whose names the search screen lists for the typed text. */
    private static String places(Activity menu, String typed) {
        // Opened directly rather than from a form, so no result goes back to anyone.
        Activity search = TestApp.open(Bus_City_search.class, new Intent(menu, Bus_City_search.class));
        ((EditText) search.findViewById(R.id.searchCity)).setText(typed);
        return rows(search, R.id.searchCitylist).toString();
    }

    /** Each row of the list as its texts joined by "|". */
    private static List<String> rows(Activity screen, int listId) {
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // A new view is built for every row, so rows off screen are read too.
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // A non-empty TextView is taken whole and not searched further; empty ones add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static String text(Activity screen, int id) {
        // Searching from the decor view reaches any view in the window.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the looper until no request keeps the "please wait" dialog up. */
    private static void settle() throws Exception {
        TestApp.idle(100);
        // The app keeps its "please wait" dialog in a static field; null or hidden means no
        // request is still running.
        TestApp.idleUntil(() -> Constants.pleaseWaitDialog == null || !Constants.pleaseWaitDialog.isShowing());
    }

    private static void pressOk() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
    }
}
