/*
 * Shows contact details held in ResponseString: mobile, email, site, city, state, and a three-line
 * address. The values are read once in onCreate and copied into text views, so they do not change
 * while the screen is open. The menu, back handling and pause handling follow the other screens:
 * the menu depends on member type against RT level, back closes the drawer or returns to HomePage,
 * and pause closes any progress dialog.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.garvaren.CrashingReport.ExceptionHandler;

public class ContactUs extends BaseActivity {
    /**
     * These hold copies of the ResponseString values taken in onCreate, and mergeAddress joins the
     * three address lines.
     */
    String cumobile, cuemail, cusite, cuadd1, cuadd2, cuadd3, mergeAddress,cucity, custate;

    /**
     * Each view shows one contact value: mobile, email, site, address, city and state.
     */
    TextView cum, cue, cuw, cua, cuc, cus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contactus);

        // The crash handler is set only if a different handler is the default, so it is never
        // wrapped in itself.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String ms = getResources().getString(R.string.contactus);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + ms + "</font>"));

        cum = (TextView) findViewById(R.id.cumobile);
        cue = (TextView) findViewById(R.id.cuemail);
        cuw = (TextView) findViewById(R.id.cusite);
        cua = (TextView) findViewById(R.id.cuaddress);
        cuc = (TextView) findViewById(R.id.cucity);
        cus = (TextView) findViewById(R.id.custate);

        // The values are whatever ResponseString holds when the screen opens.
        cumobile = ResponseString.getCUmobile();
        cuemail = ResponseString.getCUemail();
        cusite = ResponseString.getCUsite();
        cuadd1 = ResponseString.getCUadd1();
        cuadd2 = ResponseString.getCUadd2();
        cuadd3 = ResponseString.getCUadd3();
        cucity = ResponseString.getCUcity();
        custate = ResponseString.getCUstate();

        cum.setText(cumobile);
        cue.setText(cuemail);
        cuw.setText(cusite);
        // The three parts are joined with line breaks so the address shows on three lines. A part
        // that is null appears as the text "null", and an empty part leaves a blank line.
        mergeAddress = cuadd1 + "\n" + cuadd2 + "\n" + cuadd3;
        cua.setText(mergeAddress);
        cuc.setText(cucity);
        cus.setText(custate);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // A member type at or above the RT level selects menu_rt, and anything lower selects the
        // sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.action_recharge_status:
                lastRechargeStatus(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // If the drawer is open, back closes it. Otherwise the screen finishes and HomePage is
        // started with CLEAR_TOP, so an existing HomePage is brought forward and the screens above
        // it are removed.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent m = new Intent(ContactUs.this, HomePage.class);
            m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(m);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a progress dialog left open through BaseActivity when the screen pauses.
        closeProgressDialog();
    }
}
