/*
 * Collects a new sender's details and submits an enrollment request, then opens an OTP dialog when
 * the request succeeds. The address fields start filled from the firm data in ResponseString, and
 * the mobile comes from SenderDetailGeSe. The state list is read from the local state table, and a
 * date picker keeps a zero-padded yyyy/MM/dd date in currentdate. On submit the required fields
 * are checked in order, name and mobile are stored in SenderDetailGeSe, and AsyncMTSenderEnroll
 * runs with a callback that shows the server message and then the OTP dialog. A separate button
 * opens the KYC screen for a result, and the KYC details are cleared after each enrollment
 * response and on back.
 */
package com.prinefen;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAsync.AsyncMTSenderEnroll;
import com.prinefen.MTBeans.SenderDetailGeSe;

import java.util.ArrayList;
import java.util.Calendar;

public class MoneyTransferRegistration extends MTBasePage {
    Button btnSubmit;
    String sender_name, sender_mobno;
    private EditText edit_name, edit_mobno, edit_address, edit_pincode, edit_city, edit_district, edit_area;
    private Spinner spnrState;
    private ArrayList<StateData> stateArray;
    Calendar c;
    private DatePickerDialog toDatePickerDialog;
    private TextView txtDOB;
    /**
     * The from fields hold the chosen birth date with a 1-based month. The to fields are only used
     * in onCreate to build the starting currentdate.
     */
    int fromyear, frommonth, fromday, toyear, tomonth, today;
    /**
     * currentdate is the date sent with the enrollment, always formatted yyyy/MM/dd with
     * zero-padding. It starts as the current date and is overwritten by each date picked.
     */
    String currentdate, sendAddress, sendPincode, sendCity, sendDistrict, sendArea;
    Button btn_addkyc;
    /**
     * This holds the status returned by the KYC screen, and stays 0 until a result arrives.
     */
    int kyc_fill_status=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_registration);


        sender_name = "";
        sender_mobno = "";
        btn_addkyc = (Button) findViewById(R.id.btn_kyc);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        edit_name = (EditText) findViewById(R.id.cust_name);
        edit_mobno = (EditText) findViewById(R.id.cust_mobno);
        edit_address = (EditText) findViewById(R.id.SenderAddr1);
        edit_pincode = (EditText) findViewById(R.id.SenderPincode);
        edit_city = (EditText) findViewById(R.id.SenderCity);
        edit_district = (EditText) findViewById(R.id.SenderDistrict);
        edit_area = (EditText) findViewById(R.id.SenderArea);
        spnrState = (Spinner) findViewById(R.id.senderState);
        txtDOB = (TextView) findViewById(R.id.sender_dob);
        stateArray = new ArrayList<>();
        // The empty list from the previous line is replaced at once by the states read from the
        // local state table. The spinner positions match this list's indexes.
        stateArray = new BasePage().GetStateList(MoneyTransferRegistration.this, DatabaseHelper.sqtable_StateInfo);
        SPStateAdapter stateAdapter = new SPStateAdapter(MoneyTransferRegistration.this, R.layout.listview_raw, stateArray);
        stateAdapter.notifyDataSetChanged();
        spnrState.setAdapter(stateAdapter);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DATE);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // The address starts as the firm address. Area, city and district are all filled from the
        // same firm city value, so the user edits whichever differ.
        edit_address.setText(ResponseString.getFirmAddress());
        edit_area.setText(ResponseString.getFirmCity());
        edit_city.setText(ResponseString.getFirmCity());
        edit_district.setText(ResponseString.getFirmCity());
        edit_pincode.setText(ResponseString.getPincode());

        // A one-digit month gets a leading zero, so 7 becomes "07" while 11 stays "11". The day is
        // padded the same way below.
        String tempM = "" + tomonth;

        if (tempM.length() == 1) {
            tempM = "0" + tomonth;
        } else {
            tempM = "" + tomonth;
        }

        String tempD = "" + today, tempD1;
        if (tempD.length() == 1) {
            tempD1 = "0" + today;
        } else {
            tempD1 = "" + today;
        }

        // For example, month 7 and day 4 give "yyyy/07/04".
        currentdate = toyear + "/" + tempM + "/" + tempD1;

        edit_mobno.setText(SenderDetailGeSe.getSenderMobno());
        txtDOB.setText(currentdate);

        int position = 0;
        boolean isComplete = false;
        // The loop looks for the first state whose ID equals the firm's state ID and stops there.
        // If there is no match, position stays 0 and the first state is selected.
        for (int i = 0; i < stateArray.size(); i++) {
            if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                position = i;
                isComplete = true;
            }
            if (isComplete)
                break;
        }

        spnrState.setSelection(position);

        btn_addkyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callKYCClass();
            }
        });

        txtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on every tap, seeded with the last chosen date. The month
                // is turned back to zero-based for the dialog.
                toDatePickerDialog = new DatePickerDialog(MoneyTransferRegistration.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int
                                    monthOfYear, int dayOfMonth) {
                                fromday = dayOfMonth;
                                frommonth = monthOfYear + 1;
                                fromyear = year;
                                String tempM = "" + frommonth;

                                if (tempM.length() == 1) {
                                    tempM = "0" + frommonth;
                                } else {
                                    tempM = "" + frommonth;
                                }

                                String tempD = "" + fromday, tempD1;
                                if (tempD.length() == 1) {
                                    tempD1 = "0" + fromday;
                                } else {
                                    tempD1 = "" + fromday;
                                }

                                // currentdate is what gets submitted. The text view shows the same
                                // value with a trailing space, so the displayed text is never read
                                // back.
                                currentdate = fromyear + "/" + tempM + "/" + tempD1;


                                txtDOB.setText(new StringBuilder().append(fromyear).append
                                        ("/").append(tempM).append("/")
                                        .append(tempD1).append(" "));

                            }
                        }, fromyear, frommonth - 1, fromday);

                toDatePickerDialog.show();

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read fresh on every tap, so any edits made after a failed check
                // are picked up.
                sender_name = edit_name.getText().toString();
                sender_mobno = edit_mobno.getText().toString();
                sendAddress = edit_address.getText().toString();
                sendPincode = edit_pincode.getText().toString();
                sendCity = edit_city.getText().toString();
                sendDistrict = edit_district.getText().toString();
                sendArea = edit_area.getText().toString();


                // The checks run in order: mobile, name, address, pincode, city, district, then
                // area. The first empty field gets a toast and the focus, and nothing is sent.
                // Only emptiness is checked here, not mobile length.
                if (sender_mobno.isEmpty()) {
                    BasePage.toastValidationMessage(MoneyTransferRegistration.this, getResources().getString(R.string.plsentermobno), R.drawable.error);
                    edit_mobno.requestFocus();
                    return;
                }

                if (sender_name.isEmpty()) {
                    BasePage.toastValidationMessage(MoneyTransferRegistration.this, getResources().getString(R.string.plsentername), R.drawable.error);
                    edit_name.requestFocus();
                    return;
                }

                if (sendAddress.isEmpty()) {
                    BasePage.toastValidationMessage(MoneyTransferRegistration.this, "Please Enter Address", R.drawable.error);
                    edit_address.requestFocus();
                    return;
                }

                if (sendPincode.isEmpty()) {
                    BasePage.toastValidationMessage(MoneyTransferRegistration.this, "Please Enter Pincode", R.drawable.error);
                    edit_pincode.requestFocus();
                    return;
                }

                if (sendCity.isEmpty()) {
                    BasePage.toastValidationMessage(MoneyTransferRegistration.this, "Please Enter City", R.drawable.error);
                    edit_city.requestFocus();
                    return;
                }

                if (sendDistrict.isEmpty()) {
                    BasePage.toastValidationMessage(MoneyTransferRegistration.this, "Please Enter District", R.drawable.error);
                    edit_district.requestFocus();
                    return;
                }
                if (sendArea.isEmpty()) {
                    BasePage.toastValidationMessage(MoneyTransferRegistration.this, "Please Enter Area", R.drawable.error);
                    edit_area.requestFocus();
                    return;
                }

                // The state is taken from stateArray by the spinner's selected position, relying
                // on the adapter being built from this same list.
                final String stateName = stateArray.get(spnrState.getSelectedItemPosition()).getStateName();

                // Name and mobile are saved before the request is made, so SenderDetailGeSe keeps
                // them even if enrollment fails. They are not among the arguments given to
                // AsyncMTSenderEnroll below.
                SenderDetailGeSe.setSenderName(sender_name);
                SenderDetailGeSe.setSenderMobno(sender_mobno);

                try {

                    boolean con = BasePage.isInternetConnected(MoneyTransferRegistration.this);
                    if (con) {
                        callback otpCallback = new callback() {
                            @Override
                            public void run(final String otp) {

                                // Success is decided by the shared status code, compared without
                                // regard to case. The otp string handed to this callback is only
                                // used on the success path.
                                if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                                    BasePage.closeProgressDialog();
                                    final AlertDialog.Builder infoBuilder = new AlertDialog.Builder(MoneyTransferRegistration.this);
                                    infoBuilder.setTitle(CommonSettingGeSe.getAppName());
                                    infoBuilder.setIcon(R.drawable.success);
                                    infoBuilder.setMessage(ResponseString.getStmsg());
                                    infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // continue with OTP
                                            dialog.dismiss();
                                            // The shared message is cleared once the user has read
                                            // it. Then the OTP dialog, built with the otp value
                                            // from this callback, opens and cannot be dismissed by
                                            // tapping outside.
                                            ResponseString.setStmsg("");
                                            FragmentManager manager = MoneyTransferRegistration.this.getFragmentManager();

                                            CustomDialogCustOTP custom_dialog =new CustomDialogCustOTP(otp);
                                            custom_dialog.setCancelable(false);
                                            custom_dialog.show(manager,"dialog");
                                        }
                                    });
                                    infoBuilder.show();

                                } else {
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(MoneyTransferRegistration.this, ResponseString.getStmsg(), R.drawable.error);
                                }

                                // The KYC details are cleared after every enrollment response,
                                // successful or not, so a later registration starts without them.
                                MTBasePage.nullKYCDetails();
                            }
                        };

                        // The address parts, state name and currentdate are passed in. The request
                        // is given the operation name "EKO_CustomerEnroll".
                        AsyncMTSenderEnroll atw = new AsyncMTSenderEnroll(MoneyTransferRegistration.this, otpCallback, sendAddress, sendPincode, sendCity, sendDistrict, sendArea, stateName, currentdate);
                        atw.onPreExecute("EKO_CustomerEnroll");
                    } else {
                        // When there is no connection, a toast is shown and no request is made.
                        BasePage.toastValidationMessage(MoneyTransferRegistration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }

    private void callKYCClass(){
        Intent i = new Intent(MoneyTransferRegistration.this, MoneyTransferAddKYCDetail.class);
        // The "from" extra carries "MTR", which tells the KYC screen which screen opened it.
        i.putExtra("from","MTR");
        startActivityForResult(i, Constants.kyc_code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == Constants.kyc_code) {
            // The status extra defaults to 0 when it is absent. The tick icon is only added when
            // the status equals the success code, and nothing removes it afterwards.
            kyc_fill_status = data.getIntExtra("status", 0);
            if (kyc_fill_status == Constants.kyc_success_code) {
                btn_addkyc.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.correct), null, null, null);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            // Sign-out sends a local broadcast with action "drawer_menu", carrying the logout
            // label as menu_name. Only receivers registered in this process see it.
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if(id == R.id.action_recharge_status){
            BasePage baseP = new BasePage();
            baseP.lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    public void onBackPressed(){
        // The KYC details are cleared before leaving, so details entered here do not carry over to
        // the next screen. Back always reports RESULT_OK.
        MTBasePage.nullKYCDetails();
        setResult(RESULT_OK);
        finish();
    }
}
