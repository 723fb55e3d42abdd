/*
 * Screen that collects money-transfer report filters, posts them as a SOAP request and shows each
 * returned transaction as a swipeable card. onCreate fills the date range with the current day and
 * wires a range picker whose onDateSet callback overwrites the six static from/to fields; onResume
 * reattaches that callback to a picker found by tag. The submit menu item runs getReports, which
 * checks mobile lengths and the date range, then posts asynchronously. The response listener cuts
 * the JSON out of the SOAP text, maps each STMSG row to a ASDMTReportGeSe, then to a CardItem in a
 * new ASDMTReportAdapter set on the ViewPager. Server, network and parse failures close the
 * progress dialog and show an error dialog instead of cards.
 */
package com.elsario.asdmoneytransfer;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.elsario.asdmoneytransfer.ASDMTCardsClass.CardItem;
import com.elsario.asdmoneytransfer.ASDMTCardsClass.ShadowTransformer;
import com.elsario.asdmoneytransfer.Beans.ASDMTReportGeSe;
import com.elsario.asdmoneytransfer.adapters.ASDMTReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ASDMTReport extends ASDBasePage implements DatePickerDialog.OnDateSetListener {

    Spinner sp_status;
    /**
     * Static, so every instance of this activity shares one date range; months are stored 1-based,
     * and onCreate and onDateSet write these while getReports reads them.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    String currentdate;
    TextView txtFromDate;
    private EditText editRecepientMob, editSenderMob;
    Calendar cal;
    private ViewPager mViewPager;
    private ASDMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Order matters: getReports turns a spinner position into a status code by subtracting one, so
     * inserting an entry shifts every code after it.
     */
    String[] mtStatus = {"All Status","Pending","Success","Failed","Refund","Hold"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asd_mtreportinput);
        txtFromDate = (TextView) findViewById(R.id.fromDate);
        sp_status = (Spinner) findViewById(R.id.mtStatus);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        // Kept as a field only to seed the picker, so the picker always opens on the date from
        // onCreate, not on the last chosen range.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, so March comes back as 2 and is stored as 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DATE);

        // The range starts as a single day; day 5 of month 3 displays as "5/3/year - 5/3/year",
        // with no zero padding.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(currentdate);

        ArrayAdapter statusAdapter = new ArrayAdapter<String>(this, R.layout.asd_report_status_row, mtStatus);
        sp_status.setAdapter(statusAdapter);

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month is passed zero-based straight from Calendar, the same convention the
                // picker returns to onDateSet, which adds one back.
                DatePickerDialog dpd = DatePickerDialog.newInstance(ASDMTReport.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                dpd.setAutoHighlight(true);
                // The transition overlap setters are only applied on API 21 and later.
                if (Build.VERSION.SDK_INT >= 21) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                // This tag must match the one onResume looks up, or a restored picker will not be
                // reattached.
                dpd.show(getFragmentManager(),"Datepickerdialog");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_asdmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // True is returned for any item, so items other than submit are consumed here without
        // action.
        if (i == R.id.action_submit) {
            getReports();

        }
        return true;
    }

    /**
     * Builds the filter values, checks them, and posts the report request; results arrive later on
     * the listener, which fills the ViewPager, so this method itself returns nothing.
     */
    private void getReports() {

        String sFromDate, sToDate, sRecepientMobile, sSenderMobile;
        int sStatus;

        // Dates go out in the same unpadded day/month/year form as the on-screen text.
        sFromDate = fromday + "/" + frommonth + "/" + fromyear;
        sToDate = today + "/" + tomonth + "/" + toyear;
        // position 0 is "All Status", sent as -1
        sStatus = sp_status.getSelectedItemPosition() - 1;
        // Empty mobile fields mean no filter and are sent as empty strings.
        sSenderMobile = editSenderMob.getText().toString();
        sRecepientMobile = editRecepientMob.getText().toString();

        // Only length is checked, not that the text is digits; a 9-character entry shows the error
        // and returns before any request is sent.
        if (!sSenderMobile.isEmpty() && sSenderMobile.length() != 10) {
            showErrorDialog(this,"Please Enter 10 Digit Sender Mobile No");
            return;
        }

        if (!sRecepientMobile.isEmpty() && sRecepientMobile.length() != 10) {
            showErrorDialog(this,"Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        // The request is only built when validateDate returns true; nothing else happens here when
        // it returns false.
        if (new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {

                if (!BasePage.isInternetConnected(this)) {

                    new ASDBasePage().showErrorDialog(this, getResources().getString(R.string.checkinternet));

                } else {

                    // Final so the anonymous listener can fill it; a new list is made per request,
                    // so rows never carry over between submits.
                    final ArrayList<ASDMTReportGeSe>  reportArray = new ArrayList<ASDMTReportGeSe>();

                    String requestTag = "ASD_TransactionReport";

                    // Status goes as an int, for example Pending at position 1 becomes 0 and "All
                    // Status" becomes -1.
                    String RequestSoapString=sRequestClass.getMTReport("ATRP",sFromDate,sToDate,sStatus,sRecepientMobile,sSenderMobile,"");
                    // The body built above is wrapped by soapRequestdata under the request tag
                    // before posting.
                    String RequestString=new BasePage().soapRequestdata(RequestSoapString,requestTag);

                    // Shown just before posting; both onResponse and onError close it as their
                    // first step.
                    BasePage.showProgressDialog(this);
                    // The URL is the configured base plus the service page; the body is the
                    // request string's bytes in the platform default charset, and the tag groups
                    // the call by name.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(RequestString.getBytes())
                            .setTag(requestTag)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    BasePage.closeProgressDialog();
                                    // An empty body goes straight to the generic error without
                                    // parsing.
                                    if (!response.isEmpty()) {
                                        try{

                                            // the JSON payload is wrapped inside the SOAP envelope
                                            int startindex = response.indexOf ("{");
                                            // Keeps text from the first "{" to the last "}"; if
                                            // the response has no "{", indexOf gives -1, substring
                                            // throws, and the catch below shows the generic error.
                                            int lastIndex=response.lastIndexOf ("}");
                                            response= response.substring(startindex, lastIndex+1);

                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");

                                            // A missing STCODE throws and lands in the catch,
                                            // giving the generic error.
                                            int stCode = jsonObject1.getInt("STCODE");

                                            // The progress dialog is already closed at this point.
                                            Log.d("ReportDebug",jsonObject1.toString());

                                            // Zero means success; any other code treats STMSG as a
                                            // plain message and shows it at the else branch.
                                            if (stCode == 0) {

                                                // STMSG is an array for several rows, an object for a single row
                                                Object jsonType = jsonObject1.get("STMSG");
                                                if (jsonType instanceof JSONArray) {

                                                    JSONArray jsonArray = jsonObject1.getJSONArray("STMSG");

                                                    // Each row must carry all fifteen keys; one missing
                                                    // key throws, abandons the whole report and shows
                                                    // the generic error, so no partial card list is
                                                    // displayed.
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                                        ASDMTReportGeSe mReportData = new ASDMTReportGeSe();
                                                        mReportData.setTransactionID(jsonObject2.getString("TID"));
                                                        mReportData.setTransactionDate(jsonObject2.getString("TD"));
                                                        mReportData.setCustomerName(jsonObject2.getString("CN"));
                                                        mReportData.setCustomerMobileNo(jsonObject2.getString("CM"));
                                                        mReportData.setRecipientName(jsonObject2.getString("RN"));
                                                        mReportData.setRecipientMobileNo(jsonObject2.getString("RM"));
                                                        mReportData.setBankName(jsonObject2.getString("BN"));
                                                        mReportData.setAccountNo(jsonObject2.getString("AC"));
                                                        mReportData.setAmount(jsonObject2.getString("AMT"));
                                                        mReportData.setBankRefNo(jsonObject2.getString("UTR"));
                                                        mReportData.setTransactionFee(jsonObject2.getString("FEE"));
                                                        mReportData.setChannel(jsonObject2.getString("CH"));
                                                        mReportData.setStatus(jsonObject2.getString("ST"));
                                                        mReportData.setRemarks(jsonObject2.getString("REM"));
                                                        // STC is read as an int, unlike the other fields,
                                                        // which are kept as strings.
                                                        mReportData.setStatusCode(jsonObject2.getInt("STC"));
                                                        reportArray.add(mReportData);

                                                    }
                                                } else if (jsonType instanceof JSONObject) {
                                                    // Same mapping as the loop above, producing exactly
                                                    // one card.
                                                    JSONObject jsonObject2 = jsonObject1.getJSONObject("STMSG");

                                                    ASDMTReportGeSe mReportData = new ASDMTReportGeSe();
                                                    mReportData.setTransactionID(jsonObject2.getString("TID"));
                                                    mReportData.setTransactionDate(jsonObject2.getString("TD"));
                                                    mReportData.setCustomerName(jsonObject2.getString("CN"));
                                                    mReportData.setCustomerMobileNo(jsonObject2.getString("CM"));
                                                    mReportData.setRecipientName(jsonObject2.getString("RN"));
                                                    mReportData.setRecipientMobileNo(jsonObject2.getString("RM"));
                                                    mReportData.setBankName(jsonObject2.getString("BN"));
                                                    mReportData.setAccountNo(jsonObject2.getString("AC"));
                                                    mReportData.setAmount(jsonObject2.getString("AMT"));
                                                    mReportData.setBankRefNo(jsonObject2.getString("UTR"));
                                                    mReportData.setTransactionFee(jsonObject2.getString("FEE"));
                                                    mReportData.setChannel(jsonObject2.getString("CH"));
                                                    mReportData.setStatus(jsonObject2.getString("ST"));
                                                    mReportData.setRemarks(jsonObject2.getString("REM"));
                                                    mReportData.setStatusCode(jsonObject2.getInt("STC"));
                                                    reportArray.add(mReportData);

                                                }

                                                // If STMSG is neither an array nor an object,
                                                // reportArray stays empty and the pager is shown
                                                // with no cards.
                                                mViewPager.setVisibility(View.VISIBLE);
                                                // A fresh adapter per response replaces the previous
                                                // cards rather than appending to them.
                                                mCardAdapter = new ASDMTReportAdapter(ASDMTReport.this);
                                                for (int count = 0; count < reportArray.size(); count++) {
                                                    // The argument order is what CardItem's constructor
                                                    // expects and differs from the parse order above, so
                                                    // reordering these moves values into the wrong card
                                                    // fields.
                                                    mCardAdapter.addCardItem(new CardItem(reportArray.get(count).getTransactionID()
                                                            , reportArray.get(count).getTransactionDate()
                                                            , reportArray.get(count).getCustomerName()
                                                            , reportArray.get(count).getRecipientName()
                                                            , reportArray.get(count).getBankName()
                                                            , reportArray.get(count).getAccountNo()
                                                            , reportArray.get(count).getTransactionFee()
                                                            , reportArray.get(count).getChannel()
                                                            , reportArray.get(count).getStatus()
                                                            , reportArray.get(count).getRemarks()
                                                            , reportArray.get(count).getAmount()
                                                            , reportArray.get(count).getBankRefNo()
                                                            , reportArray.get(count).getCustomerMobileNo()
                                                            , reportArray.get(count).getRecipientMobileNo()
                                                            , reportArray.get(count).getStatusCode()));
                                                }

                                                // Built after the cards are added and before the
                                                // adapter is set, then installed as the page
                                                // transformer.
                                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

                                                mViewPager.setAdapter(mCardAdapter);
                                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                // Keeps up to three pages on each side of the
                                                // current one alive.
                                                mViewPager.setOffscreenPageLimit(3);


                                            } else {
                                                new ASDBasePage().showErrorDialog(ASDMTReport.this, jsonObject1.getString("STMSG"));

                                            }

                                        }catch (Exception e){
                                            // Any parse or mapping failure in the try block ends
                                            // here with the generic error.
                                            e.printStackTrace();
                                            new ASDBasePage().showErrorDialog(ASDMTReport.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        new ASDBasePage().showErrorDialog(ASDMTReport.this, getResources().getString(R.string.common_error));
                                    }
                                }
                                @Override
                                public void onError(ANError anError) {
                                    // Closed first so the dialog does not stay up whichever branch
                                    // runs below.
                                    BasePage.closeProgressDialog();
                                    // Code and body are logged only for a non-zero error code; the
                                    // user sees the same generic error either way.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d("ReportDebug", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("ReportDebug", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("ReportDebug", "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d("ReportDebug", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    new ASDBasePage().showErrorDialog(ASDMTReport.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            } catch (Exception e) {
                // Failures while building or posting the request are only printed; no dialog is
                // shown for them.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Looks up a picker left in the FragmentManager under the tag used in onClick and points
        // it back at this instance, so a range chosen after the activity is recreated still
        // reaches onDateSet.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }

    }
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The picker reports zero-based months, so 1 is added; a picker month of 0 is stored as 1.
        fromday = dayOfMonth;
        frommonth = monthOfYear+1;
        fromyear = year;

        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd+1;
        toyear = yearEnd;

        // This is a local variable; the currentdate field keeps the text from onCreate, and only
        // the TextView shows the new range.
        String currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(currentdate);

    }
}
