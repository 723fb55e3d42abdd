package com.garvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the start command (mvn -Pstart test): starts the local service and points the app at it,
 * launches the manifest's launcher activity, lets time pass, follows each screen that the app starts (logging in
 * as the data file's first retailer), and writes a PNG of each screen to target/screens/ with its class and
 * visible texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.startService();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screen = 0;
        while (intent != null && intent.getComponent() != null && screen < 10) {
            Activity activity = open(intent);
            screen++;
            shot(activity, screen);
            if (activity instanceof LoginActivity) {
                // The user logs in as the data file's first retailer.
                activity = TestApp.submitLogin("retailer1", "ret123");
            }
            intent = shadowOf(activity).getNextStartedActivity();
            TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
            if (intent == null && tabs != null) {
                // Robolectric does not run a TabHost's activities: open the current tab's as the screen after it.
                intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
            }
        }
        if (intent != null) {
            System.out.println("LEAVES THE APP: " + intent);
        }
    }

    /** Creates and shows the activity that the intent names, then lets the app's timers run. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.idle(2500);
        return activity;
    }

    static void shot(Activity activity, int number) throws Exception {
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        String name = String.format("%02d-%s", number, activity.getClass().getSimpleName());
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        List<String> texts = texts(root, new ArrayList<String>());
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        for (int tab = 1; tabs != null && shadowOf(tabs).getSpecByTag("tab" + tab) != null; tab++) {
            texts.add("tab: " + shadowOf(shadowOf(tabs).getSpecByTag("tab" + tab)).getIndicatorLabel());
        }
        System.out.println("SCREEN " + name + ": " + texts);
    }

    static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
