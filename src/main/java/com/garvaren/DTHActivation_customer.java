/*
 * Collects a customer's details for a DTH activation, checks them, and sends them through
 * AsyncTaskCommon together with fixed activation settings from Constants. onCreate builds a
 * state-name to state-ID map from two parallel string-array resources and fills the state spinner
 * with the names. The submit handler reads every field, validates them in a fixed order, looks up
 * the chosen state's ID and starts the request. The callback reads the shared ResponseString
 * status: code "0" shows a message dialog whose OK button returns RESULT_OK to the caller, and any
 * other code shows the message as a toast. Back returns RESULT_CANCELED unless the navigation
 * drawer is open.
 */
package com.garvaren;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;

import java.util.HashMap;

public class DTHActivation_customer extends BaseActivity {

    /**
     * Text values copied from the fields on each submit click; txtStateId holds the ID looked up
     * in stateMap for the selected state name.
     */
    String txtFname, txtLname, txtMobile, txtEmail, txtPincode, txtAddress, txtCity, txtStateId;
    EditText editFname, editLname, editMobile, editEmail, editPincode, editAddress, editCity;
    Spinner spinnerstate;
    ArrayAdapter<String> stateAdapter;
    Button btn_submit;
    /**
     * Parallel arrays from resources: stateId[i] is the ID for the name stateArray[i].
     */
    String[] stateArray, stateId;
    HashMap<String, String> stateMap;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthactivation_customer);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.dth_activation);
        // The title is wrapped in an HTML font tag so it renders white on the colored action bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
        editFname = (EditText) findViewById(R.id.fname);
        editLname = (EditText) findViewById(R.id.lname);
        editEmail = (EditText) findViewById(R.id.email);
        editMobile = (EditText) findViewById(R.id.mobile);
        editPincode = (EditText) findViewById(R.id.pincode);
        editAddress = (EditText) findViewById(R.id.address);
        editCity = (EditText) findViewById(R.id.city);
        spinnerstate = (Spinner) findViewById(R.id.state);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        stateArray = getResources().getStringArray(R.array.stateOption);
        stateId = getResources().getStringArray(R.array.stateID);
        stateMap = new HashMap<String, String>();
        // Names and IDs are paired by index, so both arrays must have the same length; when they
        // differ the map stays empty and only a toast reports it, while the spinner still lists
        // every name.
        if (stateArray.length == stateId.length) {
            for (int i = 0; i < stateArray.length; i++) {
                stateMap.put(stateArray[i], stateId[i]);
            }
        } else
            toastValidationMessage(this, "Error in State List", R.drawable.error);
        stateAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, stateArray);
        spinnerstate.setAdapter(stateAdapter);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read fresh on each click, so edits made after a failed check are
                // picked up on the next press.
                txtFname = editFname.getText().toString();
                txtLname = editLname.getText().toString();
                txtMobile = editMobile.getText().toString();
                txtEmail = editEmail.getText().toString();
                txtPincode = editPincode.getText().toString();
                txtAddress = editAddress.getText().toString();
                txtCity = editCity.getText().toString();
                // Checks run top to bottom, and the first failure shows its message, moves focus
                // to that field and ends the click, so only one problem is reported per press.
                if (txtFname.length() <= 0) {
                    toastValidationMessage(DTHActivation_customer.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    editFname.requestFocus();
                    return;
                } else if (txtLname.length() <= 0) {
                    toastValidationMessage(DTHActivation_customer.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    editLname.requestFocus();
                    return;
                } else if (txtMobile.length() <= 0) {
                    toastValidationMessage(DTHActivation_customer.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    editMobile.requestFocus();
                    return;
                } else if (txtMobile.length() < 10) {
                    toastValidationMessage(DTHActivation_customer.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    editMobile.requestFocus();
                    return;
                } else if (txtPincode.length() <= 0) {
                    toastValidationMessage(DTHActivation_customer.this, getResources().getString(R.string.plsenterpincode), R.drawable.error);
                    editPincode.requestFocus();
                    return;
                } else if (txtAddress.length() <= 0) {
                    toastValidationMessage(DTHActivation_customer.this, getResources().getString(R.string.plsenteradres), R.drawable.error);
                    editAddress.requestFocus();
                    return;
                } else if (txtCity.length() <= 0) {
                    toastValidationMessage(DTHActivation_customer.this, getResources().getString(R.string.plsentercity), R.drawable.error);
                    editCity.requestFocus();
                    return;
                } else if (spinnerstate.getSelectedItemPosition() <= 0) {
                    toastValidationMessage(DTHActivation_customer.this, getResources().getString(R.string.plsselectstate), R.drawable.error);
                    spinnerstate.requestFocus();
                    return;
                }
                // E-mail is optional, but must be well formed when given
                if (txtEmail.length() > 0 && !isValidEmail(txtEmail)) {
                    toastValidationMessage(DTHActivation_customer.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                    editEmail.requestFocus();
                    return;
                }
                // The displayed name is the key back into stateMap; if the resource held a name
                // twice, the later ID would win because put overwrites the earlier entry.
                String stateName = spinnerstate.getSelectedItem().toString();
                txtStateId = stateMap.get(stateName);
                // Only an ID that parses to a number above zero leads to a request; an ID of "0",
                // for example, shows "State ID not Found" instead.
                if (Integer.parseInt(txtStateId) > 0) {
                    try {
                        if (isInternetConnected(DTHActivation_customer.this)) {
                            // The six Constants values and the customer fields are passed to
                            // AsyncTaskCommon by position, so their order here must match the
                            // order that constructor takes.
                            AsyncTaskCommon atw = new AsyncTaskCommon(DTHActivation_customer.this, new callback() {
                                @Override
                                public void run(String result) {
                                    // The outcome is taken from ResponseString's status code, not
                                    // from the result argument passed to run.
                                    if (ResponseString.getStcode().equals("0")) {
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(DTHActivation_customer.this);
                                        dialog.setTitle(R.string.app_name);
                                        dialog.setMessage(ResponseString.getStmsg());
                                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                // RESULT_OK is set before finish so the calling
                                                // screen receives it; the dialog is made
                                                // non-cancelable, so OK is the only way to close it.
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    } else
                                        toastValidationMessage(DTHActivation_customer.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }, Constants.dthactivation_serviceid, Constants.dthactivation_boxtypeId, Constants.dthactivation_connectionId, Constants.dthactivation_offerId,
                                    Constants.dthactivation_languangeId, Constants.dthactivation_totalConnection, txtFname, txtLname, txtAddress, txtPincode, txtCity, txtStateId, txtMobile, txtEmail);
                            // Starts the request, passing the service method name the call is made
                            // under.
                            atw.onPreExecute("DA_TransactionRequest");
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                } else
                    toastValidationMessage(DTHActivation_customer.this, "State ID not Found", R.drawable.error);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // While the drawer from BaseActivity is open, Back only closes it and the screen stays.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // Otherwise the caller gets RESULT_CANCELED, set before the activity finishes so that
            // it is delivered.
            setResult(RESULT_CANCELED);
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // Members at or above the rtlevel tier get menu_rt; all others get menu_signout.
        if (Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items and any other item return true, marking the selection as consumed.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(DTHActivation_customer.this);
                break;
            case R.id.action_signout:
                logout(DTHActivation_customer.this);
                break;
        }

        return true;
    }

    @Override
    protected void onPause()
    {
        // Closing the progress dialog here means none is left showing once the activity leaves the
        // foreground.
        super.onPause();
        closeProgressDialog();
    }
}
