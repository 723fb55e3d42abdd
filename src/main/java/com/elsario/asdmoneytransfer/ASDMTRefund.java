/*
 * Searches money-transfer transaction records by sender mobile, recipient mobile or transaction ID
 * within a date range, and shows the matches as swipeable cards. onCreate binds the input fields
 * and sets both ends of the range to the current date. The date picker writes the chosen range
 * back through onDateSet into static fields that getReports later reads. Submitting from the menu,
 * or a selectRecpient callback, runs getReports, which validates the input, posts a SOAP envelope
 * and parses the JSON inside the reply into report beans. Those beans become CardItems in a fresh
 * adapter on the ViewPager.
 */
package com.elsario.asdmoneytransfer;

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
import com.elsario.asdmoneytransfer.ASDMTCardsClass.CardItem;
import com.elsario.asdmoneytransfer.ASDMTCardsClass.CardPagerAdapter;
import com.elsario.asdmoneytransfer.ASDMTCardsClass.ShadowTransformer;
import com.elsario.asdmoneytransfer.Beans.ASDMTReportGeSe;
import com.elsario.asdmoneytransfer.interfaces.sendInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the range picker's listener and as a sendInterface receiver, so both picker
 * results and selection callbacks come back to this activity.
 */
public class ASDMTRefund extends ASDBasePage implements DatePickerDialog.OnDateSetListener, sendInterface {

    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    private EditText editRecepientMob;
    private EditText editSenderMob;
    private TextView selectedDate;
    private EditText editTrnId;
    Calendar cal;
    /**
     * Range bounds hold one-based months. They are static, so every instance of this activity
     * shares them and they keep their values for as long as the process lives.
     */
    private static int today, tomonth, toyear;
    private static int fromyear, frommonth, fromday;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asd_mt_custom_refund);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        editTrnId = (EditText) findViewById(R.id.mtTrnId);
        selectedDate = (TextView) findViewById(R.id.selectDate);

        // cal is taken once here and never updated, so every later opening of the picker starts
        // from the date the activity was created.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added for display and for the request; the third
        // month reads 2 and is stored as 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // The label uses unpadded day/month/year for each end, joined by " - ", which is the same
        // format getReports sends.
        selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month is passed zero-based because the picker takes zero-based months, and
                // onDateSet adds the 1 back.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        ASDMTRefund.this,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAutoHighlight(true);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // A picker restored under the same tag after the activity is recreated gets this instance
        // attached again as its listener, so a picked range updates this screen's label.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if(dpd != null) dpd.setOnDateSetListener(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_asdmt_report, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // Only the submit item starts a search. Every other item falls through.
            case R.id.action_submit:
                getReports();
                break;

        }

        // Returns true for every item, so all menu selections count as handled here.
        return true;
    }

    private void getReports() {

        final String senderMobile = editSenderMob.getText().toString();
        final String recepientMobile = editRecepientMob.getText().toString();
        final String trnid = editTrnId.getText().toString();
        // Built from the static range fields in the same unpadded format as the label.
        final String fromDate = fromday + "/" + frommonth + "/" + fromyear;
        final String toDate = today + "/" + tomonth + "/" + toyear;


        // Checks run in order and the first failure shows a dialog and returns. Either a
        // transaction ID or a sender mobile is required, so a recipient number alone is refused.
        // Mobile numbers are checked only by length (exactly 10 characters) and only when they are
        // filled in.
        if (trnid.isEmpty() && senderMobile.isEmpty()) {
            showErrorDialog(this, "Please Enter Sender Mobile No OR Trn ID");
            return;
        } else if (!senderMobile.isEmpty() && senderMobile.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
            return;
        } else if (!recepientMobile.isEmpty() && recepientMobile.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        } else if (new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                // Connectivity is checked before any request is built, so offline use ends with
                // the internet message and no progress dialog.
                if (!BasePage.isInternetConnected(this)) {

                    new ASDBasePage().showErrorDialog(this, getResources().getString(R.string.checkinternet));
                    return;
                }

                final ArrayList<ASDMTReportGeSe> reportArray = new ArrayList<>();
                // Blank filter fields are passed on as empty strings.
                String resStr = sRequestClass.getMTReport("ATRP", fromDate, toDate, 1, recepientMobile, senderMobile, trnid);
                // Wraps the payload in a SOAP envelope for the ASD_TransactionReport operation.
                String envelope = new BasePage().soapRequestdata(resStr, "ASD_TransactionReport");

                // The progress dialog opened here is closed in both onResponse and onError.
                BasePage.showProgressDialog(this);
                // The envelope is sent as raw bytes in the platform default charset. The tag names
                // the request inside AndroidNetworking.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx").setContentType("application/soap+xml").addByteBody(envelope.getBytes()).setTag("ASD_TransactionReport").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        if (!response.isEmpty()) {

                            try {
                                // The JSON sits inside the SOAP reply, so the text from the first
                                // '{' through the last '}' is cut out. If there is no brace,
                                // indexOf gives -1, substring throws, and the catch below shows
                                // the common error.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject regParser = jsonObject.getJSONObject("MRRESP");
                                // STCODE 0 means records were found. Any other value makes STMSG a
                                // message string, which is shown at the else branch.
                                int stcode = regParser.getInt("STCODE");
                                ASDMTReportGeSe rgs = null;

                                if (stcode == 0) {
                                    // STMSG is a JSONArray when there are several records and a
                                    // single JSONObject when there is one; both are mapped the
                                    // same way. Any other type leaves the list empty, and an empty
                                    // pager is still shown.
                                    Object objectType = regParser.get("STMSG");
                                    if (objectType instanceof JSONArray) {
                                        JSONArray stmsg2 = regParser.getJSONArray("STMSG");
                                        for (int i = 0; i < stmsg2.length(); i++) {
                                            JSONObject jo_inside = stmsg2.getJSONObject(i);
                                            rgs = new ASDMTReportGeSe();
                                            rgs.setTransactionID(jo_inside.getString("TID"));
                                            rgs.setTransactionDate(jo_inside.getString("TD"));
                                            rgs.setCustomerName(jo_inside.getString("CN"));
                                            rgs.setCustomerMobileNo(jo_inside.getString("CM"));
                                            rgs.setRecipientName(jo_inside.getString("RN"));
                                            rgs.setRecipientMobileNo(jo_inside.getString("RM"));
                                            rgs.setBankName(jo_inside.getString("BN"));
                                            rgs.setAccountNo(jo_inside.getString("AC"));
                                            rgs.setAmount(jo_inside.getString("AMT"));
                                            rgs.setBankRefNo(jo_inside.getString("UTR"));
                                            rgs.setTransactionFee(jo_inside.getString("FEE"));
                                            rgs.setChannel(jo_inside.getString("CH"));
                                            rgs.setStatus(jo_inside.getString("ST"));
                                            rgs.setRemarks(jo_inside.getString("REM"));
                                            // Every key is required. A missing key throws
                                            // JSONException, and the whole response then falls to
                                            // the common error dialog.
                                            rgs.setStatusCode(jo_inside.getInt("STC"));
                                            reportArray.add(rgs);
                                        }
                                    } else if (objectType instanceof JSONObject) {
                                        JSONObject jo_inside = regParser.getJSONObject("STMSG");
                                        rgs = new ASDMTReportGeSe();
                                        rgs.setTransactionID(jo_inside.getString("TID"));
                                        rgs.setTransactionDate(jo_inside.getString("TD"));
                                        rgs.setCustomerName(jo_inside.getString("CN"));
                                        rgs.setCustomerMobileNo(jo_inside.getString("CM"));
                                        rgs.setRecipientName(jo_inside.getString("RN"));
                                        rgs.setRecipientMobileNo(jo_inside.getString("RM"));
                                        rgs.setBankName(jo_inside.getString("BN"));
                                        rgs.setAccountNo(jo_inside.getString("AC"));
                                        rgs.setAmount(jo_inside.getString("AMT"));
                                        rgs.setBankRefNo(jo_inside.getString("UTR"));
                                        rgs.setTransactionFee(jo_inside.getString("FEE"));
                                        rgs.setChannel(jo_inside.getString("CH"));
                                        rgs.setStatus(jo_inside.getString("ST"));
                                        rgs.setRemarks(jo_inside.getString("REM"));
                                        rgs.setStatusCode(jo_inside.getInt("STC"));
                                        reportArray.add(rgs);
                                    }

                                    // The pager becomes visible only after a successful status.
                                    mViewPager.setVisibility(View.VISIBLE);

                                    // A new adapter on each search replaces the cards of any
                                    // earlier search instead of adding to them.
                                    mCardAdapter = new CardPagerAdapter(ASDMTRefund.this);
                                    for (int count = 0; count < reportArray.size(); count++) {

                                        // The arguments follow CardItem's constructor order, not
                                        // the bean's field order, so any change to either must
                                        // keep the two in step.
                                        mCardAdapter.addCardItem(new CardItem(reportArray.get(count).getTransactionID(), reportArray.get(count).getTransactionDate(), reportArray.get(count).getCustomerName(), reportArray.get(count).getRecipientName(), reportArray.get(count).getBankName(), reportArray.get(count).getAccountNo(), reportArray.get(count).getTransactionFee(), reportArray.get(count).getChannel(), reportArray.get(count).getStatus(), reportArray.get(count).getRemarks(), reportArray.get(count).getAmount(), reportArray.get(count).getBankRefNo(), reportArray.get(count).getCustomerMobileNo(), reportArray.get(count).getRecipientMobileNo(), reportArray.get(count).getStatusCode()));

                                    }

                                    mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                    mViewPager.setAdapter(mCardAdapter);
                                    mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                    // Keeps up to three pages on each side of the current card
                                    // alive off-screen.
                                    mViewPager.setOffscreenPageLimit(3);
                                } else {
                                    new ASDBasePage().showErrorDialog(ASDMTRefund.this, regParser.getString("STMSG"));

                                }
                            } catch (Exception e) {
                                // Any parse failure, including a missing key or a bad substring,
                                // ends in the generic error message.
                                e.printStackTrace();
                                new ASDBasePage().showErrorDialog(ASDMTRefund.this, getResources().getString(R.string.common_error));
                            }

                        } else {
                            // An empty body is treated as a failure.
                            new ASDBasePage().showErrorDialog(ASDMTRefund.this, getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {

                        // A zero error code means no HTTP response was received, so there is no
                        // body to log and only the detail is logged.
                        if (error.getErrorCode() != 0) {
                            Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                            Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                            Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                        }

                        // The dialog is closed before the error is shown so the message is not
                        // hidden behind the spinner.
                        BasePage.closeProgressDialog();
                        new ASDBasePage().showErrorDialog(ASDMTRefund.this, getResources().getString(R.string.common_error));


                    }
                });
            } catch (Exception e) {
                // Failures while building or sending the request are only printed, and no dialog
                // is shown for them.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {


        String date;

        // The picker reports zero-based months for both ends, so each month gets 1 added back,
        // matching onCreate.
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;


        date = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;

        // Only the label and static fields change here; no search runs until submit.
        selectedDate.setText(date); // set the date
    }

    @Override
    public void selectRecpient(int pos) {
        // pos is ignored, and the search reruns with the current filters and date range.
        getReports();
    }

}
