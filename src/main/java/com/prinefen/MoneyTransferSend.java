/*
 * Shows a money-transfer sender's details and recipient list, loaded by an "EKO_CustomerLogin"
 * request that onCreate starts. The callback branches on the shared response status. Code "0"
 * either opens an OTP dialog, when the sender status is "1", or fills the sender labels and the
 * recipient list. Code "2" sends the user to registration, and any other code shows the message
 * and closes the screen. Recipients pass through RecepientDetailGeSe's static array into a
 * RecepientAdapter. updateView either reloads from the server or swaps the adapter's data in
 * place. A "goBack" broadcast refreshes the limit labels from SenderDetailGeSe.
 */
package com.prinefen;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAdapter.RecepientAdapter;
import com.prinefen.MTAsync.AsyncMTEKOLogin;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.MTInterfaces.EKORecptCallback;
import com.prinefen.MTInterfaces.MTCallback;

import java.util.ArrayList;

public class MoneyTransferSend extends MTBasePage implements MTCallback {
    TextView cust_name, cust_mobile, valLimit, valCurrency, valStatus, valBcLimit;
    ImageView btn_addrecepient;
    Button btn_addkyc;
    ListView list_recepients;
    RecepientAdapter ra;
    TextView txtnofound;
    BasePage baseP;

    int kyc_fill_status;

    /**
     * Stays null until a successful load, then points at the list the no-argument fillRecepient
     * builds its adapter from.
     */
    ArrayList<RecepientDetailGeSe> RecepientDetailGeSearray = null;

