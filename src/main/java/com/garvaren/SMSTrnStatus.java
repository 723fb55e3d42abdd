/*
 * Lets the user ask for a transaction's status by SMS, sending "TRNST <value> <pin>" to
 * BaseActivity.mSMSTo. The button handler checks that exactly one of transaction number or
 * customer mobile is filled in, stores the chosen value in passingValue and then either sends at
 * once or asks for the SEND_SMS permission. If it asks, onRequestPermissionsResult sends later
 * using that stored value. Each send registers a new pair of receivers that report the sent and
 * delivered outcomes as toasts, and onDestroy releases them. The menu and back key lead to other
 * screens, and two static helpers handle logout and modal error dialogs.
 */
package com.garvaren;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;

public class SMSTrnStatus extends AppCompatActivity {
    EditText smspin, trnno,custmob;
    Button trnstatus_btn;
    TextInputLayout smspin_textInputLayout;
    /**
     * Filled in by the click handler just before the permission check, and read again by
     * onRequestPermissionsResult when the send has to wait for the permission dialog.
     */
    String passingValue="";
    /**
     * Request code for the SEND_SMS permission; onRequestPermissionsResult matches it with the
     * literal 33, so the two must be changed together.
     */
    int sendsms_requestcode=33;
    /**
     * Both fields are assigned together in sendSMS, so unregisterSmsReceivers treats a non-null
     * sentReceiver as meaning both receivers are registered.
     */
    BroadcastReceiver sentReceiver, deliveredReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionstatus);

        // The instanceof check installs the crash handler once per process instead of wrapping it
        // again each time this activity is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler( new ExceptionHandler(this) );
        }


        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));


        smspin = (EditText) findViewById(R.id.trn_smspin);
        trnno = (EditText) findViewById(R.id.trnno);
        custmob = (EditText) findViewById(R.id.trn_custMob);


        smspin_textInputLayout = (TextInputLayout) findViewById ( R.id.trnstatus_smspin );

        // Shows the PIN field and its layout whatever visibility the layout file gives them.
        smspin_textInputLayout.setVisibility(View.VISIBLE);
        smspin.setVisibility ( View.VISIBLE );

        trnstatus_btn = (Button) findViewById(R.id.btn_trnstatus);

        trnstatus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String trnId = trnno.getText().toString();
                String custno = custmob.getText().toString();

                // Exactly one of transaction number or customer mobile must be given
                if (trnId.length()>0 && custno.length()>0){
                    toastValidationMessage ( SMSTrnStatus.this, getResources ().getString ( R.string.plsenterone ) );
                    return;
                } else if (trnId.length()==0 && custno.length()==0){
                    toastValidationMessage ( SMSTrnStatus.this, getResources ().getString ( R.string.plsenteranyone ) );
                    return;
                } else if (custno.length()>0){
                    if (custno.length() != 10){
                        toastValidationMessage ( SMSTrnStatus.this, getResources ().getString ( R.string.plsenterdigitmobno ) );
                        return;
                    }

                }else{
                    if (smspin.getText ().toString ().length ()==0){
                        toastValidationMessage ( SMSTrnStatus.this, getResources ().getString ( R.string.plsentersmspin ) );
                        smspin.requestFocus ();
                        return;
                    }else if (smspin.getText ().toString ().length ()!=4){
                        toastValidationMessage ( SMSTrnStatus.this, getResources ().getString ( R.string.plsdigitsmspin ) );
                        smspin.requestFocus ();
                        return;
                    }

                }

                // Validation has already returned unless exactly one of the two values is
                // non-empty, so this picks that one.
                if (trnId.length()>0){
                    passingValue= trnId;
                }else {
                    passingValue= custno;
                }


                try{
                    // Without the permission, both branches make the same request and return
                    // without sending. The send then happens in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(SMSTrnStatus.this,
                            Manifest.permission.SEND_SMS)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(SMSTrnStatus.this,
                                Manifest.permission.SEND_SMS)) {
                            ActivityCompat.requestPermissions(SMSTrnStatus.this,
                                    new String[]{Manifest.permission.SEND_SMS},
                                    sendsms_requestcode);
                        } else {

                            ActivityCompat.requestPermissions(SMSTrnStatus.this,
                                    new String[]{Manifest.permission.SEND_SMS},
                                    sendsms_requestcode);

                        }
                    } else {
                        // The toast reports that the message was handed over, not delivered; the
                        // receivers report the later outcome. The fields are cleared so the next
                        // query starts empty.
                        sendSMS(passingValue, smspin.getText().toString());
                        Toast.makeText(getBaseContext(), "Transaction Query SMS Sent",
                                Toast.LENGTH_SHORT).show();
                        smspin.setText("");
                        trnno.setText("");
                        custmob.setText ( "" );
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException ( e );
                    Toast.makeText(getBaseContext(), "Exceptions : \n Pls Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 33: {
                // grantResults can be empty if the request was interrupted, so its length is
                // checked before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // The PIN is read from the field at callback time, while the value comes
                        // from passingValue saved before the dialog opened.
                        sendSMS(passingValue, smspin.getText().toString());
                        Toast.makeText(getBaseContext(), "Transaction Query SMS Sent",
                                Toast.LENGTH_SHORT).show();
                        smspin.setText("");
                        trnno.setText("");
                        custmob.setText ( "" );
                    }catch (Exception e){
                        Toast.makeText(getBaseContext(), "Exceptions : \n Pls Try Again.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    toastValidationMessage(SMSTrnStatus.this,"Permission Compulsary for send SMS");
                }
                return;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_recharge_status:
                // A new BaseActivity object is created only to call lastRechargeStatus with this
                // activity as its context.
                BaseActivity ba = new BaseActivity ();
                ba.lastRechargeStatus ( SMSTrnStatus.this );
                break;

            case R.id.action_signout:
                logout(SMSTrnStatus.this);
                break;
        }
        // Returns true for every item, including unmatched ids, so each selection counts as
        // handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and goes back to SMSActivityList. CLEAR_TOP removes any activities
        // above an instance of it that is already in the task.
        finish();
        Intent intent3 = new Intent( SMSTrnStatus.this, SMSActivityList.class );
        intent3.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity ( intent3 );
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down so the receivers do not outlive it.
        unregisterSmsReceivers();
        super.onDestroy();
    }

    // Releases the receivers of the last send, if any.
    private void unregisterSmsReceivers() {
        // Only sentReceiver is checked and set to null. deliveredReceiver is assumed to be
        // registered whenever sentReceiver is.
        if (sentReceiver != null) {
            unregisterReceiver(sentReceiver);
            unregisterReceiver(deliveredReceiver);
            sentReceiver = null;
        }
    }


    private void sendSMS(String TrNo, String Pin) {
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
        // For example, TrNo "12345" and Pin "6789" give "TRNST 12345 6789".
        String message = "TRNST" + " " + TrNo+" "+ Pin;

        // The two PendingIntents use different actions with the same request code 0, so they stay
        // separate from each other. Later sends reuse the matching broadcast for each action.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
                new Intent(DELIVERED), 0);

        // One pair of receivers at a time: those of an earlier send are replaced.
        unregisterSmsReceivers();
        registerReceiver ( sentReceiver = new BroadcastReceiver() {
                               @Override
                               public void onReceive(Context arg0, Intent arg1) {
                                   // getResultCode returns the outcome the SMS system set on this
                                   // broadcast. Codes not listed here show no toast.
                                   switch (getResultCode()) {
                                       case Activity.RESULT_OK:
                                           Toast.makeText ( getBaseContext (), "SMS sent",
                                                   Toast.LENGTH_SHORT ).show ();
                                           break;
                                       case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                           Toast.makeText ( getBaseContext (), "Generic failure",
                                                   Toast.LENGTH_SHORT ).show ();
                                           break;
                                       case SmsManager.RESULT_ERROR_NO_SERVICE:
                                           Toast.makeText ( getBaseContext (), "No service",
                                                   Toast.LENGTH_SHORT ).show ();
                                           break;
                                       case SmsManager.RESULT_ERROR_NULL_PDU:
                                           Toast.makeText ( getBaseContext (), "Null PDU",
                                                   Toast.LENGTH_SHORT ).show ();
                                           break;
                                       case SmsManager.RESULT_ERROR_RADIO_OFF:
                                           Toast.makeText ( getBaseContext (), "Radio off",
                                                   Toast.LENGTH_SHORT ).show ();
                                           break;
                                   }
                               }
                           }, new IntentFilter ( SENT ) );


        registerReceiver ( deliveredReceiver = new BroadcastReceiver() {
                               @Override
                               public void onReceive(Context arg0, Intent arg1) {
                                   // RESULT_OK means a delivery report arrived and RESULT_CANCELED
                                   // means delivery failed; other codes are ignored.
                                   switch (getResultCode()) {
                                       case Activity.RESULT_OK:
                                           Toast.makeText ( getBaseContext (), "SMS delivered",
                                                   Toast.LENGTH_SHORT ).show ();
                                           break;
                                       case Activity.RESULT_CANCELED:
                                           Toast.makeText ( getBaseContext (), "SMS not delivered",
                                                   Toast.LENGTH_SHORT ).show ();
                                           break;
                                   }
                               }
                           }, new IntentFilter ( DELIVERED ) );

        SmsManager sms = SmsManager.getDefault();
        // The recipient is the static BaseActivity.mSMSTo. The null service-centre argument uses
        // the device default, and the two PendingIntents trigger the receivers above.
        sms.sendTextMessage(BaseActivity.mSMSTo, null, message, sentPI, deliveredPI);

    }


    /**
     * Finishes the calling activity and opens LoginEnquiryTab. CLEAR_TOP removes any activities
     * stacked above an existing instance of it.
     */
    public static void logout(Activity context){
        Intent intent = new Intent( context, LoginEnquiryTab.class );
        intent.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        context.finish();
        context.startActivity ( intent );
    }


    /**
     * Despite its name, shows a modal AlertDialog rather than a toast, with the app name as title
     * and an error icon. setCancelable(false) means only the Ok button closes it.
     */
    public static void toastValidationMessage(Context c,String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage ( msg )
                .setTitle ( R.string.app_name )
                .setIcon ( R.drawable.error )
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss ();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
