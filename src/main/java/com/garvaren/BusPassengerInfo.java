/*
 * Collects passenger, contact and ID-proof details for seats already chosen on an earlier screen,
 * places a temporary booking, and then sends the user to payment or cancellation. onCreate reads
 * the seat count and the comma-separated seat list from the launching intent. It then loads
 * pickup/drop points and ID-proof types asynchronously into three spinners and shows one detail
 * row per seat, up to six. The booking button checks the form in a fixed order; a successful
 * temporary booking fills final_book_id and final_fare, which selectCall later uses for wallet
 * confirmation, online payment or the cancel call. Passenger names, ages and genders are stored in
 * static fields on Constants, and every server outcome is read from the static ResponseString
 * status code, where "0" is taken as success.
 */
package com.garvaren;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.TelbeVik.BusAsyncLib.AsynctaskPickupDrop;
import com.TelbeVik.BusAsyncLib.AsynctaskTemporaryBooking;
import com.TelbeVik.BusBeans.PickupDropGeSe;
import com.TelbeVik.BusBeans.TempBookGeSe;
import com.TelbeVik.BusInterfaces.pickupDropInterface;
import com.TelbeVik.BusInterfaces.tempBookinterface;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskProof;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ProofDetailsGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.proofInterface;
import com.crashlytics.android.Crashlytics;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.adapter.SpinnerAdapterPickupDrop;
import com.prinefen.MTAdapter.MTProofAdapter;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Implements clearControl, whose methods onClearControl, startPayment and selectCall are
 * overridden below. Form state is kept in fields so that the click listener, the async callbacks
 * and those methods all see the same values.
 */
public class BusPassengerInfo extends AppCompatActivity implements clearControl {

