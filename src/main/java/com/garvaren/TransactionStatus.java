/*
 * Looks up the status of a transaction by either its number or the customer's mobile number, and
 * opens TransactionStatusReport when the server reports success. The button handler requires
 * exactly one filled field, checks connectivity, and starts AsynctaskTrnStatus with both field
 * texts and the columns to return. Its callback checks the static ResponseString status code.
 * Building the options menu also parses the member type and RT level from ResponseString into the
 * static Constants fields, which the other screens' menus read.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TrnStatusCallback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity {
    EditText trnno, custmob;
    Button trnstatus_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionstatus);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    this));
        }
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.statusBarColor)));
        String tag = getResources().getString(R.string.trnstatus);
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + tag
                + "</font>"));

        trnno = (EditText) findViewById(R.id.trnno);
        custmob = (EditText) findViewById(R.id.trn_custMob);
        trnstatus_btn = (Button) findViewById(R.id.btn_trnstatus);

        trnstatus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts are read at click time without trimming, so a field holding only spaces
                // counts as filled.
                String trno = trnno.getText().toString();
                String custMob = custmob.getText().toString();

                // exactly one of transaction number or customer mobile must be given
                if (trno.length() > 0 && custMob.length() > 0) {
                    BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.plsenterone), R.drawable.error);
                } else if (trno.length() == 0 && custMob.length() == 0) {
                    BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.plsenteranyone), R.drawable.error);
                } else {
                    try {
                        if (BasePage.isInternetConnected(TransactionStatus.this)) {
                            // Both texts are passed even though validation guarantees that exactly
                            // one of them is empty.
                            AsynctaskTrnStatus _AsynctaskTrnStatus = new AsynctaskTrnStatus(
                                    TransactionStatus.this, new TrnStatusCallback() {
                                @Override
                                public void run(ArrayList<TrnReportStatusGeSe> result) {
                                    // On code "0" the results are shown by
                                    // TransactionStatusReport, which reads
                                    // AsynctaskTrnStatus.trnreportArray instead of an Intent
                                    // extra. finish keeps this form off the back stack, and Back
                                    // on the report screen starts a new instance of it.
                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent pref_intent = new Intent(TransactionStatus.this, TransactionStatusReport.class);
                                        startActivity(pref_intent);
                                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        finish();
                                    } else {
                                        BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                    }
                                }
                            }, trnno.getText().toString(), custmob.getText().toString(), "TRNNO", "TRNDATE"
                                    , "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME"
                                    , "SERVICEID", "SERVICETYPE", "OPRID");
                            // Starts the request by calling onPreExecute with the operation name.
                            // Both texts and the column names were already given to the
                            // constructor.
                            _AsynctaskTrnStatus.onPreExecute("GetTransactionStatus");
                        } else {
                            BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        // Exceptions raised while setting up the request are printed and logged to
                        // Crashlytics, and no toast is shown.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Both values are parsed again each time the menu is built. Integer.parseInt throws
            // NumberFormatException on null or non-numeric text, and then the catch logs it, no
            // menu is inflated and true is still returned. If only the second parse fails,
            // membertype is updated while rtlevel keeps its old value.
            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());

            final MenuInflater inflater = getMenuInflater();
            // Check for current membertype
            if (Constants.membertype >= Constants.rtlevel) {
                inflater.inflate(R.menu.menu_rt, menu);
            } else
                inflater.inflate(R.menu.menu_signout, menu);
        } catch (NumberFormatException nfe) {
            Crashlytics.logException(nfe);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(TransactionStatus.this);
                break;
            case R.id.action_signout:
                logout(TransactionStatus.this);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // check if the navigation drawer is open
        boolean drawerOpen = fullLayout != null
                && fullLayout.isDrawerOpen(Gravity.START);
        // An open navigation drawer is closed first, and only a second Back leaves the screen.
        if (drawerOpen) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            Intent BackIntent = new Intent(TransactionStatus.this, HomePage.class);
            // CLEAR_TOP closes screens above an existing HomePage in the task, and finish then
            // removes this form.
            BackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(BackIntent);
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog inherited from BaseActivity whenever this screen pauses.
        closeProgressDialog();

    }
}
