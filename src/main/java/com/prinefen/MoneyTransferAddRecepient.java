/*
 * Runs the screen that adds a money-transfer recipient. The user picks a bank from an autocomplete
 * list, enters account details, can verify the account, and then submits. The bank list comes from
 * the local database table, or from the bank-list web service when that table is empty or the user
 * asks for a refresh. Choosing a bank sets the shared fields selectedbankID, selectedBankText and
 * ifscNeed, which the verify and submit handlers check before they start any request. The screen
 * finishes with result 100 after a recipient is added, RESULT_OK for other codes passed to
 * callMethod, and RESULT_CANCELED on back.
 */
package com.prinefen;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MTCallbackint;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAdapter.EkoBankAdapter;
import com.prinefen.MTAsync.AsyncMTAddRecepient;
import com.prinefen.MTAsync.AsyncMTEKOBankList;
import com.prinefen.MTAsync.AsyncMTVerifyAc;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.MTInterfaces.EKORecptCallback;
import com.prinefen.MTInterfaces.MTCallback;

import java.util.ArrayList;

/**
 * Implements MTCallbackint so the recipient OTP dialog can report back through updateView, and
 * MTCallback so callMethod can close the screen with a result code.
 */
public class MoneyTransferAddRecepient extends MTBasePage implements MTCallbackint, MTCallback {

    AutoCompleteTextView autoCompleteBank;
    EditText editAcNo, editIFSC, editRecName, editRecMobno;
    Button btnVerify, btnSubmit;
    TextView txt_verifycharge, txtupdateBank;
    ArrayList<EKOBankGeSe> bankArray, filteredArray;
    EkoBankAdapter dadapter;
    DatabaseHelper db;
    /**
     * Reset to false once an account verification succeeds.
     */
    boolean isVerifyNeed = false;
    /**
     * Stays empty until a dropdown item is clicked, and an empty value makes both verify and
     * submit reject the form.
     */
    String selectedbankID = "";
    /**
     * The exact autocomplete text at the moment of selection, kept so that later hand edits to the
     * bank field can be detected.
     */
    String selectedBankText = "";
    TextInputLayout intIFSC, intName, intMobNo;

