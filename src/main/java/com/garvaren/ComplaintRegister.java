/*
 * Registers a user complaint: the user picks a complaint type from a spinner filled from the
 * complaintType string array, types the details and, when ResponseString says one is required, an
 * SMS PIN. Clicking the button validates these fields in order, turns the chosen label into its
 * array index, and passes the index and text to AsyncTaskCommon together with a callback. The
 * callback reads the outcome from ResponseString. On status "0" it shows a dialog whose OK button
 * clears the form; otherwise it shows the returned message as a toast. The menu, back handling and
 * pause handling match the other screens.
 */
package com.garvaren;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplaintRegister extends BaseActivity {

    /**
     * Kept as a field so the success dialog's OK handler can attach it to the spinner again.
     */
    SpinnerAdapter aa;
    /**
     * Maps each complaint label to its position in the array as a string, so the third entry maps
     * to "2". If two labels are the same, the later position overwrites the earlier, while
     * compTypeArray still lists both.
     */
    private HashMap<String, String> compType = new HashMap<String, String>();
    ArrayList<String> compTypeArray = new ArrayList<String>();

    /**
     * Filled on every submit that passes validation, just before the request is built.
     */
    String mcompType, complaintData;
    TextInputLayout smspin_textInputLayout;
    String smspin = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.complaintregister);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String ms = getResources().getString(R.string.txt_complaint);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + ms + "</font>"));

        // Installs the app's crash handler only when it is not already the default, so opening the
        // screen again does not wrap the handler a second time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        // The map is an instance field, but it is emptied before refilling so it holds only the
        // current resource labels.
        this.compType.clear();

        final Spinner sp1 = (Spinner) this.findViewById(R.id.compspinner);
        final EditText tx1 = (EditText) findViewById(R.id.compdtls);

        final EditText pin = (EditText) findViewById(R.id.ePin);
        smspin_textInputLayout = (TextInputLayout)findViewById(R.id.complaintregstr_smspin);

        // The PIN field and its layout are shown only when ResponseString requires an SMS PIN. The
        // click handler reads the same flag again before checking the PIN.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
        }

        // The order of the array sets both the spinner order and the index sent as the complaint
        // type.
        String ctype[] = this.getResources().getStringArray(R.array.complaintType);
        for (int i = 0; i < ctype.length; i++) {
            this.compType.put(ctype[i], String.valueOf(i));
            this.compTypeArray.add(ctype[i]);
        }

        aa = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc,
                compTypeArray);
        sp1.setAdapter(aa);
        sp1.setClickable(true);

        final Button b = (Button) this.findViewById(R.id.button1);
        b.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // A spinner entry whose text is "Select", in any letter case, counts as no choice
                // and blocks the submit.
                if (sp1.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    BasePage.toastValidationMessage(ComplaintRegister.this, getResources().getString(R.string.plsslctcmplnttype), R.drawable.error);
                    sp1.requestFocus(0);
                    return;
                }

                if (tx1.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ComplaintRegister.this, getResources().getString(R.string.plsslctcmplnt), R.drawable.error);
                    tx1.requestFocus();
                    return;
                }

                // The PIN is checked with checkSMSPin only when required; otherwise the field is
                // ignored even if it holds text.
                if (ResponseString.getRequiredSmsPin()) {
                    String sms = pin.getText().toString();
                    if (!checkSMSPin(ComplaintRegister.this, sms)) {
                        BasePage.toastValidationMessage(ComplaintRegister.this, BasePage.ErrorSMSPin, R.drawable.error);
                        pin.requestFocus();
                        return;
                    }
                }

                complaintData = tx1.getText().toString();

                String complaintTypeName = sp1.getSelectedItem().toString();
                // The lookup uses the visible label, so it depends on the spinner text matching a
                // key put in compType.
                mcompType = compType.get(complaintTypeName);


                try {
                    // With no connection only a toast is shown, and no task or callback is
                    // created.
                    if (BasePage.isInternetConnected(ComplaintRegister.this)) {

                        callback o1 = new callback() {
                            @Override
                            public void run(String result) {
                                // The callback ignores its result argument and uses the status
                                // code and message held in ResponseString.
                                if (ResponseString.getStcode().equals("0")) {

                                    AlertDialog.Builder d = new AlertDialog.Builder(ComplaintRegister.this);
                                    d.setTitle(R.string.app_name);
                                    d.setMessage(ResponseString.getStmsg());
                                    d.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {


                                                    // Setting the same adapter again returns the spinner
                                                    // to its first entry. The details and PIN are then
                                                    // cleared for a new complaint.
                                                    sp1.setAdapter(aa);
                                                    tx1.setText("");
                                                    if (ResponseString.getRequiredSmsPin()) {
                                                        pin.setText("");
                                                    }
                                                    tx1.requestFocus();

                                                }
                                            });
                                    d.show();

                                } else {

                                    BasePage.toastValidationMessage(ComplaintRegister.this, ResponseString.getStmsg(), R.drawable.error);

                                }
                            }
                        };

                        // The type index and the complaint text are handed over with callback o1,
                        // which handles the response.
                        AsyncTaskCommon atw = new AsyncTaskCommon(ComplaintRegister.this, o1, mcompType, complaintData);
                        atw.onPreExecute("ComplaintRegister");

                    } else {

                        BasePage.toastValidationMessage(ComplaintRegister.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                    }
                } catch (Exception ie) {
                    // Any exception while building or starting the request is only logged to
                    // Crashlytics, and the user sees no message.
                    Crashlytics.logException(ie);
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The member type is compared with the RT level: a value at or above it gets menu_rt, and
        // a lower value gets the sign-out menu.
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

        // Back first closes an open drawer. Otherwise the screen finishes and HomePage is started
        // with CLEAR_TOP, so an existing HomePage in the task is reused and the screens above it
        // are removed.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {

            finish();

            Intent m = new Intent(ComplaintRegister.this, HomePage.class);
            m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(m);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog through BaseActivity when the screen is paused.
        closeProgressDialog();
    }
}
