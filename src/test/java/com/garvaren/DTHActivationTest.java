/*
 * Drives DTH activation under Robolectric against the local service. chooseOffer fills the
 * connection screen's spinners in a fixed order and checks that the chosen offer is echoed. The
 * connection screen starts the customer screen for a result. The test opens that screen with the
 * same intent, submits it, and hands the result back to the connection screen with receiveResult,
 * so the connection screen's reaction to a completed activation can be checked.
 */
package com.garvaren;

import static com.garvaren.RechargeScreens.choose;
import static com.garvaren.RechargeScreens.press;
import static com.garvaren.RechargeScreens.text;
import static com.garvaren.RechargeScreens.tile;
import static com.garvaren.RechargeScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DTH activation: operator, box, connection type, language and offer from the service, then the customer's details. */
@RunWith(RobolectricTestRunner.class)
public class DTHActivationTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void newConnectionsAreOrderedWithTheChosenOffer() throws Exception {
        // For this offer the screen is expected to show amount 1799 and discount 90.
        Activity connection = chooseOffer("HD Box", "HD Starter 1 Month");
        assertEquals("1799", text(connection, R.id.oamount));
        assertEquals("90", text(connection, R.id.odisc));
        ((RadioButton) connection.findViewById(R.id.two)).setChecked(true);
        // With radio "two" checked, Next starts the customer screen for a result. The intent is
        // kept so it can both open that screen and carry the result back.
        connection.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(connection).getNextStartedActivityForResult().intent;
        Activity customer = TestApp.open(DTHActivation_customer.class, next);
        type(customer, R.id.fname, "Ramesh");
        type(customer, R.id.lname, "Yadav");
        type(customer, R.id.mobile, "9414012345");
        type(customer, R.id.pincode, "302017");
        type(customer, R.id.address, "22 Gandhi Nagar");
        type(customer, R.id.city, "Jaipur");
        choose((Spinner) customer.findViewById(R.id.state), "Rajasthan");
        // The quantity follows the radio chosen above: 2 x 1799 = 3598.00, the sum expected to be
        // debited.
        assertEquals("Activation request no. 1 registered for Ramesh Yadav: 2 x HD Starter 1 Month, Rs 3598.00 debited",
                press(customer.findViewById(R.id.btn_submit)));
        RechargeScreens.ok();
        // The customer screen finishes with RESULT_OK after the confirmation is acknowledged.
        assertEquals(Activity.RESULT_OK, shadowOf(customer).getResultCode());
        shadowOf(connection).receiveResult(next, Activity.RESULT_OK, null);
        // Once RESULT_OK is delivered, the offer spinner is expected to have no adapter, so the
        // next activation starts without an offer.
        assertNull(((Spinner) connection.findViewById(R.id.offerPack)).getAdapter());
    }

    @Test
    public void missingChoicesAndAShortMobileAreRefused() throws Exception {
        Activity connection = tile(R.string.dth_activation);
        choose((Spinner) connection.findViewById(R.id.oprList), "Dish TV");
        // The refusal appears as soon as an operator without offers is chosen, before Next is
        // pressed.
        assertEquals("No activation offered for this operator", RechargeScreens.message());
        RechargeScreens.ok();
        // With no box, connection type, language or offer chosen, Next is refused.
        assertEquals("Please Select All Details", press(connection.findViewById(R.id.btn_next)));
        RechargeScreens.ok();

        // A fresh connection screen is opened from the tile for a complete choice.
        connection = chooseOffer("SD Box", "SD Starter 1 Month");
        ((RadioButton) connection.findViewById(R.id.one)).setChecked(true);
        connection.findViewById(R.id.btn_next).performClick();
        Activity customer = TestApp.open(DTHActivation_customer.class,
                shadowOf(connection).getNextStartedActivityForResult().intent);
        type(customer, R.id.fname, "Ramesh");
        type(customer, R.id.lname, "Yadav");
        // An 8-digit mobile is refused with the mobilelength message, so submit goes no further.
        type(customer, R.id.mobile, "94140123");
        assertEquals(customer.getString(R.string.mobilelength), press(customer.findViewById(R.id.btn_submit)));
    }

    @Test
    public void anOfferLostWithAChangedConnectionTypeIsRefused() throws Exception {
        Activity connection = chooseOffer("SD Box", "SD Starter 1 Month");
        // Changing the connection type after the offer is chosen is expected to drop the offer, so
        // Next is refused even though every spinner has a value.
        choose((Spinner) connection.findViewById(R.id.connectionType), "Second Connection");
        ((RadioButton) connection.findViewById(R.id.one)).setChecked(true);
        assertEquals("Please Select All Details", press(connection.findViewById(R.id.btn_next)));
    }

    /** Opens DTH activation and chooses Tata Play, the box, a new connection in Hindi and the offer. */
    private static Activity chooseOffer(String box, String offer) throws Exception {
        Activity connection = tile(R.string.dth_activation);
        choose((Spinner) connection.findViewById(R.id.oprList), "Tata Play");
        choose((Spinner) connection.findViewById(R.id.boxType), box);
        choose((Spinner) connection.findViewById(R.id.connectionType), "New Connection");
        choose((Spinner) connection.findViewById(R.id.languange), "Hindi");
        // The offer is chosen last, after the four choices before it. As
        // anOfferLostWithAChangedConnectionTypeIsRefused shows, a later change of connection type
        // loses it.
        choose((Spinner) connection.findViewById(R.id.offerPack), offer);
        assertEquals(offer, text(connection, R.id.offer));
        return connection;
    }
}
