/*
 * A screen for looking up money-transfer transactions by sender mobile, recipient mobile or
 * transaction ID within a date range, showing each match as a swipeable card. onCreate binds the
 * form and seeds the range with today's date. The date picker's onDateSet overwrites the shared
 * static from/to fields, and getReports reads them to build the request. The submit menu item and
 * the selectRecepient callback both run getReports, which validates input, posts a SOAP request,
 * pulls the JSON out of the reply and rebuilds the card pager from it.
 */
package com.solritra.ntdmoneytransfer;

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
import com.solritra.ntdmoneytransfer.Beans.NTDMTReportGeSe;
import com.solritra.ntdmoneytransfer.Beans.NTDRecepientDetailGeSe;
import com.solritra.ntdmoneytransfer.Interface.onSendListener;
import com.solritra.ntdmoneytransfer.NTDMTCardsClass.CardItem;
import com.solritra.ntdmoneytransfer.NTDMTCardsClass.CardPagerAdapter;
import com.solritra.ntdmoneytransfer.NTDMTCardsClass.ShadowTransformer;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the date-range picker's listener and as the onSendListener handed to the card views, so
 * card actions can call back into this screen.
 */
public class NTDMTRefund extends NTDBasePage implements DatePickerDialog.OnDateSetListener,onSendListener {

    private ViewPager mViewPager;
    /**
     * Months are kept 1-based here, unlike Calendar. Because the fields are static, any instance
     * of this activity shares them, but onCreate resets them to today each time.
     */
    private static int fromyear,fromday,frommonth,toyear, today, tomonth;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private EditText editRecepientMob,editSenderMob,editTrnId;
    private TextView selectedDate;

