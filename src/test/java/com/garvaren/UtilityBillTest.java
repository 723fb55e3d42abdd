/*
 * Drives the utility bill screens. The test opens a service from the first tab and waits for its
 * dynamically built form. It verifies a consumer's bill, pays it with the SMS PIN and checks the
 * messages for missing or unknown input. Form fields are found by the tags "txtField" plus an id,
 * and "spinner62". setUp also gives the location service an enabled GPS provider with a last known
 * fix, so the form's location request is answered without any prompt.
 */
package com.garvaren;

import static com.garvaren.RechargeScreens.choose;
import static com.garvaren.RechargeScreens.press;
import static com.garvaren.RechargeScreens.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvalia.OSerDynamicDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Utility bills: the service's tabs, its form for the chosen service, the bill it verifies and the payment it takes. */
@RunWith(RobolectricTestRunner.class)
public class UtilityBillTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startService();
        // The device's last fix, which the EasyLocation stand-in hands to the form.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        fix.setAccuracy(12);
        // The fix is stamped with the current time. When several providers are enabled, the newest
        // fix is the one handed on.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void verifiedBillIsPaidFromTheBalance() throws Exception {
        // Field 61 is the consumer number and spinner62 the area. Verify returns the bill text,
        // and after ok() field 64 holds the bill amount of 1240.00.
        ViewGroup form = form("Jaipur Vidyut");
        field(form, "61").setText("210012345678");
        choose((Spinner) form.findViewWithTag("spinner62"), "Jaipur City");
        assertEquals("Consumer Name : Mohan Lal Sharma\nConsumer No : 210012345678\nBill Amount : 1240.00\n"
                + "Due Date : 20/01/2027\n", press(form.findViewWithTag("Verify")));
        RechargeScreens.ok();
        assertEquals("1240.00", field(form, "64").getText().toString());
        field(form, "SMSPin").setText("1234");
        assertEquals("Jaipur Vidyut bill of Rs 1240.00 paid for consumer no. 210012345678, Trn Id 100001",
                press(form.findViewById(R.id.btnSubmit)));
        // A successful payment clears the consumer number field.
        assertEquals("", field(form, "61").getText().toString());
    }

    @Test
    public void missingFieldsAndAnUnknownConsumerAreRefused() throws Exception {
        ViewGroup form = form("Ajmer Vidyut");
        // For this service the form opens with no fields, only the message. This is why form()
        // waits for either condition.
        assertEquals("This service takes no bills yet", RechargeScreens.message());
        RechargeScreens.ok();

        form = form("Jaipur Vidyut");
        choose((Spinner) form.findViewWithTag("spinner62"), "Sanganer");
        // With an area chosen but no consumer number, Verify asks for the number.
        assertEquals("Enter K Number", press(form.findViewWithTag("Verify")));
        RechargeScreens.ok();
        field(form, "61").setText("210099999999");
        assertEquals("No bill found for consumer no. 210099999999", press(form.findViewWithTag("Verify")));
    }

    /** Opens utility bills from the home grid and taps the service on the first tab; the form, once the service built it. */
    private static ViewGroup form(String service) throws Exception {
        Activity tabs = tile(R.string.offlineservices);
        ListView list = (ListView) tabs.findViewById(R.id.utilityservice_list);
        for (int i = 0; i < list.getCount(); i++) {
            // The row's texts contain "|" between them, which is removed before comparing them
            // with the service name.
            if (service.equals(RechargeScreens.texts(list.getAdapter().getView(i, null, list)).replace("|", ""))) {
                // The position is passed as both position and id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                OSerDynamicDetail detail = (OSerDynamicDetail) TestApp.next(tabs);
                ViewGroup container = (ViewGroup) detail.findViewById(R.id.detail_container);
                // Waits until the service has built its form or shown a message; either one ends
                // the wait.
                TestApp.idleUntil(() -> container.getChildCount() > 0 || TestApp.shownMessage() != null);
                return container;
            }
        }
        // Thrown when no row on the first tab matches the name.
        throw new AssertionError("no service " + service);
    }

    private static EditText field(View form, String id) {
        return (EditText) form.findViewWithTag("txtField" + id);
    }
}
