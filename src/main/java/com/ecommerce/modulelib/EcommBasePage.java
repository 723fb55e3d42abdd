/*
 * Static launchers that each start one ecommerce screen, either the category home page or the
 * report search form, from the activity passed in.
 */
package com.ecommerce.modulelib;

import android.app.Activity;
import android.content.Intent;

public class EcommBasePage {

    public static void startHomeActivity(Activity activity) {

        Intent i = new Intent(activity, EcommHomePage.class);
        activity.startActivity(i);
    }

    public static void startReportActivity(Activity activity) {

        Intent i = new Intent(activity, EcommReportInput.class);
        activity.startActivity(i);
    }

}
