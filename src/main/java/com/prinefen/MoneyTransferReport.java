/*
 * Collects a date range, a transaction status and optional sender and recipient mobile numbers,
 * then fetches money-transfer transaction records and shows each one as a card in a swipeable
 * pager. The range lives in six static fields: onCreate seeds them with today's date, and the
 * range picker's onDateSet overwrites them. When the submit menu action fires, getReports reads
 * those fields and checks the mobile lengths and the date pair. It then starts AsyncMTReport,
 * whose callback builds the card adapter and shadow transformer when the status code is "0".
 */
package com.prinefen;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAdapter.MTReportAdapter;
import com.prinefen.MTAsync.AsyncMTReport;
import com.prinefen.MTBeans.MTReportGeSe;
import com.prinefen.MTCardsClass.CardItem;
import com.prinefen.MTCardsClass.ShadowTransformer;
import com.prinefen.MTInterfaces.MTReportCallback;

import java.util.ArrayList;
import java.util.Calendar;

public class MoneyTransferReport extends MTBasePage implements DatePickerDialog.OnDateSetListener {

    TextView txtFromDate;
    Spinner sp_status;
    Calendar cal;
    BasePage baseP;
    String currentdate;
    /**
     * Order matters: getReports sends the spinner position minus one, so "All Status" becomes -1,
     * "Pending" 0 and "Hold" 4.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};

    private ViewPager mViewPager;

    private MTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;

    private EditText editRecepientMob, editSenderMob;

    /**
     * Static, so the chosen range is shared by every instance of this screen; months are kept
     * 1-based.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;

    private static int toyear;
    private static int tomonth;
    private static int today;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mtreportinput);

        // The launching intent must carry a "tag" extra. "inquiry", in any letter case, gives the
        // Enquiry title, and any other value gives the report title.
        if (getIntent().getStringExtra("tag").equalsIgnoreCase("inquiry")) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Enquiry");
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getResources().getString(R.string.mt_report));
            }
        }

        txtFromDate = (TextView) findViewById(R.id.fromDate);
        sp_status = (Spinner) findViewById(R.id.mtStatus);

        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // Fixes the pager height at 350 dp, converted to pixels for this device.
        params.height = (int) dpToPixels(350, this);

        mViewPager.setLayoutParams(params);

        baseP = new BasePage();
        cal = Calendar.getInstance();

        fromyear = cal.get(Calendar.YEAR);
        // Calendar months are 0-based, so March (MONTH 2) is stored as 3 to match what onDateSet
        // stores.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Both ends start as today, shown as unpadded day/month/year, so day 5 of month 3 reads
        // "5/3/" followed by the year, twice.
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;

        txtFromDate.setText(currentdate);

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, R.layout.mt_report_status_row, mtStatus);
        sp_status.setAdapter(statusAdapter);

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens at the date held in cal, which is set once in onCreate
                // and is not the last chosen range. It takes Calendar's 0-based month unchanged.
                DatePickerDialog dpd = DatePickerDialog.newInstance(MoneyTransferReport.this,
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                // The transition-overlap setters exist only from API 21, so older devices skip
                // them.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_mt_refund, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the submit action runs the query, but true is returned for every item, so all
        // selections count as handled.
        if (id == R.id.action_submit) {

            getReports();

        }
        return true;
    }

    private void getReports() {
        // Both dates are sent as unpadded d/m/yyyy strings built from the static fields.
        String fromDate = fromday + "/" + frommonth + "/" + fromyear;
        String toDate = today + "/" + tomonth + "/" + toyear;
        int selectedStatus = sp_status.getSelectedItemPosition() - 1;
        String senderMobile = editSenderMob.getText().toString();
        String recepientMobile = editRecepientMob.getText().toString();

        // Both mobile fields are optional: empty passes, anything else must be exactly 10
        // characters, and only the length is checked. The sender is checked first, so at most one
        // message shows per tap.
        if (!senderMobile.isEmpty() && (senderMobile.length() != 10)) {
            BasePage.toastValidationMessage(this, "Please Enter 10 Digit Sender Mobile No", R.drawable.error);
            return;
        } else if (!recepientMobile.isEmpty() && (recepientMobile.length() != 10)) {
            BasePage.toastValidationMessage(this, "Please Enter 10 Digit Recepient Mobile No", R.drawable.error);
            return;
        }

        // The request is sent only when BasePage's validateDate accepts the from/to pair in
        // "validatebothFromToDate" mode.
        if (baseP.validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                boolean con = BasePage.isInternetConnected(MoneyTransferReport.this);
                if (con) {
                    AsyncMTReport asyncMTReport = new AsyncMTReport(MoneyTransferReport.this, new MTReportCallback() {
                        @Override
                        public void run(ArrayList<MTReportGeSe> result) {
                            // Success is read from the shared ResponseString status code, not from
                            // the result list; any other code shows the server message as a toast.
                            if (ResponseString.getStcode().equals("0")) {
                                MTReportGeSe.setReportArray(result);

                                mViewPager.setVisibility(View.VISIBLE);
                                // A new adapter is built on each successful submit, so a second
                                // search replaces the earlier cards instead of adding to them.
                                mCardAdapter = new MTReportAdapter(MoneyTransferReport.this);

                                for (int i = 0; i < result.size(); i++) {

                                    // Each record becomes one card, in the order the result list
                                    // holds.
                                    mCardAdapter.addCardItem(new CardItem(result.get(i).getTransactionID(), result.get(i).getTransactionDate(),
                                            result.get(i).getCustomerName(), result.get(i).getRecipientName(), result.get(i).getBankName(),
                                            result.get(i).getAccountNo(), result.get(i).getTransactionFee(), result.get(i).getChannel(),
                                            result.get(i).getStatus(), result.get(i).getRemarks(), result.get(i).getAmount(), 0));
                                }

                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                mViewPager.setAdapter(mCardAdapter);
                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                // Keeps up to three pages on each side of the current one alive,
                                // so neighbouring cards stay built while swiping.
                                mViewPager.setOffscreenPageLimit(3);
                                BasePage.closeProgressDialog();
                            } else {
                                BasePage.toastValidationMessage(MoneyTransferReport.this, ResponseString.getStmsg(), R.drawable.error);
                            }
                        }
                    }, fromDate, toDate, selectedStatus, recepientMobile, senderMobile, "");
                    // Starts the request under the service name "EKO_TransactionReport"; the
                    // callback above receives the parsed records.
                    asyncMTReport.onPreExecute("EKO_TransactionReport");

                } else {
                    BasePage.toastValidationMessage(MoneyTransferReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                // Any failure while starting the request is printed and sent to Crashlytics, and
                // the user sees no message.
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;

        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;

        String date = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(date);
    }
}