    /**
     * Registered in onCreate for "goBack". It re-reads the used and remaining values from
     * SenderDetailGeSe's static state, so the sender must have updated those values before
     * broadcasting.
     */
    BroadcastReceiver go_back = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            valBcLimit.setText(SenderDetailGeSe.getSenderUsed());
            valLimit.setText(SenderDetailGeSe.getSenderRemaining());
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_send);

        // The callback writes to the views looked up below, so it relies on the result arriving
        // after these findViewById calls have run.
        callWebService();

        baseP = new BasePage();
        cust_name = (TextView) findViewById(R.id.cust_name);
        cust_mobile = (TextView) findViewById(R.id.cust_mobile);
        valLimit = (TextView) findViewById(R.id.valLimit);
        valCurrency = (TextView) findViewById(R.id.valCurrency);
        valStatus = (TextView) findViewById(R.id.valStatus);
        valBcLimit = (TextView) findViewById(R.id.valBcLimit);
        btn_addrecepient = (ImageView) findViewById(R.id.add_recepient);
        btn_addkyc = (Button) findViewById(R.id.btn_kyc);
        list_recepients = (ListView) findViewById(R.id.list_recepients);
        txtnofound = (TextView) findViewById(R.id.nofound);

        BasePage.registerBroadCast(MoneyTransferSend.this, go_back, "goBack");

        btn_addrecepient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MoneyTransferSend.this, MoneyTransferAddRecepient.class);
                // The outcome comes back in onActivityResult under this request code.
                startActivityForResult(i, Constants.add_recepient_code);
            }
        });

        btn_addkyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAddKYCActivity(MoneyTransferSend.this);
            }
        });

    }

    /**
     * Builds a fresh adapter over RecepientDetailGeSearray and shows the list instead of the
     * empty-state text. The list-taking overload may hide the list again right after, when its
     * list is empty.
     */
    private void fillRecepient() {
        ra = new RecepientAdapter(MoneyTransferSend.this, R.layout.recepient_list_row, RecepientDetailGeSearray);
        list_recepients.setAdapter(ra);

        txtnofound.setVisibility(View.GONE);
        list_recepients.setVisibility(View.VISIBLE);

    }

    public void callWebService() {
        try {
            boolean con = BasePage.isInternetConnected(MoneyTransferSend.this);
            if (con) {
                AsyncMTEKOLogin asyncobj = new AsyncMTEKOLogin(MoneyTransferSend.this, new EKORecptCallback() {
                    @Override
                    public void run(ArrayList<RecepientDetailGeSe> result) {
                        // Closes the progress dialog before any branch runs, so each outcome
                        // starts with it dismissed.
                        BasePage.closeProgressDialog();
                        if (ResponseString.getStcode().equals("0")) {
                            // A sender status of "1" opens a non-cancelable OTP dialog instead of
                            // filling the screen, so the labels and list stay unset on this path.
                            if (SenderDetailGeSe.getStatus().equalsIgnoreCase("1")) {

                                FragmentManager fm = getFragmentManager();
                                CustomDialogCustOTP custedit = new CustomDialogCustOTP();
                                custedit.setCancelable(false);
                                custedit.show(fm, "dialog");

                            } else {
                                // Stores the list in the static holder first and then reads it
                                // back, so onActivityResult later sees the same list.
                                RecepientDetailGeSe.setRecepientArray(result);
                                RecepientDetailGeSearray = RecepientDetailGeSe.getRecepientArray();

                                cust_name.setText(SenderDetailGeSe.getSenderName());
                                cust_mobile.setText(SenderDetailGeSe.getSenderMobno());
                                valLimit.setText(SenderDetailGeSe.getSenderRemaining());
                                valCurrency.setText(SenderDetailGeSe.getSenderCurrency());
                                valStatus.setText(SenderDetailGeSe.getStatusDesc());
                                valBcLimit.setText(SenderDetailGeSe.getSenderUsed());

                                // A null or empty recipient list shows the "not found" text
                                // instead of the list.
                                if ((RecepientDetailGeSearray != null) && (RecepientDetailGeSearray.size() > 0)) {
                                    fillRecepient();
                                } else {
                                    txtnofound.setVisibility(View.VISIBLE);
                                    list_recepients.setVisibility(View.GONE);
                                }
                            }
                        } else if (ResponseString.getStcode().equals("2")) {
                            BasePage.closeProgressDialog();
                            final AlertDialog.Builder infoBuilder = new AlertDialog.Builder(MoneyTransferSend.this);
                            infoBuilder.setTitle(CommonSettingGeSe.getAppName());
                            infoBuilder.setIcon(R.drawable.error);
                            infoBuilder.setMessage(ResponseString.getStmsg());

                            infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    Intent i = new Intent(MoneyTransferSend.this, MoneyTransferRegistration.class);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            infoBuilder.show();
                        } else {
                            // Any other status shows the server message, and OK returns RESULT_OK
                            // and closes the screen. If nothing was loaded before, the empty state
                            // is shown behind the dialog.
                            final AlertDialog.Builder infoBuilder = new AlertDialog.Builder(MoneyTransferSend.this);
                            infoBuilder.setTitle(CommonSettingGeSe.getAppName());
                            infoBuilder.setIcon(R.drawable.error);
                            infoBuilder.setMessage(ResponseString.getStmsg());

                            infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                            infoBuilder.show();
                            if ((RecepientDetailGeSearray == null) || (RecepientDetailGeSearray.size() <= 0)) {
                                txtnofound.setVisibility(View.VISIBLE);
                                list_recepients.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Starts the request under the service name "EKO_CustomerLogin"; the recipient
                // list arrives in the callback above.
                asyncobj.onPreExecute("EKO_CustomerLogin");
            } else {
                BasePage.toastValidationMessage(MoneyTransferSend.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only add-recipient results are handled. Result code 100 reloads from the server through
        // updateView(null, true). Any other code rebuilds the list from the static recipient
        // array, but only when that array holds items; otherwise the screen is left as it was.
        if (requestCode == Constants.add_recepient_code) {
            if (resultCode == 100) {
                updateView(null, true);
            } else {
                if (RecepientDetailGeSe.getRecepientArray() != null && !RecepientDetailGeSe.getRecepientArray().isEmpty()) {
                    list_recepients.setVisibility(View.VISIBLE);
                    RecepientDetailGeSearray = RecepientDetailGeSe.getRecepientArray();
                    fillRecepient();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Sign-out sends a local "drawer_menu" broadcast whose menu_name is the logout label, then
        // finishes this screen.
        if (id == R.id.action_signout) {
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(MoneyTransferSend.this).sendBroadcast(intent);
            finish();
        } else if (id == R.id.action_recharge_status) {
            baseP.lastRechargeStatus(MoneyTransferSend.this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateView(ArrayList<RecepientDetailGeSe> barray, boolean isOtpCancel) {
        if (isOtpCancel) {
            try {
                boolean con = BasePage.isInternetConnected(MoneyTransferSend.this);
                if (con) {
                    AsyncMTEKOLogin asyncobj = new AsyncMTEKOLogin(MoneyTransferSend.this, new EKORecptCallback() {
                        @Override
                        public void run(ArrayList<RecepientDetailGeSe> result) {
                            BasePage.closeProgressDialog();
                            if (!ResponseString.getStcode().equals("0")) {
                                BasePage.toastValidationMessage(MoneyTransferSend.this, ResponseString.getStmsg(), R.drawable.error);
                            }
                            fillRecepient(result);
                        }
                    });
                    asyncobj.onPreExecute("EKO_CustomerLogin");
                } else {
                    BasePage.toastValidationMessage(MoneyTransferSend.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {
            fillRecepient(barray);
        }
    }

    /**
     * When an adapter exists, its backing data is cleared and refilled in place, and a null list
     * just empties it. Otherwise the list becomes the field and a new adapter is built. The empty
     * check runs last because the no-argument fillRecepient makes the list visible, and a null or
     * empty list must hide it again.
     */
    public void fillRecepient(ArrayList<RecepientDetailGeSe> recepientArray) {
        if (ra != null) {
            ra.getData().clear();
            if (recepientArray != null) {
                ra.getData().addAll(recepientArray);
            }
            ra.notifyDataSetChanged();
        } else {
            RecepientDetailGeSearray = recepientArray;
            fillRecepient();
        }
        if ((recepientArray == null) || (recepientArray.size() <= 0)) {
            txtnofound.setVisibility(View.VISIBLE);
            list_recepients.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
