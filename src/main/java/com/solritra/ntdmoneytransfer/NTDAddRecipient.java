/*
 * Runs a screen for adding a money-transfer recipient. The user picks a bank from an autocomplete
 * list, fills in account, IFSC, name and mobile, may verify the account, and then submits. The
 * bank list comes from a local table when it has rows; otherwise, or when the update link is
 * tapped, it comes from a service whose reply replaces both the in-memory lists and the table.
 * Every request posts a SOAP envelope built by BasePage to DMRService.asmx and parses a JSON
 * object cut from the reply, where MRRESP.STCODE 0 means success. A submit reply can ask for an
 * OTP, which a bottom sheet collects for a second call, with a resend link in between; the
 * resulting recipient list stays in memory until back is pressed.
 */
package com.solritra.ntdmoneytransfer;

import android.content.Context;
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
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.ntdmoneytransfer.Beans.NTDBankGeSe;
import com.solritra.ntdmoneytransfer.Beans.NTDRecepientDetailGeSe;
import com.solritra.ntdmoneytransfer.DBHelper.NTDDatabaseHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below and is shared by the anonymous click, popup and network
 * listeners created in onCreate, so each callback reads whatever the fields hold when it runs, not
 * when it was created.
 */
public class NTDAddRecipient extends NTDBasePage {

    /**
     * Log tag built from the class name and used by every Log.d here, including raw replies and
     * network error details.
     */
    private String TAG = NTDAddRecipient.class.getSimpleName();
    /**
     * Preference wrapper; the sender mobile number and the verify charge are read through it, each
     * with an empty-string default.
     */
    NTDSessionManager session;
    /**
     * editOTP is looked up in the separately inflated OTP layout, not the activity layout, so it
     * is assigned only when the sheet-building block in onCreate gets that far.
     */
    private EditText editAcNo, editIFSC, editRecName, editRecMobno,editOTP;
    /**
     * Bank autocomplete; its popup data is set from bankNameList after a cache read or a
     * successful server refresh.
     */
    private KMPAutoComplTextView autoCompleteBank;
    /**
     * Instance used only for soapRequestdata; the progress, connectivity and dialog helpers are
     * called statically on BasePage.
     */
    private BasePage basePage;
    private Button btnVerify, btnSubmit;
    private TextView resendOTPtxt,txt_verifycharge, txtupdateBank;
    /**
     * Kept parallel to bankNameList: both lists are filled in the same loop and cleared together,
     * so a name at index j belongs to the bank at index j.
     */
    private ArrayList<NTDBankGeSe> bankArray;
    /**
     * Inflated once in onCreate and reused as the custom view of every OTP bottom dialog, so state
     * set on its children, such as the resend link being disabled, carries over between adds.
     */
    private View otpCustomView = null;
    private ArrayList<String> bankNameList;
    /**
     * Zero until a bank is picked from the popup; verify and submit both treat zero as no bank
     * chosen, so a typed name that was never picked is rejected.
     */
    private int selectedbankID;
    /**
     * Recipients from the last successful add; cleared and refilled on each success, and its size
     * decides the result code in onBackPressed.
     */
    private ArrayList<NTDRecepientDetailGeSe> RecpArrayList;
    /**
     * Null until the first add reply that asks for an OTP; each such reply builds a new dialog
     * around the same otpCustomView.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Recipient number from the add reply, sent with the OTP submit and resend requests; set to
     * "0" when the add needed no OTP.
     */
    private String newRecpNo;

