/*
 * Shows the login and enquiry screens as two tabs, each backed by its own activity, with the login
 * tab selected first. A LocalActivityManager is created from the saved state and forwarded resume
 * and pause events in step with this activity's own lifecycle.
 */
package com.garvaren;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.garvaren.CrashingReport.ExceptionHandler;

public class LoginEnquiryTab extends TabActivity implements TabHost.OnTabChangeListener {
    TabHost myTabHost;
    TabHost.TabSpec login, enquiry;
    Intent intent,intent2;
    LocalActivityManager mlam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The crash handler is installed only when the default handler is not already an
        // ExceptionHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(this));
        }

        mlam = new LocalActivityManager(this, false);
        mlam.dispatchCreate(savedInstanceState);

        myTabHost = (TabHost) findViewById(android.R.id.tabhost);

        login = myTabHost.newTabSpec("tab1");
        enquiry = myTabHost.newTabSpec("tab2");

        intent = new Intent().setClass(this, LoginActivity.class);
        login.setIndicator(getResources().getString(R.string.btn_login));
        login.setContent(intent);
        myTabHost.addTab(login);

        // The intent field is reused for the second tab; each tab keeps the intent it was given
        // through setContent.
        intent = new Intent().setClass(this, Enquiry.class);
        enquiry.setIndicator(getResources().getString(R.string.enquiry));
        enquiry.setContent(intent);
        myTabHost.addTab(enquiry);

        myTabHost.setCurrentTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mlam.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the hosted activities are being torn down for good
        // or only paused.
        mlam.dispatchPause(isFinishing());
    }

    @Override
    public void onTabChanged(String tabId) {
        // A tab change is only printed to standard output.
        System.out.println(tabId);

    }

}
