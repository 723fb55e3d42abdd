/*
 * Transfers topup balance to a member chosen by firm name. The member field suggests entries from
 * GetList, and picking one stores its firm, mobile and code. When getDMR returns 2 the user
 * chooses a wallet; otherwise the regular wallet is used. selectCall then runs the outstanding
 * lookup, and a successful lookup fills the info panel and sets isSelectWallet. Submit checks the
 * amount, member code and optional SMS PIN, asks for confirmation and sends the transfer through
 * AsynctaskgetBalance, reading every server outcome from the shared ResponseString status code and
 * message, where "0" means success.
 */
package com.garvaren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.adapter.AutoCompleteAdapter2;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.ArrayList;
import java.util.HashMap;

public class TopupTransfer extends BaseActivity implements clearControl{

	/**
	 * Replaced in onCreate by the result of GetList; if that is null, the member field gets no
	 * adapter and offers no suggestions.
	 */
	ArrayList<AutocompletetextviewGeSe> memberArray = null;
	
	AlertDialog.Builder builder,infoBuilder;
	
	AutoCompleteAdapter2 adapter;
	AutoCompleteTextView memberView;
	HashMap<String, String> memberDetail;
	EditText amnt, smspin;
	TextInputLayout smspin_textInputLayout;
	Button btnSubmit;
	TextView tvName, tvMob, tvMcode, tvBal, tvOutstanding,txt_bal;
	CheckBox chkVoucher;
	LinearLayout infoLayout;
	/**
	 * Set true only after the outstanding lookup succeeds; submit is refused until then, and it is
	 * cleared again when another member is picked or a transfer succeeds.
	 */
	boolean isSelectWallet = false;
	
