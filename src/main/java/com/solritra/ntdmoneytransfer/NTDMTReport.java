/*
 * Lets the user pick a date range, a transaction status and optional sender and recipient mobile
 * numbers, then fetches matching money-transfer records from a SOAP service and shows them as
 * swipeable cards. onCreate fills the date label with today as both ends of the range and wires up
 * the status spinner and the date picker. onDateSet overwrites the shared from/to fields that
 * getReports later reads. The submit menu item drives getReports, which checks the input and posts
 * the request; its response callback parses the JSON in the reply into NTDMTReportGeSe rows,
 * copies them into CardItem objects and installs a fresh adapter on the ViewPager.
 */
package com.solritra.ntdmoneytransfer;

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
import com.solritra.ntdmoneytransfer.Beans.NTDMTReportGeSe;
import com.solritra.ntdmoneytransfer.NTDMTCardsClass.CardItem;
import com.solritra.ntdmoneytransfer.NTDMTCardsClass.ShadowTransformer;
import com.solritra.ntdmoneytransfer.adapter.NTDMTReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class NTDMTReport extends NTDBasePage implements DatePickerDialog.OnDateSetListener
{

    /**
     * Holds the moment the screen was created, so the picker opens on that day each time rather
     * than on the last chosen range.
     */
    Calendar cal;
    String currentdate;

    TextView txtFromDate;
    /**
     * Range ends are stored as day, 1-based month and year. They are static, so every instance of
     * this screen shares them and they outlive it; onCreate resets them to today.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;
    private static int toyear;
    private static int tomonth;
    private static int today;

    Spinner sp_status;
    private EditText editRecepientMob;
    private EditText editSenderMob;

    private ViewPager mViewPager;
    private ShadowTransformer mCardShadowTransformer;
    private NTDMTReportAdapter mCardAdapter;

    /**
     * Spinner labels in position order; getReports sends the position minus one, so this order
     * decides the status code sent to the service.
     */
    String[] mtStatus =
            {
                    "All Status",
                    "Pending",
                    "Success",
                    "Failed",
                    "Refund",
                    "Hold",
            };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ntd_mtreportinput);

        txtFromDate = (TextView) findViewById(R.id.fromDate);

        sp_status = (Spinner) findViewById(R.id.mtStatus);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added before storing; a month index of 2 is
        // stored and shown as 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        // Both range ends start at today, so submitting without opening the picker asks for a
        // single day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // The label is day/month/year - day/month/year with no zero padding, the same text
        // onDateSet writes.
        currentdate = fromday+"/"+frommonth+"/"+fromyear
                + " - "+today+"/"+tomonth+"/"+toyear;

        txtFromDate.setText(currentdate);


        // With only one layout given, ArrayAdapter uses ntd_report_status_row for both the closed
        // spinner and its dropdown rows.
        ArrayAdapter<String> nArrayAdapter = new ArrayAdapter<String>(this, R.layout.ntd_report_status_row, mtStatus);

        sp_status.setAdapter(nArrayAdapter);

        txtFromDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker gets the zero-based month straight from cal, as DatePickerDialog
                // expects; it reports both range ends back to this activity through onDateSet.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        NTDMTReport.this,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );

                dpd.setAutoHighlight(true);

                // The transition overlap setters exist on the fragment only from Lollipop, so
                // older releases skip them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                // The tag lets onResume find this dialog again after the activity is recreated.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_ntdmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Only the submit item starts a query, yet every item, including unknown ones, is reported
        // as handled by returning true.
        if (id == R.id.action_submit)
        {
            getReports();
        }
        return true;
    }

    /**
     * Builds and sends the report query from the current range fields and form inputs. The status
     * sent is the spinner position minus one, so Pending at position 1 sends 0 and Hold at
     * position 5 sends 4. It stops early with an error dialog on a bad mobile number, and goes no
     * further when validateDate returns false.
     */
    private void getReports()
    {
        String fromDate = fromday+"/"+frommonth+"/"+fromyear;
        String toDate = today+"/"+tomonth+"/"+toyear;
        // "All Status" maps to -1
        int mtStatus = (sp_status.getSelectedItemPosition()-1);
        String senderMobile = editSenderMob.getText().toString();
        String recepientMobile = editRecepientMob.getText().toString();

        // An empty sender mobile is sent as an empty string; any other value must be exactly ten
        // characters, and only the length is checked.
        if(!senderMobile.isEmpty())
        {
            if(senderMobile.length() != 10)
            {
                showErrorDialog(NTDMTReport.this,"Please Enter 10 Digit Sender Mobile No");
                return;
            }
        }

        // The recipient number follows the same length rule; it is checked after the sender's, so
        // only the first bad field is reported.
        if(!recepientMobile.isEmpty())
        {
            if(recepientMobile.length() != 10)
            {
                showErrorDialog(NTDMTReport.this,"Please Enter 10 Digit Recepient Mobile No");
                return;
            }
        }

        BasePage bp = new BasePage();
        // Each range end is passed as month, year, day; the request is built only when this check
        // returns true.
        if(bp.validateDate(NTDMTReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate"))
        {
            try
            {
                if (BasePage.isInternetConnected(NTDMTReport.this))
                {
                    // Filled inside the callback and declared final so the anonymous listener can
                    // capture it; a new list for each request keeps earlier results out.
                    final ArrayList<NTDMTReportGeSe> reportArray = new ArrayList<NTDMTReportGeSe>();

                    // The request text is wrapped in a SOAP envelope for the NTD_TransactionReport
                    // operation and posted as raw bytes with a SOAP content type.
                    String requestStr = sRequestClass.getMTReport("NTRP", fromDate, toDate, mtStatus, recepientMobile, senderMobile, "");
                    String soapRequest = new BasePage().soapRequestdata(requestStr, "NTD_TransactionReport");

                    // The progress dialog opened here is closed in both onResponse and onError, so
                    // every reply path dismisses it.
                    BasePage.showProgressDialog(NTDMTReport.this);
                    AndroidNetworking.post(CommonSettingGeSe.getURL()+"DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequest.getBytes())
                            .setTag("NTD_TransactionReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener()
                            {
                                @Override
                                public void onResponse(String response)
                                {
                                    // An empty reply adds no cards and shows the common error.
                                    BasePage.closeProgressDialog();
                                    if(!response.isEmpty())
                                    {
                                        try
                                        {
                                            // The JSON sits inside the SOAP envelope, so the text
                                            // from the first opening brace to the last closing
                                            // brace is cut out. With no brace, indexOf returns -1
                                            // and substring throws, and the catch below turns that
                                            // into the common error dialog.
                                            String strOutput = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(strOutput);

                                            JSONObject jObj1 = jsonObject.getJSONObject("MRRESP");
                                            // Any STCODE other than 0 is treated as a failure, and
                                            // STMSG is then shown as the error text.
                                            int error = jObj1.getInt("STCODE");

                                            Log.d("ReportLog",jObj1.toString());

                                            if (error == 0)
                                            {
                                                // STMSG is an array for several rows, an object for a single row
                                                Object objectType = jObj1.get("STMSG");
                                                // If STMSG is neither an array nor an object, no
                                                // rows are added, and the pager is still shown with
                                                // an empty adapter.
                                                if (objectType instanceof JSONArray)
                                                {
                                                    JSONArray subArray = jObj1.getJSONArray("STMSG");
                                                    for (int i = 0; i < subArray.length(); i++)
                                                    {
                                                        JSONObject subObject = subArray.getJSONObject(i);
                                                        NTDMTReportGeSe rgs = new NTDMTReportGeSe();

                                                        rgs.setTransactionID(subObject.getString("TID"));
                                                        rgs.setTransactionDate(subObject.getString("TD"));
                                                        rgs.setCustomerName(subObject.getString("CN"));
                                                        rgs.setCustomerMobileNo(subObject.getString("CM"));
                                                        rgs.setRecipientName(subObject.getString("RN"));
                                                        rgs.setRecipientMobileNo(subObject.getString("RM"));
                                                        rgs.setBankName(subObject.getString("BN"));
                                                        rgs.setAccountNo(subObject.getString("AC"));
                                                        rgs.setAmount(subObject.getString("AMT"));
                                                        rgs.setBankRefNo(subObject.getString("UTR"));
                                                        rgs.setTransactionFee(subObject.getString("FEE"));
                                                        rgs.setChannel(subObject.getString("CH"));
                                                        rgs.setStatus(subObject.getString("ST"));
                                                        rgs.setRemarks(subObject.getString("REM"));
                                                        // RNO is read as a long; a missing key or a
                                                        // non-numeric value throws, and the catch drops
                                                        // every row parsed so far, because cards are built
                                                        // only after parsing ends.
                                                        rgs.setRecipientNo(subObject.getLong("RNO"));

                                                        reportArray.add(rgs);
                                                    }
                                                }
                                                else if (objectType instanceof JSONObject)
                                                {
                                                    // Uses the same field mapping as the array branch,
                                                    // applied to a single record.
                                                    JSONObject subObject = jObj1.getJSONObject("STMSG");
                                                    NTDMTReportGeSe rgs = new NTDMTReportGeSe();
                                                    rgs.setTransactionID(subObject.getString("TID"));
                                                    rgs.setTransactionDate(subObject.getString("TD"));
                                                    rgs.setCustomerName(subObject.getString("CN"));
                                                    rgs.setCustomerMobileNo(subObject.getString("CM"));
                                                    rgs.setRecipientName(subObject.getString("RN"));
                                                    rgs.setRecipientMobileNo(subObject.getString("RM"));
                                                    rgs.setBankName(subObject.getString("BN"));
                                                    rgs.setAccountNo(subObject.getString("AC"));
                                                    rgs.setAmount(subObject.getString("AMT"));
                                                    rgs.setBankRefNo(subObject.getString("UTR"));
                                                    rgs.setTransactionFee(subObject.getString("FEE"));
                                                    rgs.setChannel(subObject.getString("CH"));
                                                    rgs.setStatus(subObject.getString("ST"));
                                                    rgs.setRemarks(subObject.getString("REM"));
                                                    rgs.setRecipientNo(subObject.getLong("RNO"));

                                                    reportArray.add(rgs);

                                                }

                                                // The pager is made visible only on a zero status
                                                // code; failed queries leave its visibility as it
                                                // was.
                                                mViewPager.setVisibility(View.VISIBLE);


                                                // A new adapter for each response replaces the cards
                                                // of any earlier query instead of appending to them.
                                                mCardAdapter = new NTDMTReportAdapter(NTDMTReport.this);

                                                for (int i = 0; i < reportArray.size(); i++)
                                                {
                                                    // The arguments follow CardItem's constructor order,
                                                    // not the order in which the fields were parsed.
                                                    mCardAdapter.addCardItem(new CardItem(reportArray.get(i).getTransactionID(),
                                                            reportArray.get(i).getTransactionDate(),
                                                            reportArray.get(i).getCustomerName(),
                                                            reportArray.get(i).getRecipientName(),
                                                            reportArray.get(i).getBankName(),
                                                            reportArray.get(i).getAccountNo(),
                                                            reportArray.get(i).getTransactionFee(),
                                                            reportArray.get(i).getChannel(),
                                                            reportArray.get(i).getStatus(),
                                                            reportArray.get(i).getRemarks(),
                                                            reportArray.get(i).getAmount(),
                                                            reportArray.get(i).getBankRefNo(),
                                                            reportArray.get(i).getCustomerMobileNo(),
                                                            reportArray.get(i).getRecipientMobileNo(),
                                                            reportArray.get(i).getRecipientNo()
                                                            ));
                                                }

                                                // The transformer is built with the pager and the
                                                // adapter whose cards it styles, and is attached
                                                // after the adapter is set.
                                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                                mViewPager.setAdapter(mCardAdapter);
                                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                // Keeps three pages on each side of the current card
                                                // alive instead of recreating them while swiping.
                                                mViewPager.setOffscreenPageLimit(3);
                                            }
                                            else
                                            {
                                                new NTDBasePage().showErrorDialog(NTDMTReport.this, jObj1.getString("STMSG"));
                                            }

                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            // Any parse or field error ends here, including a
                                            // missing MRRESP or STCODE.
                                            new NTDBasePage().showErrorDialog(NTDMTReport.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                    else
                                    {
                                        new NTDBasePage().showErrorDialog(NTDMTReport.this, getResources().getString(R.string.common_error));
                                    }

                                }

                                @Override
                                public void onError(ANError error)
                                {
                                    // Both branches only log; the user sees the same common error
                                    // dialog whatever the cause.
                                    if (error.getErrorCode() != 0)
                                    {
                                        // received error from server
                                        // error.getErrorCode() - the error code from server
                                        // error.getErrorBody() - the error body from server
                                        // error.getErrorDetail() - just an error detail
                                        Log.d("ReportLog", "onError errorCode : " + error.getErrorCode());
                                        Log.d("ReportLog", "onError errorBody : " + error.getErrorBody());
                                        Log.d("ReportLog", "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    else
                                    {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d("ReportLog", "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    new NTDBasePage().showErrorDialog(NTDMTReport.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
                else
                {
                    // Without a connection no request is sent and no progress dialog is opened.
                    new NTDBasePage().showErrorDialog(NTDMTReport.this, getResources().getString(R.string.checkinternet));
                }
            }
            catch (Exception ex)
            {
                // Exceptions thrown while building or sending the request are only printed, and
                // the user gets no dialog.
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // After recreation the fragment manager restores the picker by its tag, but its listener
        // is not kept in saved state, so it is pointed at this instance again.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if(dpd != null)
        {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd)
    {
        String date;
        // Both range ends arrive with zero-based months and are stored 1-based, as onCreate does;
        // month indices 0 and 1 are stored as 1 and 2.
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;

        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;

        date = fromday+"/"+frommonth+"/"+fromyear
                + " - "+today+"/"+tomonth+"/"+toyear;

        txtFromDate.setText(date);
    }

}
