/*
 * Collects a wallet top-up request: payment mode, amount, remarks and the person it goes to
 * (parent or admin), plus a bank and a proof file when the chosen mode needs them. onCreate fills
 * the payment-mode spinner from the local database, or fetches the modes remotely when the table
 * is empty, and wires the listeners. Choosing a mode past position 1 reveals the bank spinner and
 * the upload area and loads banks for the current target. Submit validates the form, resolves the
 * bank and mode ids, and reaches selectCall, either directly or after a wallet choice; confirming
 * there calls webServiceCalling. Proof files come in through callMethod, onActivityResult and the
 * permission callback, which fill the static selectedFN/selectedF/selectedFT fields read when the
 * request is built.
 */
package com.garvaren;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskPaymentMode;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.ImagePicker.ImagePicker;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.InterfaceLib.MTCallbackint;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.adapter.BankAdapter;
import com.garvaren.adapter.SpinnerAdapter;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopupRequest extends BaseActivity implements clearControl, MTCallbackint {
    /**
     * Mode names in spinner order; submit treats position 0 as "nothing chosen", so the first
     * entry acts as a prompt.
     */
    ArrayList<String> paymentArray;
    /**
     * Backs the bank spinner's adapter one-to-one, so at submit a spinner position indexes
     * straight into this list; position 0 is rejected there.
     */
    ArrayList<EKOBankGeSe> bankArray;
    Spinner pOption, bOption;
    EditText amount, remarks;
    Button submit;
    TextView banktxt;
    DatabaseHelper dbh;
    /**
     * True only while a mode past position 1 is selected; the parent/admin listeners reload banks
     * only when it is set.
     */
    boolean isBankneed;
    /**
     * Kept so the success dialog can put the payment-mode list back with this same adapter,
     * which also resets the selection to the first entry.
     */
    SpinnerAdapter adapter;
    /**
     * Rebuilt on every successful bank-list reply, so it always wraps the current bankArray.
     */
    BankAdapter dadapter;
    /**
     * Sent as-is with the request when no bank is required, so the empty default is what the
     * server sees for modes without a bank.
     */
    String bankSelectedAcNo = "";
    /**
     * pmodeId defaults to 1 and is overwritten from PaymentModeList at submit; amnt is only
     * reparsed when the amount field is non-empty.
     */
    int bankSelectedId = 0, pid, pmodeId = 1, amnt;
    String pmode, txtBal;
    RadioButton rd_parent, rd_admin;
    /**
     * Doubles as the permission request code for reading storage; onRequestPermissionsResult
     * matches it as the literal 632.
     */
    int FILE_SELECT_PDF = 632;
    int FILE_SELECT_IMAGE = 236;
    /**
     * Holds the PDF picker result so displayimgPDF can still read the Uri when storage permission
     * is granted later in a separate callback.
     */
    Intent pdfData;
    LinearLayout upload_layout, radioGroup_layout;
    ImageView receipt_image;
    TextView txt_proof1;
    Cursor c = null;
    /**
     * Static, so the picked file's name, Base64 content and type ("pdf" or "jpeg") are shared by
     * every instance; they are cleared to "" when a mode without a bank is picked and after a
     * successful send.
     */
    static String selectedFN, selectedF, selectedFT;
    /**
     * Request target code sent to the server: "1" for parent, "2" for admin; rsSlctText is the
     * matching label shown in the confirmation dialog.
     */
    String rdSelectedReq = "1";
    String rsSlctText = "Parent";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_request);
        // Installs the crash handler only when it is not already in place, so reopening the screen
        // does not wrap a new handler over the old one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupRequest.this));
        }
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String mTitle = getResources().getString(R.string.topuprequest);
        // The title is wrapped in an HTML font tag so it shows white on the status-bar-coloured
        // action bar.
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + mTitle + "</font>"));

        // Inherited wallet selector; 1 is the regular wallet and is the default until the user
        // chooses the DMR wallet.
        selectedWallet = 1;
        dbh = new DatabaseHelper(this);
        paymentArray = new ArrayList<>();
        bankArray = new ArrayList<>();
        pOption = (Spinner) findViewById(R.id.paymentOption);
        bOption = (Spinner) findViewById(R.id.bankOption);
        amount = (EditText) findViewById(R.id.amount);
        remarks = (EditText) findViewById(R.id.remarks);
        submit = (Button) findViewById(R.id.buttonSubmit);
        banktxt = (TextView) findViewById(R.id.txtbankOption);
        rd_parent = (RadioButton) findViewById(R.id.rd_parent);
        rd_admin = (RadioButton) findViewById(R.id.rd_admin);
        upload_layout = (LinearLayout) findViewById(R.id.upload_layout);
        radioGroup_layout = (LinearLayout) findViewById(R.id.radioGroup);
        receipt_image = (ImageView) findViewById(R.id.receipt_image);
        txt_proof1 = (TextView) findViewById(R.id.txt_proof1);
        // Each row adds its name to the spinner list and maps name to ID in PaymentModeList;
        // submit later looks the ID up by the displayed name.
        c = dbh.getRecordList(DatabaseHelper.sqtable_PaymentMode);
        if (c != null && c.getCount() > 0) {
            PaymentModeList = new HashMap<>();
            c.moveToFirst();
            do {
                pid = c.getInt(c.getColumnIndex("ID"));
                pmode = c.getString(c.getColumnIndex("PaymentMode"));
                paymentArray.add(pmode);
                PaymentModeList.put(pmode, pid);
            } while (c.moveToNext());
        } else {
            // With no cached modes the spinner starts on an empty list; paymentmodeWebServiceCall
            // swaps in a new list and adapter when the reply arrives.
            paymentmodeWebServiceCall();
        }
        // The cursor is closed on both branches once its rows have been copied into the list and
        // map.
        if (c != null) c.close();
        adapter = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, paymentArray);
        pOption.setAdapter(adapter);
        banktxt.setVisibility(View.GONE);
        // Bank controls stay hidden until a mode that needs a bank is chosen.
        bOption.setVisibility(View.GONE);

        receipt_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] options = {"PDF", "Image"};
                // Option order matters: callMethod below treats index 0 as PDF and any other value
                // as an image.
                sourceSelection(TopupRequest.this, options);
            }
        });
        // The file-name label opens the same chooser, so a user can replace a PDF after the image
        // placeholder has been hidden.
        txt_proof1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] options = {"PDF", "Image"};
                sourceSelection(TopupRequest.this, options);
            }
        });

        pOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Positions 0 and 1 need no bank; from position 2 on, the bank list is loaded with
                // type 3 when admin is checked and type 2 otherwise, e.g. position 2 with parent
                // checked calls getBankList(2).
                if (position > 1) {
                    isBankneed = true;
                    banktxt.setVisibility(View.VISIBLE);
                    bOption.setVisibility(View.VISIBLE);
                    upload_layout.setVisibility(View.VISIBLE);
                    if(rd_admin.isChecked())
                        getBankList(3);
                    else
                        getBankList(2);
                } else {
                    // Switching back to a mode without a bank clears the proof file, the bank
                    // id/account and the bank list, so a stale bank or file is not sent with the
                    // new mode.
                    isBankneed = false;
                    banktxt.setVisibility(View.GONE);
                    bOption.setVisibility(View.GONE);
                    upload_layout.setVisibility(View.GONE);
                    selectedFN = "";
                    selectedF = "";
                    selectedFT = "";
                    txt_proof1.setVisibility(View.GONE);
                    receipt_image.setVisibility(View.VISIBLE);
                    // API 21 added the theme-aware getDrawable overload; older devices use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= 21) {
                        receipt_image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                    } else {
                        receipt_image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                    }
                    bankSelectedId = 0;
                    bankSelectedAcNo = "";
                    bankArray.clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        rd_admin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only on the newly checked button, not on the one being unchecked, so a
                // switch between parent and admin triggers one reload.
                if (isChecked) {
                    rdSelectedReq = "2";
                    rsSlctText = "Admin";
                    // The bank type depends on the target (3 for admin), so the list is reloaded
                    // only while the bank spinner is in use.
                    if(isBankneed)
                        getBankList(3);
                }
            }
        });

        rd_parent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rdSelectedReq = "1";
                    rsSlctText = "Parent";
                    if(isBankneed)
                        getBankList(2);
                }
            }
        });

        // Channel IDs above 1 hide the target choice and lock the request to the parent.
        if (ResponseString.getChannelID() > 1) {
            radioGroup_layout.setVisibility(View.GONE);
            rdSelectedReq = "1";
            rsSlctText = "Parent";
            rd_parent.setChecked(true);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsed before the checks so the amount-range check can use it; when the field is
                // empty the empty-amount branch fires first, so an older amnt is never judged.
                if (amount.getText().toString().length() != 0)
                    amnt = Integer.parseInt(amount.getText().toString());

                // Checks run in order and the first failure shows a toast and stops: mode, amount
                // present, amount above 0, remarks, target chosen, then bank if shown.
                if (pOption.getSelectedItemPosition() <= 0) {
                    toastValidationMessage(TopupRequest.this, getResources().getString(R.string.plsselectpaymethod), R.drawable.error);
                    pOption.requestFocus();
                } else if (amount.getText().toString().length() == 0) {
                    toastValidationMessage(TopupRequest.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount.requestFocus();
                } else if (amnt <= 0) {
                    toastValidationMessage(TopupRequest.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amount.requestFocus();
                } else if (remarks.getText().toString().length() == 0) {
                    toastValidationMessage(TopupRequest.this, "Please Enter Remarks" , R.drawable.error);
                    remarks.requestFocus();
                } else if (!rd_admin.isChecked() && !rd_parent.isChecked()){
                    toastValidationMessage(TopupRequest.this, "Please Select Request Person" , R.drawable.error);
                } else {
                    // The bank is validated only when its spinner is visible; e.g. position 3
                    // reads bankArray.get(3), parses its BANKID into bankSelectedId and takes the
                    // ACNO value via getBankcode.
                    if (bOption.getVisibility() == View.VISIBLE) {
                        if (bOption.getSelectedItemPosition() <= 0) {
                            toastValidationMessage(TopupRequest.this, "Please Select Bank", R.drawable.error);
                            bOption.requestFocus();
                            return;
                        } else {
                            EKOBankGeSe bankName = bankArray.get(bOption.getSelectedItemPosition());
                            bankSelectedId = Integer.parseInt(bankName.getBankId());
                            bankSelectedAcNo = bankName.getBankcode();
                        }
                    }
                    String pmode = pOption.getSelectedItem().toString();
                    // Resolves the mode ID by its displayed name through the map filled when the
                    // modes were loaded.
                    pmodeId = PaymentModeList.get(pmode);
                    try {
                        // When getDMR() is 2 the user picks a wallet through walletSelection;
                        // otherwise the regular wallet is used and confirmation opens directly.
                        if (ResponseString.getDMR() == 2) {
                            CharSequence[] options = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(TopupRequest.this, options);
                        } else {
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }

                    } catch (Exception ie) {
                        ie.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Posts a SOAP "GetBankList" request with operation "GBL" and the given bank type (2 for
     * parent, 3 for admin) and refills the bank spinner from the reply, showing a progress dialog
     * that every reply path closes.
     */
    private void getBankList(int banktype) {
        try {
            showProgressDialog(TopupRequest.this);
            String mStrRequest = sRequestClass.getbanklist("GBL", banktype);
            final String mRequestBody = soapRequestdata(mStrRequest, "GetBankList");
            StringRequest bankListReq = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("TopupRequest", response);
                    try {
                        // The JSON sits inside the SOAP envelope, so the text from the first '{'
                        // to the last '}' inclusive is cut out; e.g. "<r>{"MRRESP":{...}}</r>"
                        // yields {"MRRESP":{...}}.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject", "" + jsonObject);
                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                        // STCODE is stored in the shared ResponseString; "0" means success and any
                        // other value carries an error text in STMSG.
                        ResponseString.setStcode(object.getString("STCODE"));
                        if (ResponseString.getStcode().equals("0")) {
                            bankArray.clear();
                            // A new list replaces the field, and the adapter below is built on it,
                            // so submit reads the same list the spinner shows.
                            bankArray = new ArrayList<EKOBankGeSe>();
                            Object check_json = object.get("STMSG");
                            // STMSG arrives as an array when there are several banks, a single
                            // object when there is one, or a plain string otherwise, which is kept
                            // as the status message.
                            if (check_json instanceof JSONArray) {
                                JSONArray jsonArray = object.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    EKOBankGeSe banks = new EKOBankGeSe();
                                    banks.setBankId(c.getString("BANKID"));
                                    banks.setBankName(c.getString("BANKNAME"));
                                    banks.setBankcode(c.getString("ACNO"));
                                    bankArray.add(banks);
                                }
                            } else if (check_json instanceof JSONObject) {
                                JSONObject c = object.getJSONObject("STMSG");
                                EKOBankGeSe banks = new EKOBankGeSe();
                                banks.setBankId(c.getString("BANKID"));
                                banks.setBankName(c.getString("BANKNAME"));
                                banks.setBankcode(c.getString("ACNO"));
                                bankArray.add(banks);
                            } else {
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            if (bankArray != null) {
                                dadapter = new BankAdapter(TopupRequest.this, R.layout.listview_raw, bankArray);
                                bOption.setAdapter(dadapter);
                            }
                            closeProgressDialog();
                        } else {
                            // On a non-zero code the server message is shown as the toast text.
                            ResponseString.setStmsg(object.getString("STMSG"));
                            closeProgressDialog();
                            toastValidationMessage(
                                    TopupRequest.this,
                                    ResponseString.getStmsg(),
                                    R.drawable.error);

                        }
                    } catch (JSONException je) {
                        closeProgressDialog();
                        je.printStackTrace();
                        toastValidationMessage(
                                TopupRequest.this,
                                "TopupRequest  Sorry for the inconvenience. \n Please Try Later",
                                R.drawable.error);

                        Crashlytics.logException(je);
                    } catch (Exception e) {
                        closeProgressDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(
                                TopupRequest.this,
                                "TopupRequest  Sorry for the inconvenience. \n Please Try Later",
                                R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server failures are logged and reported, and ErrorChecking turns
                    // the Volley error into the toast text.
                    VolleyLog.d("TopupRequest", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    closeProgressDialog();
                    toastValidationMessage(
                            TopupRequest.this,
                            ErrorChecking(TopupRequest.this, "TopupRequest", error),
                            R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is the SOAP envelope built above, encoded with the platform default
                    // charset.
                    return mRequestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // SOAP 1.2 content type, matching the envelope produced by soapRequestdata.
                    return "application/soap+xml";
                }
            };
            // Adding request to request queue
            bankListReq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Cancels any older bank-list request still queued under the same tag. Fast
            // target or mode changes could otherwise let an older reply overwrite this one.
            AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");
            // The tag is what cancelAll above matches on, so it must stay the same in both calls.
            AppController.getInstance().addToRequestQueue(bankListReq, "BankList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Sends the top-up when the device is online; the arguments are, in order, mode ID, amount
     * text, bank ID, remarks, wallet type, target code, account number, file name, file type,
     * Base64 file content and four empty strings.
     */
    private void webServiceCalling(Context c, int walletType) throws Exception {
        boolean con = isInternetConnected(c);
        if (con) {
            AsyncTaskCommon atw = new AsyncTaskCommon(TopupRequest.this, new callback() {
                @Override
                public void run(String result) {
                    // The async task's result is read from ResponseString rather than from the
                    // callback's string; "0" shows a success dialog, any other code a toast with
                    // the message.
                    if (ResponseString.getStcode().equals("0")) {
                        // Use the Builder class for convenient dialog construction
                        AlertDialog.Builder builder = new AlertDialog.Builder(TopupRequest.this);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(ResponseString.getStmsg());
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Resetting the same adapter puts the mode spinner back at
                                // position 0, so the next submit starts with no mode chosen and
                                // its listener hides the bank controls.
                                pOption.setAdapter(adapter);
                                amount.setText("");
                                remarks.setText("");
                                banktxt.setVisibility(View.VISIBLE);
                                bOption.setVisibility(View.GONE);
                                selectedWallet = 1;
                                // Checking parent also resets the target code and label through
                                // its listener.
                                rd_parent.setChecked(true);
                                amount.requestFocus();
                                isBankneed = false;
                                selectedFN = "";
                                selectedF = "";
                                selectedFT = "";
                                upload_layout.setVisibility(View.GONE);
                                if (Build.VERSION.SDK_INT >= 21) {
                                    receipt_image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                } else {
                                    receipt_image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        toastValidationMessage(TopupRequest.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                    // Runs after every reply, success or not, so the next request starts on the
                    // regular wallet unless the user picks again.
                    selectedWallet = 1;
                }
            }, "" + pmodeId, amount.getText().toString(), "" + bankSelectedId, remarks.getText().toString(), "" + walletType, rdSelectedReq, bankSelectedAcNo, selectedFN, selectedFT, selectedF, "", "", "", "");

            atw.onPreExecute("TopupRequest");
        } else {
            toastValidationMessage(this,
                    getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();

        // Members at or above the retailer level get the menu with the last-recharge-status entry;
        // others get only sign-out.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both handled items and unknown ones return true, so the event is always consumed here.
        switch (item.getItemId()) {
            case R.id.action_signout:
                logout(this);
                break;

            case R.id.action_recharge_status:
                lastRechargeStatus(this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer is closed first; otherwise the screen finishes and HomePage is
        // brought back with CLEAR_TOP so activities above it are removed.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
            return;
        } else {
            finish();
            Intent intent = new Intent(this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Fetches payment modes remotely when none are cached; the callback replaces both the list and
     * the spinner adapter so they stay paired.
     */
    void paymentmodeWebServiceCall() {
        try {
            AsynctaskPaymentMode pAsynctask = new AsynctaskPaymentMode(TopupRequest.this, new ListCallback() {
                @Override
                public void run(ArrayList<String> result) {
                    paymentArray = result;

                    adapter = new SpinnerAdapter(TopupRequest.this, R.layout.listview_raw, R.id.desc, paymentArray);
                    pOption.setAdapter(adapter);
                }
            }, "ID", "NAME", true);
            pAsynctask.onPreExecute("GetPaymentMode");
        } catch (Exception e1) {
            e1.printStackTrace();
            // On failure the crash handler is set again for this activity.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupRequest.this));
        }
    }

    @Override
    public void onClearControl() {

    }

    @Override
    public void startPayment(PayUmoneySdkInitilizer.PaymentParam.Builder result) {

    }

    /**
     * Builds a confirmation naming the amount, wallet, target and balance, and only the Confirm
     * button sends the request; it reads the selectedWallet field rather than its option argument.
     */
    @Override
    public void selectCall(int option) {
        try {
            // The balance may hold two parts split by '|': regular first, DMR second; e.g.
            // "1500|300" shows 300 for wallet 2 and 1500 otherwise.
            String cBal = ResponseString.getBal();
            if (selectedWallet == 2) {
                txtBal = getResources().getString(R.string.dmr_bal);
                // With no '|', indexOf gives -1, so substring(0) keeps the whole string.
                cBal = cBal.substring(cBal.indexOf("|") + 1);
            } else {
                txtBal = "Regular";
                if (cBal.contains("|")) cBal = cBal.substring(0, cBal.indexOf("|"));
            }

            String builderMsg = "Are you sure you want to send topup request? " +
                    "\nTopup Amount : " + amount.getText().toString() +
                    "\nWallet Type : " + txtBal +
                    "\nRequest To : " + rsSlctText +
                    "\nCurrent Bal : " + cBal;

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app
                    .AlertDialog.Builder(this);
            builder.setIcon(R.drawable.confirmation);
            builder.setTitle(R.string.app_name);
            builder.setMessage(builderMsg);
            builder.setPositiveButton("Confirm",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            try {
                                webServiceCalling(TopupRequest.this, selectedWallet);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            // The dialog cannot be dismissed by tapping outside or Back, so the user must confirm
            // or cancel.
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left by a pending bank-list request when the screen leaves
        // the foreground.
        closeProgressDialog();
    }

    @Override
    public void callMethod(int x) {
        // 0 picks a PDF through any app that can open documents; any other value picks an image
        // through ImagePicker with imagelist_reqcode.
        if (x == 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, FILE_SELECT_PDF);
            } catch (ActivityNotFoundException anf) {
                try {
                    anf.printStackTrace();
                    toastValidationMessage(this, getResources().getString(R.string.error_occured), R.drawable.error);
                    Crashlytics.logException(anf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception anf) {
                try {
                    anf.printStackTrace();
                    toastValidationMessage(this, getResources().getString(R.string.error_occured), R.drawable.error);
                    Crashlytics.logException(anf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                ImagePicker.pickImage(this, Constants.imagelist_reqcode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == FILE_SELECT_PDF) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                try {
                    pdfData = data;
                    // Without storage permission the PDF is read later in
                    // onRequestPermissionsResult with request code 632; pdfData already holds the
                    // picked Uri for that call.
                    if (ContextCompat.checkSelfPermission(TopupRequest.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(TopupRequest.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                            ActivityCompat.requestPermissions(TopupRequest.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, FILE_SELECT_PDF);
                        else
                            ActivityCompat.requestPermissions(TopupRequest.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, FILE_SELECT_PDF);
                    } else {
                        displayimgPDF();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    toastValidationMessage(this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        }
        // A picked image is shown in place of the placeholder and stored as JPEG at quality 40 in
        // Base64, with type "jpeg" and the name taken from its Uri.
        if (requestCode == Constants.imagelist_reqcode) {

            if (resultCode == Activity.RESULT_OK) {

                txt_proof1.setVisibility(View.GONE);
                receipt_image.setVisibility(View.VISIBLE);

                Bitmap bitmap = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
                receipt_image.setImageBitmap(bitmap);
                selectedF = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
                selectedFN = getFileName(data.getData(), this);
                selectedFT = "jpeg";
            }
        }

    }

    /**
     * Swaps the image placeholder for a label with the PDF's file name and stores the file's
     * path-based Base64 content with type "pdf"; any failure shows an error toast.
     */
    private void displayimgPDF() {
        try {

            txt_proof1.setVisibility(View.VISIBLE);
            receipt_image.setVisibility(View.GONE);
            selectedF = convertPDFtoBase64(getPath(pdfData.getData(), this));
            selectedFN = getFileName(pdfData.getData(), this);
            selectedFT = "pdf";
            txt_proof1.setText(selectedFN);

        } catch (Exception fnf) {
            fnf.printStackTrace();
            Crashlytics.logException(fnf);
            toastValidationMessage(this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 632 is FILE_SELECT_PDF; when the grant succeeds, the PDF saved in pdfData is
            // processed, and a refusal shows a toast and leaves the selected file unchanged.
            case 632: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        displayimgPDF();
                    } catch (Exception e) {
                        toastValidationMessage(this, getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    toastValidationMessage(this, "Permission Compulsary", R.drawable.error);
                }
            }
        }
    }

}
