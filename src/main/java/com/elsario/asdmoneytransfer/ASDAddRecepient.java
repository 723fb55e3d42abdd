/*
 * Screen for adding a money-transfer beneficiary. It fills a bank autocomplete from a local bank
 * table, or from a SOAP service when that table has no rows, lets the user verify an account, and
 * then adds the beneficiary. A popup pick sets the bank ID that the checks on both buttons
 * require, so a pick must come before either request can be sent. All three server calls post a
 * SOAP envelope to DMRService.asmx and parse the JSON object embedded in the reply, reading
 * MRRESP.STCODE, where 0 means success, and MRRESP.STMSG. The beneficiary list built from a
 * successful add reply reaches the caller only through the activity result set on back press.
 */
package com.elsario.asdmoneytransfer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.elsario.asdmoneytransfer.Beans.ASDBankGeSe;
import com.elsario.asdmoneytransfer.Beans.ASDRecepientDetailGeSe;
import com.elsario.asdmoneytransfer.Beans.ASDSenderDetailGeSe;
import com.elsario.asdmoneytransfer.DBHelper.ASDDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * showErrorDialog and showSuccessDialog are called unqualified, so they come from the ASDBasePage
 * hierarchy. Connectivity checks and the shared progress dialog are static helpers on BasePage.
 */
