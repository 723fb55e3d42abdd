package com.garvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import localservice.LocalService;

/**
 * What the tests share: a fresh local service that the app is pointed at, the permissions a user grants, a main
 * looper run while the service's replies arrive on other threads, and the login that most jobs start from.
 */
public final class TestApp {
    static LocalService service;

    private TestApp() {
    }

    /** Starts a fresh local service (seeded from stubs/data.json) and points the app's service setting at it. */
    public static void startService() throws Exception {
        stopService();
        // As at a fresh start of the app: no home grid built yet, no receivers left by the screens of earlier tests.
        com.norvalia.Constants.finalArray = null;
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // As on a device with its storage mounted: files the app saves stay in the test's own folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service = LocalService.start();
        System.setProperty("service.url", service.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    public static void stopService() {
        if (service != null) {
            service.stop();
            service = null;
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most thirty seconds (a loaded machine is slow to answer). */
    public static void idleUntil(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for the given time of the app's clock, letting the service's replies in. */
    public static void idle(long millis) throws InterruptedException {
        final long end = SystemClock.uptimeMillis() + millis;
        idleUntil(new Condition() {
            public boolean holds() {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                return SystemClock.uptimeMillis() >= end;
            }
        });
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that the activity started last, opened as the system would. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null
                : open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Types the user id and password into the login form and presses Login; the login screen is returned. */
    public static LoginActivity submitLogin(String user, String password) throws Exception {
        final LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn).performClick();
        idleUntil(new Condition() {
            public boolean holds() {
                return shadowOf(login).peekNextStartedActivity() != null || shownMessage() != null;
            }
        });
        return login;
    }

    /** The message of the dialog on screen, other than the "please wait" one; null when there is none. */
    public static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Logs in and opens the home page that the login starts. */
    public static HomePage login(String user, String password) throws Exception {
        LoginActivity login = submitLogin(user, password);
        HomePage home = (HomePage) next(login);
        idle(500);
        // The login's own requests (the device id among them) are answered before the test goes on: a late reply
        // sets the message that a screen opened afterwards reads from ResponseString.
        final java.util.Set<?> pending = inFlight();
        idleUntil(new Condition() {
            public boolean holds() {
                synchronized (pending) {
                    return pending.isEmpty();
                }
            }
        });
        return home;
    }

    private static java.util.Set<?> inFlight() throws Exception {
        java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        return (java.util.Set<?>) current.get(com.norvalia.AppController.getInstance().getRequestQueue());
    }
}