    DatabaseHelper dh;
    /**
     * Formats finalDate for the action bar subtitle in the default locale's medium date style.
     */
    DateFormat df = SimpleDateFormat.getDateInstance();
    /**
     * Pattern "E" gives the short day-of-week name, such as "Tue", which is placed before the date
     * in the subtitle.
     */
    SimpleDateFormat simpleDateformat = new SimpleDateFormat("E");
    TextView tc, seat1, seat2, seat3, seat4, seat5, seat6;
    RadioGroup radioGroup1, radioGroup2, radioGroup3, radioGroup4, radioGroup5, radioGroup6;
    String txtEmailid, txtMobno, txtIdNo, selectedseatList;
    EditText emailid, mobno, idNo, per1_name, per1_age, per2_name, per2_age, per3_name, per3_age, per4_name, per4_age, per5_name, per5_age, per6_name, per6_age;
    LinearLayout person1, person2, person3, person4, person5, person6;
    Button btn_booking;
    CheckBox chkRem;
    AlertDialog.Builder builder;
    Spinner pickupSpinner, dropSpinner, proofSpinner;
    SpinnerAdapterPickupDrop adapter, adapter1;
    MTProofAdapter proofadapter;
    /**
     * Filled at booking time: the point and proof fields come from the selected spinner rows, and
     * final_book_id/final_fare come from the temporary booking response; selectCall reads the last
     * two.
     */
    String pick_id, pick_name, pick_time, drop_id, drop_name, drop_time, proof_id, final_book_id, final_fare;
    ArrayList<PickupDropGeSe> pickList, dropList;
    ArrayList<ProofDetailsGeSe> proof;
    /**
     * totalSelectedSeat comes from the intent and decides how many passenger rows must be valid.
     */
    int totalSelectedSeat, seatCount;
    String strSelectedSeat;
    /**
     * Plain instance, used to reach the BaseActivity helpers that are called on an object here
     * (online payment and last recharge status).
     */
    BaseActivity ba = new BaseActivity();
    String TAG = "PayUMoneySDK";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buspassengerinfo);

        Intent i = getIntent();
        // Defaults to 1 when the extra is missing.
        totalSelectedSeat = i.getIntExtra(Constants.intenttag_seatCount, 1);
        // Comma-separated seat numbers, for example "12,13,14"; the string is split for display
        // and also sent unchanged with the temporary booking.
        selectedseatList = i.getStringExtra(Constants.intenttag_seatselctList);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(Constants.intenttag_fcityName + " To " + Constants.intenttag_tcityName);
        actionBar.setSubtitle(simpleDateformat.format(Constants.finalDate) + ", " + df.format(Constants.finalDate));

        pickupSpinner = (Spinner) findViewById(R.id.edit_pickupSpinner);
        dropSpinner = (Spinner) findViewById(R.id.edit_dropSpinner);
        proofSpinner = (Spinner) findViewById(R.id.proofSpinner);

        person1 = (LinearLayout) findViewById(R.id.bus_passenger_detail_1);
        person2 = (LinearLayout) findViewById(R.id.bus_passenger_detail_2);
        person3 = (LinearLayout) findViewById(R.id.bus_passenger_detail_3);
        person4 = (LinearLayout) findViewById(R.id.bus_passenger_detail_4);
        person5 = (LinearLayout) findViewById(R.id.bus_passenger_detail_5);
        person6 = (LinearLayout) findViewById(R.id.bus_passenger_detail_6);

        btn_booking = (Button) findViewById(R.id.btn_booking1);
        chkRem = (CheckBox) findViewById(R.id.chkRem);
        builder = new AlertDialog.Builder(this);

        seat1 = (TextView) findViewById(R.id.seatno1);
        seat2 = (TextView) findViewById(R.id.seatno2);
        seat3 = (TextView) findViewById(R.id.seatno3);
        seat4 = (TextView) findViewById(R.id.seatno4);
        seat5 = (TextView) findViewById(R.id.seatno5);
        seat6 = (TextView) findViewById(R.id.seatno6);

        tc = (TextView) findViewById(R.id.termcondition);

        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
        radioGroup3 = (RadioGroup) findViewById(R.id.radioGroup3);
        radioGroup4 = (RadioGroup) findViewById(R.id.radioGroup4);
        radioGroup5 = (RadioGroup) findViewById(R.id.radioGroup5);
        radioGroup6 = (RadioGroup) findViewById(R.id.radioGroup6);

        emailid = (EditText) findViewById(R.id.bus_emailid);
        mobno = (EditText) findViewById(R.id.bus_mobno);
        idNo = (EditText) findViewById(R.id.bus_idno);

        // All six rows start hidden; the switch below shows only as many rows as there are seats.
        person1.setVisibility(View.GONE);
        person2.setVisibility(View.GONE);
        person3.setVisibility(View.GONE);
        person4.setVisibility(View.GONE);
        person5.setVisibility(View.GONE);
        person6.setVisibility(View.GONE);

        dh = new DatabaseHelper(this);

        try {
            // The result comes back later in run(); until then both spinners have no adapter.
            AsynctaskPickupDrop apd = new AsynctaskPickupDrop(BusPassengerInfo.this, new pickupDropInterface() {
                @Override
                public void run(ArrayList<PickupDropGeSe> result) {
                    // The callback ignores its result argument and reads the static pickupArray
                    // and dropArray instead.
                    pickList = AsynctaskPickupDrop.pickupArray;
                    dropList = AsynctaskPickupDrop.dropArray;
                    // Adapters are set only when both lists are non-empty; otherwise the spinners
                    // stay empty and adapter stays null, which onBackPressed checks before
                    // clearing.
                    if (pickList.size() > 0 && dropList.size() > 0) {
                        adapter = new SpinnerAdapterPickupDrop(BusPassengerInfo.this, R.layout.pick_drop_spinner_row, pickList);
                        pickupSpinner.setAdapter(adapter);
                        adapter1 = new SpinnerAdapterPickupDrop(BusPassengerInfo.this, R.layout.pick_drop_spinner_row, dropList);
                        dropSpinner.setAdapter(adapter1);
                    }
                }
            }, Constants.routeId, Constants.fromCityId + "", Constants.toCityId + "", BasePage.convertDatetoString(Constants.finalDate), Constants.finalDeparture, Constants.finalArrival, "POID", "PONM", "POTM");
            apd.onPreExecute("HRTC_GetPickupDropoffPoints");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Proof types come from the local table first and fall back to a server request; see
        // setProffDetails.
        setProffDetails();

        String[] temp = selectedseatList.split(",");

        // A mismatch is only reported. The switch uses the smaller of the two counts so temp is
        // never indexed past its end. Example: a count of 4 with "12,13,14" shows the toast and
        // then three rows.
        if (temp.length != totalSelectedSeat) {
            BasePage.toastValidationMessage(BusPassengerInfo.this, "Total Seat not match", R.drawable.error);
        }
        // Counts below 1 or above 6 go to default, and no row is shown.
        switch (Math.min(totalSelectedSeat, temp.length)) {

            case 1:
                person1.setVisibility(View.VISIBLE);
                seat1.setText(temp[0] + "");
                break;
            case 2:
                person1.setVisibility(View.VISIBLE);
                person2.setVisibility(View.VISIBLE);
                seat1.setText(temp[0] + "");
                seat2.setText(temp[1] + "");
                break;
            case 3:
                person1.setVisibility(View.VISIBLE);
                person2.setVisibility(View.VISIBLE);
                person3.setVisibility(View.VISIBLE);
                seat1.setText(temp[0] + "");
                seat2.setText(temp[1] + "");
                seat3.setText(temp[2] + "");
                break;
            case 4:
                person1.setVisibility(View.VISIBLE);
                person2.setVisibility(View.VISIBLE);
                person3.setVisibility(View.VISIBLE);
                person4.setVisibility(View.VISIBLE);
                seat1.setText(temp[0] + "");
                seat2.setText(temp[1] + "");
                seat3.setText(temp[2] + "");
                seat4.setText(temp[3] + "");
                break;
            case 5:
                person1.setVisibility(View.VISIBLE);
                person2.setVisibility(View.VISIBLE);
                person3.setVisibility(View.VISIBLE);
                person4.setVisibility(View.VISIBLE);
                person5.setVisibility(View.VISIBLE);
                seat1.setText(temp[0] + "");
                seat2.setText(temp[1] + "");
                seat3.setText(temp[2] + "");
                seat4.setText(temp[3] + "");
                seat5.setText(temp[4] + "");
                break;
            case 6:
                person1.setVisibility(View.VISIBLE);
                person2.setVisibility(View.VISIBLE);
                person3.setVisibility(View.VISIBLE);
                person4.setVisibility(View.VISIBLE);
                person5.setVisibility(View.VISIBLE);
                person6.setVisibility(View.VISIBLE);
                seat1.setText(temp[0] + "");
                seat2.setText(temp[1] + "");
                seat3.setText(temp[2] + "");
                seat4.setText(temp[3] + "");
                seat5.setText(temp[4] + "");
                seat6.setText(temp[5] + "");
                break;
            default:
                break;
        }

        tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens BaseActivity.tcLink in whichever app handles ACTION_VIEW for that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.tcLink));
                startActivity(browserIntent);
            }
        });

        btn_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txtEmailid = emailid.getText().toString();
                txtIdNo = idNo.getText().toString();
                txtMobno = mobno.getText().toString();

                Boolean result = BaseActivity.isValidEmail(txtEmailid);

                // All six row checks run on every tap, whatever the seat count, because each one
                // also copies its row's name, age and gender into Constants. Only the first
                // totalSelectedSeat results are tested below.
                boolean prsn1 = person1Checking();
                boolean prsn2 = person2Checking();
                boolean prsn3 = person3Checking();
                boolean prsn4 = person4Checking();
                boolean prsn5 = person5Checking();
                boolean prsn6 = person6Checking();

                // Checks run in a fixed order and stop at the first failure, so each tap shows one
                // message: terms, pickup, drop, email present, email format, mobile present,
                // mobile length, proof type, ID number, then passenger rows.
                if (chkRem.isChecked() != true) {

                    BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.termcondi), R.drawable.error);

                } else if (pickupSpinner.getSelectedItemPosition() <= 0) {

                    // Position 0 is treated as no choice in all three spinners, so entry 0 of each
                    // list never reaches the booking. An empty spinner reports
                    // AdapterView.INVALID_POSITION (-1), which also lands here.
                    BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsselpickup), R.drawable.error);

                } else if (dropSpinner.getSelectedItemPosition() <= 0) {

                    BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsseldrop), R.drawable.error);

                } else if (txtEmailid.length() <= 0) {

                    BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsenteremail), R.drawable.error);
                    // Focus moves to the empty field so the user can type straight away.
                    emailid.requestFocus();

                } else if (result == false) {

                    BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);

                } else if (txtMobno.length() <= 0) {
                    BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobno.requestFocus();

                } else if (txtMobno.length() != 10) {

                    // Only the length is compared: any mobile number that is not exactly ten
                    // characters fails, for example "98765" with five.
                    BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    mobno.requestFocus();

                } else if (proofSpinner.getSelectedItemPosition() <= 0) {

                    BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsselid), R.drawable.error);

                } else if (txtIdNo.length() <= 0) {
                    BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsenteridno), R.drawable.error);
                    idNo.requestFocus();

                } else {

                    // Rows beyond totalSelectedSeat are hidden and ignored. For a count of 3, rows
                    // 1 to 3 must each have a name, an age and a gender. Counts outside 1 to 6
                    // skip this step.
                    if (totalSelectedSeat == 1) {
                        if (!(prsn1)) {
                            BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsenteralldetail), R.drawable.error);
                            // Returns from the click handler without sending a booking.
                            return;
                        }
                    } else if (totalSelectedSeat == 2) {
                        if (!(prsn1 && prsn2)) {
                            BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsenteralldetail), R.drawable.error);
                            return;
                        }
                    } else if (totalSelectedSeat == 3) {
                        if (!(prsn1 && prsn2 && prsn3)) {
                            BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsenteralldetail), R.drawable.error);
                            return;
                        }
                    } else if (totalSelectedSeat == 4) {
                        if (!(prsn1 && prsn2 && prsn3 && prsn4)) {
                            BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsenteralldetail), R.drawable.error);
                            return;
                        }
                    } else if (totalSelectedSeat == 5) {
                        if (!(prsn1 && prsn2 && prsn3 && prsn4 && prsn5)) {
                            BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsenteralldetail), R.drawable.error);
                            return;
                        }
                    } else if (totalSelectedSeat == 6) {
                        if (!(prsn1 && prsn2 && prsn3 && prsn4 && prsn5 && prsn6)) {
                            BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.plsenteralldetail), R.drawable.error);
                            return;
                        }
                    }


                    // Spinner positions index straight into the lists the adapters were built
                    // from, so the list order and the adapter order must stay the same.
                    PickupDropGeSe pgese = pickList.get(pickupSpinner.getSelectedItemPosition());
                    pick_id = pgese.getPointId();
                    pick_name = pgese.getPointName();
                    pick_time = pgese.getPointTime();
                    Log.d("pick details", "id " + pick_id + "name" + pick_name + "time" + pick_time);

                    PickupDropGeSe se = dropList.get(dropSpinner.getSelectedItemPosition());
                    drop_id = se.getPointId();
                    drop_name = se.getPointName();
                    drop_time = se.getPointTime();
                    Log.d("drop details", "id " + drop_id + "name" + drop_name + "time" + drop_time);

                    ProofDetailsGeSe prgese = proof.get(proofSpinner.getSelectedItemPosition());
                    // The int id is turned into a String for the request.
                    proof_id = prgese.getProofId() + "";
                    String proof_name = prgese.getProofName();
                    Log.d("proof details", "id " + proof_id + "name" + proof_name);


                    // The temporary booking carries the contact, proof and point details plus the
                    // raw seat list. Passenger details are not among these arguments; they sit in
                    // the Constants fields set by the row checks.
                    AsynctaskTemporaryBooking atb = new AsynctaskTemporaryBooking(BusPassengerInfo.this, new tempBookinterface() {
                        @Override
                        public void run(ArrayList<TempBookGeSe> result) {
                            // Status "0" in the shared ResponseString is the success case. The
                            // book id comes from the first result row and the fare from a static
                            // getter on TempBookGeSe; selectCall needs both.
                            if (ResponseString.getStcode().equals("0")) {
                                TempBookGeSe data = result.get(0);
                                final_book_id = data.getBookId();
                                final_fare = TempBookGeSe.getTotalFare();
                                // The payment-option dialog gets the whole result list.
                                BuspaymentOption(result);
                            } else {
                                BasePage.toastValidationMessage(BusPassengerInfo.this, ResponseString.getStmsg(), R.drawable.error);
                            }
                        }
                    }, pick_id, pick_name, pick_time, drop_id, drop_name, drop_time, txtMobno, txtEmailid, proof_id, txtIdNo, selectedseatList);
                    atb.onPreExecute("HRTC_TemporaryBook");
                }
            }
        });
    }

    /**
     * Confirms a wallet-paid booking. It sends the book id with an empty second argument under the
     * confirm method name, then shows the success dialog on status "0" or the server message
     * otherwise.
     */
    private void BusWebServiceCall(Context c, String id) {
        try {
            // When offline, nothing is sent and a toast is shown instead.
            boolean con = BaseActivity.isInternetConnected(this);
            if (con) {

                AsyncTaskCommon atw = new AsyncTaskCommon(BusPassengerInfo.this, new callback() {
                    @Override
                    public void run(String result) {

                        if (ResponseString.getStcode().equals("0")) {

                            successMessage(BusPassengerInfo.this, ResponseString.getStmsg());

                        } else {
                            BasePage.toastValidationMessage(BusPassengerInfo.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, id, "");
                atw.onPreExecute("HRTC_ConfirmBook");

            } else {
                BasePage.toastValidationMessage(BusPassengerInfo.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Failures while building or starting the call are printed and reported to
            // Crashlytics.
            Crashlytics.logException(e);
        }
    }

    /**
     * Shows CustomDialogTempBooked with the temporary-booking result under the "tempArray" key;
     * ArrayList is Serializable, which putSerializable requires.
     */
    public void BuspaymentOption(ArrayList<TempBookGeSe> result) {
        FragmentManager manager = getFragmentManager();
        CustomDialogTempBooked dialog = new CustomDialogTempBooked();
        Bundle args = new Bundle();
        args.putSerializable("tempArray", result);
        dialog.setArguments(args);
        dialog.show(manager, "dialog");
    }

    /**
     * Fills proof and the proof spinner, from the local proof table when it has rows and otherwise
     * from a server request.
     */
    public void setProffDetails() {
        Cursor cursor = dh.getRecordList(DatabaseHelper.sqtable_ProofDetails);

        proof = new ArrayList<>();

        // A count above zero means moveToFirst lands on a row, so the do-while reads at least one
        // record.
        if (cursor != null && cursor.getCount() > 0) {//Get Record from DB if exists
            cursor.moveToFirst();

            do {
                // Column names must match the table: "ProofName" and "ID"; getColumnIndex returns
                // -1 for a column that is not there.
                String proofName = cursor.getString(cursor.getColumnIndex("ProofName"));
                int proofID = cursor.getInt(cursor.getColumnIndex("ID"));

                ProofDetailsGeSe proofgese = new ProofDetailsGeSe();
                proofgese.setProofId(proofID);
                proofgese.setProofName(proofName);
                proof.add(proofgese);
            } while (cursor.moveToNext());
            // The adapter uses the same list that booking later indexes by spinner position.
            setProofAdapter(proof);
        } else {

            try {
                AsynctaskProof apd = new AsynctaskProof(BusPassengerInfo.this, new proofInterface() {
                    @Override
                    public void run(ArrayList<ProofDetailsGeSe> result) {

                        // The remote result replaces proof, so the booking step indexes the same
                        // list the adapter shows.
                        proof = result;
                        setProofAdapter(result);

                    }
                }, "PRID", "PRNM");
                apd.onPreExecute("HRTC_GetIDProofList");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed here in both branches; the remote branch never reads it.
        if (cursor != null) {
            cursor.close();
        }
    }

    public void setProofAdapter(ArrayList<ProofDetailsGeSe> result) {

        proofadapter = new MTProofAdapter(this, R.layout.listview_raw, result);
        proofSpinner.setAdapter(proofadapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the shared progress dialog whenever the activity leaves the foreground.
        BasePage.closeProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity. After that the adapters are cleared and the
        // bus list screen is started explicitly.
        super.onBackPressed();
        // adapter and adapter1 are assigned together in the pickup/drop callback, so one null
        // check covers both.
        if (adapter != null) {
            adapter.clear();
            adapter1.clear();
        }
        if (proofadapter != null) {
            proofadapter.clear();
        }
        Intent intent = new Intent(BusPassengerInfo.this, STBusList.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reads row 1 and copies name and age into Constants before validating, so those fields are
     * overwritten on every tap even when the row is invalid; gender is written only when a button
     * is checked. Returns true when name and age are non-empty and one gender is chosen.
     */
    protected boolean person1Checking() {
        per1_name = (EditText) findViewById(R.id.bus_name1);
        per1_age = (EditText) findViewById(R.id.bus_age1);
        Constants.txtper1_name = per1_name.getText().toString();
        Constants.txtper1_age = per1_age.getText().toString();
        RadioButton maleRadio = (RadioButton) findViewById(R.id.rdmale1);
        RadioButton femaleRadio = (RadioButton) findViewById(R.id.rdfemale1);

        // A length of zero means an empty field; whitespace-only text passes.
        if (Constants.txtper1_name.length() == 0) {
            return false;
        } else if (Constants.txtper1_age.length() == 0) {
            return false;
        } else if (maleRadio.isChecked() == false && femaleRadio.isChecked() == false) {
            return false;
        } else {
            // If male is not checked here, female must be, because the branch above returned when
            // neither was checked.
            if (maleRadio.isChecked()) {
                Constants.per1_gender = getResources().getString(R.string.male);
            } else {
                Constants.per1_gender = getResources().getString(R.string.female);
            }
            return true;
        }
    }

    /**
     * Same rule and side effects as row 1, for row 2 and its own fields.
     */
    protected boolean person2Checking() {
        per2_name = (EditText) findViewById(R.id.bus_name2);
        per2_age = (EditText) findViewById(R.id.bus_age2);
        Constants.txtper2_name = per2_name.getText().toString();
        Constants.txtper2_age = per2_age.getText().toString();
        RadioButton maleRadio = (RadioButton) findViewById(R.id.rdmale2);
        RadioButton femaleRadio = (RadioButton) findViewById(R.id.rdfemale2);

        if (Constants.txtper2_name.length() == 0) {
            return false;
        } else if (Constants.txtper2_age.length() == 0) {
            return false;
        } else if (maleRadio.isChecked() == false && femaleRadio.isChecked() == false) {
            return false;
        } else {
            if (maleRadio.isChecked()) {
                Constants.per2_gender = getResources().getString(R.string.male);
            } else {
                Constants.per2_gender = getResources().getString(R.string.female);
            }
            return true;
        }
    }

    /**
     * Same rule for row 3; the <= 0 test matches == 0 because a length is never negative.
     */
    protected boolean person3Checking() {

        per3_name = (EditText) findViewById(R.id.bus_name3);
        per3_age = (EditText) findViewById(R.id.bus_age3);
        Constants.txtper3_name = per3_name.getText().toString();
        Constants.txtper3_age = per3_age.getText().toString();
        RadioButton maleRadio = (RadioButton) findViewById(R.id.rdmale3);
        RadioButton femaleRadio = (RadioButton) findViewById(R.id.rdfemale3);

        if (Constants.txtper3_name.length() <= 0) {
            return false;
        } else if (Constants.txtper3_age.length() <= 0) {
            return false;
        } else if (maleRadio.isChecked() == false && femaleRadio.isChecked() == false) {
            return false;
        } else {
            if (maleRadio.isChecked()) {
                Constants.per3_gender = getResources().getString(R.string.male);
            } else {
                Constants.per3_gender = getResources().getString(R.string.female);
            }
            return true;
        }
    }

    /**
     * Same rule for row 4, with its own gender buttons.
     */
    protected boolean person4Checking() {
        per4_name = (EditText) findViewById(R.id.bus_name4);
        per4_age = (EditText) findViewById(R.id.bus_age4);
        Constants.txtper4_name = per4_name.getText().toString();
        Constants.txtper4_age = per4_age.getText().toString();
        RadioButton maleRadio = (RadioButton) findViewById(R.id.rdmale4);
        RadioButton femaleRadio = (RadioButton) findViewById(R.id.rdfemale4);

        if (Constants.txtper4_name.length() <= 0) {
            return false;
        } else if (Constants.txtper4_age.length() <= 0) {
            return false;
        } else if (maleRadio.isChecked() == false && femaleRadio.isChecked() == false) {
            return false;
        } else {
            if (maleRadio.isChecked()) {
                Constants.per4_gender = getResources().getString(R.string.male);

            } else {

                Constants.per4_gender = getResources().getString(R.string.female);

            }

            return true;
        }
    }

    /**
     * Same rule for row 5, with its own gender buttons.
     */
    protected boolean person5Checking() {

        per5_name = (EditText) findViewById(R.id.bus_name5);
        per5_age = (EditText) findViewById(R.id.bus_age5);
        Constants.txtper5_name = per5_name.getText().toString();
        Constants.txtper5_age = per5_age.getText().toString();
        RadioButton maleRadio = (RadioButton) findViewById(R.id.rdmale5);
        RadioButton femaleRadio = (RadioButton) findViewById(R.id.rdfemale5);

        if (Constants.txtper5_name.length() <= 0) {
            return false;
        } else if (Constants.txtper5_age.length() <= 0) {
            return false;
        } else if (maleRadio.isChecked() == false && femaleRadio.isChecked() == false) {
            return false;
        } else {
            if (maleRadio.isChecked()) {
                Constants.per5_gender = getResources().getString(R.string.male);

            } else {

                Constants.per5_gender = getResources().getString(R.string.female);
            }
            return true;
        }
    }

    /**
     * Same rule for row 6, with its own gender buttons.
     */
    protected boolean person6Checking() {
        per6_name = (EditText) findViewById(R.id.bus_name6);
        per6_age = (EditText) findViewById(R.id.bus_age6);
        Constants.txtper6_name = per6_name.getText().toString();
        Constants.txtper6_age = per6_age.getText().toString();
        RadioButton maleRadio = (RadioButton) findViewById(R.id.rdmale6);
        RadioButton femaleRadio = (RadioButton) findViewById(R.id.rdfemale6);

        if (Constants.txtper6_name.length() <= 0) {
            return false;
        } else if (Constants.txtper6_age.length() <= 0) {
            return false;
        } else if (maleRadio.isChecked() == false && femaleRadio.isChecked() == false) {
            return false;
        } else {
            if (maleRadio.isChecked()) {
                Constants.per6_gender = getResources().getString(R.string.male);
            } else {
                Constants.per6_gender = getResources().getString(R.string.female);
            }
            return true;
        }
    }

    @Override
    public void onClearControl() {


    }


    /**
     * Builds the payment parameters from the given builder and starts the payment activity; its
     * outcome is handled in onActivityResult. On any exception the progress dialog is closed and a
     * generic error toast is shown.
     */
    @Override
    public void startPayment(PayUmoneySdkInitilizer.PaymentParam.Builder result) {

        try {
            PayUmoneySdkInitilizer.PaymentParam paymentParam = result.build();

            PayUmoneySdkInitilizer.startPaymentActivityForResult(BusPassengerInfo.this, paymentParam);

        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            BasePage.toastValidationMessage(BusPassengerInfo.this, "Exception Occured", R.drawable.error);
        }

    }

    @Override
    public void selectCall(int pos) {
        if (pos == Constants.wallet_id) {
            // Wallet: confirms the booking directly by its book id.
            BusWebServiceCall(BusPassengerInfo.this, final_book_id);
        } else if (pos == Constants.online_wallet_id) {

            // Online: the fare string is parsed to a double, for example "450.00" becomes 450.0;
            // Double.parseDouble throws NumberFormatException for text that is not a number.
            ba.OnlinePaymentWebServiceCall(BusPassengerInfo.this, txtMobno, Double.parseDouble(final_fare), final_book_id, "PGPaymentProcess", "STBUS");

        } else if (pos == Constants.cancel_id) {

            // Cancel: calls the seat-block timeout method with the book id and "2";
            // cancelWebserviceCall then returns to the search screen.
            cancelWebserviceCall(BusPassengerInfo.this, "HRTC_SeatBlockTimeOut", final_book_id, "2");

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001: PayUmoney payment request
        if (requestCode == 1001) {
            // On success only the payment id is read and shown; no server call is made from here.
            if (resultCode == RESULT_OK) {
                Log.d(TAG, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                String paymentId = data.getStringExtra("paymentId");


                successMessage(BusPassengerInfo.this, "Payment Success Id : " + paymentId);

            } else if (resultCode == RESULT_CANCELED) {
                Log.d(TAG, "failure");

                // Cancellation sends the transaction id from ResponseString.getPGTrnId(), not the
                // book id, and then returns to search.
                cancelWebserviceCall(BusPassengerInfo.this, "PGTransactionFail", ResponseString.getPGTrnId(), "Transaction cancelled by User");

            } else if (resultCode == 90) {
                Log.d(TAG, "failure");
                // For result code 90, only an explicit "cancel" result triggers the cancel call,
                // any other result shows a failure toast, and null data does nothing.
                if (data != null) {
                    if (data.getStringExtra("result").equals("cancel")) {

                        cancelWebserviceCall(BusPassengerInfo.this, "PGTransactionFail", ResponseString.getPGTrnId(), "Transaction cancelled by User");
                    } else {
                        BasePage.toastValidationMessage(BusPassengerInfo.this, "Transaction Failed", R.drawable.error);
                    }
                }
            } else if (resultCode == 8) {
                Log.d(TAG, "User returned without login");
                // Result code 8 is handled the same way as a user cancellation.
                cancelWebserviceCall(BusPassengerInfo.this, "PGTransactionFail", ResponseString.getPGTrnId(), "Transaction cancelled by User");

            }
        }

    }

    /**
     * Shows a dialog that cannot be cancelled, so the user must pick Yes or No: Yes returns to bus
     * search and No goes to the home page. Exceptions are printed and reported to Crashlytics.
     */
    public void successMessage(Context c, String msg) {
        try {
            AlertDialog.Builder toastBuilder = new AlertDialog.Builder(c);
            toastBuilder.setMessage(msg + "\n \n Do you want to book another bus?")
                    .setTitle(R.string.app_name)
                    .setIcon(R.drawable.success)

                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Starts bus search and finishes this activity.
                            goOnSearchBus();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent i = new Intent(BusPassengerInfo.this, HomePage.class);
                            startActivity(i);
                            // Finishing prevents the back key from returning to this booking form.
                            finish();
                        }
                    })
                    .create().show();

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Sends a failure or timeout notice by method name with an id and a status message, then
     * leaves for bus search whatever the reply. It serves both the seat-block timeout (book id,
     * "2") and payment-gateway failures (transaction id, message).
     */
    public void cancelWebserviceCall(Context c, String method, String trnId, String statusMsg) {
        try {
            boolean con = BaseActivity.isInternetConnected(this);
            if (con) {

                AsyncTaskCommon atw = new AsyncTaskCommon(c, new callback() {
                    @Override
                    public void run(String result) {
                        // The reply is ignored; any response leads back to the bus search screen.
                        goOnSearchBus();
                    }
                }, trnId, statusMsg);
                atw.onPreExecute(method);

            } else {
                // When offline, nothing is sent and the user stays on this screen.
                BasePage.toastValidationMessage(c, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Opens the bus search screen and finishes this one, so back does not return to a booking that
     * is already finished.
     */
    void goOnSearchBus() {
        Intent i = new Intent(this, Bus_BookTicket.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_signout:
                // Sign-out is not handled here; it is broadcast locally as a "drawer_menu" intent
                // carrying the logout label as menu_name.
                Intent intent = new Intent("drawer_menu");
                intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
                LocalBroadcastManager.getInstance(BusPassengerInfo.this).sendBroadcast(intent);
                break;

            case R.id.action_recharge_status:

                ba.lastRechargeStatus(BusPassengerInfo.this);

                break;
            default:
                break;
        }
        // Returns true for every item, unknown ones included, so no item is passed on to the
        // superclass.
        return true;
    }


}