public class ASDAddRecepient extends ASDBasePage
{
    /**
     * Bank input with a popup of matching names. Its data is replaced by setDatas each time the
     * bank list is loaded, from either the table or the server.
     */
    private KMPAutoComplTextView autoCompleteBank;
    private EditText editAcNo, editIFSC, editRecName, editRecMobno;
    /**
     * bankArray and bankNameList are filled together in the same order, one entry per bank, and
     * are cleared together before a server reload. A name's position in one list therefore matches
     * its bean in the other.
     */
    private ArrayList<ASDBankGeSe> bankArray;
    private ArrayList<ASDBankGeSe> filteredArray;
    private ArrayList<String> bankNameList;
    /**
     * This instance is only needed for soapRequestdata, which is called on an object. The other
     * BasePage helpers used here are static.
     */
    private BasePage basePage;
    /**
     * Empty tag shared by every Log.d call on this screen.
     */
    private String TAG = "";
    private Button btnVerify, btnSubmit;
    /**
     * This is set only by a popup pick. Typing in the bank box without picking keeps whatever ID
     * was chosen before; it is reset after a successful add.
     */
    private String selectedbankID = "";
    /**
     * txt_verifycharge shows the fee for a verify request. Tapping txtupdateBank forces a server
     * reload of the bank list.
     */
    private TextView txt_verifycharge,txtupdateBank;
    /**
     * Holds the beneficiaries from the last successful add reply. Whether it is empty decides the
     * result code on back press.
     */
    private ArrayList<ASDRecepientDetailGeSe> RecpArrayList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asd_addrecepients);

        autoCompleteBank = (KMPAutoComplTextView) findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo = (EditText) findViewById(R.id.acno);
        editIFSC = (EditText) findViewById(R.id.ifsc);
        editRecName = (EditText) findViewById(R.id.rec_name);
        editRecMobno = (EditText) findViewById(R.id.rec_mobno);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        txt_verifycharge = (TextView) findViewById(R.id.txt_verifycharge);
        txtupdateBank = (TextView) findViewById(R.id.updateBank);
        bankArray = new ArrayList();
        filteredArray = new ArrayList();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<ASDRecepientDetailGeSe>();


        bankNameList = new ArrayList<>();

        // The charge is read from the sender details held statically in ASDSenderDetailGeSe. The
        // verify and add requests read the sender mobile number from the same place.
        txt_verifycharge.setText("A/c Verify Charge Rs. " + ASDSenderDetailGeSe.getVerifyCharge());
        ASDDatabaseHelper db = new ASDDatabaseHelper(this);
        try
        {
            // The IFSCStatus column is loaded as the bank's IFSC code. That value is what a popup
            // pick writes into the IFSC box.
            String projection[] = {"BankID", "BankName", "IFSCStatus"};
            // Rows come back sorted by BankID, so the popup's source list follows bank ID order
            // rather than name order.
            Cursor cursor = db.GetDetail(DatabaseHelper.sqtable_ASDBank, projection, null, null, "BankID ASC");

            // When the query gives no rows, the banks come from the server instead. That fetch
            // also saves them to the table, so later opens of this screen read them locally.
            if (cursor != null && cursor.getCount() > 0)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {

                        ASDBankGeSe autogese = new ASDBankGeSe();

                        autogese.setBankId(cursor.getString(cursor.getColumnIndex("BankID")));
                        autogese.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        autogese.setIFSCCode(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        bankArray.add(autogese);
                        // The name is added right after its bean so the two lists stay
                        // index-aligned.
                        bankNameList.add(cursor.getString(cursor.getColumnIndex("BankName")));
                    }
                    while (cursor.moveToNext());
                }
                // The popup gets its data only after every row has been read.
                autoCompleteBank.setDatas(bankNameList);
            }
            else
            {
                // The fetch is asynchronous: the popup stays empty until the reply arrives and
                // GetASDBankListServer sets the data.
                GetASDBankListServer();
            }
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // This helper is closed here. The server fetch opens its own helper, because its
            // callback runs after onCreate has returned.
            db.close();
        }

        // A pick maps the chosen name back to its bean to get the bank ID and IFSC code. The popup
        // shows names only.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener()
        {
            @Override
            public void onPopupItemClick(CharSequence charSequence, int i)
                {
                    if (bankArray.size() > 0)
                    {
                        for (int j = 0; j < bankArray.size(); j++)
                        {
                            // The match is an exact name comparison with no break, so if two banks
                            // share a name, the later one in bankArray wins. When nothing matches,
                            // the ID and the IFSC box are left unchanged.
                            if (bankArray.get(j).getBankName().equals(charSequence))
                            {
                                selectedbankID = bankArray.get(j).getBankId();
                                // The IFSC box is prefilled from the picked bank, but the user can
                                // still edit it before verify or submit.
                                editIFSC.setText(bankArray.get(j).getIFSCCode());
                            }
                        }
                    }
                }
        });

        // Lets the user reload the bank list from the server even when the table already has rows.
        // A successful reply replaces the lists, the table and the popup data.
        txtupdateBank.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GetASDBankListServer();
            }
        });

        // Verify checks the account with the server and, on success, fills in the account holder's
        // name for the later add.
        btnVerify.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String txtAcNo = editAcNo.getText().toString();
                String txtIFSC = editIFSC.getText().toString();
                String txtRecName = editRecName.getText().toString();
                String txtRecMobNo = editRecMobno.getText().toString();

                // Checks run in order and stop at the first failure, focusing that field. The name
                // and mobile number are read but not checked here, since a successful verify fills
                // the name.
                if (autoCompleteBank.getText().toString().isEmpty())
                {
                    showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                }
                else if (selectedbankID.isEmpty())
                {
                    // The box can hold text while no bank ID is set, when nothing has been picked
                    // since load or since the last successful add.
                    showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                }
                else if (txtAcNo.length() <= 0)
                {
                    showErrorDialog(ASDAddRecepient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                }
                else if (txtIFSC.length() <= 0)
                {
                    showErrorDialog(ASDAddRecepient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                }

                else
                {
                    try
                    {
                        // When the device is offline, nothing is sent and no message is shown.
                        boolean con = BasePage.isInternetConnected(ASDAddRecepient.this);

                        if (con)
                        {
                            BasePage.showProgressDialog(ASDAddRecepient.this);
                            // The AVB request carries the sender mobile, the picked bank ID, the
                            // account number and the IFSC code. basePage then wraps it in a SOAP
                            // envelope for the ASD_VerifyBeneficiary operation.
                            String resStr = sRequestClass.getVerifyDetail("AVB", ASDSenderDetailGeSe.getSenderMobno(), selectedbankID, txtAcNo, txtIFSC);
                            String envelope = basePage.soapRequestdata(resStr, "ASD_VerifyBeneficiary");

                            // The envelope is sent as raw bytes with the SOAP 1.2 content type.
                            // The tag carries the operation name.
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(envelope.getBytes())
                                    .setTag("ASD_VerifyBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener()
                                    {
                                        @Override
                                        public void onResponse(String response)
                                        {
                                            Log.d(TAG, response);

                                            // The progress dialog opened before the post is closed
                                            // first, so every branch below leaves the screen
                                            // usable.
                                            BasePage.closeProgressDialog();
                                            if (!response.isEmpty())
                                            {
                                                try
                                                {
                                                    // The JSON is cut out of the SOAP reply from the
                                                    // first { to the last }; for example,
                                                    // <Result>{"MRRESP":{...}}</Result> gives
                                                    // {"MRRESP":{...}}. A reply with no braces makes
                                                    // substring throw, and the catch then shows the
                                                    // common error.
                                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                    Log.d(TAG, "" + jsonObject);

                                                    JSONObject object = jsonObject.getJSONObject("MRRESP");

                                                    // STCODE 0 is success. Any other code shows STMSG as
                                                    // the error text and leaves the form as it was.
                                                    if (object.getInt("STCODE") == 0)
                                                    {
                                                        showSuccessDialog(ASDAddRecepient.this, object.getString("STMSG"));
                                                        // The verified holder name from RNM fills the name
                                                        // box, which the submit checks require.
                                                        editRecName.setText(object.getString("RNM"));
                                                    }
                                                    else
                                                    {
                                                        showErrorDialog(ASDAddRecepient.this, object.getString("STMSG"));
                                                    }
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                    showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.common_error));
                                                }
                                            }
                                            else
                                            {
                                                showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.common_error));
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error)
                                        {
                                            // A non-zero code also logs the response body. In
                                            // either branch, the user sees only the common error.
                                            if (error.getErrorCode() != 0)
                                            {
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            else
                                            {
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Submit adds the beneficiary on the server and keeps the sender's returned list for the
        // activity result.
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String txtAcNo = editAcNo.getText().toString();
                String txtIFSC = editIFSC.getText().toString();
                String txtRecName = editRecName.getText().toString();
                String txtRecMobNo = editRecMobno.getText().toString();

                // Checks follow the verify order for bank and account, then the name, the mobile
                // number and the IFSC code. The first failure shows its message and takes focus.
                if (autoCompleteBank.getText().toString().isEmpty())
                {
                    showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                }
                else if (selectedbankID.isEmpty())
                {
                    showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                }
                else if (txtAcNo.length() <= 0)
                {
                    showErrorDialog(ASDAddRecepient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                }
                else if (txtRecName.length() <= 0)
                {
                    showErrorDialog(ASDAddRecepient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                }
                else if (txtRecMobNo.length() != 10)
                {
                    // Only the length is checked. "987654321" (9 characters) and "98765432101"
                    // (11) both stop here, while any 10 characters pass.
                    showErrorDialog(ASDAddRecepient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                }
                else if (txtIFSC.length() <= 0)
                {
                    showErrorDialog(ASDAddRecepient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                }
                else
                {
                    try {
                        // As with verify, an offline device sends nothing and shows no message.
                        boolean con = BasePage.isInternetConnected(ASDAddRecepient.this);

                        if (con)
                            {
                                BasePage.showProgressDialog(ASDAddRecepient.this);
                                // The AAB request carries the sender mobile, recipient name,
                                // recipient mobile, account number and IFSC code. selectedbankID
                                // is checked above but is not part of this request.
                                String resStr = sRequestClass.getBeneficiaryDetail("AAB", ASDSenderDetailGeSe.getSenderMobno(), txtRecName, txtRecMobNo, txtAcNo, txtIFSC);
                                String envelope = basePage.soapRequestdata(resStr, "ASD_AddBeneficiary");

                                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                        .setContentType("application/soap+xml")
                                        .addByteBody(envelope.getBytes())
                                        .setTag("ASD_AddBeneficiary")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsString(new StringRequestListener()
                                        {
                                            @Override
                                            public void onResponse(String response)
                                            {
                                                Log.d(TAG, response);

                                                BasePage.closeProgressDialog();
                                                if (!response.isEmpty())
                                                {
                                                    try
                                                    {
                                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                        Log.d(TAG, "" + jsonObject);

                                                        JSONObject object = jsonObject.getJSONObject("MRRESP");

                                                        if (object.getInt("STCODE") == 0)
                                                        {
                                                            // The reply holds the sender's whole list, which
                                                            // replaces the one held here.
                                                            RecpArrayList.clear();
                                                            // STMSG is read untyped because a success reply may
                                                            // carry an array of beneficiaries or a single
                                                            // object. Any other type leaves the list empty after
                                                            // the clear above.
                                                            Object objectType = object.get("STMSG");

                                                            if (objectType instanceof JSONArray)
                                                            {
                                                                JSONArray recpArray = object.getJSONArray("STMSG");
                                                                for (int i = 0; i < recpArray.length(); i++)
                                                                {
                                                                    JSONObject detail = recpArray.getJSONObject(i);

                                                                    ASDRecepientDetailGeSe recpGeSe = new ASDRecepientDetailGeSe();

                                                                    // Each entry maps the reply's short keys onto the
                                                                    // bean. A missing key throws, so the catch shows the
                                                                    // common error, the form keeps its input, and
                                                                    // entries already added stay in the list.
                                                                    recpGeSe.setRecepientNo(detail.getString("RNO"));
                                                                    recpGeSe.setRecepientId(detail.getString("RID"));
                                                                    recpGeSe.setRecepientName(detail.getString("RNM"));
                                                                    recpGeSe.setRecepientMob(detail.getString("RMNO"));
                                                                    recpGeSe.setRecepientBank(detail.getString("RBNM"));
                                                                    recpGeSe.setRecepientIFSC(detail.getString("RIFSC"));
                                                                    recpGeSe.setRecepientAcNo(detail.getString("RACNO"));

                                                                    // The list is only handed back on back press.
                                                                    RecpArrayList.add(recpGeSe);
                                                                }
                                                            }
                                                            else if (objectType instanceof JSONObject)
                                                            {
                                                                // A lone beneficiary arrives as an object and is
                                                                // mapped with the same keys as the array entries.
                                                                JSONObject detail = object.getJSONObject("STMSG");

                                                                ASDRecepientDetailGeSe recpGeSe = new ASDRecepientDetailGeSe();

                                                                recpGeSe.setRecepientNo(detail.getString("RNO"));
                                                                recpGeSe.setRecepientId(detail.getString("RID"));
                                                                recpGeSe.setRecepientName(detail.getString("RNM"));
                                                                recpGeSe.setRecepientMob(detail.getString("RMNO"));
                                                                recpGeSe.setRecepientBank(detail.getString("RBNM"));
                                                                recpGeSe.setRecepientIFSC(detail.getString("RIFSC"));
                                                                recpGeSe.setRecepientAcNo(detail.getString("RACNO"));
                                                                RecpArrayList.add(recpGeSe);
                                                            }

                                                            // The form is cleared after success so another
                                                            // beneficiary can be entered. The selected bank ID
                                                            // is cleared too.
                                                            autoCompleteBank.setText("");
                                                            selectedbankID = "";
                                                            editAcNo.setText("");
                                                            editIFSC.setText("");
                                                            editRecMobno.setText("");
                                                            editRecName.setText("");
                                                            // The success text is fixed here because STMSG held
                                                            // the list rather than a message.
                                                            showSuccessDialog(ASDAddRecepient.this, "Beneficiary added successfully");
                                                        }
                                                        else
                                                        {
                                                            // On a non-zero code, STMSG is the error text and
                                                            // the entered data stays for another try.
                                                            showErrorDialog(ASDAddRecepient.this, object.getString("STMSG"));
                                                        }
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                        showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.common_error));
                                                    }
                                                }
                                                else
                                                {
                                                    showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.common_error));
                                                }
                                            }

                                            @Override
                                            public void onError(ANError error)
                                            {
                                                // Error handling matches verify: the details are
                                                // logged, the dialog is closed and the common error
                                                // is shown.
                                                if (error.getErrorCode() != 0)
                                                {
                                                    Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                    Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                }
                                                else
                                                {
                                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                }
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.common_error));
                                            }
                                        });
                            }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the full bank list with an AGBL request. On success it replaces the in-memory lists,
     * the local bank table and the popup data, in that order. When offline it does nothing, so
     * whatever list is already loaded stays.
     */
    private void GetASDBankListServer()
    {
        // This helper is opened before the post and used from the callback, which closes it in the
        // finally after handling a non-empty reply.
        ASDDatabaseHelper db = new ASDDatabaseHelper(this);
        boolean con = BasePage.isInternetConnected(this);
        if (con)
        {
            BasePage.showProgressDialog(ASDAddRecepient.this);
            String resStr = sRequestClass.getProof("AGBL");
            String envelope = basePage.soapRequestdata(resStr, "ASD_GetBankList");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("ASD_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            // The dialog is closed before parsing, so a parse failure still leaves
                            // the screen usable.
                            BasePage.closeProgressDialog();
                            if (!response.isEmpty())
                            {
                                try
                                {
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + jsonObject);

                                    JSONObject object = jsonObject.getJSONObject("MRRESP");

                                    if (object.getInt("STCODE") == 0)
                                    {
                                        // Both lists are cleared only once STCODE is 0, so a
                                        // failed reload keeps the previous banks, and a bank ID
                                        // picked from them stays usable.
                                        bankNameList.clear();
                                        bankArray.clear();
                                        Object objectType = object.get("STMSG");

                                        if (objectType instanceof JSONArray)
                                        {
                                            JSONArray stmsgObj = object.getJSONArray("STMSG");

                                            for (int i = 0; i < stmsgObj.length(); i++)
                                            {
                                                JSONObject detail = stmsgObj.getJSONObject(i);

                                                ASDBankGeSe bank = new ASDBankGeSe();
                                                // MASTERIFSC from the server becomes the IFSC code
                                                // that a popup pick writes into the IFSC box.
                                                bank.setBankId(detail.getString("BANKID"));
                                                bank.setBankName(detail.getString("BANKNAME"));
                                                bank.setIFSCCode(detail.getString("MASTERIFSC"));
                                                bankArray.add(bank);
                                                bankNameList.add(detail.getString("BANKNAME"));
                                            }
                                        }
                                        else if (objectType instanceof JSONObject)
                                        {
                                            JSONObject detail = object.getJSONObject("STMSG");

                                            ASDBankGeSe bank = new ASDBankGeSe();
                                            bank.setBankId(detail.getString("BANKID"));
                                            bank.setBankName(detail.getString("BANKNAME"));
                                            bank.setIFSCCode(detail.getString("MASTERIFSC"));
                                            bankArray.add(bank);
                                            bankNameList.add(detail.getString("BANKNAME"));
                                        }
                                        // The table is emptied and then refilled from bankArray,
                                        // so the next onCreate reads this list locally. If parsing
                                        // threw first, the catch skips both steps and the table
                                        // keeps its old rows.
                                        db.DeleteAllRows(DatabaseHelper.sqtable_ASDBank);

                                        db.insertASDBank(DatabaseHelper.sqtable_ASDBank, bankArray);
                                        // The popup data is replaced only after the table write.
                                        autoCompleteBank.setDatas(bankNameList);
                                    }
                                    else
                                    {
                                        // On a non-zero code, STMSG is shown as the error text and
                                        // the lists, table and popup stay as they were.
                                        showErrorDialog(ASDAddRecepient.this, object.getString("STMSG"));
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.common_error));
                                }
                                finally
                                {
                                    db.close();
                                }
                            }
                            else
                            {
                                showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError error)
                        {
                            // The same logging and closing steps as the other two requests: the
                            // user sees only the common error.
                            if (error.getErrorCode() != 0)
                            {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            else
                            {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(ASDAddRecepient.this, getResources().getString(R.string.common_error));
                        }
                    });
        }

    }
    /**
     * The result is set before finishing so the caller receives it. It is RESULT_OK with the last
     * reply's list under the key Beneficiary after a successful add, and RESULT_CANCELED
     * otherwise.
     */
    @Override
    public void onBackPressed()
    {
        if(RecpArrayList.size()>0){
            Intent intent = new Intent();
            intent.putExtra("Beneficiary", RecpArrayList);
            setResult(RESULT_OK, intent);
        }
        else
            setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();

    }
}
