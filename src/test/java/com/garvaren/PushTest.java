/*
 * Tests how the device's Firebase token reaches the service and how push messages are shown. A
 * token counts as received when a later login reply returns it through
 * ResponseString.getNotifyKey. It can be sent after login, when MessagingService gets a new token,
 * or when a connectivity broadcast arrives. loginOffline sets up a token that is stored but
 * unsent, and assertTokenReachesTheService waits until the session marks it sent, then logs in
 * again to check the reply.
 */
package com.garvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garvaren.PushNotification.MessagingService;
import com.garvaren.PushNotification.RegistrationIntentService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.SessionManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The device token sent to the service (MapDeviceID) and push messages shown by MessagingService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance; every assertion compares against this value.
     */
    private final String token = FirebaseInstanceId.getInstance().getToken();

    @Before
    public void setUp() throws Exception {
        TestApp.startService();
    }

    @After
    public void tearDown() {
        TestApp.stopService();
    }

    @Test
    public void tokenSentAfterLoginIsReturnedByTheNextLogin() throws Exception {
        TestApp.login("retailer1", "ret123");
        TestApp.login("retailer1", "ret123");
        // The first login sends the token, and the second login's reply is expected to return it.
        assertEquals(token, ResponseString.getNotifyKey());
    }

    @Test
    public void tokenSentAgainWhenTheLoginReplyKnowsAnother() throws Exception {
        TestApp.login("retailer1", "ret123");
        // The token is marked sent; the distributor's login reply has no token, so the app sends it for him too.
        TestApp.login("distributor1", "dist123");
        // The first distributor reply carries an empty key, so the token only shows up in the
        // reply to the second login.
        assertEquals("", ResponseString.getNotifyKey());
        TestApp.login("distributor1", "dist123");
        assertEquals(token, ResponseString.getNotifyKey());
    }

    @Test
    public void tokenRefreshSendsTheToken() throws Exception {
        loginOffline();
        setNetwork(NetworkInfo.State.CONNECTED);
        // onNewToken is expected to start RegistrationIntentService rather than send the token
        // itself.
        Robolectric.buildService(MessagingService.class).create().get().onNewToken(token);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service, so the test builds it from the recorded
        // intent and runs one start command.
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        assertTokenReachesTheService();
    }

    @Test
    public void returningNetworkSendsTheUnsentToken() throws Exception {
        loginOffline();
        setNetwork(NetworkInfo.State.CONNECTED);
        // The network is marked connected first, so the receiver sees a live connection when the
        // broadcast arrives.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        assertTokenReachesTheService();
    }

    @Test
    public void pushMessageIsNotifiedAndItsBalanceShown() throws Exception {
        HomePage home = TestApp.login("retailer1", "ret123");
        // The "(BAL: ...)" part of the body is what the home page is expected to take as the new
        // balance.
        String body = "Recharge of Rs 250 successful (BAL: 4750.00)";
        push(body);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals(body, shadowOf(shown).getContentText().toString());
        // The balance is expected both in the action bar subtitle and in the userBal view.
        assertTrue(String.valueOf(home.getSupportActionBar().getSubtitle()).contains("4750.00"));
        assertEquals("4750.00", ((TextView) home.findViewById(R.id.userBal)).getText().toString());
    }

    @Test
    public void pushMessageWithoutBalanceTagLeavesTheBalanceShown() throws Exception {
        TestApp.login("retailer1", "ret123");
        push("Recharge of Rs 250 successful (BAL: 4750.00)");
        // A new login shows the balance from its reply, replacing the 4750.00 from the earlier
        // push.
        HomePage home = TestApp.login("retailer1", "ret123");
        push("Server maintenance on Sunday from 2 AM to 4 AM.");
        // A body with no BAL tag must leave the balance shown after login unchanged.
        assertTrue(String.valueOf(home.getSupportActionBar().getSubtitle()).contains("5000.00"));
    }

    @Test
    public void dataOnlyPushAndPushWithoutBodyAreTaken() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(
                Collections.singletonMap("type", "news"), null));
        // A data-only message, without a notification part, is expected to post no notification.
        assertEquals(0, shadowOf(manager).size());
        push(null);
        // A notification with a null body is still posted under id 1, with its title.
        assertEquals("Garvaren", shadowOf(shadowOf(manager).getNotification(1)).getContentTitle().toString());
    }

    private void push(String body) throws InterruptedException {
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(
                Collections.<String, String>emptyMap(), new RemoteMessage.Notification("Garvaren", body)));
        // Lets work posted to the main looper by onMessageReceived, such as balance updates, run
        // before the asserts.
        TestApp.idle(100);
    }

    /** Logs in as retailer1 while the network drops before the login reply arrives: the token is stored, not sent. */
    private HomePage loginOffline() throws Exception {
        LoginActivity login = TestApp.open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.username)).setText("retailer1");
        ((EditText) login.findViewById(R.id.password)).setText("ret123");
        login.findViewById(R.id.btn).performClick();
        // The network drops after the click but before the reply is handled, so sending the token
        // after login fails.
        setNetwork(NetworkInfo.State.DISCONNECTED);
        TestApp.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomePage home = (HomePage) TestApp.next(login);
        // Gives the token handling after login time to finish before the session is checked.
        TestApp.idle(500);
        SessionManage session = new SessionManage(app);
        assertEquals(token, session.getToken());
        // Token saved but status false: the state the refresh and reconnect tests start from.
        assertFalse(session.getTokenStatus());
        return home;
    }

    private void setNetwork(NetworkInfo.State state) {
        // Each network the ConnectivityManager reports gets the same state.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(state);
        }
    }

    private void assertTokenReachesTheService() throws Exception {
        // Waits until the session marks the token sent, then logs in to read it back from the
        // reply.
        TestApp.idleUntil(() -> new SessionManage(app).getTokenStatus());
        TestApp.login("retailer1", "ret123");
        assertEquals(token, ResponseString.getNotifyKey());
    }
}
