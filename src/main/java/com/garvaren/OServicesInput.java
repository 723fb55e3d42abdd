/*
 * Collects an offline bill payment and submits it: the service, customer ID, bill number, name,
 * mobile number, e-mail and amount, plus an SMS PIN when ResponseString requires one. The service
 * spinner is filled from OperatorList using the ServiceId passed in the starting Intent. Choosing
 * any entry after the first stores that service's SMS code in the inherited mOpcode. On submit the
 * fields are checked in a fixed order, and the first failure stops the submit with a toast and
 * focus on that field. If all checks pass, AsyncTaskCommon sends an OfflineBillPay request; on a
 * success status the server message is shown and the form is cleared when the user presses OK.
 */
package com.garvaren;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.adapter.SPOfflineAdapter;

import java.util.ArrayList;

public class OServicesInput extends BaseActivity {
    Spinner sp1;
    EditText cust_id_no, cust_bill_no, nameEdit, mobileEdit, emailEdit, amountEdit, smspinEdit;
    Button btn_submit;
    /**
     * ServiceId extra from the starting Intent; it selects which services OperatorList returns for
     * the spinner.
     */
    String offlineServiceid;
    SPOfflineAdapter adapter;
    ArrayList<OperatorListGeSe> oservices;
    /**
     * Parsed amount. Because it is a field, its value carries over between clicks whenever the
     * amount box is left empty.
     */
    int amnt;
    TextInputLayout smspin_textInputLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oservicesinput);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.offlineservices);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
        offlineServiceid = getIntent().getStringExtra("ServiceId");
        sp1 = (Spinner) findViewById(R.id.oService);

        cust_id_no = (EditText) findViewById(R.id.cust_id_no);
        cust_bill_no = (EditText) findViewById(R.id.bill_no);
        nameEdit = (EditText) findViewById(R.id.name);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        emailEdit = (EditText) findViewById(R.id.email);
        amountEdit = (EditText) findViewById(R.id.amnt);
        smspinEdit = (EditText) findViewById(R.id.smspin);

        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.topuptransfer_smspin);
        btn_submit = (Button) findViewById(R.id.btnoservices);

        oservices = new ArrayList<>();

        // The PIN row is shown only when ResponseString says a PIN is required. Submit and the
        // form reset check the same flag, so the visible box and the validation stay in step.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            smspinEdit.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            smspinEdit.setVisibility(View.GONE);
        }

        // Position 0 of this list is treated as a placeholder: selecting it clears mOpcode, and
        // submit refuses it.
        oservices = OperatorList(offlineServiceid, 0);

        adapter = new SPOfflineAdapter(this,
                R.layout.listview_raw, oservices);
        sp1.setAdapter(adapter);

        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // mOpcode holds the SMS code of the chosen service and is later sent as the
                // operator code; selecting the first entry resets it to an empty string.
                if (position > 0) {
                    OperatorListGeSe olgs = adapter.getItem(position);
                    mOpcode = olgs.getSMSCode();
                } else {
                    mOpcode = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {

                                          @Override
                                          public void onClick(View v) {
                                              String id_no = cust_id_no.getText().toString();
                                              String bill_no = cust_bill_no.getText().toString();
                                              String name = nameEdit.getText().toString();
                                              String mobile = mobileEdit.getText().toString();
                                              String email = emailEdit.getText().toString();
                                              String amount = amountEdit.getText().toString();
                                              sp1.getSelectedItem().toString();
                                              // Always sent as an empty string from this screen.
                                              String MultiPaymentId = "";

                                              // The amount is parsed only when text is present.
                                              // Text that is not an int, such as anything above
                                              // 2147483647, counts as 0 and is refused below.
                                              if (amount.length() != 0) {
                                                  try {
                                                      // Parses the same text held in amount. For example,
                                                      // "0050" gives 50 and passes the check, yet the
                                                      // request still carries "0050" because amount is
                                                      // sent as typed.
                                                      amnt = Integer.parseInt(amountEdit.getText().toString());
                                                  } catch (NumberFormatException e) {
                                                      amnt = 0;
                                                  }
                                              }
                                              // The checks run in this order and stop at the first
                                              // failure, so each click shows at most one message.
                                              if (sp1.getSelectedItemPosition() <= 0) {
                                                  toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsselectservice), R.drawable.error);
                                                  return;
                                              }
                                              if (id_no.length() == 0) {
                                                  toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsentercustid_no), R.drawable.error);
                                                  cust_id_no.requestFocus();
                                                  return;
                                              }
                                              if (bill_no.length() == 0) {
                                                  toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsenterbillno), R.drawable.error);
                                                  cust_bill_no.requestFocus();
                                                  return;
                                              }
                                              if (mobile.length() == 0) {
                                                  toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                                                  mobileEdit.requestFocus();
                                                  return;
                                              }
                                              // Runs before the empty-amount check. An empty box
                                              // leaves amnt as it was (0 on the first click), so
                                              // on the first click an empty amount gets this
                                              // message. After an earlier positive amount, an
                                              // empty box passes here and is caught by the next
                                              // check.
                                              if (amnt <= 0) {
                                                  toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                                                  amountEdit.requestFocus();
                                                  return;
                                              }
                                              if (amount.length() == 0) {
                                                  toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                                                  amountEdit.requestFocus();
                                                  return;
                                              }
                                              // Counts characters, not digits. Empty input was
                                              // refused above, so only non-zero lengths other than
                                              // 10 reach this point; 9 characters, for example,
                                              // fail here.
                                              if (mobile.length() != 10) {
                                                  toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                                                  mobileEdit.requestFocus();
                                                  return;
                                              }
                                              // E-mail is optional and is checked with
                                              // isValidEmail only when something has been typed.
                                              if (email.length() != 0) {
                                                  Boolean result = isValidEmail(email);
                                                  if (!result) {
                                                      toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                                                      emailEdit.requestFocus();
                                                      return;
                                                  }
                                              }
                                              // checkSMSPin decides whether the PIN is valid; on
                                              // failure the inherited ErrorSMSPin text is shown.
                                              if (ResponseString.getRequiredSmsPin()) {
                                                  String sms = smspinEdit.getText().toString();
                                                  if (!checkSMSPin(OServicesInput.this, sms)) {
                                                      toastValidationMessage(OServicesInput.this, ErrorSMSPin, R.drawable.error);
                                                      smspinEdit.requestFocus();
                                                      return;
                                                  }
                                              }
                                              try {
                                                  boolean con = isInternetConnected(OServicesInput.this);
                                                  if (con) {

                                                      // Called when the request completes. The result
                                                      // string is not read; success is judged by a status
                                                      // code of "0" in ResponseString.
                                                      callback cal = new callback() {
                                                          @Override
                                                          public void run(String result) {
                                                              if (ResponseString.getStcode().equals("0")) {

                                                                  final AlertDialog.Builder builder = new AlertDialog.Builder(
                                                                          OServicesInput.this);
                                                                  builder.setTitle(R.string.app_name);
                                                                  builder.setMessage(ResponseString.getStmsg());
                                                                  builder.setPositiveButton(
                                                                          "OK",
                                                                          new DialogInterface.OnClickListener() {
                                                                              public void onClick(
                                                                                      DialogInterface dialog,
                                                                                      int id) {
                                                                                  // Setting the same adapter again puts the spinner
                                                                                  // back on its first, placeholder entry before the
                                                                                  // text fields are cleared.
                                                                                  sp1.setAdapter(adapter);
                                                                                  cust_id_no.setText("");
                                                                                  amountEdit.setText("");
                                                                                  mobileEdit.setText("");
                                                                                  cust_bill_no.setText("");
                                                                                  emailEdit.setText("");
                                                                                  nameEdit.setText("");
                                                                                  // The PIN box is cleared only while PINs are
                                                                                  // required, which matches when it is visible.
                                                                                  if (ResponseString.getRequiredSmsPin()) {
                                                                                      smspinEdit.setText("");
                                                                                  }
                                                                                  cust_id_no.requestFocus();
                                                                                  dialog.dismiss();
                                                                              }
                                                                          }
                                                                  );
                                                                  builder.show();
                                                              } else {
                                                                  toastValidationMessage(OServicesInput.this, ResponseString.getStmsg(), R.drawable.error);
                                                              }
                                                          }
                                                      };

                                                      // name and email may be empty strings, and amount is
                                                      // passed as the typed text rather than as amnt.
                                                      AsyncTaskCommon atw = new AsyncTaskCommon(OServicesInput.this, cal, mOpcode, id_no, bill_no, name, mobile, email, amount,MultiPaymentId);
                                                      // Starts the request through onPreExecute, passing
                                                      // the OfflineBillPay operation name.
                                                      atw.onPreExecute("OfflineBillPay");
                                                  } else {
                                                      toastValidationMessage(OServicesInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                  }
                                              } catch (Exception e) {
                                                  // A failure while checking connectivity or starting
                                                  // the request is logged only, with no message to the
                                                  // user.
                                                  e.printStackTrace();
                                                  Crashlytics.logException(e);
                                              }
                                          }
                                      }

        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Members whose type is at or above rtlevel get the menu with the recharge-status action;
        // all others get the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item IDs other than these two do nothing, and true is returned for every item.
        switch (item.getItemId()) {
            case R.id.action_signout:
                logout(OServicesInput.this);
                break;
            case R.id.action_recharge_status:
                lastRechargeStatus(OServicesInput.this);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer is closed first; otherwise back returns to
        // OfflineServicesOption.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            Intent intent = new Intent(OServicesInput.this,
                    OfflineServicesOption.class);
            // CLEAR_TOP reuses an existing OfflineServicesOption instance by removing the
            // activities above it, and this screen then finishes.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog still showing from a pending request once the screen is
        // paused.
        closeProgressDialog();
    }
}