	/**
	 * Read only after submit has parsed a non-empty amount field in the same click.
	 */
	double amont;
	/**
	 * selectedMcode starts empty and is cleared on every edit of the member field, so only a
	 * member picked from the suggestions passes the submit check; txtBal holds the balance label
	 * chosen by selectCall.
	 */
	String selectedFirm, selectedMob, selectedMcode = "",isVoucherGenerate = "",txtBal;
	DatabaseHelper db;
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.topuptransfer);
		// Installs the app's crash handler as the process default only if it is not already the
		// default.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
	    
	    ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String title = getResources().getString(R.string.txt_topup);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+title+"</font>"));
	    
		db = new DatabaseHelper(TopupTransfer.this);
        // Wallet 1 is the regular wallet and 2 the DMR wallet, as the choice list and the labels
        // in selectCall show.
        selectedWallet = 1;

		infoLayout=(LinearLayout)findViewById(R.id.topup_layout2);
		// INVISIBLE keeps the panel's space in the layout until a lookup fills it.
		infoLayout.setVisibility(View.INVISIBLE);

		memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		memberView.requestFocus();
		memberArray = new ArrayList<AutocompletetextviewGeSe>();
		memberDetail = new HashMap<String, String>();
		amnt = (EditText)findViewById(R.id.topup_amnt);
		btnSubmit = (Button)findViewById(R.id.button);

		smspin=(EditText)findViewById(R.id.smspin);
        smspin_textInputLayout=(TextInputLayout)findViewById(R.id.topuptransfer_smspin);
        builder = new AlertDialog.Builder(TopupTransfer.this);

		infoBuilder = new AlertDialog.Builder(TopupTransfer.this);
		
		tvName=(TextView)findViewById(R.id.topup_name);
		tvMob=(TextView)findViewById(R.id.topup_mob);
		tvBal=(TextView)findViewById(R.id.topup_bal);
		tvMcode=(TextView)findViewById(R.id.topup_mcode);
		tvOutstanding=(TextView)findViewById(R.id.topup_outstanding);
        txt_bal=(TextView)findViewById(R.id.txt_bal);
		chkVoucher=(CheckBox)findViewById(R.id.generate_voucher);

        // The SMS PIN field is shown only when getRequiredSmsPin is true; submit checks the same
        // flag before validating the PIN.
        if (ResponseString.getRequiredSmsPin())
        {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            smspin.setVisibility(View.VISIBLE);
        }
        else
        {
            smspin_textInputLayout.setVisibility(View.GONE);
            smspin.setVisibility(View.GONE);
        }
		memberArray = GetList(TopupTransfer.this, "");

		if (memberArray != null) {
			adapter = new AutoCompleteAdapter2(TopupTransfer.this,
					R.layout.autocompletetextview_layout, memberArray);
			// Suggestions appear only once three characters have been typed.
			memberView.setThreshold(3);
			memberView.setAdapter(adapter);
		}
		memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getCount() > 0) {
                    closeKeyboard(TopupTransfer.this);
                    AutocompletetextviewGeSe ebgs = adapter.getItem(position);
                    selectedFirm = ebgs.getAfirm();
                    selectedMob = ebgs.getAmob();
                    selectedMcode = ebgs.getAmcode();
                    // Picking a member discards any earlier lookup: submit is blocked and the
                    // panel hidden until the new lookup succeeds.
                    isSelectWallet = false;
                    infoLayout.setVisibility(View.INVISIBLE);
                    try
                    {
                        // When getDMR returns 2 the user chooses between the regular and the DMR
                        // wallet; otherwise the regular wallet is set and the lookup starts at
                        // once.
                        if (ResponseString.getDMR() == 2) {
                            CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(TopupTransfer.this, items);
                        }
                        else{
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }
                    }
                    catch (Exception es)
                    {
                        // On any failure the lookup is abandoned and the crash handler is
                        // installed again as the default.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
                    }

                }
            }

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		memberView.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        // AutoCompleteTextView replaces the text before it calls onItemClick, so picking a
		        // suggestion clears the code first and onItemClick then sets the new one. Later
		        // typing clears it again, which makes submit refuse free-typed text.
		        selectedMcode = "";
		    }

		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // The amount is parsed first, so non-numeric input stops here: "12a" shows the
                // correct-amount message, while "0" parses and is refused by the positive-amount
                // check below.
                if (!amnt.getText().toString().isEmpty()) {
                    try {
                        amont = Double.parseDouble(amnt.getText().toString());
                    } catch (NumberFormatException nfe) {
                        BasePage.toastValidationMessage(TopupTransfer.this,getResources().getString(R.string.plsentercrectamnt),R.drawable.error);
                        amnt.requestFocus();
                        return;
                    }
                }
                // The checks run in order and stop at the first failure, with focus moved to the
                // field that needs fixing.
                if ( memberView.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(TopupTransfer.this,getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    memberView.requestFocus();
                    return;
                }
                if ( amnt.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(TopupTransfer.this,getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amnt.requestFocus();
                    return;
                }
                // Zero and negative amounts such as "-5" are refused.
                if (amont <= 0) {
                    // Toast the message
                    BasePage.toastValidationMessage(TopupTransfer.this,getResources().getString(R.string.plsentercrectamnt),R.drawable.error);
                    amnt.requestFocus();
                    return;
                }

                if (selectedMcode == null ||selectedMcode.isEmpty()) {
                    BasePage.toastValidationMessage(TopupTransfer.this,"Firm Name Not Valid", R.drawable.error);//Firm name not valid
                    memberView.requestFocus();
                    return;
                }

                if (ResponseString.getRequiredSmsPin())
                {
                    String SmsPin=smspin.getText().toString();
                    // checkSMSPin decides whether the typed PIN is accepted; on failure the shared
                    // ErrorSMSPin text is shown.
                    if (!checkSMSPin(TopupTransfer.this,SmsPin)) {
                        BasePage.toastValidationMessage(TopupTransfer.this, BasePage.ErrorSMSPin, R.drawable.error);
                        smspin.requestFocus();
                        return;
                    }
                }


                // The voucher choice is sent as the string "1" or "0".
                if (chkVoucher.isChecked())
                    isVoucherGenerate = "1";
                else
                    isVoucherGenerate = "0";

                // Submit needs a successful outstanding lookup for the current member; without one
                // the user is told to select a wallet.
                if(isSelectWallet)
                {
                    // The amount is shown as a double, so 100 appears as 100.0, and the balance is
                    // taken from the info panel under the label of the selected wallet.
                    String builderMsg="Are you sure you want to transfer money? \n"+"MCode : "+selectedMcode+"\n"+"Firm : "+selectedFirm+ "\n"+"Amount : "+amont+ "\n"+txtBal+" : "+tvBal.getText();

                    builder.setTitle(R.string.app_name);
                    builder.setIcon(R.drawable.confirmation);
                    builder.setMessage(builderMsg);

                    // The same builder is used on every submit; setting the buttons again replaces
                    // the listeners from the previous submit.
                    builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // Connectivity is checked only after the user confirms, so the
                                // confirmation dialog can appear while offline.
                                final boolean con = BasePage.isInternetConnected(TopupTransfer.this);

                                if (con) {
                                    // The callback ignores its result argument and reads the
                                    // outcome from ResponseString.
                                    AsynctaskgetBalance asy = new AsynctaskgetBalance(TopupTransfer.this,
                                            new callback() {
                                                @Override
                                                public void run(String result) {
                                                    if("0".equals(ResponseString.getStcode()))
                                                    {
                                                        infoBuilder.setTitle(R.string.app_name);
                                                        infoBuilder.setMessage(ResponseString.getStmsg());
                                                        infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                // Clearing memberView also clears selectedMcode
                                                                // through the text watcher, and isSelectWallet is
                                                                // reset, so the next transfer needs a new member
                                                                // pick and lookup.
                                                                ResponseString.setStmsg("");
                                                                memberView.setText("");
                                                                amnt.setText("");

                                                                if (ResponseString.getRequiredSmsPin()) {
                                                                    smspin.setText("");
                                                                }
                                                                selectedWallet=1;
                                                                chkVoucher.setChecked(false);
                                                                infoLayout.setVisibility(View.GONE);

                                                                memberView.requestFocus();
                                                                isSelectWallet=false;
                                                            }
                                                        });
                                                        // The home screen is updated on success before the
                                                        // dialog is shown.
                                                        BasePage.updateHomeUI(TopupTransfer.this);
                                                        // The dialog cannot be cancelled, so the form is
                                                        // reset only through OK.
                                                        infoBuilder.setCancelable(false);
                                                        infoBuilder.show();
                                                    }
                                                    else{
                                                        BasePage.toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(), R.drawable.error);

                                                    }
                                                    // The wallet goes back to regular only after a
                                                    // successful transfer.
                                                    if("0".equals(ResponseString.getStcode()))
                                                        selectedWallet=1;
                                                }
                                            }, selectedMcode, amont, selectedWallet, isVoucherGenerate,"","BALANCE","DISCOUNT",true);
                                    // The task is started by calling its onPreExecute with this
                                    // screen's tag.
                                    asy.onPreExecute("TopupTransfer");
                                }
                                else {
                                    BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                }
                            } catch (Exception e) {
                                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
                                e.printStackTrace();
                            }

                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Cancel keeps every entered value, so the user can edit and submit
                            // again.
                            memberView.requestFocus();
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
                else {
                    BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.selectWallet), R.drawable.error);
                }
            }
		});
	}

    /**
     * Needs selectedFirm, selectedMob, selectedMcode and txtBal to be set already, because the
     * success callback copies them into the info panel.
     */
    private void webServiceCalling(final Context c,int selectedWallet) throws Exception
    {
        if (isInternetConnected(this))
        {
            AsynctaskMemberOutstanding	atw = new AsynctaskMemberOutstanding(this,
                    new MOutstandingCallback() {

                        public void run(ArrayList<MOutstandingGeSe> result) {

                            // On failure isSelectWallet stays false, so submit keeps asking for a
                            // wallet.
                            if(ResponseString.getStcode().equals("0"))
                            {
								isSelectWallet=true;
								txt_bal.setText(txtBal);
                                tvName.setText(selectedFirm);
                                tvMob.setText(selectedMob);
                                // Only the first entry of the result list supplies the balance and
                                // the outstanding amount.
                                tvBal.setText(result.get(0).getBalance());
                                tvMcode.setText(selectedMcode);
                                tvOutstanding.setText(result.get(0).getOutstanding());
                                infoLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                BasePage.toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(),R.drawable.error);
                            }

                        }
                    },selectedMcode,selectedWallet,"MEMBERID","MEMBERCODE","FIRMNAME","REFILL","RECEIVED","DEBIT","OUTSTANDING");
            // The lookup is started through onPreExecute with its own tag, the same way as the
            // transfer task.
            atw.onPreExecute("GetMemberOutstanding");
        }
        else
        {
        	BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    try {
		    MenuInflater menuInflater = getMenuInflater();
		    if (Constants.membertype >= Constants.rtlevel) {
			    menuInflater.inflate(R.menu.menu_rt, menu);
		    } else {
			    menuInflater.inflate(R.menu.menu_signout, menu);
		    }
	    } catch (NumberFormatException nfe) {
		    Crashlytics.logException(nfe);
	    }
	    return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_signout:
			logout(TopupTransfer.this);
			break;
        case R.id.action_recharge_status:
            lastRechargeStatus(TopupTransfer.this);
            break;

		default:
			break;
		}
		return true;
	}
    
    @Override
    public void onBackPressed() {
		// An open drawer is closed first; otherwise Back goes to HomePage, with CLEAR_TOP closing
		// the activities above an existing HomePage.
		if ((fullLayout != null) && (fullLayout.isDrawerOpen(Gravity.START))) {
		fullLayout.closeDrawer(Gravity.START);
		} else {
		Intent intent = new Intent(this, HomePage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		}
	}

    @Override
	protected void onPause() {
		super.onPause();
		// Any progress dialog left open by a running task is closed when the screen pauses.
		closeProgressDialog();
	}

    @Override
    public void onClearControl() {
    }

    @Override
    public void startPayment(PayUmoneySdkInitilizer.PaymentParam.Builder builder1) {

    }

    @Override
    public void selectCall(int pos) {
        try
        {
            Log.d("Selected Wallet", selectedWallet + "");
            // Wallet 2 shows the DMR balance label and every other value the regular one; the
            // wallet comes from selectedWallet, which must be set before this call.
            if(selectedWallet==2)
                txtBal=getResources().getString(R.string.dmr_bal);
            else
                txtBal=getResources().getString(R.string.balance);

            webServiceCalling(TopupTransfer.this,selectedWallet);

        }catch (Exception e)
        {
            // Failures are only printed, leaving the panel hidden and submit blocked.
            e.printStackTrace();
        }
    }
}
