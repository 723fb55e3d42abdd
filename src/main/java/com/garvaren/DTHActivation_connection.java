/*
 * Runs the DTH activation form, where the user picks an operator, then a box type, connection type
 * and language, then an offer pack and a connection count. Each choice is written into static
 * fields of Constants rather than into the activity, so the spinners, the two asynchronous
 * requests and the next screen all share that state. Picking an operator fetches the box,
 * connection and language lists. Once those three ids are set, the offer list is fetched for the
 * operator, box type and connection. Next starts DTHActivation_customer for a result, and a
 * successful return resets the whole form.
 */
package com.garvaren;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncDTHActivationConnection;
import com.norvalia.AsyncLib.AsyncDTHOfferList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.DTHConnectionCallback;
import com.norvalia.InterfaceLib.DTHofferCallback;
import com.garvaren.adapter.SPAdapterRecharge;
import com.garvaren.adapter.SpinnerAdapterDTHBox_Type;
import com.garvaren.adapter.SpinnerAdapterDTHConnection_Type;
import com.garvaren.adapter.SpinnerAdapterDTHLanguange;
import com.garvaren.adapter.SpinnerAdapterDTHOffer;

import java.util.ArrayList;

public class DTHActivation_connection extends BaseActivity {

    /**
     * Items last picked in the box-type, connection-type and language spinners, read from the
     * Constants lists at the selected position.
     */
    ActivationDetails bglDetail, ctlDetail, lglDetail;
    SpinnerAdapterDTHBox_Type btl;
    SpinnerAdapterDTHConnection_Type ctl;
    SpinnerAdapterDTHLanguange lgl;
    SpinnerAdapterDTHOffer offerAdapter;
    Spinner spinnerboxType, spinnerconnectionType, spinnerofferPack, spinnerlanguange, oprlist;
    /**
     * Request code passed with the customer screen launch and matched in onActivityResult so that
     * only that screen's RESULT_OK resets the form.
     */
    int dthactivation_cutomer_code = 89 ;
    String dthServiceType;
    RadioGroup radionoofconnection ;
    String [] conections = {"Select", "1", "2", "3", "4", "5",};

