package com.solritra.tsdmoneytransfer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.norvalia.BasePage;
import com.norvalia.sRequestClass;
import com.solritra.tsdmoneytransfer.TSDMTCardsClass.CardItem;
import com.solritra.tsdmoneytransfer.TSDMTCardsClass.ShadowTransformer;
import com.solritra.tsdmoneytransfer.adapters.TSDMTReportAdapter;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Input screen for the money-transfer report, as ASDMTReport is for ASD: a date range, a status and optional mobile
 * numbers filter the request, and the transfers found show as swipeable cards.
 */
public class TSDMTReport extends TSDBasePage implements DatePickerDialog.OnDateSetListener {

    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    private TextView txtFromDate;
    private Spinner sp_status;
    private EditText editRecepientMob, editSenderMob;
    private ViewPager mViewPager;
    /** Position order fixes the status number sent: one less than the position, All Status being -1. */
    private final String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asd_mtreportinput);
        txtFromDate = (TextView) findViewById(R.id.fromDate);
        sp_status = (Spinner) findViewById(R.id.mtStatus);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        final Calendar cal = Calendar.getInstance();
        onDateSet(null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        sp_status.setAdapter(new ArrayAdapter<>(this, R.layout.asd_report_status_row, mtStatus));
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = DatePickerDialog.newInstance(TSDMTReport.this, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                dpd.setAutoHighlight(true);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tsdmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) getReports();
        return true;
    }

    private void getReports() {
        String sSenderMobile = editSenderMob.getText().toString();
        String sRecepientMobile = editRecepientMob.getText().toString();
        if (!sSenderMobile.isEmpty() && sSenderMobile.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
        } else if (!sRecepientMobile.isEmpty() && sRecepientMobile.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
        } else if (new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            if (!BasePage.isInternetConnected(this)) {
                showErrorDialog(this, getResources().getString(R.string.checkinternet));
                return;
            }
            String request = sRequestClass.getMTReport("TTRP", fromday + "/" + frommonth + "/" + fromyear,
                    today + "/" + tomonth + "/" + toyear, sp_status.getSelectedItemPosition() - 1, sRecepientMobile, sSenderMobile, "");
            post("TSD_TransactionReport", request, new Reply() {
                @Override
                public void ok(JSONObject response) throws org.json.JSONException {
                    JSONArray rows = response.optJSONArray("STMSG");
                    if (rows == null) rows = new JSONArray().put(response.getJSONObject("STMSG"));
                    TSDMTReportAdapter cards = new TSDMTReportAdapter(TSDMTReport.this);
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        cards.addCardItem(new CardItem(row.getString("TID"), row.getString("TD"), row.getString("CN"),
                                row.getString("RN"), row.getString("BN"), row.getString("AC"), row.getString("FEE"),
                                row.getString("CH"), row.getString("ST"), row.getString("REM"), row.getString("AMT"),
                                row.getString("UTR"), row.getString("CM"), row.getString("RM"), row.getInt("STC")));
                    }
                    mViewPager.setVisibility(View.VISIBLE);
                    mViewPager.setAdapter(cards);
                    mViewPager.setPageTransformer(false, new ShadowTransformer(mViewPager, cards));
                    mViewPager.setOffscreenPageLimit(3);
                }
            });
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
        txtFromDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
    }
}