    /**
     * Captured once in onCreate, so the picker always opens on that day rather than on the last
     * chosen range.
     */
    Calendar cal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ntd_mt_custom_refund);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        editTrnId = (EditText) findViewById(R.id.mtTrnId);
        selectedDate = (TextView) findViewById(R.id.selectDate);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a March date yields 2 and is stored as 3.
        frommonth = cal.get(Calendar.MONTH)+1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // The text uses day/month/year without zero padding, matching the strings getReports sends
        // as fromDate and toDate.
        selectedDate.setText(fromday+"/"+frommonth+"/"+fromyear+" - "+today+"/"+tomonth+"/"+toyear);

        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is given the raw zero-based Calendar month, not the 1-based stored
                // field; onDateSet adds 1 back.
                DatePickerDialog dpd = DatePickerDialog.newInstance(NTDMTRefund.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the fragment manager restores the dialog under this tag, for example after the
        // activity is recreated, the listener is reattached here so picked dates still reach
        // onDateSet.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_ntdmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the submit item starts a search, yet true is returned for every item, so all
        // selections count as handled.
        if (id == R.id.action_submit) {
            getReports();
        }
        return true;

    }

    /**
     * Validation runs in a fixed order and shows only the first failure; the network call happens
     * only when every check passes and validateDate returns true.
     */
    private void getReports() {
        String senderMobile = editSenderMob.getText().toString();
        String recepientMobile = editRecepientMob.getText().toString();
        String trnid = editTrnId.getText().toString();
        String fromDate = fromday+"/"+frommonth+"/"+fromyear;
        String toDate = today+"/"+tomonth+"/"+toyear;

        // At least one of transaction ID or sender mobile is required; a recipient mobile alone is
        // rejected.
        if(trnid.isEmpty() && senderMobile.isEmpty()){
            showErrorDialog(this,"Please Enter Sender Mobile No OR Trn ID");
        }else if(!senderMobile.isEmpty() && senderMobile.length()!= 10 ){
            showErrorDialog(this,"Please Enter 10 Digit Sender Mobile No");
        }else if(!recepientMobile.isEmpty() && recepientMobile.length() != 10){
            showErrorDialog(this,"Please Enter 10 Digit Recepient Mobile No");
        }else if(new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")){
            try {

                if (!BasePage.isInternetConnected(this)) {
                    new NTDBasePage().showErrorDialog(this, getResources().getString(R.string.checkinternet));
                } else {
                    ArrayList<NTDMTReportGeSe> reportArray = new ArrayList<>();
                    // A one-element array lets the anonymous listener below change the loop
                    // counter, which a plain local int captured by an inner class could not.
                    final int[] i = {0};
                    String resStr = sRequestClass.getMTReport("NTRP",fromDate, toDate, -2, recepientMobile, senderMobile, trnid);

                    String envelope = new BasePage().soapRequestdata(resStr, "NTD_TransactionReport");
                    // The progress dialog is shown before the post and closed on both the response
                    // and the error path.
                    BasePage.showProgressDialog(NTDMTRefund.this);

                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setTag("NTD_TransactionReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    BasePage.closeProgressDialog();
                                    if (!response.isEmpty()) {
                                        try {
                                            // Keeps the text from the first '{' to the last '}',
                                            // dropping the SOAP wrapping around the JSON. If the
                                            // reply has no '{', indexOf gives -1, substring
                                            // throws, and the catch below shows the common error.
                                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            JSONObject dataObject = jsonObject.getJSONObject("MRRESP");

                                            // A code of 0 is the success path; any other code
                                            // shows the STMSG text to the user as the error
                                            // message.
                                            int responseStatus = dataObject.getInt("STCODE");
                                            if (responseStatus == 0) {
                                                // STMSG arrives as an array when there are several
                                                // records and as a single object when there is one;
                                                // both branches map the same keys. If it is neither,
                                                // reportArray stays empty and the pager is shown
                                                // with no cards.
                                                if(dataObject.get("STMSG") instanceof JSONArray){
                                                    JSONArray jsonArray = dataObject.getJSONArray("STMSG");

                                                    for (i[0] = 0; i[0] < jsonArray.length(); i[0]++) {
                                                        JSONObject data = jsonArray.getJSONObject(i[0]);
                                                        NTDMTReportGeSe rgs = new NTDMTReportGeSe();

                                                        rgs.setTransactionID(data.getString("TID"));
                                                        rgs.setTransactionDate(data.getString("TD"));
                                                        rgs.setCustomerName(data.getString("CN"));
                                                        rgs.setCustomerMobileNo(data.getString("CM"));
                                                        rgs.setRecipientName(data.getString("RN"));
                                                        rgs.setRecipientMobileNo(data.getString("RM"));
                                                        rgs.setBankName(data.getString("BN"));
                                                        rgs.setAccountNo(data.getString("AC"));
                                                        rgs.setAmount(data.getString("AMT"));
                                                        rgs.setBankRefNo(data.getString("UTR"));
                                                        rgs.setTransactionFee(data.getString("FEE"));
                                                        rgs.setChannel(data.getString("CH"));
                                                        rgs.setStatus(data.getString("ST"));
                                                        rgs.setRemarks(data.getString("REM"));
                                                        // Every key is read strictly, so a missing key or a
                                                        // non-numeric RNO throws, the whole parse stops, and
                                                        // no cards from this reply are shown.
                                                        rgs.setRecipientNo(data.getLong("RNO"));

                                                        reportArray.add(rgs);
                                                    }
                                                }else if(dataObject.get("STMSG") instanceof JSONObject){
                                                    JSONObject data = dataObject.getJSONObject("STMSG");
                                                    NTDMTReportGeSe rgs = new NTDMTReportGeSe();

                                                    rgs.setTransactionID(data.getString("TID"));
                                                    rgs.setTransactionDate(data.getString("TD"));
                                                    rgs.setCustomerName(data.getString("CN"));
                                                    rgs.setCustomerMobileNo(data.getString("CM"));
                                                    rgs.setRecipientName(data.getString("RN"));
                                                    rgs.setRecipientMobileNo(data.getString("RM"));
                                                    rgs.setBankName(data.getString("BN"));
                                                    rgs.setAccountNo(data.getString("AC"));
                                                    rgs.setAmount(data.getString("AMT"));
                                                    rgs.setBankRefNo(data.getString("UTR"));
                                                    rgs.setTransactionFee(data.getString("FEE"));
                                                    rgs.setChannel(data.getString("CH"));
                                                    rgs.setStatus(data.getString("ST"));
                                                    rgs.setRemarks(data.getString("REM"));
                                                    rgs.setRecipientNo(data.getLong("RNO"));

                                                    reportArray.add(rgs);
                                                }

                                                mViewPager.setVisibility(View.VISIBLE);
                                                // A fresh adapter is built for each search, so the
                                                // previous results' cards are replaced, not appended
                                                // to.
                                                mCardAdapter = new CardPagerAdapter(NTDMTRefund.this);
                                                for(int count=0; count< reportArray.size(); count++){
                                                    // Each CardItem gets its values in the order its
                                                    // constructor expects, which differs from the order
                                                    // the fields were parsed in.
                                                    mCardAdapter.addCardItem(new CardItem(reportArray.get(count).getTransactionID(), reportArray.get(count).getTransactionDate(),
                                                            reportArray.get(count).getCustomerName(), reportArray.get(count).getRecipientName(),
                                                            reportArray.get(count).getBankName(), reportArray.get(count).getAccountNo(),
                                                            reportArray.get(count).getTransactionFee(), reportArray.get(count).getChannel(),
                                                            reportArray.get(count).getStatus(), reportArray.get(count).getRemarks(), reportArray.get(count).getAmount(),
                                                            reportArray.get(count).getBankRefNo(), reportArray.get(count).getCustomerMobileNo(),
                                                            reportArray.get(count).getRecipientMobileNo(), reportArray.get(count).getRecipientNo()));
                                                }

                                                // The transformer needs both the pager and the
                                                // filled adapter, so it is created after the loop
                                                // and before being attached.
                                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

                                                mViewPager.setAdapter(mCardAdapter);
                                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                // Keeps up to three pages on each side of the
                                                // current card alive, so nearby cards are not
                                                // rebuilt while swiping.
                                                mViewPager.setOffscreenPageLimit(3);

                                            } else {
                                                new NTDBasePage().showErrorDialog(NTDMTRefund.this, dataObject.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            new NTDBasePage().showErrorDialog(NTDMTRefund.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        new NTDBasePage().showErrorDialog(NTDMTRefund.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // When the error carries no response code, only the detail is
                                    // logged, since there is no code or body to report.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d("DevUser", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("DevUser", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("DevUser", "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d("DevUser", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    new NTDBasePage().showErrorDialog(NTDMTRefund.this, getResources().getString(R.string.common_error));
                                }
                            });

                }

            } catch (Exception e) {
                // Exceptions raised while building or sending the request are only printed; no
                // dialog is shown on this path.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromday = dayOfMonth;
        frommonth = monthOfYear+1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd+1;
        toyear = yearEnd;

        String date = fromday+"/"+frommonth+"/"+fromyear+" - "+today+"/"+tomonth+"/"+toyear;
        selectedDate.setText(date);
    }

    @Override
    public void selectRecepient(int pos) {
        getReports();
    }

    @Override
    public void verifyRecepient(ArrayList<NTDRecepientDetailGeSe> RecpArrayList) {

    }

    @Override
    public void deleteRecepient(String recpNo, int OTPReq, String OTP, ArrayList<NTDRecepientDetailGeSe> RecpArrayList) {

    }
}