    /**
     * Passed to OperatorList and used as the prefix of the error toast when loading operators
     * fails after permission is granted.
     */
    String TAG = "855";
    LinearLayout offer_layout;
    TextView offer, oamount, odisc;
    Button btn_next;
    DTHOffer offerDetail;
    SPAdapterRecharge spinnerAdapter;
    /**
     * Operator list that backs spinnerAdapter. It is rebuilt by refereshOPRSpinner.
     */
    ArrayList<OperatorListGeSe> DTHList ;
    BaseActivity ba;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthactivation_connection);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        String title = getResources().getString(R.string.dth_activation);
        // The title is wrapped in a white font tag and parsed with Html.fromHtml so it shows in
        // white on the status-bar-coloured action bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        spinnerboxType = (Spinner)findViewById(R.id.boxType);
        spinnerconnectionType = (Spinner)findViewById(R.id.connectionType);
        spinnerofferPack = (Spinner)findViewById(R.id.offerPack);
        spinnerlanguange = (Spinner)findViewById(R.id.languange);
        radionoofconnection = findViewById(R.id.noofconnection);
        btn_next = (Button)findViewById(R.id.btn_next);
        offer_layout = (LinearLayout) findViewById(R.id.offer_layout);
        offer = (TextView)findViewById(R.id.offer);
        oamount = (TextView)findViewById(R.id.oamount);
        odisc = (TextView)findViewById(R.id.odisc);
        oprlist = (Spinner)findViewById(R.id.oprList);
        ba = new BaseActivity();


        // Offer details stay hidden until a real offer (not the "Select" entry) is picked.
        offer_layout.setVisibility(View.GONE);
        dthServiceType = getResources().getString(R.string.dthserviceid);

        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

        // Storage permissions must be granted before the operator spinner is filled. Otherwise the
        // list is loaded later from onRequestPermissionsResult, using request code 1, which
        // matches PERMISSION_ALL.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
             refereshOPRSpinner();
        }

        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // The adapter and DTHList are the same list, so position maps straight to the
                // operator row the user sees.
                OperatorListGeSe oprList = spinnerAdapter.getItem(position);

                mOpcode = oprList.getSMSCode();
                Constants.dthactivation_serviceid = oprList.getServiceId();
                // The dependent ids are reset to "" so a box, connection or language chosen for
                // the previous operator cannot be combined with the new one.
                Constants.dthactivation_boxtypeId = "";
                Constants.dthactivation_connectionId = "";
                Constants.dthactivation_languangeId = "";
                // Lists are only requested when the operator row carries a non-null, non-empty
                // service id, so a row without one leaves the dependent spinners as they were.
                if(Constants.dthactivation_serviceid != null && !Constants.dthactivation_serviceid.isEmpty())
                    callConnectionWebService();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });




        spinnerboxType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Constants.bglArray is the same list handed to the box-type adapter in
                // refereshBTLSpinner, so position indexes the visible row; a null element leaves
                // the previous box id in place.
                bglDetail = Constants.bglArray.get(position);
                if (bglDetail != null)
                    Constants.dthactivation_boxtypeId = bglDetail.getBoxTypeId();
                // Offers are requested from whichever of the three spinners fires last, since each
                // listener runs the same check against the "" value that the operator listener and
                // clearAllVariable store.
                if (Constants.dthactivation_boxtypeId != "" && Constants.dthactivation_connectionId != "" && Constants.dthactivation_languangeId != "")
                    callOfferService();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerconnectionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same pattern as the box-type listener, but against Constants.ctlArray, which is
                // filled in refereshCTLSpinner.
                ctlDetail = Constants.ctlArray.get(position);
                if(ctlDetail != null)
                    Constants.dthactivation_connectionId = ctlDetail.getConnectionId();

                if (Constants.dthactivation_boxtypeId != "" && Constants.dthactivation_connectionId != "" && Constants.dthactivation_languangeId != "")
                    callOfferService();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerlanguange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Uses Constants.lglArray, which backs the language adapter built in
                // refereshLGLSpinner.
                lglDetail = Constants.lglArray.get(position);
                if(lglDetail != null)
                    Constants.dthactivation_languangeId = lglDetail.getLanguangeId();

                if (Constants.dthactivation_boxtypeId != "" && Constants.dthactivation_connectionId != "" && Constants.dthactivation_languangeId != "")
                    callOfferService();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerofferPack.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The "Select" entry (compared ignoring case) hides the detail panel. Any other
                // offer stores its id and shows its name, amount and description.
                offerDetail = Constants.offerArray.get(position);
                if(offerDetail != null && !offerDetail.getOfferName().equalsIgnoreCase("Select")) {

                    Constants.dthactivation_offerId = offerDetail.getOfferId();
                    offer.setText(offerDetail.getOfferName());
                    oamount.setText(offerDetail.getOfferAmount());
                    odisc.setText(offerDetail.getOfferDisc());
                    offer_layout.setVisibility(View.VISIBLE);
                }
                else
                    offer_layout.setVisibility(View.GONE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        radionoofconnection.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener()
                {
                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {
                        // Maps the checked button to the connection count as a string. For
                        // example, R.id.three stores "3". clearCheck in clearAllVariable reports a
                        // checked id that matches no case, so the count keeps the "" it was just
                        // given.
                        switch(checkedId){
                            case R.id.one:
                                Constants.dthactivation_totalConnection = "1";
                                break;
                            case R.id.two:
                                Constants.dthactivation_totalConnection = "2";
                                break;
                            case R.id.three:
                                Constants.dthactivation_totalConnection = "3";
                                break;
                            case R.id.four:
                                Constants.dthactivation_totalConnection = "4";
                                break;
                            case R.id.five:
                                Constants.dthactivation_totalConnection = "5";
                                break;
                        }
                    }
                });

        btn_next.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // All selections must be filled before moving on. The Intent carries no extras, so
                // the next screen gets nothing from this one through it.
                if(Constants.dthactivation_serviceid != "" &&  Constants.dthactivation_offerId != "" &&
                        Constants.dthactivation_boxtypeId != ""  && Constants.dthactivation_connectionId != null &&
                        Constants.dthactivation_languangeId != "" && Constants.dthactivation_totalConnection != ""){
                    Intent i = new Intent(DTHActivation_connection.this, DTHActivation_customer.class);
                    startActivityForResult(i,dthactivation_cutomer_code);
                } else{
                    BasePage.toastValidationMessage(DTHActivation_connection.this, "Please Select All Details", R.drawable.error);
                }

            }
        });





    }
    /**
     * Fetches the offers for the current service, box type and connection ids. The language id is
     * not sent. If there is no internet connection, nothing is requested and the offer spinner
     * keeps its current adapter.
     */
    private void callOfferService() {
        try {
            if (isInternetConnected(DTHActivation_connection.this)) {
                AsyncDTHOfferList adac = new AsyncDTHOfferList(DTHActivation_connection.this, new DTHofferCallback() {
                    @Override
                    public void run(ArrayList<DTHOffer> result) {
                        // A status code of "0" means success. The result list parameter is not
                        // read; the offers are taken from the static
                        // AsyncDTHOfferList.activationArray instead.
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            Constants.offerArray = AsyncDTHOfferList.activationArray;
                            refereshOfferSpinner();
                        } else {
                            // On failure the offer state is cleared and the spinner emptied, so
                            // Next is refused until a new offer list loads.
                            Constants.offerArray = null;
                            Constants.dthactivation_offerId = "";
                            offer_layout.setVisibility(View.GONE);
                            spinnerofferPack.setAdapter(null);
                        }
                    }
                },
                        Constants.dthactivation_serviceid,
                        Constants.dthactivation_boxtypeId,
                        Constants.dthactivation_connectionId);
                // The request is started by calling onPreExecute with the operation name. The
                // callback above runs when the response is handled.
                adac.onPreExecute("DA_GetOfferList");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the box-type, connection-type and language lists for the selected operator's service
     * id. The lists are read from static fields of AsyncDTHActivationConnection, not from the
     * callback argument.
     */
    private void callConnectionWebService(){
        try {
            if(isInternetConnected(DTHActivation_connection.this)){
                AsyncDTHActivationConnection adac = new AsyncDTHActivationConnection(DTHActivation_connection.this, new DTHConnectionCallback() {
                    @Override
                    public void run(ArrayList<ActivationDetails> result) {
                        if(ResponseString.getStcode().equalsIgnoreCase("0")){
                            Constants.bglArray = AsyncDTHActivationConnection.bglArray;
                            Constants.ctlArray =  AsyncDTHActivationConnection.ctlArray;
                            Constants.lglArray =  AsyncDTHActivationConnection.lglArray;
                            // Each of the three spinners gets a new adapter. Any selection events
                            // these fire read from the Constants lists that were just assigned.
                            refereshBTLSpinner();
                            refereshCTLSpinner();
                            refereshLGLSpinner();
                        }else{
                            // On a non-zero status the whole form is reset and the server's
                            // message is shown, so the user must pick an operator again.
                            clearAllVariable();
                            refereshAllSpinner();
                            BasePage.toastValidationMessage(DTHActivation_connection.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                },Constants.dthactivation_serviceid);
                adac.onPreExecute("DA_GetBCLList");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts every shared selection back to null lists and "" ids, unchecks the connection count and
     * hides the offer panel. It is used after a failed list fetch, a successful customer step and
     * on back.
     */
    private void clearAllVariable() {
        Constants.bglArray = null;
        Constants.lglArray = null;
        Constants.ctlArray = null;
        Constants.offerArray = null;
        radionoofconnection.clearCheck();
        Constants.dthactivation_serviceid = "";
        Constants.dthactivation_boxtypeId = "";
        Constants.dthactivation_connectionId = "";
        Constants.dthactivation_languangeId = "";
        Constants.dthactivation_offerId = "";
        Constants.dthactivation_totalConnection = "";
        offer_layout.setVisibility(View.GONE);
    }
    /**
     * Sets the operator spinner back to its first row and removes the adapters from the four
     * dependent spinners, so they show nothing until new lists arrive.
     */
    private void refereshAllSpinner(){
        oprlist.setSelection(0);
        spinnerboxType.setAdapter(null);
        spinnerconnectionType.setAdapter(null);
        spinnerlanguange.setAdapter(null);
        spinnerofferPack.setAdapter(null);

    }
    /**
     * Clears the old list before it is replaced by the inherited OperatorList lookup for the DTH
     * service id with type "d". A new SPAdapterRecharge is then built over the result.
     */
    private void refereshOPRSpinner() {
        if (DTHList != null && DTHList.size() > 0) {
            DTHList.clear();
        }
        DTHList = OperatorList(DTHActivation_connection.this,dthServiceType, "d",TAG);
        spinnerAdapter = new SPAdapterRecharge(DTHActivation_connection.this, R.layout.spinner_item_row, DTHList,"d");
        oprlist.setAdapter(spinnerAdapter);
    }
    /**
     * Does nothing when bglArray is null, so a failed or missing fetch leaves the spinner's
     * current adapter in place.
     */
    private void refereshBTLSpinner() {
        if (Constants.bglArray != null) {
            btl = new SpinnerAdapterDTHBox_Type(this,
                    R.layout.listview_raw, Constants.bglArray);
            btl
                    .notifyDataSetChanged();
            spinnerboxType.setAdapter(btl);
        }
    }
    /**
     * Same null guard and rebuild as refereshBTLSpinner, for the connection types.
     */
    private void refereshCTLSpinner() {
        if (Constants.ctlArray != null) {
            ctl = new SpinnerAdapterDTHConnection_Type(this,
                    R.layout.listview_raw, Constants.ctlArray);
            ctl
                    .notifyDataSetChanged();
            spinnerconnectionType.setAdapter(ctl);
        }
    }
    /**
     * Called only after a successful offer fetch. The new adapter makes Android report a fresh
     * selection, which updates or hides the detail panel.
     */
    private void refereshOfferSpinner() {
        if (Constants.offerArray != null) {
            offerAdapter = new SpinnerAdapterDTHOffer(this,
                    R.layout.listview_raw, Constants.offerArray);
            offerAdapter
                    .notifyDataSetChanged();
            spinnerofferPack.setAdapter(offerAdapter);
        }
    }

    /**
     * Same null guard and rebuild, for the languages.
     */
    private void refereshLGLSpinner() {
        if (Constants.lglArray != null) {
            lgl = new SpinnerAdapterDTHLanguange(this,
                    R.layout.listview_raw, Constants.lglArray);
            lgl
                    .notifyDataSetChanged();
            spinnerlanguange.setAdapter(lgl);
        }
    }
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the customer screen resets the form. Cancelling there keeps every
        // selection so the user can go on from where they were.
        if (requestCode == dthactivation_cutomer_code) {
            if (resultCode == RESULT_OK) {
                clearAllVariable();
                refereshAllSpinner();
            }
        }

    }
    @Override
    public void onBackPressed() {
        // An open navigation drawer is closed first. Otherwise the shared selections are wiped and
        // HomePage is brought forward with CLEAR_TOP before this activity finishes.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else
        {
            clearAllVariable();

            Intent intent = new Intent(DTHActivation_connection.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // Members whose type is at or above Constants.rtlevel get the menu with recharge status;
        // all others get only sign-out.
        if (Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_recharge_status:
                // Both actions go to inherited helpers. The method returns true for every item,
                // including ids not matched here.
                lastRechargeStatus(DTHActivation_connection.this);
                break;

            case R.id.action_signout:
                logout(this);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls the inherited closeProgressDialog each time the screen is paused.
        closeProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result is checked, for WRITE_EXTERNAL_STORAGE, the first entry in
                // the request. If it is granted, the operator spinner is filled. Any exception
                // while loading becomes an error toast prefixed with TAG.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        refereshOPRSpinner();
                    } catch (Exception e) {
                        toastValidationMessage(DTHActivation_connection.this, TAG + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    // If the permission is denied, the operator spinner stays empty, so the rest
                    // of the form cannot be filled.
                    toastValidationMessage(DTHActivation_connection.this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                return;
            }

        }

    }

}
