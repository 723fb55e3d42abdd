/*
 * Builds the splash screen and lets 2000 ms of main-looper time pass. It then follows the started
 * intent into the login tabs, and builds the first tab's intent into the login form. No local
 * service is started, since only screens, tabs and intents are checked.
 */
package com.garvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;

/** The start: the splash screen opens the login tabs, whose first tab holds the login form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensLoginTabsWithTheLoginForm() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash starts the next screen only after this much looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginEnquiryTab.class.getName(), next.getComponent().getClassName());

        LoginEnquiryTab tabs = Robolectric.buildActivity(LoginEnquiryTab.class, next).setup().get();
        ShadowTabHost tabHost = shadowOf((TabHost) tabs.findViewById(android.R.id.tabhost));
        // The second tab's content is the Enquiry screen.
        assertEquals(Enquiry.class.getName(),
                shadowOf(tabHost.getSpecByTag("tab2")).getContentAsIntent().getComponent().getClassName());
        Intent loginTab = shadowOf(tabHost.getSpecByTag("tab1")).getContentAsIntent();
        // The tab's intent is built into its own activity, as the tab host would host it.
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginTab).setup().get();
        assertNotNull(login.findViewById(R.id.username));
        assertNotNull(login.findViewById(R.id.password));
        assertNotNull(login.findViewById(R.id.btn));
    }
}