    CheckBox chkHVT;
    /**
     * isHVT is 1 when the checkbox is ticked at submit time and 0 otherwise. ifscNeed holds the
     * chosen bank's IFSC status, where 4 makes the IFSC field mandatory.
     */
    int isHVT = 0, ifscNeed;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_addrecepients);
        autoCompleteBank = (AutoCompleteTextView) findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo = (EditText) findViewById(R.id.acno);
        editIFSC = (EditText) findViewById(R.id.ifsc);
        editRecName = (EditText) findViewById(R.id.rec_name);
        editRecMobno = (EditText) findViewById(R.id.rec_mobno);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        txt_verifycharge = (TextView) findViewById(R.id.txt_verifycharge);
        txtupdateBank = (TextView) findViewById(R.id.updateBank);
        intIFSC = (TextInputLayout) findViewById(R.id.intIFSC);
        intName = (TextInputLayout) findViewById(R.id.intName);
        intMobNo = (TextInputLayout) findViewById(R.id.intMobNo);
        chkHVT = (CheckBox) findViewById(R.id.chkbx_hvt);
        // Prefills the recipient mobile with the number held in ResponseString, and the user can
        // still change it.
        editRecMobno.setText(ResponseString.getMobno());
        bankArray = new ArrayList<EKOBankGeSe>();
        filteredArray = new ArrayList<EKOBankGeSe>();
        db = new DatabaseHelper(this);
        txt_verifycharge.setText("A/c Verify Charge Rs. " + SenderDetailGeSe.getVerifyCharge());
        // The cursor is used only to count rows and is closed at once. The list itself is built
        // separately by GetEKOBankList.
        Cursor cursor = db.getRecordList(DatabaseHelper.sqtable_EKOBank);
        boolean hasBanks = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        // With cached banks the adapter is bound now. Otherwise dadapter stays null until the web
        // service callback binds one.
        if (hasBanks) {
            bankArray = GetEKOBankList(this);
            dadapter = new EkoBankAdapter(this, R.layout.listview_raw, bankArray);
            autoCompleteBank.setAdapter(dadapter);
        } else {
            callBankWebService();
        }

        autoCompleteBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click arriving while the adapter holds no items.
                if (dadapter.getCount() > 0) {
                    EKOBankGeSe ebgs = dadapter.getItem(position);
                    isVerifyNeed = ebgs.isVerifyNeed();
                    ifscNeed = ebgs.getIFSCStatus();
                    selectedbankID = ebgs.getBankId();
                    // Captured after the click has filled the field, so it matches what the submit
                    // and verify checks compare against.
                    selectedBankText = autoCompleteBank.getText().toString();
                    // Overwrites any IFSC already typed with the bank's master IFSC.
                    editIFSC.setText(ebgs.getMasterIFSC());
                    if (ifscNeed == 4) {
                        intIFSC.setHint("IFSC Code Required");
                    } else {
                        intIFSC.setHint("IFSC Code Optional");
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBankWebService(); /* Fetch the bank list again */
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtAcNo = editAcNo.getText().toString();
                String txtIFSC = editIFSC.getText().toString();
                String txtRecName = editRecName.getText().toString();
                String txtRecMobNo = editRecMobno.getText().toString();

                // Catches an empty bank field before the selection check below, with the same
                // message.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, getResources().getString(R.string.plsselectbank), R.drawable.error);
                    autoCompleteBank.requestFocus();
                    return;
                }
                // Rejects text that no longer matches the picked item. For example, picking "ABC
                // Bank" and then typing "ABC Bankx" leaves selectedbankID set but fails the
                // equality test.
                if (selectedbankID.isEmpty() || !autoCompleteBank.getText().toString().equals(selectedBankText)) {
                    BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, getResources().getString(R.string.plsselectbank), R.drawable.error);
                    autoCompleteBank.requestFocus();
                    return;
                }

                if (txtAcNo.length() <= 0) {
                    BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, "Please Enter Account No", R.drawable.error);
                    editAcNo.requestFocus();
                    return;
                }

                // The mobile number is optional, so lengths 0 and 1 skip this check. Any other
                // length must be exactly 10: "98765" (5 characters) is rejected, while a 10-digit
                // number passes.
                if (txtRecMobNo.length() > 1) {
                    if (txtRecMobNo.length() != 10) {
                        BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, "Please Enter Recepient Mobile No", R.drawable.error);
                        editRecMobno.requestFocus();
                        return;
                    }
                }

                // IFSC may be blank unless the selected bank reported status 4.
                if (ifscNeed == 4 && txtIFSC.length() <= 0) {
                    BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, "Please Enter IFSC Code", R.drawable.error);
                    editIFSC.requestFocus();
                    return;
                }

                // Set before the request is built, so the same value is sent to the server and
                // later read in the success dialog.
                if (chkHVT.isChecked()) {
                    isHVT = 1;
                } else {
                    isHVT = 0;
                }


                try {
                    boolean con = BasePage.isInternetConnected(MoneyTransferAddRecepient.this);
                    if (con) {

                        // The callback treats status code "0" in ResponseString as success. On
                        // success it stores the returned recipient list statically before showing
                        // the server message.
                        AsyncMTAddRecepient asy = new AsyncMTAddRecepient(MoneyTransferAddRecepient.this, new EKORecptCallback() {
                            @Override
                            public void run(ArrayList<RecepientDetailGeSe> result) {
                                if (ResponseString.getStcode().equals("0")) {
                                    RecepientDetailGeSe.setRecepientArray(result);

                                    AlertDialog.Builder infoBuilder = new AlertDialog.Builder(MoneyTransferAddRecepient.this);
                                    infoBuilder.setTitle(CommonSettingGeSe.getAppName());
                                    infoBuilder.setIcon(R.drawable.success);
                                    infoBuilder.setMessage(ResponseString.getStmsg());
                                    infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            // A high-value recipient needs an OTP: a
                                            // non-cancellable dialog opens with origin "rec_add",
                                            // and the screen stays open. Otherwise the screen
                                            // closes at once with result 100.
                                            if (isHVT == 1) {
                                                Bundle args = new Bundle();
                                                FragmentManager manager = getFragmentManager();
                                                CustomDialogRcpntOTP dialogOTP = new CustomDialogRcpntOTP();
                                                dialogOTP.setCancelable(false);
                                                args.putString("origin", "rec_add");
                                                dialogOTP.setArguments(args);
                                                dialogOTP.show(manager, "dialog");
                                            } else {
                                                callMethod(100);
                                            }
                                        }
                                    });
                                    infoBuilder.show();


                                } else {
                                    BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        }, selectedbankID, txtAcNo, txtIFSC, txtRecName, txtRecMobNo, isHVT);
                        // The add request is started by calling onPreExecute with the service
                        // method name.
                        asy.onPreExecute("EKO_AddRecipient");
                    } else {

                        BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    // Failures are logged to Crashlytics and swallowed, leaving the form as it
                    // was.
                    Crashlytics.logException(e);
                    e.printStackTrace();

                }

            }
        });


        // Verification repeats the bank, account and IFSC checks from submit but does not look at
        // the mobile number.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtAcNo = editAcNo.getText().toString();
                String txtIFSC = editIFSC.getText().toString();

                if (autoCompleteBank.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, getResources().getString(R.string.plsselectbank), R.drawable.error);
                    autoCompleteBank.requestFocus();
                    return;
                }
                if (selectedbankID.isEmpty() || !autoCompleteBank.getText().toString().equals(selectedBankText)) {
                    BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, getResources().getString(R.string.plsselectbank), R.drawable.error);
                    autoCompleteBank.requestFocus();
                    return;
                }

                if (txtAcNo.length() <= 0) {
                    BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, "Please Enter Account No", R.drawable.error);
                    editAcNo.requestFocus();
                    return;
                }

                if (ifscNeed == 4 && txtIFSC.length() <= 0) {
                    BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, "Please Enter IFSC Code", R.drawable.error);
                    editIFSC.requestFocus();
                    return;
                }


                try {
                    boolean con = BasePage.isInternetConnected(MoneyTransferAddRecepient.this);
                    if (con) {
                        AsyncMTVerifyAc asy = new AsyncMTVerifyAc(MoneyTransferAddRecepient.this, new callback() {
                            @Override
                            public void run(String ifsc) {
                                // On success the recipient name comes from RecepientDetailGeSe.
                                // The IFSC is replaced only when the server returned a non-empty
                                // one, and the name and mobile fields are shown.
                                if (ResponseString.getStcode().equals("0")) {
                                    editRecName.setText(RecepientDetailGeSe.getSelectedRecepientName());
                                    if (!ifsc.isEmpty()) {
                                        editIFSC.setText(ifsc);
                                    }
                                    intName.setVisibility(View.VISIBLE);
                                    editRecName.setVisibility(View.VISIBLE);
                                    editRecMobno.setVisibility(View.VISIBLE);
                                    intMobNo.setVisibility(View.VISIBLE);
                                    isVerifyNeed = false;
                                } else {
                                    BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, ResponseString.getStmsg(), R.drawable.error);

                                }
                            }
                        }, selectedbankID, txtAcNo, txtIFSC);
                        asy.onPreExecute("EKO_VerifyRecipient");
                    } else {

                        BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike submit, any exception here is rethrown as an unchecked exception
                    // carrying the error_occured string.
                    throw new RuntimeException(getResources().getString(R.string.error_occured));
                }

            }
        });

    }

    /**
     * Called from onCreate when the bank table is empty and from the update link. The result
     * arrives asynchronously through the callback, not as a return value.
     */
    public void callBankWebService() {
        try {
            boolean con = BasePage.isInternetConnected(this);
            if (con) {
                new AsyncMTEKOBankList(this, new callback() {
                    @Override
                    public void run(String result) {
                        // On status "0", the old list and adapter are cleared and a new adapter is
                        // built from GetEKOBankList. The selected bank fields are not reset, so a
                        // previous choice still counts only while the field text matches it.
                        if (ResponseString.getStcode().equals("0")) {
                            if (bankArray.size() > 0)
                                bankArray.clear();

                            if (dadapter != null)
                                dadapter.clear();

                            bankArray = GetEKOBankList(MoneyTransferAddRecepient.this);
                            dadapter = new EkoBankAdapter(MoneyTransferAddRecepient.this, R.layout.listview_raw, bankArray);
                            autoCompleteBank.setAdapter(dadapter);
                        } else {
                            // On a failed status the existing list and adapter are left as they
                            // were, and the server message is shown.
                            BasePage.toastValidationMessage(MoneyTransferAddRecepient.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }).onPreExecute("EKO_GetBankList");
            } else {

                // Without a connection nothing is fetched, so on first open the dropdown stays
                // without an adapter.
                BasePage.toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_rt, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sign-out is forwarded as a local broadcast named "drawer_menu" carrying the logout
        // label. The recharge status option runs through a fresh BasePage instance.
        int itemId = item.getItemId();
        if (itemId == R.id.action_signout) {
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (itemId == R.id.action_recharge_status) {
            BasePage baseP = new BasePage();
            baseP.lastRechargeStatus(this);
        }
        // Reports every item as handled, including ones matched by neither branch.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Tells the caller that no recipient was added before closing.
        setResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * The recipient OTP dialog calls this when its OTP is cancelled: the recipient is added but not
     * verified, so the caller logs the sender in again to list it.
     */
    @Override
    public void updateView(ArrayList<RecepientDetailGeSe> barray, boolean isOtpCancel) {
        // Both arguments are ignored. The screen closes with result 100, just as a non-OTP add
        // does.
        callMethod(100);
    }

    @Override
    public void callMethod(int code) {
        // Code 100 is passed through as the result, and any other code becomes RESULT_OK. Both
        // paths finish the activity.
        if (code == 100) {
            setResult(100);
            this.finish();
        } else {
            setResult(RESULT_OK);
            this.finish();
        }
    }

}
