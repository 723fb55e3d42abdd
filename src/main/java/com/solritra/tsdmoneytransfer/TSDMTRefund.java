/*
 * An activity that searches money-transfer transactions by sender mobile, recipient mobile or
 * transaction ID within a date range and shows each match as a swipeable card. The date range
 * lives in static fields that start at the current day and are replaced by onDateSet from a range
 * picker. The submit menu item and the selectRecepient callback both run getReports. getReports
 * validates the inputs, builds a SOAP request through sRequestClass and BasePage, and posts it
 * with AndroidNetworking. Its response listener pulls the JSON out of the reply, turns each
 * transaction into a CardItem and installs a new CardPagerAdapter on the ViewPager; failures end
 * in an error dialog.
 */
package com.solritra.tsdmoneytransfer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solritra.tsdmoneytransfer.Beans.TSDMTReportGeSe;
import com.solritra.tsdmoneytransfer.TSDMTCardsClass.CardItem;
import com.solritra.tsdmoneytransfer.TSDMTCardsClass.CardPagerAdapter;
import com.solritra.tsdmoneytransfer.TSDMTCardsClass.ShadowTransformer;
import com.solritra.tsdmoneytransfer.interfaces.sendInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class TSDMTRefund extends TSDBasePage implements DatePickerDialog.OnDateSetListener, sendInterface {

    /**
     * Replaced by a new adapter on every successful response, so earlier results are dropped
     * rather than merged.
     */
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;

    private EditText editSenderMob, editRecepientMob, editTrnId;
    private TextView selectedDate;
    /**
     * Fixed at the moment onCreate runs and never updated; it is used only for the current-day
     * defaults and as the picker's starting date.
     */
    Calendar cal;
    /**
     * These are static, so they are shared by every instance and outlive recreation of the
     * activity. Months are stored 1-based (1 to 12), unlike Calendar.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tsd_mt_custom_refund);

        mViewPager = findViewById(R.id.viewPager);

        editSenderMob = findViewById(R.id.senderMob);
        editRecepientMob = findViewById(R.id.recepientMob);
        editTrnId = findViewById(R.id.mtTrnId);

        selectedDate = findViewById(R.id.selectDate);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the index for March, 2, is stored as 3.
        frommonth = cal.get(Calendar.MONTH) + 1 ;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Shown as day/month/year with no zero padding, and getReports formats the dates it sends
        // the same way.
        selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);

        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on the creation-time date from cal, not on the range
                // chosen earlier. Calendar's zero-based month is passed straight through, which
                // matches the zero-based months that onDateSet receives back.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        TSDMTRefund.this,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );
                datePickerDialog.setAutoHighlight(true);
                // This tag must stay the same as the one onResume looks up, or a restored picker
                // would lose its listener.
                datePickerDialog.show(getFragmentManager(),"Datepickerdialog");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // reattach the listener to a date picker restored after recreation
        DatePickerDialog datePickerDialog = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if(datePickerDialog != null){
            datePickerDialog.setOnDateSetListener(this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_tsdmt_report, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_submit) {
            getReports();
        }
        // Every item is reported as handled, but only action_submit does anything.
        return true;
    }

    /**
     * Reads the three inputs and checks them in a fixed order, stopping at the first failure: a
     * sender mobile or a transaction ID must be given, any mobile number that is given must be 10
     * characters long, BasePage.validateDate must accept the range, and the device must be online.
     * Only then is the request sent. The request runs asynchronously, so this method returns
     * before any result arrives.
     */
    private void getReports(){

        String senderMobile = editSenderMob.getText().toString();
        String recepientMobile = editRecepientMob.getText().toString();
        String trnid = editTrnId.getText().toString();

        String fromDate = fromday + "/" + frommonth + "/" + fromyear;
        String toDate = today + "/" + tomonth + "/" + toyear;

        // A recipient mobile on its own is rejected; the sender mobile or the transaction ID has
        // to be filled in.
        if(trnid.isEmpty() && senderMobile.isEmpty()){
            showErrorDialog(this,"Please Enter Sender Mobile No OR Trn ID");
            return;
        }

        if(!senderMobile.isEmpty()) {
            // Only the length is checked here, not whether the characters are digits.
            if (senderMobile.length() != 10) {
                showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
                return;
            }
        }

        if(!recepientMobile.isEmpty()) {
            if (recepientMobile.length() != 10) {
                showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
                return;
            }
        }

        // When validateDate returns false this method does nothing further.
        if (new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                if (!BasePage.isInternetConnected(this)) {
                    new TSDBasePage().showErrorDialog(this, getResources().getString(R.string.checkinternet));
                } else {
                    // A new list is created for each request and is final so that the anonymous
                    // listener can fill it.
                    final ArrayList<TSDMTReportGeSe> reportArray = new ArrayList<TSDMTReportGeSe>();

                    // Empty recipient mobile or transaction ID fields are passed as empty strings
                    // rather than left out.
                    String resStr = sRequestClass.getMTReport(
                            "TTRP",
                            fromDate,
                            toDate,
                            1,
                            recepientMobile,
                            senderMobile,
                            trnid
                    );
                    // Despite the variable's name, the result is the SOAP body that gets posted,
                    // not an address.
                    String URL = new BasePage().soapRequestdata(resStr, "TSD_TransactionReport");

                    // Shown before the post and closed again in both onResponse and onError.
                    BasePage.showProgressDialog(TSDMTRefund.this);

                    // The body is sent with the SOAP 1.2 media type to DMRService.asmx under the
                    // base address from CommonSettingGeSe.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(URL.getBytes())
                            .setTag("TSD_TransactionReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    BasePage.closeProgressDialog();
                                    // An empty reply gets the generic error, just like a parse
                                    // failure.
                                    if(!response.isEmpty()) {
                                        try {
                                            // The JSON is embedded in the SOAP reply, so
                                            // everything from the first '{' to the last '}' is cut
                                            // out. For example, <r>{"MRRESP":{...}}</r> becomes
                                            // {"MRRESP":{...}}. If the reply has no brace, indexOf
                                            // returns -1, substring throws, and the catch below
                                            // shows the generic error.
                                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                            JSONObject MRRESP = jsonObject.getJSONObject("MRRESP");
                                            int STCODE = MRRESP.getInt("STCODE");

                                            // Zero means success, and STMSG then holds transaction
                                            // data. Any other code treats STMSG as a message for
                                            // the user.
                                            if (STCODE == 0) {

                                                TSDMTReportGeSe rgs;
                                                final Object object = MRRESP.get("STMSG");

                                                // STMSG is an array for several transactions, an object for a single one
                                                if(object instanceof JSONArray) {

                                                    JSONArray STMSG = MRRESP.getJSONArray("STMSG");

                                                    // getString and getInt throw if any key is missing.
                                                    // That aborts the whole parse before the pager is
                                                    // touched, so the previous cards stay on screen and
                                                    // the generic error is shown.
                                                    for (int i = 0; i < STMSG.length(); i++) {
                                                        JSONObject explrObject = STMSG.getJSONObject(i);
                                                        rgs = new TSDMTReportGeSe();

                                                        rgs.setTransactionID(explrObject.getString("TID"));
                                                        rgs.setTransactionDate(explrObject.getString("TD"));
                                                        rgs.setCustomerName(explrObject.getString("CN"));
                                                        rgs.setCustomerMobileNo(explrObject.getString("CM"));
                                                        rgs.setRecipientName(explrObject.getString("RN"));
                                                        rgs.setRecipientMobileNo(explrObject.getString("RM"));
                                                        rgs.setBankName(explrObject.getString("BN"));
                                                        rgs.setAccountNo(explrObject.getString("AC"));
                                                        rgs.setAmount(explrObject.getString("AMT"));
                                                        rgs.setBankRefNo(explrObject.getString("UTR"));
                                                        rgs.setTransactionFee(explrObject.getString("FEE"));
                                                        rgs.setChannel(explrObject.getString("CH"));
                                                        rgs.setStatus(explrObject.getString("ST"));
                                                        rgs.setRemarks(explrObject.getString("REM"));
                                                        rgs.setStatusCode(explrObject.getInt("STC"));


                                                        reportArray.add(rgs);
                                                    }

                                                }
                                                else if(object instanceof JSONObject)
                                                {
                                                    // One transaction arrives as a bare object and is
                                                    // mapped with exactly the same keys as the array
                                                    // case.
                                                    JSONObject explrObject = MRRESP.getJSONObject("STMSG");
                                                    rgs = new TSDMTReportGeSe();

                                                    rgs.setTransactionID(explrObject.getString("TID"));
                                                    rgs.setTransactionDate(explrObject.getString("TD"));
                                                    rgs.setCustomerName(explrObject.getString("CN"));
                                                    rgs.setCustomerMobileNo(explrObject.getString("CM"));
                                                    rgs.setRecipientName(explrObject.getString("RN"));
                                                    rgs.setRecipientMobileNo(explrObject.getString("RM"));
                                                    rgs.setBankName(explrObject.getString("BN"));
                                                    rgs.setAccountNo(explrObject.getString("AC"));
                                                    rgs.setAmount(explrObject.getString("AMT"));
                                                    rgs.setBankRefNo(explrObject.getString("UTR"));
                                                    rgs.setTransactionFee(explrObject.getString("FEE"));
                                                    rgs.setChannel(explrObject.getString("CH"));
                                                    rgs.setStatus(explrObject.getString("ST"));
                                                    rgs.setRemarks(explrObject.getString("REM"));
                                                    rgs.setStatusCode(explrObject.getInt("STC"));


                                                    reportArray.add(rgs);

                                                }
                                                // If STMSG was neither an array nor an object,
                                                // reportArray is empty here and the pager is shown
                                                // with no cards.
                                                mViewPager.setVisibility(View.VISIBLE);

                                                mCardAdapter = new CardPagerAdapter(TSDMTRefund.this);
                                                for (int count = 0; count < reportArray.size(); count++) {

                                                    // Arguments follow the CardItem constructor's order,
                                                    // not the order of the setters above. For example,
                                                    // the transaction fee comes before the amount.
                                                    mCardAdapter.addCardItem(new CardItem
                                                            (
                                                                    reportArray.get(count).getTransactionID(),
                                                                    reportArray.get(count).getTransactionDate(),
                                                                    reportArray.get(count).getCustomerName(),
                                                                    reportArray.get(count).getRecipientName(),
                                                                    reportArray.get(count).getBankName(),
                                                                    reportArray.get(count).getAccountNo(),
                                                                    reportArray.get(count).getTransactionFee(),
                                                                    reportArray.get(count).getChannel(),
                                                                    reportArray.get(count).getStatus(),
                                                                    reportArray.get(count).getRemarks(),
                                                                    reportArray.get(count).getAmount(),
                                                                    reportArray.get(count).getBankRefNo(),
                                                                    reportArray.get(count).getCustomerMobileNo(),
                                                                    reportArray.get(count).getRecipientMobileNo(),
                                                                    reportArray.get(count).getStatusCode()
                                                            )
                                                    );
                                                }

                                                // Built after the adapter is filled and before it is
                                                // attached, because the transformer takes both the
                                                // pager and the adapter.
                                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

                                                mViewPager.setAdapter(mCardAdapter);
                                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                // Keeps up to three pages on each side of the
                                                // current card alive while swiping.
                                                mViewPager.setOffscreenPageLimit(3);

                                            } else {
                                                // On a non-zero code, STMSG is read as a string and
                                                // shown as-is.
                                                new TSDBasePage().showErrorDialog(TSDMTRefund.this, MRRESP.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            new TSDBasePage().showErrorDialog(TSDMTRefund.this, getResources().getString(R.string.common_error));
                                        }

                                    } else {
                                        new TSDBasePage().showErrorDialog(TSDMTRefund.this, getResources().getString(R.string.common_error));
                                    }

                                }

                                @Override
                                public void onError(ANError anError) {
                                    if(anError.getErrorCode() != 0) {
                                        // received ANError from server
                                        Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    else {
                                        // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                                    }

                                    // Both error branches only log details; the user always gets
                                    // the generic error message, after the progress dialog is
                                    // closed.
                                    BasePage.closeProgressDialog();
                                    new TSDBasePage().showErrorDialog(TSDMTRefund.this, getResources().getString(R.string.common_error));
                                }

                            });

                }

            } catch (Exception e) {
                // Exceptions thrown while building or sending the request are only printed, and no
                // dialog is shown.
                e.printStackTrace();
            }
        }

    }

    /**
     * The picker reports the start and end of the range with zero-based months, which are stored
     * 1-based, so month index 0 becomes 1. Nothing here checks that the end comes after the start;
     * validateDate in getReports handles that on submit. Because the fields are static, the chosen
     * range also survives recreation of the activity.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;

        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;

        String date = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        selectedDate.setText(date);
    }

    @Override
    public void selectRecepient(int pos) {
        getReports();
    }

    @Override
    public void deleteRecepient(String recpNo) {

    }

}
