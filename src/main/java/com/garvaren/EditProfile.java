/*
 * Lets the user edit their stored profile. It fills the form from the values cached in
 * ResponseString, loads the state list from the local database into a spinner and preselects the
 * cached state. On submit it checks first name, last name and address, then, if online, sends
 * every field plus the chosen state ID through AsyncTaskCommon. The reply status is read back from
 * ResponseString; on code "0" the cache is overwritten with the submitted values and a dialog
 * leads to MyProfile. Back navigation and the options menu lead to MyProfile, the recharge status
 * view or logout.
 */
package com.garvaren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;

import java.util.ArrayList;

public class EditProfile extends BaseActivity {

    /**
     * Held as a TextView rather than an EditText, so the firm name is displayed, not typed into,
     * yet its text is still read and sent on submit.
     */
    private TextView editfirm;
    private EditText editfname;
    private EditText editlname;
    private EditText editfirmaddress,editPanno,editAadharno,editPincode;

    private Spinner spinnerState;
    /**
     * Working copies of the form values: seeded from ResponseString in onCreate, then replaced by
     * the field contents on each submit and read again inside the async callback.
     */
    private String edit_firm;
    private String edit_fname;
    private String edit_lname;
    private String edit_firmadres;
    private String edit_pincode;
    private String edit_aadharno;
    private String edit_panno;
    /**
     * States read from the local table; a spinner position is used directly as an index into this
     * list, so the adapter must be built from this same list.
     */
    ArrayList<StateData> stateArray ;
    SPStateAdapter stateAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);

        ActionBar actionBar = getSupportActionBar();
        // The bar colour comes from statusBarColor; the title is wrapped in a font tag so
        // Html.fromHtml renders it white.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.editprofile);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        editfirm = (TextView) findViewById(R.id.editpro_firm);
        editfname = (EditText) findViewById(R.id.editpro_fname);
        editlname = (EditText) findViewById(R.id.editpro_lname);
        editfirmaddress = (EditText) findViewById(R.id.editpro_address1);
        editPanno = (EditText) findViewById(R.id.pancard);
        editAadharno = (EditText) findViewById(R.id.aadharno);
        editPincode = (EditText) findViewById(R.id.pincode);

        spinnerState = (Spinner)findViewById(R.id.sState);

        final Button btn_editprofile = (Button) findViewById(R.id.btn_editpro);

        edit_firm = ResponseString.getFirm();
        edit_fname = ResponseString.getFirstName();
        edit_lname = ResponseString.getLastName();
        edit_firmadres = ResponseString.getFirmAddress();
        edit_aadharno = ResponseString.getAadharNo();
        edit_panno = ResponseString.getPanCardNo();
        edit_pincode = ResponseString.getPincode();

        editfirm.setText(edit_firm);
        editfname.setText(edit_fname);
        editlname.setText(edit_lname);
        editfirmaddress.setText(edit_firmadres);
        editAadharno.setText(edit_aadharno);
        editPanno.setText(edit_panno);
        editPincode.setText(edit_pincode);

        stateArray = new ArrayList<StateData>();

        stateArray = GetStateList(this, DatabaseHelper.sqtable_StateInfo);


        // Must run after stateArray is loaded; a null list leaves the spinner without an adapter
        // and an empty list gives it no rows.
        refreshStateSpinner();

        // Finds the first state whose ID equals the cached one, and the flag stops the loop at
        // that match. If no ID matches, or the list is empty, position stays 0, so a cached ID of
        // 7 missing from the list selects the first row.
        boolean isComplete = false;
        int position = 0;
        for (int i = 0; i < stateArray.size(); i++) {

            if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                position = i;
                isComplete = true;
            }

            if (isComplete) {

                break;
            }

        }


        spinnerState.setSelection(position);



        btn_editprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                edit_firm = editfirm.getText().toString();
                edit_fname = editfname.getText().toString();
                edit_lname = editlname.getText().toString();
                edit_firmadres = editfirmaddress.getText().toString();
                edit_aadharno = editAadharno.getText().toString();
                edit_panno = editPanno.getText().toString();
                edit_pincode = editPincode.getText().toString();

                // Only first name, last name and address are required, checked in that order; the
                // first empty one gets a toast and focus and ends the submit. PAN, Aadhaar and
                // pincode are sent as typed, even when empty.
                if (edit_fname.length() == 0) {
                    BasePage.toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenterfname),
                            R.drawable.error);
                    editfname.requestFocus();
                    return;

                }

                else if (edit_lname.length() == 0) {
                    BasePage.toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenterlname),
                            R.drawable.error);
                    editlname.requestFocus();
                    return;

                }


                else if (edit_firmadres.length() == 0) {
                    BasePage.toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenteradres),
                            R.drawable.error);
                    editfirmaddress.requestFocus();
                    return;
                }


                // getSelectedItemPosition returns -1 when nothing is selected, so this bounds
                // check guards stateArray.get, including the case of an empty state list.
                int selectedState = spinnerState.getSelectedItemPosition();
                if (selectedState < 0 || selectedState >= stateArray.size()) {
                    BasePage.toastValidationMessage(EditProfile.this, "Please select state",
                            R.drawable.error);
                    return;
                }
                StateData state = stateArray.get(selectedState);
                // Final so the anonymous callback below can capture it when it writes the state
                // back to ResponseString.
                final int stateID = state.getStateID();


                    try {
                        boolean con = BasePage.isInternetConnected(EditProfile.this);
                        if (con) {

                            // The callback ignores its result string and reads the status code and
                            // message held in ResponseString, treating "0" as success. The
                            // trailing arguments are the request fields in a fixed order, with the
                            // state ID turned into a string by concatenation.
                            AsyncTaskCommon atw = new AsyncTaskCommon(EditProfile.this, new callback() {
                                @Override
                                public void run(String result) {
                                    if (ResponseString.getStcode().equals("0")) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(EditProfile.this);
                                        builder.setTitle(R.string.app_name);
                                        builder.setMessage(ResponseString.getStmsg());

                                        builder.setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog, int id) {

                                                        // This screen is finished before MyProfile opens, so
                                                        // Back from there does not return to the edit form.
                                                        EditProfile.this.finish();
                                                        Intent m = new Intent(EditProfile.this,
                                                                MyProfile.class);
                                                        startActivity(m);
                                                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                                    }
                                                });


                                        // The submitted values are written into the ResponseString
                                        // cache before the dialog appears, so later readers of
                                        // those fields see the edited profile.
                                        ResponseString.setFirstName(edit_fname);
                                        ResponseString.setLastName(edit_lname);
                                       ResponseString.setFirmAddress(edit_firmadres);
                                        ResponseString.setAadharNo(edit_aadharno);
                                        ResponseString.setPanCardNo(edit_panno);
                                        ResponseString.setStateID(stateID);
                                        ResponseString.setPincode(edit_pincode);


                                        builder.show();
                                    } else
                                        BasePage.toastValidationMessage(EditProfile.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }, edit_firm, edit_fname, edit_lname, edit_firmadres,edit_aadharno,edit_panno,edit_pincode,stateID +"");

                            atw.onPreExecute("EditMyProfile");
                        } else {
                            // With no connection nothing is sent and the form keeps what was
                            // typed.
                            BasePage.toastValidationMessage(EditProfile.this, getResources().getString(R.string.checkinternet),
                                    R.drawable.error);
                        }
                    } catch (Exception e) {
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(EditProfile.this));
                    }




            }
        });
    }

    /**
     * Builds a fresh adapter over stateArray on each call and attaches it; a null list leaves the
     * spinner unchanged, and any exception is printed and reported to Crashlytics instead of being
     * thrown.
     */
    public void refreshStateSpinner() {

        try {
            if (stateArray != null) {
                stateAdapter = new SPStateAdapter(this, R.layout.listview_raw, stateArray);
                stateAdapter.notifyDataSetChanged();
                spinnerState.setAdapter(stateAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    @Override
    protected void onPause() {
        // Dismisses any progress dialog held by BaseActivity as the screen leaves the foreground,
        // so it is not left over a paused window.
        super.onPause();
        closeProgressDialog();
    }

    @Override
    public void onBackPressed() {

        // An open navigation drawer is closed first, and only a further Back leaves the screen.
        // CLEAR_TOP removes any activities above an existing MyProfile in the task instead of
        // stacking another copy on top.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);

        } else {
            EditProfile.this.finish();
            Intent intent = new Intent(EditProfile.this, MyProfile.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Members whose type is at or above rtlevel get menu_rt; all others get only the sign-out
        // menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);

        } else
            inflater.inflate(R.menu.menu_signout, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so an ID not listed here is consumed without any action.
        switch (item.getItemId()) {


            case R.id.action_recharge_status:
                lastRechargeStatus(this);

                break;
            case R.id.action_signout:
                logout(this);
                break;
        }

        return true;
    }


}
