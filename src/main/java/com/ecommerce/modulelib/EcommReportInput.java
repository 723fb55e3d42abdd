/*
 * A search form for order status, where the user fills in either an order id or an order date but
 * not both and not neither. Submit checks connectivity, then hands both strings to
 * EcommReportWebService for the ECOM_OrderStatus method. Its callback reads the static
 * ResponseString and either opens EcommReport or shows the server's message. The picked date is
 * kept in static from* fields, which onCreate resets to today.
 */
package com.ecommerce.modulelib;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;

import java.util.Calendar;

public class EcommReportInput extends AppCompatActivity

{

    TextView txtOrderDate;
    EditText editOrderID;
    Calendar c;
    /**
     * These are static, so every instance shares them. Months are stored 1-based, unlike Calendar
     * and DatePicker.
     */
    static int fromyear;
    static int frommonth;
    static int fromday;
    /**
     * The to* fields are set once from today and only feed the hint.
     */
    static int toyear;
    static int tomonth;
    static int today;
    private DatePickerDialog toDatePickerDialog;
    Button btnSubmit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecommerce_report_input);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtOrderDate = (TextView) findViewById(R.id.order_date);
        editOrderID = (EditText) findViewById(R.id.order_id);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March (2) is stored as 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Shows today as an unpadded day/month/year hint, so the 5th of March reads 5/3/ followed
        // by the year. The field starts empty, so an order id alone can be searched.
        txtOrderDate.setHint(today + "/" + tomonth + "/" + toyear);
        txtOrderDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opens on the last picked date, or on today at first use. frommonth -
                // 1 converts the stored month back to 0-based.
                toDatePickerDialog = new DatePickerDialog(EcommReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // set selected date into textview
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;


                        // Picking 9 March gives monthOfYear 2, which is stored as 3, and produces
                        // the text "9/3/" plus the year and a trailing space. That text, space
                        // included, is what submit sends as order_date.
                        txtOrderDate.setText(new StringBuilder().append(fromday)
                                .append("/").append(frommonth).append("/")
                                .append(fromyear).append(" "));
                    }
                }, fromyear, frommonth - 1, fromday);
                toDatePickerDialog.show();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String order_date = txtOrderDate.getText().toString();
                String order_id = editOrderID.getText().toString();

                // Exactly one field must be filled. Length counts any character, so a single space
                // in the id counts as entered.
                if (order_date.length() > 0 && order_id.length() > 0) {
                    BasePage.toastValidationMessage(EcommReportInput.this, "Please Enter Only One from OrderId or Order Date", R.drawable.error);
                } else if (order_date.length() == 0 && order_id.length() == 0) {
                    BasePage.toastValidationMessage(EcommReportInput.this, "Please Enter Any One from OrderId or Order Date", R.drawable.error);
                } else {
                    try {
                        // When offline, no request is made and only the connection toast appears.
                        if (BasePage.isInternetConnected(EcommReportInput.this)) {
                            // The callback ignores its result string and relies on the
                            // ResponseString code and message set by this request.
                            new EcommReportWebService(EcommReportInput.this, new callback() {
                                @Override
                                public void run(String result) {

                                    if (ResponseString.getStcode().equals("0")) {

                                        Intent m;
                                        m = new Intent(EcommReportInput.this, EcommReport.class);
                                        // The report screen is opened for result with code 200,
                                        // and a slide animation replaces the default transition.
                                        startActivityForResult(m, 200);
                                        overridePendingTransition(R.anim.pull_in_right,
                                                R.anim.push_out_left);
                                    } else {
                                        BasePage.toastValidationMessage(EcommReportInput.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            }, order_id, order_date).onPreExecute("ECOM_OrderStatus");
                        } else {
                            BasePage.toastValidationMessage(EcommReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        // Failures while starting the request are only logged and reported, with
                        // no message to the user.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        });
    }

    //MenuItems on Action Bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            //MenuInflater on Create
            MenuInflater inflater = getMenuInflater();
            // Unlike the other screens, this one always inflates menu_rt, whatever the member
            // level.
            inflater.inflate(R.menu.menu_rt, menu);

        } catch (NumberFormatException nfe) {
            Crashlytics.logException(nfe);
        }

        return true;
    }

    //MenuItemSelected on ActionBar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_signout) {

            // Sign-out is handed off through a local "drawer_menu" broadcast that carries the
            // logout label as menu_name, and then this screen closes.
            Intent localIntent = new Intent("drawer_menu");
            localIntent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            finish();

        } else if (id == R.id.action_recharge_status) {
            new BasePage().lastRechargeStatus(this);
        } else if (id == android.R.id.home) {
            finish();
        }

        return true;
    }
}
