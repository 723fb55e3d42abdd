/*
 * Shows a search form for past transfers and the matching transactions as swipeable cards. The
 * user enters sender mobile, recipient mobile or transaction ID and picks a from/to range in a
 * range date picker. The submit menu action validates the fields and the range, checks
 * connectivity and starts AsyncMTReport. Its callback fills a ViewPager with one card per returned
 * record. The six static date fields are written in onCreate and onDateSet and read in getReports,
 * so whatever range was chosen last is the one sent.
 */
package com.prinefen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAsync.AsyncMTReport;
import com.prinefen.MTBeans.MTReportGeSe;
import com.prinefen.MTCardsClass.CardItem;
import com.prinefen.MTCardsClass.CardPagerAdapter;
import com.prinefen.MTCardsClass.ShadowTransformer;
import com.prinefen.MTInterfaces.MTReportCallback;

import java.util.ArrayList;
import java.util.Calendar;

public class MoneyTransferRefund extends MTBasePage implements DatePickerDialog.OnDateSetListener {
    BasePage baseP;
    Calendar cal;
    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Months are stored 1-based. Because the fields are static, every instance of this activity
     * shares one range until onCreate resets both ends to the current date.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    private EditText editRecepientMob, editSenderMob, editTrnId;
    private TextView selectedDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mt_custom_refund);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        editTrnId = (EditText) findViewById(R.id.mtTrnId);
        selectedDate = (TextView) findViewById(R.id.selectDate);
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // The pager height is fixed at 360 dp, converted to pixels so the cards get the same
        // physical height on every screen density.
        params.height = (int) dpToPixels(360, this);
        mViewPager.setLayoutParams(params);
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added; for example, March comes back as 2 and is
        // stored as 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DATE);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        baseP = new BasePage();

        // The values are not zero-padded, so day 5 of month 3 prints as "5/3/yyyy - 5/3/yyyy".
        // This is the same d/m/yyyy shape getReports sends.
        selectedDate.setText(fromday+"/"+frommonth+"/"+fromyear+" - "+today+"/"+tomonth+"/"+toyear);

        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on the current date from cal, not on the range chosen
                // before. cal's zero-based month is passed straight through, as the dialog
                // expects.
                DatePickerDialog dpd = DatePickerDialog.newInstance(MoneyTransferRefund.this,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE));
                dpd.setAutoHighlight(true);
                dpd.show(getFragmentManager(),"Datepickerdialog");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog restored by the fragment manager under this tag, for example after the activity
        // is recreated, no longer points at this instance. Setting the listener again lets
        // onDateSet reach the live activity.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if(dpd!=null) dpd.setOnDateSetListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller, whether or not a search was made.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_mt_refund, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_submit) {
            getReports();
        }
        // Every item is reported as handled, including items other than submit.
        return true;
    }

    private void getReports() {
        String senderMobile = editSenderMob.getText().toString();
        String recepientMobile = editRecepientMob.getText().toString();
        String trnid = editTrnId.getText().toString();

        String fromDate = fromday + "/" + frommonth + "/" + fromyear;
        String toDate = today + "/" + tomonth + "/" + toyear;
        // The checks run in order and stop at the first failure. Either a transaction ID or a
        // sender mobile must be present. Any mobile that is entered must be exactly 10 characters
        // long; only the length is checked, not whether the characters are digits. For example,
        // transaction ID "123" with no mobiles passes all three checks.
        if (trnid.isEmpty() && senderMobile.isEmpty()) {
            BasePage.toastValidationMessage(MoneyTransferRefund.this, "Please Enter Sender Mobile No", R.drawable.error);
            return;
        } else if (!senderMobile.isEmpty() && senderMobile.length() != 10) {
            BasePage.toastValidationMessage(MoneyTransferRefund.this, "Please Enter 10 Digit Sender Mobile No", R.drawable.error);
            return;
        } else if (!recepientMobile.isEmpty() && recepientMobile.length() != 10) {
            BasePage.toastValidationMessage(MoneyTransferRefund.this, "Please Enter 10 Digit Recepient Mobile No", R.drawable.error);
            return;
        }
        // The date range passes to the shared date check with the mode string
        // "validatebothFromToDate". The request is only made when that check returns true.
        if (baseP.validateDate(MoneyTransferRefund.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

            try {

                boolean con = BasePage.isInternetConnected(MoneyTransferRefund.this);
                if (con) {
                    AsyncMTReport atw = new AsyncMTReport(MoneyTransferRefund.this, new MTReportCallback() {
                        @Override
                        public void run(ArrayList<MTReportGeSe> result) {

                            // The outcome is read from the status code kept in ResponseString
                            // rather than from the result list; "0" means success.
                            if (ResponseString.getStcode().equals("0")) {

                                mViewPager.setVisibility(View.VISIBLE);

                                MTReportGeSe.setReportArray(result);
                                CardItem item;
                                // A new adapter is built for each response, so cards from an
                                // earlier search are replaced, not added to.
                                mCardAdapter = new CardPagerAdapter(MoneyTransferRefund.this);
                                for (int count = 0; count < result.size(); count++) {
                                    mCardAdapter.addCardItem(item = new CardItem(result.get(count).getTransactionID(), result.get(count).getTransactionDate(), result.get(count).getCustomerName(),
                                            result.get(count).getRecipientName(), result.get(count).getBankName(), result.get(count).getAccountNo(), result.get(count).getTransactionFee(),result.get(count).getChannel(),
                                            result.get(count).getStatus(), result.get(count).getRemarks(), result.get(count).getAmount(),result.get(count).getStatusCode()));

                                }

                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                mViewPager.setAdapter(mCardAdapter);
                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                // Up to three pages on each side of the current card stay in
                                // memory, which keeps nearby cards ready while swiping.
                                mViewPager.setOffscreenPageLimit(3);

                                BasePage.closeProgressDialog();
                            } else {
                                // The progress dialog is closed on both branches, so a failed
                                // search also ends the waiting state before the server message is
                                // shown.
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(MoneyTransferRefund.this, ResponseString.getStmsg(), R.drawable.error);
                            }

                        }
                    }, fromDate, toDate, -1, recepientMobile, senderMobile, trnid);
                    // The request is given the operation name "EKO_TransactionReport". The -1
                    // passed with the arguments above is forwarded unchanged.
                    atw.onPreExecute("EKO_TransactionReport");
                } else {
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(MoneyTransferRefund.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                // An exception here is only printed and reported to crash logging; the user sees
                // no message.
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

    }

    /**
     * The range picker delivers both ends with zero-based months, which are stored 1-based.
     * Nothing here checks that the end comes after the start; that is left to the date check in
     * getReports.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        String date;
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;

        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;

        date = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        selectedDate.setText(date);
    }
}
