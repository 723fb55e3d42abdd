/*
 * Activity screen for adding a money-transfer beneficiary. The user picks a bank from a list read
 * from the local database, or fetched from the server when that table is empty or when asked for,
 * then enters account details, can verify the account, and submits. A successful submit opens a
 * bottom dialog for an OTP, which is sent along with the recipient number that submit returned.
 * The OTP reply carries the recipient list, which is handed back to the calling screen on back
 * press. Every call posts a SOAP envelope to the same service and reads a JSON object cut out of
 * the reply text.
 */
package com.solritra.tsdmoneytransfer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.tsdmoneytransfer.Beans.TSDBankGeSe;
import com.solritra.tsdmoneytransfer.Beans.TSDRecepientDetailGeSe;
import com.solritra.tsdmoneytransfer.Beans.TSDSenderDetailGeSe;
import com.solritra.tsdmoneytransfer.DBHelper.TSDDatabaseHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the listeners set up in onCreate. Submit must succeed
 * before OTP submit or resend can work, because only a successful submit sets newRecpNo and builds
 * btmOTPDialog.
 */
public class TSDAddRecepient extends TSDBasePage {

    /**
     * Log tag used for every request, response and error logged on this screen.
     */
    private String TAG = "Rowan";
    private KMPAutoComplTextView autoCompleteBank;
    /**
     * Holds one entry per bank, with id, name and IFSC value. Index i here always lines up with
     * index i in bankNameList, because both lists are filled together and cleared together.
     */
    private ArrayList<TSDBankGeSe> bankArray;
    /**
     * Instance is used only to build SOAP envelopes. The other BasePage helpers used here are
     * called statically.
     */
    private BasePage basePage;
    private ArrayList<TSDBankGeSe> filteredArray;
    /**
     * Empty until a bank is picked from the popup, and reset to empty after a successful OTP
     * submit. Verify and Submit both refuse to proceed while it is empty.
     */
    private String selectedbankID = "";
    /**
     * Bank names only, in the same order as bankArray. This is what the auto-complete view shows.
     */
    private ArrayList<String> bankNameList;
    private EditText editAcNo, editIFSC, editRecName, editRecMobno, editOTP;
    private Button btnVerify, btnSubmit;
    private TextView txt_verifycharge, resendOTPtxt, txtupdateBank;
    /**
     * Recipients from the last successful OTP reply, cleared and refilled on each one.
     */
    private ArrayList<TSDRecepientDetailGeSe> RecpArrayList;
    /**
     * Inflated once in onCreate and passed to each new OTP dialog, so the OTP field and buttons
     * keep their listeners across dialogs.
     */
    private View otpCustomView;
    /**
     * Recipient number returned by a successful add call. OTP submit and resend both send it, so
     * it must be set before either button is used.
     */
    private String newRecpNo;
    /**
     * Built anew on each successful add call. It is dismissed by the Cancel button and after a
     * successful OTP submit.
     */
    private BottomDialog btmOTPDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tsd_addrecepients);

        // Wire up the form views. All of them come from tsd_addrecepients.
        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        btnVerify = findViewById(R.id.btnVerify);
        btnSubmit = findViewById(R.id.btnSubmit);
        txt_verifycharge = findViewById(R.id.txt_verifycharge);
        txtupdateBank = findViewById(R.id.updateBank);
        bankArray = new ArrayList<>();
        filteredArray = new ArrayList<>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        bankNameList = new ArrayList<>();
        // The charge text is set once, from the sender values held when the screen opens.
        txt_verifycharge.setText("A/c Verify Charge Rs. " + TSDSenderDetailGeSe.getVerifyCharge());


        // Fill the bank list from the local table first, so the network is used only when nothing
        // is cached.
        TSDDatabaseHelper db = new TSDDatabaseHelper(this);
        try {
            // The IFSCStatus column is read into the bank's IFSC field. That value is what gets
            // copied into the IFSC box when the bank is picked.
            String[] projection = {"BankID", "BankName", "IFSCStatus"};
            Cursor cursor = db.GetDetail(DatabaseHelper.sqtable_TSDBank, projection, null, null, "BankID ASC");
            // A null or empty cursor falls to the else branch, which fetches the list from the
            // server.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        TSDBankGeSe autogese = new TSDBankGeSe();
                        autogese.setBankId(cursor.getString(cursor.getColumnIndex("BankID")));
                        autogese.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        autogese.setIFSCCode(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        bankArray.add(autogese);
                        bankNameList.add(cursor.getString(cursor.getColumnIndex("BankName")));

                    } while (cursor.moveToNext());
                }
                // The list is handed to the auto-complete only after the loop, so the view gets
                // the full set in one call, ordered by BankID.
                autoCompleteBank.setDatas(bankNameList);
            } else {
                // The server call runs in the background and fills the same lists and view when
                // its reply arrives.
                GetTSDBankListServer();
            }
            // Any exception here, including from reading the cursor, is printed and the screen
            // carries on, possibly with an empty bank list. The finally block still closes the
            // database.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        // A popup pick is the only place selectedbankID is set. Typing a bank name by hand without
        // picking it leaves the id empty, and validation then stops with the select-bank message.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence charSequence, int i) {
                if (bankArray.size() > 0) {
                    // The loop does not stop at the first match. If two banks share a name, the
                    // last one in bankArray sets the id and IFSC.
                    for (int j = 0; j < bankArray.size(); j++) {
                        if (bankArray.get(j).getBankName().equals(charSequence)) {
                            selectedbankID = bankArray.get(j).getBankId();
                            editIFSC.setText(bankArray.get(j).getIFSCCode());
                        }
                    }
                }
            }
        });


        // Build the OTP view and its listeners once, up front. If inflating or finding a view
        // throws, the common error dialog is shown and the OTP buttons stay unwired.
        try {
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the view is attached later as the bottom dialog's
            // custom view.
            otpCustomView = inflater.inflate(R.layout.tsd_otp_custom_layout, null);

            Button bottomDialog_dismissBtn = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_submitBtn = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            // Cancel clears the typed OTP so the next dialog starts empty. This is the only way to
            // close the dialog without a successful submit, since it is built non-cancelable.
            bottomDialog_dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });


            // Sends the typed OTP together with the sender's mobile and newRecpNo to confirm the
            // pending beneficiary.
            bottomDialog_submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otp = editOTP.getText().toString();

                    // A blank OTP is rejected here, before any progress dialog or network call
                    // starts.
                    if (otp.isEmpty() || otp.equals("")) {
                        showErrorDialog(TSDAddRecepient.this, "Kindly Enter OTP");
                        return;
                    }

                    BasePage.showProgressDialog(TSDAddRecepient.this);

                    // The request type code, sender mobile, recipient number and OTP are packed
                    // into the request string. That string is then wrapped in the SOAP envelope
                    // for the TSD_SubmitABOTP operation.
                    String resStr = sRequestClass.getTSDDetail("TSABOTP", TSDSenderDetailGeSe.getSenderMobno(), newRecpNo, otp);
                    String envelope = basePage.soapRequestdata(resStr, "TSD_SubmitABOTP");

                    // The envelope bytes go out as the body with a SOAP 1.2 content type. The tag
                    // names the request within the networking library.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setTag("TSD_SubmitABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                // The reply holds the JSON between its first "{" and its last "}".
                                // If there is no brace, substring gets -1 and throws, which lands
                                // in the catch below and shows the common error.
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    BasePage.closeProgressDialog();
                                    // An empty body is treated like a failure and shows the common
                                    // error message.
                                    if (!response.isEmpty()) {

                                        try {
                                            // The progress dialog closes before parsing, so a
                                            // parse failure leaves only the error dialog on
                                            // screen.
                                            // The JSON payload is wrapped inside the SOAP envelope
                                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                                    response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + jsonObject);

                                            JSONObject object = jsonObject.getJSONObject("MRRESP");

                                            // STCODE 0 means success. Any other code shows the
                                            // server's STMSG text as the error, and the form and
                                            // dialog are left as they are.
                                            if (object.getInt("STCODE") == 0) {
                                                // STMSG is an array when several recipients come
                                                // back and a single object when only one does. Both
                                                // shapes are handled. With any other type nothing is
                                                // added, but the form is still cleared and success
                                                // is still shown. The reply holds the sender's whole
                                                // list, which replaces the one held here.
                                                RecpArrayList.clear();
                                                // The type is checked at run time because the same
                                                // key can carry an array or a single object.
                                                Object objectType = object.get("STMSG");

                                                if (objectType instanceof JSONArray) {
                                                    JSONArray recpArray = object.getJSONArray("STMSG");

                                                    for (int i = 0; i < recpArray.length(); i++) {
                                                        JSONObject detail = recpArray.getJSONObject(i);
                                                        TSDRecepientDetailGeSe recpGeSe = new TSDRecepientDetailGeSe();
                                                        recpGeSe.setRecepientNo(detail.getString("RNO"));
                                                        recpGeSe.setRecepientId(detail.getString("RID"));
                                                        recpGeSe.setRecepientName(detail.getString("RNM"));
                                                        recpGeSe.setRecepientMob(detail.getString("RMNO"));
                                                        recpGeSe.setRecepientBank(detail.getString("RBNM"));
                                                        recpGeSe.setRecepientIFSC(detail.getString("RIFSC"));
                                                        recpGeSe.setRecepientAcNo(detail.getString("RACNO"));
                                                        // The list is returned in onBackPressed.
                                                        RecpArrayList.add(recpGeSe);
                                                    }
                                                } else if (objectType instanceof JSONObject) {
                                                    // Single-recipient case. The fields are the same as
                                                    // in the array branch and map to the same setters.
                                                    JSONObject detail = object.getJSONObject("STMSG");
                                                    TSDRecepientDetailGeSe recpGeSe = new TSDRecepientDetailGeSe();
                                                    recpGeSe.setRecepientNo(detail.getString("RNO"));
                                                    recpGeSe.setRecepientId(detail.getString("RID"));
                                                    recpGeSe.setRecepientName(detail.getString("RNM"));
                                                    recpGeSe.setRecepientMob(detail.getString("RMNO"));
                                                    recpGeSe.setRecepientBank(detail.getString("RBNM"));
                                                    recpGeSe.setRecepientIFSC(detail.getString("RIFSC"));
                                                    recpGeSe.setRecepientAcNo(detail.getString("RACNO"));
                                                    RecpArrayList.add(recpGeSe);
                                                }

                                                // Clearing the form and selectedbankID means the
                                                // next beneficiary must pick a bank again before
                                                // Verify or Submit will proceed.
                                                autoCompleteBank.setText("");
                                                selectedbankID = "";
                                                editAcNo.setText("");
                                                editIFSC.setText("");
                                                editRecMobno.setText("");
                                                editRecName.setText("");
                                                editOTP.setText("");
                                                // The dialog is closed before the success message,
                                                // so the message is not shown behind the OTP sheet.
                                                btmOTPDialog.dismiss();
                                                showSuccessDialog(TSDAddRecepient.this, "Beneficiary added successfully");

                                            } else {
                                                // On a non-zero code the dialog stays open, so the
                                                // user can retype or resend the OTP.
                                                showErrorDialog(TSDAddRecepient.this, object.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                // Network and HTTP failures come here. A code of 0 has no body
                                // worth logging, so only the detail is logged. Every branch closes
                                // the progress dialog and shows the same common error.
                                @Override
                                public void onError(ANError error) {
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                }

                            });
                }
            });

            // Asks the server to send the OTP again for newRecpNo. The OTP slot in the request is
            // sent empty.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(TSDAddRecepient.this);

                    // Same request builder as OTP submit, with a different type code and no OTP.
                    String resStr = sRequestClass.getTSDDetail("TRABOTP", TSDSenderDetailGeSe.getSenderMobno(), newRecpNo, "");
                    String envelope = basePage.soapRequestdata(resStr, "TSD_ResendABOTP");

                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setTag("TSD_ResendABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    BasePage.closeProgressDialog();
                                    if (!response.isEmpty()) {

                                        try {
                                            // Same brace-cut parsing as the other calls. A reply
                                            // without braces throws and shows the common error.
                                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                                    response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + jsonObject);
                                            JSONObject object = jsonObject.getJSONObject("MRRESP");
                                            int stcode = object.getInt("STCODE");


                                            // STMSG is shown as a toast whatever STCODE holds, so
                                            // the server's text alone tells the user whether the
                                            // resend worked.
                                            Toast.makeText(TSDAddRecepient.this, object.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Parse failures show the common error dialog. The OTP
                                            // dialog stays open under it.
                                            showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                }

                            });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
        }


        // Refetches the bank list from the server on demand, even when a cached list exists.
        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetTSDBankListServer();
            }
        });

        // Verify checks the account against the server before adding. It needs the bank, account
        // number and IFSC, but not the name or mobile.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txtAcNo = editAcNo.getText().toString();
                String txtIFSC = editIFSC.getText().toString();
                String txtRecName = editRecName.getText().toString();
                String txtRecMobNo = editRecMobno.getText().toString();

                // The first check catches an empty bank box. The second check catches text that
                // was typed but never picked from the popup.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }
                if (selectedbankID.isEmpty()) {
                    showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }
                // Only emptiness is checked. Any non-empty account number is sent as typed.
                if (txtAcNo.length() <= 0) {
                    showErrorDialog(TSDAddRecepient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }

                if (txtIFSC.length() <= 0) {
                    showErrorDialog(TSDAddRecepient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }
                // With no connection nothing happens: no request is sent and no message is shown.
                try {
                    boolean con = BasePage.isInternetConnected(TSDAddRecepient.this);
                    if (con) {
                        BasePage.showProgressDialog(TSDAddRecepient.this);

                        // The sender mobile, selected bank id, account number and IFSC go into the
                        // verify request string.
                        String resStr = sRequestClass.getVerifyDetail("TVB", TSDSenderDetailGeSe.getSenderMobno(), selectedbankID, txtAcNo, txtIFSC);
                        String envelope = basePage.soapRequestdata(resStr, "TSD_VerifyBeneficiary");

                        // Only the verify call gets its own client, with three-minute connect,
                        // read and write timeouts. The other calls use the library's default
                        // client.
                        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                .connectTimeout(3, TimeUnit.MINUTES)
                                .readTimeout(3, TimeUnit.MINUTES)
                                .writeTimeout(3, TimeUnit.MINUTES)
                                .build();

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope.getBytes())
                                .setTag("TSD_VerifyBeneficiary")
                                .setOkHttpClient(okHttpClient)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        BasePage.closeProgressDialog();
                                        if (!response.isEmpty()) {

                                            try {
                                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                                        response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + jsonObject);

                                                JSONObject object = jsonObject.getJSONObject("MRRESP");

                                                // On success the server's message is shown and the
                                                // recipient name box is filled from RNM. The user
                                                // still has to press Submit to add the beneficiary.
                                                if (object.getInt("STCODE") == 0) {
                                                    showSuccessDialog(TSDAddRecepient.this, object.getString("STMSG"));
                                                    editRecName.setText(object.getString("RNM"));
                                                } else {
                                                    // On a non-zero code the name box is left unchanged.
                                                    showErrorDialog(TSDAddRecepient.this, object.getString("STMSG"));
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                            }
                                        } else {
                                            showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                    }

                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Submit creates the pending beneficiary on the server. If it succeeds, the OTP dialog
        // opens and the add is finished there.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txtAcNo = editAcNo.getText().toString();
                String txtIFSC = editIFSC.getText().toString();
                String txtRecName = editRecName.getText().toString();
                String txtRecMobNo = editRecMobno.getText().toString();

                // The checks run in a fixed order and stop at the first failure, focusing that
                // field: bank text, picked bank, account number, name, mobile, IFSC.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }
                if (selectedbankID.isEmpty()) {
                    showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                if (txtAcNo.length() <= 0) {
                    showErrorDialog(TSDAddRecepient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }

                // The name can come from Verify or be typed by hand. Any non-empty value passes.
                if (txtRecName.length() <= 0) {
                    showErrorDialog(TSDAddRecepient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                    return;
                } else if (txtRecMobNo.length() != 10) {
                    showErrorDialog(TSDAddRecepient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                    return;
                }

                // The IFSC is checked last, after name and mobile, unlike Verify where it follows
                // the account number.
                if (txtIFSC.length() <= 0) {
                    showErrorDialog(TSDAddRecepient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }
                try {
                    boolean con = BasePage.isInternetConnected(TSDAddRecepient.this);
                    if (con) {
                        BasePage.showProgressDialog(TSDAddRecepient.this);

                        // The add request carries the sender mobile, recipient name, recipient
                        // mobile, account number and IFSC.
                        String resStr = sRequestClass.getBeneficiaryDetail("TAB", TSDSenderDetailGeSe.getSenderMobno(),
                                txtRecName, txtRecMobNo, txtAcNo, txtIFSC);
                        String envelope = basePage.soapRequestdata(resStr, "TSD_AddBeneficiary");

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope.getBytes())
                                .setTag("TSD_AddBeneficiary")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        BasePage.closeProgressDialog();
                                        if (!response.isEmpty()) {

                                            try {
                                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                                        response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + jsonObject);
                                                JSONObject object = jsonObject.getJSONObject("MRRESP");
                                                int stcode = object.getInt("STCODE");

                                                // Success is STCODE 0. Any other code shows STMSG
                                                // and opens no OTP dialog.
                                                if (stcode == 0) {
                                                    // Stored for the OTP submit and resend calls. A
                                                    // later successful submit overwrites it, so the OTP
                                                    // then applies to the newest pending recipient.
                                                    newRecpNo = object.getString("RNO");

                                                    // A new dialog is built on each success and reuses
                                                    // the same OTP view. Non-cancelable means back
                                                    // presses and outside taps do not close it.
                                                    btmOTPDialog = new BottomDialog.Builder(TSDAddRecepient.this)
                                                            .setTitle("Add Beneficiary OTP")
                                                            .setIcon(CommonSettingGeSe.getAppIcon())
                                                            .setCancelable(false)
                                                            .setCustomView(otpCustomView)
                                                            .build();
                                                    btmOTPDialog.show();
                                                } else {
                                                    // The server's own message tells the user why the
                                                    // add was refused.
                                                    showErrorDialog(TSDAddRecepient.this, object.getString("STMSG"));
                                                }


                                            } catch (Exception e) {
                                                // Reached if the reply has no braces, lacks MRRESP
                                                // or STCODE, or lacks RNO on success. In each case
                                                // the common error is shown.
                                                e.printStackTrace();
                                                showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                            }
                                        } else {
                                            showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                    }

                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the full bank list from the server and replaces the in-memory lists, the local table
     * and the auto-complete contents. It is called from onCreate when the cache is empty and from
     * the update-bank link.
     */
    private void GetTSDBankListServer() {
        TSDDatabaseHelper db = new TSDDatabaseHelper(this);
        // Without a connection the method returns without a request or a message, and the current
        // list stays in place.
        boolean con = BasePage.isInternetConnected(this);
        if (con) {
            BasePage.showProgressDialog(TSDAddRecepient.this);

            // The request carries only the type code. The list is not filtered.
            String resStr = sRequestClass.getProof("TGBL");
            String envelope = basePage.soapRequestdata(resStr, "TSD_GetBankList");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("TSD_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            BasePage.closeProgressDialog();
                            if (!response.isEmpty()) {
                                try {

                                    // The same brace-cut parse as the other calls. The raw
                                    // response is not logged here before parsing.
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + jsonObject);

                                    JSONObject object = jsonObject.getJSONObject("MRRESP");

                                    // The lists are cleared only once STCODE is 0. A failed or
                                    // refused refresh therefore leaves the current bank list and
                                    // selection data in place.
                                    if (object.getInt("STCODE") == 0) {
                                        bankNameList.clear();
                                        bankArray.clear();

                                        // As with recipients, STMSG is an array for several banks
                                        // and a single object for one bank. Any other type leaves
                                        // both lists empty, and that empty list is still written
                                        // to the table.
                                        Object objectType = object.get("STMSG");

                                        if (objectType instanceof JSONArray) {

                                            JSONArray stmsgObj = object.getJSONArray("STMSG");
                                            for (int i = 0; i < stmsgObj.length(); i++) {
                                                JSONObject detail = stmsgObj.getJSONObject(i);
                                                TSDBankGeSe bank = new TSDBankGeSe();
                                                bank.setBankId(detail.getString("BANKID"));
                                                bank.setBankName(detail.getString("BANKNAME"));
                                                // On this path the IFSC value comes from MASTERIFSC,
                                                // while the cached path reads the IFSCStatus column.
                                                bank.setIFSCCode(detail.getString("MASTERIFSC"));
                                                bankArray.add(bank);
                                                bankNameList.add(detail.getString("BANKNAME"));
                                            }

                                        } else if (objectType instanceof JSONObject) {
                                            JSONObject detail = object.getJSONObject("STMSG");
                                            TSDBankGeSe bank = new TSDBankGeSe();
                                            bank.setBankId(detail.getString("BANKID"));
                                            bank.setBankName(detail.getString("BANKNAME"));
                                            bank.setIFSCCode(detail.getString("MASTERIFSC"));
                                            bankArray.add(bank);
                                            bankNameList.add(detail.getString("BANKNAME"));
                                        }

                                        // Replace the cached bank list with the fresh one
                                        db.DeleteAllRows(DatabaseHelper.sqtable_TSDBank);
                                        // The table is written from bankArray after the loop, so
                                        // it gets the same order and content as the in-memory
                                        // list.
                                        db.insertTSDBank(DatabaseHelper.sqtable_TSDBank, bankArray);

                                        // The view gets the new names only after the table is
                                        // written. An exception while writing skips this step, and
                                        // the old names stay in the popup.
                                        autoCompleteBank.setDatas(bankNameList);

                                    } else {
                                        // On a non-zero code the cache and lists are untouched and
                                        // the server's message is shown.
                                        showErrorDialog(TSDAddRecepient.this, object.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                                } finally {
                                    // The database is closed only on this path, after a non-empty
                                    // reply has been handled, whether or not parsing succeeded.
                                    db.close();
                                }
                            } else {
                                showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                            }

                        }

                        // Any failed request closes the progress dialog and shows the common
                        // error. The cached list and the view stay as they were.
                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(TSDAddRecepient.this, getResources().getString(R.string.common_error));
                        }

                    });
        }
    }

    /**
     * Returns the recipient list from the last successful OTP submit to the caller under the key
     * "Beneficiary". Each success replaced the list, so it holds the server's latest list and not
     * just the newest entry.
     */
    @Override
    public void onBackPressed() {
        // RESULT_OK is reported only when at least one OTP submit succeeded and filled the list.
        // Otherwise the caller gets RESULT_CANCELED and no data.
        if (RecpArrayList.size() > 0) {
            Intent intent = new Intent();
            // An ArrayList goes into the intent through the Serializable form of putExtra, so the
            // caller reads it back as a Serializable.
            intent.putExtra("Beneficiary", RecpArrayList);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }
}
