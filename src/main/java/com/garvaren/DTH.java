/*
 * Runs the screen where the user picks an operator, enters a customer ID and amount, confirms in a
 * dialog and submits a "DTHRecharge" request, either directly or through a payment step. onCreate
 * loads the operator list, wires the validations and buttons, and inflates a reusable table view.
 * The info button posts a SOAP request and shows the returned customer fields in a bottom dialog.
 * The submit button is disabled while a request is pending, and the cancel, payment-failure,
 * selectCall and onClearControl paths enable it again. onActivityResult handles the payment
 * screen's result and resets the form on success.
 */
package com.garvaren;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.adapter.SPAdapterRecharge;
import com.garvaren.adapter.SampleTableAdapter;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Activity that also implements clearControl, so onClearControl can be called to empty the form
 * after a finished transaction.
 */
public class DTH extends BaseActivity  implements clearControl{


    /**
     * Customer ID input; its text is also sent as MOBILE in the customer-info lookup.
     */
    EditText txtCustomerMob;

    /**
     * Recharge type sent with the request: "0" for Topup, "1" for Scheme, set on each confirmed
     * submit.
     */
    String msgtype;

    /**
     * Operators loaded once in onCreate; the spinner adapter is built from this list.
     */
    ArrayList<OperatorListGeSe> DTHList;

    EditText txtAmount;

    /**
     * oprName comes from the selected spinner item and is shown in the confirmation text;
     * dthServiceType is the service ID resource used to load the operator list.
     */
    String oprName, dthServiceType;

    /**
     * Parsed on each submit click, but only overwritten when the amount field is non-empty.
     */
    double amount;
    EditText pin;

    RadioButton r0, r1;

    /**
     * One builder is reused for every confirmation, so each click sets the title, message and both
     * buttons again before show().
     */
    AlertDialog.Builder builder;

    /**
     * Submit button; it is made unclickable once a confirmation starts so that repeated taps can't
     * queue a second request.
     */
    Button b;

    /**
     * Position 0 is treated as "no operator chosen" by every validation in this class.
     */
    Spinner oprlist;

    SPAdapterRecharge spinnerAdapter;

    DatabaseHelper db;
    LinearLayout rtypeLayout;



    /**
     * Used as the log tag, passed to OperatorList, and used as a prefix in one error toast.
     */
    String TAG="656";
    TextInputLayout smspin_textInputLayout;
    Button btnCustomerInfo;
    /**
     * Sent as SERID in the customer-info request; it stays empty until the spinner reports a
     * selection.
     */
    String ServiceID="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        // The crash handler is installed only when it is not already the default, so recreating
        // the activity does not replace it with a new instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));


        String title = getResources().getString(R.string.lbl_dthrecharge);
        // The title is wrapped in an HTML font tag so that it shows in white on the colored action
        // bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        db = new DatabaseHelper(this);

        dthServiceType = getResources().getString(R.string.dthserviceid);

        r0 = (RadioButton) findViewById(R.id.radio0);
        r1 = (RadioButton) findViewById(R.id.radio1);

        txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);
        txtAmount = (EditText) findViewById(R.id.pAmount);
        pin = (EditText) findViewById(R.id.pPin);
        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.pin);
        oprlist = (Spinner) findViewById(R.id.oprList);

        builder = new AlertDialog.Builder(this);

        btnCustomerInfo= (Button)findViewById(R.id.info_btn) ;


        rtypeLayout = (LinearLayout) findViewById(R.id.rtypeRadio);
        // The list must be loaded before either adapter creation path below (immediate or after
        // the permission result) uses DTHList.
        DTHList = this.OperatorList(this, dthServiceType, "d", TAG);




        // When the configured server URL contains one particular host name, the operator spinner
        // is hidden.
        if (CommonSettingGeSe.getURL().toLowerCase().contains("www.partner-host.example")) {
            oprlist.setVisibility(View.GONE);
        }






        // Request code 1 must match the case handled in onRequestPermissionsResult, where the
        // adapter is built if the request is granted.
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        // The spinner gets its adapter here only when both storage permissions are already
        // granted; otherwise the adapter is created later in the permission callback.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, DTHList, "d");
            oprlist.setAdapter(spinnerAdapter);
        }


        try {
            // Both values are parsed only when both are non-empty. On a non-numeric value the
            // exception is logged and Constants keep their earlier values. These two numbers later
            // choose the menu and the payment route.
            if(!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")){
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }

        } catch (NumberFormatException nfe){
            nfe.printStackTrace();
            Crashlytics.logException(nfe);
        }

        // The SMS PIN field and its wrapper are shown or hidden together, so the submit check only
        // reads a PIN the user can see.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
        }


        // The Topup/Scheme radio group is shown only when isDTHDisplayrtype is set; the submit
        // handler reads the radios only in that case too.
        if (isDTHDisplayrtype)
            rtypeLayout.setVisibility(View.VISIBLE);
        else
            rtypeLayout.setVisibility(View.GONE);

        b = (Button) findViewById(R.id.button4);
        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Copies the chosen item's SMS code into the shared mOpcode that the recharge
                // calls receive, plus the name for the confirmation text and the service ID for
                // the lookup. The placeholder at position 0 can also be copied, but every action
                // rejects position 0.
                OperatorListGeSe oprList = spinnerAdapter.getItem(position);
                mOpcode = oprList.getSMSCode();
                oprName=oprList.getServiceName();
                ServiceID=oprList.getServiceId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        btnCustomerInfo.setOnClickListener(new CustomerInfoClickListener());
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Example: "150" gives 150.0; "." fails to parse and gives 0, which the amount
                // check below rejects. An empty field skips parsing, and the empty-field check
                // catches it first.
                if (txtAmount.getText().toString().length() != 0) {
                    try {
                        amount = Double.parseDouble(txtAmount.getText().toString());
                    } catch (NumberFormatException nfe) {
                        amount = 0;
                    }
                }

                // Checks run in a fixed order (operator, customer ID, empty amount, amount above
                // zero) and stop at the first failure, moving focus to the field concerned.
                if (oprlist.getSelectedItemPosition() <= 0) {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (txtCustomerMob.getText().toString().length() == 0) {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsentercustid), R.drawable.error);
                    txtCustomerMob.requestFocus();
                } else if (txtAmount.getText().toString().length() == 0) {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    txtAmount.requestFocus();
                } else if (amount <= 0) {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    txtAmount.requestFocus();
                } else {

                    // The PIN is checked before the button is disabled, so a wrong PIN returns
                    // with submit still usable.
                    if (ResponseString.getRequiredSmsPin()) {
                        String sms = pin.getText().toString();

                        if (!checkSMSPin(DTH.this, sms)) {
                            toastValidationMessage(DTH.this, ErrorSMSPin, R.drawable.error);
                            pin.requestFocus();
                            return;
                        }
                    }


                    // Disabled before the dialog opens; only Cancel, a later payment failure,
                    // selectCall or onClearControl enable it again.
                    b.setClickable(false);
                    String info = null;
                    // With the radio group shown, r0 gives "0"/Topup and r1 gives "1"/Scheme;
                    // without it the type is always "0"/Topup.
                    if (isDTHDisplayrtype) {
                        if (r0.isChecked()) {
                            msgtype = "0";
                            info = "Topup";
                        }
                        if (r1.isChecked()) {
                            msgtype = "1";
                            info = "Scheme";
                        }
                    } else {
                        msgtype = "0";
                        info = "Topup";
                    }
                    try {
                        // The confirmation text goes into the shared msg field that the dialog
                        // below displays.
                        msg = "Operator : " + oprName + "\nType : " + info + "\nCustomer ID : " + txtCustomerMob.getText().toString() + "\nAmount : " + txtAmount.getText().toString();
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                        Crashlytics.logException(npe);
                        toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        b.setClickable(true);
                    }

                    builder.setTitle(R.string.app_name);
                    builder.setIcon(R.drawable.confirmation);
                    builder.setMessage(msg);
                    // The positive button is made unclickable before dismissal so that a fast
                    // second tap can't start a second request.
                    builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                            dialog.dismiss();

                            // The payment route is used only when membertype is strictly greater
                            // than rtlevel and the PG flag is "1". Example: membertype 3, rtlevel
                            // 2 and flag "1" go to paymentOption; flag "0", or membertype 2, go
                            // straight to RechargesWebServiceCall. The amount is parsed again from
                            // the field.
                            if (Constants.membertype > Constants.rtlevel) {
                                if (ResponseString.getPGAvailable().equals("1")) {
                                    paymentOption(DTH.this, txtCustomerMob.getText().toString(),
                                            Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", BaseActivity.mOpcode);
                                } else
                                    RechargesWebServiceCall(DTH.this, txtCustomerMob.getText().toString(),
                                            Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", BaseActivity.mOpcode);
                            } else {
                                RechargesWebServiceCall(DTH.this, txtCustomerMob.getText().toString(),
                                        Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", BaseActivity.mOpcode);
                            }
                        }
                    });
                    // Cancelling enables submit again so the user can edit the form and retry.
                    builder.setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    b.setClickable(true);
                                    dialog.dismiss();

                                }
                            });
                    // Not cancelable, so the dialog closes only through CONFIRM or CANCEL, each of
                    // which sets the submit button's state.
                    builder.setCancelable(false);
                    builder.show();

                }
            }
        });
        try {
            // customView is inflated once and reused as the body of every bottom dialog; the table
            // starts with an empty row list.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.dth_customer_info, null);

            Button bottomDialog_dismissBtn = customView.findViewById(R.id.bottomDialog_cancel);
            tableFixHeaders = (TableFixHeaders) customView.findViewById(R.id.earning_table);
            ArrayList<DTHInfoClass> earningReport = new ArrayList<>();

            tableFixHeaders.setAdapter(new MyAdapter(this, earningReport));

            // Dismisses whichever bottomDialog was built last; the button sits inside that dialog,
            // so the field is set by the time it can be tapped.
            bottomDialog_dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Checks that an operator and a customer number are present, then runs the lookup only when a
     * connection is available.
     */
    class CustomerInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (oprlist.getSelectedItemPosition() <= 0) {
                toastValidationMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                return;
            }
            if(txtCustomerMob.getText().toString().length()==0){
                toastValidationMessage(DTH.this, "Please Enter Customer Number", R.drawable.error);
                txtCustomerMob.requestFocus();
                return;
            }
            if(isInternetConnected(DTH.this)){
                browseROffer();
            }
        }
    }
    /**
     * Shared between onCreate, which prepares them, and the lookup response, which fills and shows
     * them.
     */
    private TableFixHeaders tableFixHeaders;
    private View customView;
    private BottomDialog bottomDialog;

    /**
     * Validates again, then posts a SOAP request for the customer's details. A success response
     * fills the amount field and shows the returned fields in a bottom dialog; each outcome closes
     * the progress dialog.
     */
    private void     browseROffer() {
        try {




            if (txtCustomerMob.getText().toString().length() == 0) {
                txtCustomerMob.requestFocus();
                toastValidationMessage(DTH.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            } else if (oprlist.getSelectedItemPosition() == 0) {
                toastValidationMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                return;
            } else {
                if (!isInternetConnected(DTH.this)) {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                showProgressDialog(DTH.this);
                // The request XML carries the logged-in account's mobile number and SMS password
                // from ResponseString, the selected ServiceID and the customer number.
                String resStr = "<MRREQ>" +
                        "<REQTYPE>GDID</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<SERID>" + ServiceID + "</SERID>" +
                        "<MOBILE>" + txtCustomerMob.getText().toString() + "</MOBILE>" +
                        "</MRREQ>";
                // Wraps the XML in a SOAP envelope for the GetDTHInfo_Dynamic operation.
                String envelope = soapRequestdata(resStr, "GetDTHInfo_Dynamic");

                Pattern specialCharactersString = Pattern.compile("\"[^0-9].\"");

                // Posted as SOAP 1.2 content to OtherService.asmx under the configured base URL;
                // the tag lets the networking library identify or cancel this request.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag("GetDTHInfo_Dynamic")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body only closes the progress dialog and shows no
                                // message.
                                if (!response.isEmpty()) {
                                    try {

                                        // The JSON sits inside the SOAP XML, so it is cut from the
                                        // first "{" to the last "}" inclusive. If there is no
                                        // brace, substring throws and the catch below shows the
                                        // generic error.
                                        JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject obj1 = jsonObj.getJSONObject("MRRESP");
                                        // STCODE 0 means STMSG is an object with AMT and F1 to F6;
                                        // any other code means STMSG is a text message, shown as
                                        // an error.
                                        if (obj1.getInt("STCODE") == 0) {
                                            JSONObject obj2 = obj1.getJSONObject("STMSG");
                                            // The returned amount is written into the amount
                                            // field, so a later submit uses it unless the user
                                            // edits it.
                                            txtAmount.setText("" + obj2.getString("AMT"));
                                            String info = obj2.getString("F1") + "\n" + obj2.getString("F2") + "\n" + obj2.getString("F3") + "\n" + obj2.getString("F4") + "\n" + obj2.getString("F5") + "\n" + obj2.getString("F6");
                                            ArrayList<DTHInfoClass> arrDTH=new ArrayList<DTHInfoClass>();
                                            DTHInfoClass dClass=new DTHInfoClass();
                                            // Each Fn is split on " : ". Example: "Plan : Basic"
                                            // gives key "Plan" and value "Basic"; "Plan" alone
                                            // gives value ""; "A : B : C" keeps only "B" as the
                                            // value.
                                            dClass.setKey(obj2.getString("F1").split(" : ")[0] );
                                            if (obj2.getString("F1").split(" : ").length>1)
                                                dClass.setValue(obj2.getString("F1").split(" : ")[1]);
                                            else
                                                dClass.setValue("");
                                            arrDTH.add(dClass);

                                             dClass=new DTHInfoClass();
                                            dClass.setKey(obj2.getString("F2").split(" : ")[0] );
                                            if (obj2.getString("F2").split(" : ").length<2)
                                                dClass.setValue("");
                                            else
                                                   dClass.setValue(obj2.getString("F2").split(" : ")[1]);
                                            arrDTH.add(dClass);

                                            dClass=new DTHInfoClass();
                                            dClass.setKey(obj2.getString("F3").split(" : ")[0] );
                                            if (obj2.getString("F3").split(" : ").length<2)
                                                dClass.setValue("");
                                            else
                                                dClass.setValue(obj2.getString("F3").split(" : ")[1]);
                                            arrDTH.add(dClass);

                                            // F4 to F6 follow the same key/value rule, which gives
                                            // six rows in total.
                                            DTHInfoClass dClass1=new DTHInfoClass();
                                            dClass1.setKey(obj2.getString("F4").split(" : ")[0] );
                                            if (obj2.getString("F4").split(" : ").length>1)
                                                dClass1.setValue(obj2.getString("F4").split(" : ")[1]);
                                            else
                                                dClass1.setValue("");
                                            arrDTH.add(dClass1);

                                            dClass1=new DTHInfoClass();
                                            dClass1.setKey(obj2.getString("F5").split(" : ")[0] );
                                            if (obj2.getString("F5").split(" : ").length>1)
                                                dClass1.setValue(obj2.getString("F5").split(" : ")[1]);
                                            else
                                                dClass1.setValue("");
                                            arrDTH.add(dClass1);


                                            dClass1=new DTHInfoClass();
                                            dClass1.setKey(obj2.getString("F6").split(" : ")[0] );
                                            if (obj2.getString("F6").split(" : ").length>1)
                                                dClass1.setValue(obj2.getString("F6").split(" : ")[1]);
                                            else
                                                dClass1.setValue("");
                                            arrDTH.add(dClass1);
                                            // A new adapter replaces the table's rows instead of
                                            // changing the list behind the previous one.
                                            tableFixHeaders.setAdapter(new MyAdapter(DTH.this, arrDTH));

                                            // A new dialog is built for each successful lookup,
                                            // around the same customView; it can't be cancelled,
                                            // so it closes through the dismiss button.
                                            bottomDialog = new BottomDialog.Builder(DTH.this)
                                                    .setTitle("Customer Info")
                                                    .setIcon(R.drawable.icon)
                                                    .setCancelable(false)
                                                    .setCustomView(customView)
                                                    .build();

                                            bottomDialog.show();

                                        } else {
                                            toastValidationMessage(DTH.this, obj1.getString("STMSG"), R.drawable.error);
                                        }
                                        // The progress dialog is closed on the success and error
                                        // branches, and in the catch below.
                                        closeProgressDialog();

                                    } catch (Exception e) {
                                        closeProgressDialog();
                                        e.printStackTrace();
                                        toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);

                                    }
                                } else {
                                    closeProgressDialog();
                                }

                            }


                            @Override
                            public void onError(ANError error) {
                                // handle error
                                if (error.getErrorCode() != 0) {

                                    Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                } else {
                                    Log.d(TAG, error.getErrorDetail());
                                }
                                closeProgressDialog();
                                toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);

                            }
                        });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        // The check is >= here, while the payment route uses >. Example: equal values (2 and 2)
        // give menu_rt but a direct recharge.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu items not listed here are still reported as handled, because true is always
        // returned.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(DTH.this);
                break;
            case R.id.action_signout:
                logout(DTH.this);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {


        // An open navigation drawer is closed first; otherwise the activity finishes and HomePage
        // is brought forward with CLEAR_TOP so it isn't stacked twice.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            final Intent intent = new Intent(DTH.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog so it doesn't stay open after the activity leaves the
        // foreground.
        closeProgressDialog();
    }

    @Override
    public void startPayment(PayUmoneySdkInitilizer.PaymentParam.Builder result) {
        try {


            PayUmoneySdkInitilizer.PaymentParam paymentParam = result.build();

            PayUmoneySdkInitilizer.startPaymentActivityForResult(DTH.this, paymentParam);

        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
            b.setClickable(true);
            toastValidationMessage(DTH.this, "Exception Occured", R.drawable.error);
        }

    }

    @Override
    public void selectCall(int pos) {
        b.setClickable(true);
    }

    @Override
    public void onClearControl() {
        DTH.this.b.setClickable(true);
        DTH.this.updateHomeUI(DTH.this);
        DTH.this.oprlist.setAdapter(spinnerAdapter);
        DTH.this.txtCustomerMob.setText("");
        DTH.this.txtAmount.setText("");
        if (ResponseString.getRequiredSmsPin()) {
            pin.setText("");
        }
        DTH.this.txtCustomerMob.requestFocus();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 is handled. A success toasts the payment ID and resets the form;
        // a cancelled result, and result codes 90 and 8, report PGTransactionFail with the current
        // PG transaction ID.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Log.d(TAG, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                String paymentId = data.getStringExtra("paymentId");
                toastValidationMessage(DTH.this, "Payment Success Id : " + paymentId, R.drawable.success);
                onClearControl();
            } else if (resultCode == RESULT_CANCELED) {
                Log.d(TAG, "failure");
                cancelWebserviceCall(DTH.this, "PGTransactionFail", ResponseString.getPGTrnId(),
                        "Transaction cancelled by User");
            } else if (resultCode == 90) {
                Log.d(TAG, "failure");
                // For result code 90, the failure report is sent only when the "result" extra
                // equals "cancel"; other values show "Transaction Failed", and null data does
                // nothing.
                if (data != null) {
                    if (data.getStringExtra("result").equals("cancel")) {
                        cancelWebserviceCall(DTH.this, "PGTransactionFail", ResponseString.getPGTrnId(),
                                "Transaction cancelled by User");
                    } else
                        toastValidationMessage(DTH.this, "Transaction Failed", R.drawable.error);
                }

            } else if (resultCode == 8) {
                Log.d(TAG, "User returned without login");
                cancelWebserviceCall(DTH.this, "PGTransactionFail", ResponseString.getPGTrnId(),
                        "Transaction cancelled by User");

            }
        }
    }

    /**
     * Returns true when any element equals targetValue under equals().
     */
    public static boolean checkArray(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, DTHList, "d");
                        oprlist.setAdapter(spinnerAdapter);
                    } catch (Exception e) {
                        toastValidationMessage(this, TAG+" - "+getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();

                    }

                } else {
                    toastValidationMessage(this,"Permission Compulsary for Image Save", R.drawable.error);
                }
                return;
            }
        }
    }



    /**
     * One row of the customer-info table: key is the text before " : ", value is the text after
     * it.
     */
    class DTHInfoClass {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
    /**
     * Table adapter for the customer-info dialog with one data column. Row -1 is the header row
     * and column -1 is the header column, which shows each row's key.
     */
    public class MyAdapter extends SampleTableAdapter {

        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_DEFAULT = 1;
        /**
         * Every column, including the header column, uses the same width, and every data row uses
         * the same height.
         */
        private final int width;
        private final int height;
        private ArrayList<DTHInfoClass> data;


        MyAdapter(Context context, ArrayList<DTHInfoClass> data) {
            super(context);

            final Resources res = context.getResources();
            width = res.getDimensionPixelSize(R.dimen._90sdp);
            height = res.getDimensionPixelSize(R.dimen._50sdp);
            this.data = data;
        }

        @Override
        public int getRowCount() {
            // One row per DTHInfoClass; the header row is not counted.
            return data.size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getWidth(int column) {

            return width;
        }

        @Override
        public int getHeight(int row) {
            // The header row gets height 0, so only the key column and the value column are
            // visible.
            if (row == -1) return 0;
            return height;
        }

        @Override
        public String getCellString(int row, int column) {
            if (data.size() == 0)
                return "";
            else if (row == -1)
                return "";
            else {

                if (column == -1) {
                    return data.get(row).getKey();

                } else if (column == 0) {
                    return "" + data.get(row).getValue();
                }
            }

            // Returned for any column other than -1 and 0.
            return "N/A";
        }

        @Override
        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            // Maps the two view types to their layouts; any other type throws.
            switch (getItemViewType(row, column)) {
                case VIEW_TYPE_HEADER:
                    layoutResource = R.layout.item_table1_header;
                    break;
                case VIEW_TYPE_DEFAULT:
                    layoutResource = R.layout.item_table1;
                    break;
                default:
                    throw new RuntimeException("Exception In Table Generate");
            }
            return layoutResource;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Only the header row (row below 0) uses the header type; key cells in column -1 use
            // the default type.
            if (row < 0) {
                return VIEW_TYPE_HEADER;
            } else {
                return VIEW_TYPE_DEFAULT;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of types getItemViewType can return.
            return 2;
        }
    }

}