    /**
     * Order matters here: the views are bound first, then the bank list is loaded, then the OTP
     * sheet is built, and last the handlers that read all of these are attached. No request is
     * sent unless the cached bank table is empty.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups below must come from this layout; the OTP field and the sheet buttons come
        // from a different layout inflated later.
        setContentView(R.layout.ntd_addrecepients);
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
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        bankNameList = new ArrayList<>();
        session = new NTDSessionManager(this);
        // The label is set once at creation from the stored charge; for example a stored "5" reads
        // "A/c Verify Charge Rs. 5", and an absent value leaves nothing after "Rs.".
        txt_verifycharge.setText("A/c Verify Charge Rs. "+session.getString(NTDSessionManager.PREFS_Verify_Charge_KEY,""));
        NTDDatabaseHelper db = new NTDDatabaseHelper(this);
        // Prefills the recipient mobile with the sender's number. The user may overwrite it, and
        // submit later accepts exactly 10 characters.
        editRecMobno.setText(session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY,""));

        // Reads the cached banks ordered by BankID; any exception is only printed and leaves the
        // lists as filled so far, and the helper is closed in finally on every path.
        try {
            Cursor cursor;
            String[] columns = new String[]{"BankID", "BankName", "IFSCStatus","ACC_VER"};
            // Null selection and arguments select every row of the bank table.
            cursor = db.GetDetail(DatabaseHelper.sqtable_NTDBank, columns, null, null, "BankID ASC");
            // An empty table makes a server fetch instead of showing an empty popup; that fetch
            // fills the lists and rewrites the table asynchronously.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        NTDBankGeSe autogese = new NTDBankGeSe();
                        // Each column is resolved by name for every row, so these four names must
                        // match the columns of sqtable_NTDBank.
                        autogese.setBankId(cursor.getInt(cursor.getColumnIndex("BankID")));
                        autogese.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        autogese.setIFSCCode(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        // This flag later decides whether the Verify button is enabled when the
                        // bank is picked.
                        autogese.setAccountVerification(cursor.getInt(cursor.getColumnIndex("ACC_VER")));
                        bankArray.add(autogese);
                        bankNameList.add(cursor.getString(cursor.getColumnIndex("BankName")));
                    } while (cursor.moveToNext());
                }
                // Popup data is set here only when rows were found; in the other branch the server
                // callback sets it.
                autoCompleteBank.setDatas(bankNameList);
            }else{
                // Returns at once after showing a progress dialog; the list arrives later in the
                // request callback.
                GetNTDBankListServer();
            }
            cursor.close();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        // Maps the picked popup text back to a bank by scanning bankArray for an equal name. The
        // loop does not stop at a match, so with duplicate names the last one sets the ID, IFSC
        // and button state.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence text, int position) {
                if (bankArray.size() > 0) {
                    for (int j = 0; j < bankArray.size(); j++) {
                        if (bankArray.get(j).getBankName().equals(text)) {
                            selectedbankID = bankArray.get(j).getBankId();
                            // The bank's IFSC from the list fills the field, and the user can
                            // still edit it before verify or submit.
                            editIFSC.setText(bankArray.get(j).getIFSCCode());
                            // For example, a bank whose verification flag is 0 disables Verify and
                            // any other value enables it. The state stays until another bank is
                            // picked.
                            if(bankArray.get(j).getAccountVerification() == 0){
                                btnVerify.setEnabled(false);
                            }else{
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });


        // Builds the OTP sheet's contents once; any exception while inflating or wiring it is
        // printed and shown as the common error dialog.
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the root element's layout attributes from the XML are not
            // applied as layout params.
            otpCustomView = inflater.inflate(R.layout.ntd_otp_custom_layout, null);
            Button bottomDialog_dismissBtn = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_submitBtn = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);
            // Cancel clears the typed OTP and dismisses the sheet. No request is sent, and
            // newRecpNo keeps its value.
            bottomDialog_dismissBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            // Second step of an add that needs an OTP: sends the sender number, the recipient
            // number from the add reply and the typed OTP.
            bottomDialog_submitBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String txtotp = editOTP.getText().toString();
                    // Only an empty OTP is rejected before the request; no length or digit check
                    // is made.
                    if (txtotp.isEmpty() || txtotp.equals("")) {
                        showErrorDialog(NTDAddRecipient.this, "Kindly Enter OTP");
                        return;
                    }
                    // The progress dialog opened here is closed first in both onResponse and
                    // onError.
                    BasePage.showProgressDialog(NTDAddRecipient.this);
                    final String reqType = "NSABOTP";
                    final String mobileno = session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "");
                    // Built from the request type code, the sender mobile, newRecpNo and the typed
                    // OTP; the resend handler calls the same builder with an empty fourth
                    // argument.
                    String requestString = sRequestClass.getNTDDetail(reqType, mobileno, newRecpNo, txtotp);

                    // Wraps the request in a SOAP envelope for the named operation, and the same
                    // name is reused as the request tag.
                    String envelope = basePage.soapRequestdata(requestString, "NTD_SubmitABOTP");
                    // Posted as raw bytes with the SOAP 1.2 content type; getBytes() without
                    // arguments encodes with the platform default charset.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setTag("NTD_SubmitABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    BasePage.closeProgressDialog();
                                    // An empty body skips parsing and shows the common error.
                                    if (!response.isEmpty()) {
                                        try {
                                            // Takes the text from the first '{' to the last '}' so
                                            // the JSON survives the XML around it. For example, a
                                            // reply of <r>{"MRRESP":{"STCODE":0}}</r> yields
                                            // {"MRRESP":{"STCODE":0}}. With no brace, indexOf
                                            // returns -1, substring throws, and the catch shows
                                            // the common error.
                                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + jsonObject);
                                            JSONObject jsonobj = jsonObject.getJSONObject("MRRESP");
                                            // STCODE 0 is the only success value; any other code
                                            // shows STMSG as the error text.
                                            int statuscode1 = jsonobj.getInt("STCODE");
                                            if (statuscode1 == 0) {
                                                // The list is cleared only after a success code, so
                                                // an error reply leaves the recipients from an
                                                // earlier add in place.
                                                RecpArrayList.clear();
                                                // STMSG comes either as an array of recipients or as
                                                // a single recipient object, and both shapes become
                                                // list entries. Any other type leaves the list empty
                                                // but still counts as success.
                                                Object objectType = jsonobj.get("STMSG");
                                                if (objectType instanceof JSONArray) {
                                                    JSONArray jsonArray = jsonobj.getJSONArray("STMSG");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObjectDetail = jsonArray.getJSONObject(i);
                                                        NTDRecepientDetailGeSe recepientgese = new NTDRecepientDetailGeSe();
                                                        // Each key maps onto one bean setter. A missing key
                                                        // throws JSONException, which abandons the rest of
                                                        // the reply with the common error, and entries
                                                        // already added stay in the list.
                                                        recepientgese.setRecepientNo(jsonObjectDetail.getString("RNO"));
                                                        recepientgese.setRecepientId(jsonObjectDetail.getString("RID"));
                                                        recepientgese.setRecepientName(jsonObjectDetail.getString("RNM"));
                                                        recepientgese.setRecepientMob(jsonObjectDetail.getString("RMNO"));
                                                        recepientgese.setRecepientBank(jsonObjectDetail.getString("RBNM"));
                                                        recepientgese.setRecepientIFSC(jsonObjectDetail.getString("RIFSC"));
                                                        recepientgese.setRecepientAcNo(jsonObjectDetail.getString("RACNO"));
                                                        // ASTATUS is read as an int, so a non-numeric value
                                                        // throws and is handled the same way as a missing
                                                        // key.
                                                        recepientgese.setAPIStatus(jsonObjectDetail.getInt("ASTATUS"));
                                                        RecpArrayList.add(recepientgese);
                                                    }
                                                } else if (objectType instanceof JSONObject) {
                                                    JSONObject jsonObjectDetail = jsonobj.getJSONObject("STMSG");
                                                    NTDRecepientDetailGeSe recepientgese = new NTDRecepientDetailGeSe();
                                                    recepientgese.setRecepientNo(jsonObjectDetail.getString("RNO"));
                                                    recepientgese.setRecepientId(jsonObjectDetail.getString("RID"));
                                                    recepientgese.setRecepientName(jsonObjectDetail.getString("RNM"));
                                                    recepientgese.setRecepientMob(jsonObjectDetail.getString("RMNO"));
                                                    recepientgese.setRecepientBank(jsonObjectDetail.getString("RBNM"));
                                                    recepientgese.setRecepientIFSC(jsonObjectDetail.getString("RIFSC"));
                                                    recepientgese.setRecepientAcNo(jsonObjectDetail.getString("RACNO"));
                                                    recepientgese.setAPIStatus(jsonObjectDetail.getInt("ASTATUS"));
                                                    RecpArrayList.add(recepientgese);
                                                }
                                                // Fields are cleared only after the whole reply
                                                // parsed, so on any error the user keeps what was
                                                // typed.
                                                autoCompleteBank.setText("");
                                                editAcNo.setText("");
                                                editIFSC.setText("");
                                                editRecMobno.setText("");
                                                editRecName.setText("");
                                                editOTP.setText("");
                                                // The sheet is closed only on success; after an
                                                // error reply it stays open so the OTP can be
                                                // retyped or resent.
                                                btmOTPDialog.dismiss();

                                                // Non-cancelable success dialog, so the user must
                                                // press OK, and that click ends the activity.
                                                new AwesomeSuccessDialog(NTDAddRecipient.this)
                                                        .setTitle(CommonSettingGeSe.getAppName())
                                                        .setMessage("Beneficiary added successfully")
                                                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                        .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                        .setCancelable(false)
                                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                        .setPositiveButtonTextColor(R.color.white)
                                                        .setPositiveButtonClick(new Closure() {
                                                            @Override
                                                            public void exec() {
                                                                // This path sends no Intent, so the caller gets no
                                                                // recipient list; only the back button returns one.
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }
                                                        })
                                                        .show();

                                            } else {
                                                // On failure STMSG is shown as the message;
                                                // getString returns a JSON value as text even if it
                                                // is not a plain string.
                                                showErrorDialog(NTDAddRecipient.this, jsonobj.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // A zero error code comes with no response body, so only the
                                    // detail is logged in that case.
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    // Every network failure closes the progress dialog and shows
                                    // the same generic error, whatever the cause.
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

            // Asks the service to send the OTP again for newRecpNo; no input is checked first.
            resendOTPtxt.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(NTDAddRecipient.this);
                    final String reqType = "NROTP";
                    final String mobileno = session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "");
                    String requestString = sRequestClass.getNTDDetail(reqType, mobileno, newRecpNo, "");

                    String envelope = basePage.soapRequestdata(requestString, "NTD_ResendROTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setTag("NTD_ResendROTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    BasePage.closeProgressDialog();
                                    if (!response.isEmpty()) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + jsonObject);
                                            JSONObject jsonobj = jsonObject.getJSONObject("MRRESP");
                                            int statuscode1 = jsonobj.getInt("STCODE");
                                            // On success the link is disabled and nothing in this
                                            // screen enables it again. Because the sheet view is
                                            // shared, a later add in the same activity also starts
                                            // with resend disabled.
                                            if(statuscode1 == 0){
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            // The server message is shown as a toast whatever the
                                            // status code, so a failed resend appears here rather
                                            // than in an error dialog.
                                            Toast.makeText(NTDAddRecipient.this, jsonobj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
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
                                    showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }


        // Manual refresh of the bank list; on success it also rewrites the cached table.
        txtupdateBank.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetNTDBankListServer();
            }
        });

        // Optional check of the account before submitting; unlike submit, it requires neither the
        // recipient name nor the mobile.
        btnVerify.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String txtAcNo = editAcNo.getText().toString();
                final String txtIFSC = editIFSC.getText().toString();
                final String txtRecName = editRecName.getText().toString();
                editRecMobno.getText().toString();

                // Two checks share one message: empty bank text, and a bank that was never picked
                // from the popup (selectedbankID still 0).
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                if (selectedbankID == 0) {
                    showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                // Account and IFSC are checked only for emptiness, with no format or length rule.
                if (txtAcNo.length() <= 0) {
                    showErrorDialog(NTDAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }
                if (txtIFSC.length() <= 0) {
                    showErrorDialog(NTDAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }

                try {
                    // When offline, nothing is sent and no message is shown.
                    boolean con = BasePage.isInternetConnected(NTDAddRecipient.this);
                    if (con) {
                        BasePage.showProgressDialog(NTDAddRecipient.this);
                        final String reqType = "NVB";
                        final String mobileno = session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "");
                        // The typed name is sent even when empty; on success the reply's name
                        // replaces it.
                        String requestString = sRequestClass.getVerifyDetail(reqType, mobileno, txtRecName, selectedbankID, txtAcNo, txtIFSC);

                        String envelope = basePage.soapRequestdata(requestString, "NTD_VerifyBeneficiary");
                        // A client with three-minute connect, read and write timeouts is built for
                        // this request only; the other requests here set no client of their own.
                        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                .connectTimeout(3, TimeUnit.MINUTES)
                                .readTimeout(3, TimeUnit.MINUTES)
                                .writeTimeout(3, TimeUnit.MINUTES)
                                .build();
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope.getBytes())
                                .setTag("NTD_VerifyBeneficiary")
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
                                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + jsonObject);
                                                JSONObject jsonobj = jsonObject.getJSONObject("MRRESP");
                                                int statuscode1 = jsonobj.getInt("STCODE");
                                                // On success a dialog shows STMSG and the name field
                                                // takes RNM, overwriting whatever the user typed.
                                                if (statuscode1 == 0) {
                                                    showSuccessDialog(NTDAddRecipient.this, jsonobj.getString("STMSG"));
                                                    editRecName.setText(jsonobj.getString("RNM"));
                                                } else {
                                                    showErrorDialog(NTDAddRecipient.this, jsonobj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        } else {
                                            showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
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
                                        showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Submits the recipient; the reply decides whether the add is finished or needs the OTP
        // step.
        btnSubmit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String txtAcNo = editAcNo.getText().toString();
                final String txtIFSC = editIFSC.getText().toString();
                final String txtRecName = editRecName.getText().toString();
                final String txtRecMobNo = editRecMobno.getText().toString();

                // Checks run in this order and stop at the first failure, focusing that field:
                // bank text, bank pick, account, name, mobile, IFSC.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                if (selectedbankID == 0) {
                    showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                if (txtAcNo.length() <= 0) {
                    showErrorDialog(NTDAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }
                if (txtRecName.length() <= 0) {
                    showErrorDialog(NTDAddRecipient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                    return;
                }
                // Only length is checked, not digits. For example "98765" (5 characters) and a
                // 12-character number with a country code are both rejected, and any 10 characters
                // pass.
                if (txtRecMobNo.length() != 10) {
                    showErrorDialog(NTDAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                    return;
                }
                if (txtIFSC.length() <= 0) {
                    showErrorDialog(NTDAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }

                try {
                    boolean con = BasePage.isInternetConnected(NTDAddRecipient.this);
                    if (con) {
                        BasePage.showProgressDialog(NTDAddRecipient.this);
                        final String reqType = "NAB";
                        final String mobileno = session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "");
                        // Sends the sender number, name, recipient mobile, account, IFSC and the
                        // picked bank ID.
                        String requestString = sRequestClass.getBeneficiaryDetail(reqType, mobileno, txtRecName, txtRecMobNo, txtAcNo, txtIFSC, selectedbankID);

                        String envelope = basePage.soapRequestdata(requestString, "NTD_AddBeneficiary");
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope.getBytes())
                                .setTag("NTD_AddBeneficiary")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        BasePage.closeProgressDialog();
                                        if (!response.isEmpty()) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + jsonObject);
                                                JSONObject jsonobj = jsonObject.getJSONObject("MRRESP");
                                                int statuscode1 = jsonobj.getInt("STCODE");
                                                if (statuscode1 == 0) {
                                                    // OTPREQ 1 means the add waits for an OTP; any other
                                                    // value means it is done and STMSG carries the
                                                    // recipient list. A missing OTPREQ throws and shows
                                                    // the common error.
                                                    int needOTP = jsonobj.getInt("OTPREQ");
                                                    if(needOTP == 1){
                                                        // Kept for the OTP submit and resend calls, which
                                                        // both identify the pending recipient by it.
                                                        newRecpNo = jsonobj.getString("RNO");
                                                        // An OTP included in the reply is prefilled in the
                                                        // sheet; otherwise any earlier text is cleared.
                                                        editOTP.setText(jsonobj.has("OTP") ? jsonobj.getString("OTP") : "");
                                                        // A new dialog is built for each such reply around
                                                        // the shared otpCustomView. It is not cancelable, so
                                                        // only its cancel button or a successful OTP submit
                                                        // closes it.
                                                        btmOTPDialog = new BottomDialog.Builder(NTDAddRecipient.this)
                                                                .setTitle("Add Beneficiary OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();
                                                    }else{
                                                        // No OTP step follows, so the stored recipient
                                                        // number is reset to "0".
                                                        newRecpNo = "0";
                                                        RecpArrayList.clear();
                                                        // Handles the array and single-object shapes the
                                                        // same way as the OTP submit reply does.
                                                        Object objectType = jsonobj.get("STMSG");
                                                        if (objectType instanceof JSONArray) {
                                                            JSONArray jsonArray = jsonobj.getJSONArray("STMSG");
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                JSONObject jsonObjectDetail = jsonArray.getJSONObject(i);
                                                                NTDRecepientDetailGeSe recepientgese = new NTDRecepientDetailGeSe();
                                                                recepientgese.setRecepientNo(jsonObjectDetail.getString("RNO"));
                                                                recepientgese.setRecepientId(jsonObjectDetail.getString("RID"));
                                                                recepientgese.setRecepientName(jsonObjectDetail.getString("RNM"));
                                                                recepientgese.setRecepientMob(jsonObjectDetail.getString("RMNO"));
                                                                recepientgese.setRecepientBank(jsonObjectDetail.getString("RBNM"));
                                                                recepientgese.setRecepientIFSC(jsonObjectDetail.getString("RIFSC"));
                                                                recepientgese.setRecepientAcNo(jsonObjectDetail.getString("RACNO"));
                                                                recepientgese.setAPIStatus(jsonObjectDetail.getInt("ASTATUS"));
                                                                RecpArrayList.add(recepientgese);
                                                            }
                                                        } else if (objectType instanceof JSONObject) {
                                                            JSONObject jsonObjectDetail = jsonobj.getJSONObject("STMSG");
                                                            NTDRecepientDetailGeSe recepientgese = new NTDRecepientDetailGeSe();
                                                            recepientgese.setRecepientNo(jsonObjectDetail.getString("RNO"));
                                                            recepientgese.setRecepientId(jsonObjectDetail.getString("RID"));
                                                            recepientgese.setRecepientName(jsonObjectDetail.getString("RNM"));
                                                            recepientgese.setRecepientMob(jsonObjectDetail.getString("RMNO"));
                                                            recepientgese.setRecepientBank(jsonObjectDetail.getString("RBNM"));
                                                            recepientgese.setRecepientIFSC(jsonObjectDetail.getString("RIFSC"));
                                                            recepientgese.setRecepientAcNo(jsonObjectDetail.getString("RACNO"));
                                                            recepientgese.setAPIStatus(jsonObjectDetail.getInt("ASTATUS"));
                                                            RecpArrayList.add(recepientgese);
                                                        }
                                                        // Clears the form and any leftover OTP text before
                                                        // the final dialog.
                                                        autoCompleteBank.setText("");
                                                        editAcNo.setText("");
                                                        editIFSC.setText("");
                                                        editRecMobno.setText("");
                                                        editRecName.setText("");
                                                        editOTP.setText("");

                                                        new AwesomeSuccessDialog(NTDAddRecipient.this)
                                                                .setTitle(CommonSettingGeSe.getAppName())
                                                                .setMessage("Beneficiary added successfully")
                                                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                                .setCancelable(false)
                                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                                .setPositiveButtonTextColor(R.color.white)
                                                                .setPositiveButtonClick(new Closure() {
                                                                    @Override
                                                                    public void exec() {
                                                                        // Ends with RESULT_OK and no data, as the OTP path
                                                                        // does.
                                                                        setResult(RESULT_OK);
                                                                        finish();
                                                                    }
                                                                })
                                                                .show();

                                                    }
                                                } else {
                                                    showErrorDialog(NTDAddRecipient.this, jsonobj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        } else {
                                            showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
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
                                        showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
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
     * Fetches the full bank list from the service. A success reply replaces bankArray,
     * bankNameList, the popup data and the cached table together, so later visits to this screen
     * read the banks from the table.
     */
    private void GetNTDBankListServer() {
        // Opened before the request and used inside the callback, where its finally block closes
        // it once a non-empty reply is parsed.
        NTDDatabaseHelper db = new NTDDatabaseHelper(this);
        boolean con = BasePage.isInternetConnected(NTDAddRecipient.this);
        if (con) {
            BasePage.showProgressDialog(NTDAddRecipient.this);
            final String reqType = "NGBL";
            // The list request is built from the type code alone, with no sender data.
            String requestString = sRequestClass.getProof(reqType);
            String envelope = basePage.soapRequestdata(requestString, "NTD_GetBankList");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("NTD_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty reply shows the common error, and neither the list nor
                            // the cache changes.
                            BasePage.closeProgressDialog();
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + jsonObject);
                                    JSONObject jsonobj = jsonObject.getJSONObject("MRRESP");
                                    int statuscode1 = jsonobj.getInt("STCODE");
                                    if (statuscode1 == 0) {
                                        // Both lists are cleared only after a success code, so a
                                        // failed refresh keeps the banks already shown.
                                        bankNameList.clear();
                                        bankArray.clear();
                                        NTDBankGeSe bankgese;
                                        Object objectType = jsonobj.get("STMSG");
                                        if (objectType instanceof JSONArray) {
                                            JSONArray jsonArray = jsonobj.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObjectDetail = jsonArray.getJSONObject(i);
                                                bankgese = new NTDBankGeSe();
                                                bankgese.setBankId(jsonObjectDetail.getInt("BANKID"));
                                                bankgese.setBankName(jsonObjectDetail.getString("BANKNAME"));
                                                // MASTERIFSC becomes the IFSC prefilled when the
                                                // bank is picked, and ACCVERIFY the flag that
                                                // enables Verify.
                                                bankgese.setIFSCCode(jsonObjectDetail.getString("MASTERIFSC"));
                                                bankgese.setAccountVerification(jsonObjectDetail.getInt("ACCVERIFY"));
                                                bankArray.add(bankgese);
                                                bankNameList.add(jsonObjectDetail.getString("BANKNAME"));
                                            }
                                        } else if (objectType instanceof JSONObject) {
                                            JSONObject jsonObjectDetail = jsonobj.getJSONObject("STMSG");
                                            bankgese = new NTDBankGeSe();
                                            bankgese.setBankId(jsonObjectDetail.getInt("BANKID"));
                                            bankgese.setBankName(jsonObjectDetail.getString("BANKNAME"));
                                            bankgese.setIFSCCode(jsonObjectDetail.getString("MASTERIFSC"));
                                            bankgese.setAccountVerification(jsonObjectDetail.getInt("ACCVERIFY"));
                                            bankArray.add(bankgese);
                                            bankNameList.add(jsonObjectDetail.getString("BANKNAME"));
                                        }
                                        //adding Bank details in Database
                                        db.DeleteAllRows(DatabaseHelper.sqtable_NTDBank);
                                        // Rows are written right after all old ones are deleted,
                                        // so the table mirrors this reply; a success reply with no
                                        // banks leaves it empty.
                                        db.insertNTDBank(DatabaseHelper.sqtable_NTDBank, bankArray);
                                        // The popup gets the refreshed names, but selectedbankID
                                        // and the IFSC field keep their current values.
                                        autoCompleteBank.setDatas(bankNameList);

                                    } else {
                                        showErrorDialog(NTDAddRecipient.this, jsonobj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                } finally {
                                    db.close();
                                }
                            } else {
                                showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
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
                            showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });
        }
    }

    /**
     * Back returns the recipients from the last successful add under the "Beneficiary" extra with
     * RESULT_OK. With an empty list it reports RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if(RecpArrayList.size() > 0){
            Intent returnIntent = new Intent();
            // The list goes through putExtra's Serializable overload, so its entries must be
            // serializable for the result to reach the caller.
            returnIntent.putExtra("Beneficiary",RecpArrayList);
            setResult(RESULT_OK,returnIntent);
        }else{
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }
}
