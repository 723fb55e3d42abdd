/*
 * Runs the postpaid bill-payment form: it loads the postpaid operator list, fills the operator
 * spinner once storage permission is held, checks the mobile number, amount and optional SMS PIN,
 * and asks for confirmation before sending. After confirmation, the request goes either to the
 * payment-gateway flow or straight to the recharge web service, depending on member type and
 * gateway availability. Payment results come back through onActivityResult, and the clearControl
 * callbacks reset the form. The submit button's clickable state is the shared guard against
 * sending twice: it is disabled once a request starts and re-enabled by cancel, failure or reset
 * paths.
 */
package com.garvaren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.adapter.SPAdapterRecharge;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.ArrayList;

/**
 * Postpaid bill-payment screen; it implements clearControl so that shared helpers can re-enable
 * the button or reset the form after a request.
 */
public class Postpaid extends BaseActivity implements clearControl {
	
	String TAG = "756";
	EditText txtCustomerMob, txtAmount,pin;
	SPAdapterRecharge spinnerAdapter;
	TextInputLayout smspin_textInputLayout;
	ArrayList<OperatorListGeSe> PostpaidList;
	Spinner oprlist;
	/**
	 * Parsed amount from the last submit tap; it is only updated when the amount field is
	 * non-empty.
	 */
	double amount;
	Button b;
	/**
	 * Display name of the selected operator, used in the confirmation text; mOpcode holds the code
	 * that is sent.
	 */
	String oprName;
	String postpaidServiceType;
	AlertDialog.Builder builder, infoBuilder;
	DatabaseHelper db;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postpaid);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.statusBarColor)));
		String itemname = getResources().getString(R.string.lbl_postpaidrecharge);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + itemname + "</font>"));

		db = new DatabaseHelper(this);
		postpaidServiceType = getResources().getString(R.string.postpaidserviceid);
		txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);
		txtAmount = (EditText) findViewById(R.id.pAmount);
        pin=(EditText)findViewById(R.id.pPin);
        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.pin);

		oprlist = (Spinner) findViewById(R.id.oprList);
		String WebUrl = CommonSettingGeSe.getURL().toLowerCase();
		if (WebUrl.contains("www.cashportal.example")) {
			oprlist.setVisibility(View.GONE);
		}
		builder = new AlertDialog.Builder(this);
		infoBuilder = new AlertDialog.Builder(this);

		try {
			// Constants are updated only when both strings are non-empty; otherwise the values
			// from earlier screens stay in force.
			if (ResponseString.getMemberType().equalsIgnoreCase("")||ResponseString.getRTLevel().equalsIgnoreCase("")){

			} else {
             // If member type parses but the rt level does not, the catch below leaves membertype
             // updated and rtlevel unchanged.
             Constants.membertype=Integer.parseInt(ResponseString.getMemberType());
             Constants.rtlevel=Integer.parseInt(ResponseString.getRTLevel());
			}

		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			Crashlytics.logException(nfe);
		}

		PostpaidList = new ArrayList<OperatorListGeSe>();
		// The list is fetched for the postpaid service id with the "po" type, and the same "po" is
		// passed to the spinner adapter.
		PostpaidList = OperatorList(this,postpaidServiceType,"po",TAG);

		// Storage permissions are needed before the operator spinner is filled
		int PERMISSION_ALL = 1;
		String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE,


		};
		// Without both permissions the spinner adapter is not created here;
		// onRequestPermissionsResult builds it after the grant, using request code 1 to match
		// PERMISSION_ALL.
		if(!hasPermissions(this, PERMISSIONS)){
			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		}
		else
		{
			spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, PostpaidList,"po");
			oprlist.setAdapter(spinnerAdapter);
		}

		// The PIN field and its wrapper are shown only when the account requires an SMS PIN, and
		// the submit check below uses the same flag.
		if (ResponseString.getRequiredSmsPin()) {
			smspin_textInputLayout.setVisibility(View.VISIBLE);
			pin.setVisibility(View.VISIBLE);
		} else {
			smspin_textInputLayout.setVisibility(View.GONE);
			pin.setVisibility(View.GONE);
		}

		b = (Button) findViewById(R.id.button2);

		oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// Selection updates mOpcode and oprName, which the confirm dialog and the web
				// service call read later.
				OperatorListGeSe oprList = spinnerAdapter.getItem(position);
				mOpcode = oprList.getSMSCode();
				oprName = oprList.getServiceName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable, in left, top, right,
				// bottom order.
				int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Tap on the right-hand drawable opens the contact picker
					if (event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob
							.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
							.width())) {
						// The request code is matched in onActivityResult, which puts the picked
						// contact's number in the mobile field.
						Intent intent = new Intent(Intent.ACTION_PICK,
								ContactsContract.Contacts.CONTENT_URI);
						intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
						startActivityForResult(intent, getContact_requestcode);

						return true;
					}
				}
				// Returning false for every other touch lets the EditText handle it normally, for
				// example to place the cursor.
				return false;
			}

		});

		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Non-numeric text such as "12a" becomes 0 and fails the amount check; "150.5" is
				// parsed as 150.5.
				if (txtAmount.getText().toString().length() != 0) {
					try {
						amount = Double.parseDouble(txtAmount.getText().toString());
					} catch (NumberFormatException nfe) {
						amount = 0;
					}
				}
				// Position 0, or no position at all, counts as no operator selected.
				if (oprlist.getSelectedItemPosition() <= 0) {
					toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption),R.drawable.error);
					return;
				} else if (txtCustomerMob.getText().toString().length() == 0) {
					toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsentermobileno),R.drawable.error);
					txtCustomerMob.requestFocus();
				} else if (txtAmount.getText().toString().length() == 0) {
					toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsenteramnt),R.drawable.error);
					txtAmount.requestFocus();

				} else if (amount <= 0) {
					toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsentercrectamnt),R.drawable.error);
					txtAmount.requestFocus();

				}
				else if (ResponseString.getRequiredSmsPin() && !checkSMSPin(Postpaid.this, pin.getText().toString())) {
					toastValidationMessage(Postpaid.this, ErrorSMSPin,R.drawable.error);
					pin.requestFocus();
				} else {
						// Disabling the button keeps a second tap from opening another dialog
						// while this request is pending.
						b.setClickable(false);

						try {
							msg = "Operator : "
									+ oprName
									+ "\nMobile No : "
									+ txtCustomerMob
									.getText()
									.toString()
									+ "\nAmount : "
									+ txtAmount.getText()
									.toString();

						} catch (NullPointerException npe) {
							npe.printStackTrace();
							Crashlytics.logException(npe);
							toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured),R.drawable.error);
							b.setClickable(true);
						}
						// The dialog cannot be dismissed by back or an outside tap, so the button
						// is re-enabled only by CANCEL or by the later request and result paths.
						builder.setTitle(R.string.app_name);
						builder.setIcon(R.drawable.confirmation);
						builder.setMessage(msg);
						builder.setPositiveButton("CONFIRM",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {

										((AlertDialog) dialog)
												.getButton(AlertDialog.BUTTON_POSITIVE)
												.setClickable(false);
										dialog.dismiss();

										// The comparison is strictly greater here, unlike the
										// menu's >=: with type 3 and rt level 3, the rt menu is
										// shown but the direct web service call is made.
										if (Constants.membertype > Constants.rtlevel  ){

											// A gateway flag of "1" routes the payment through
											// paymentOption; any other value calls the recharge
											// service directly.
											if (ResponseString.getPGAvailable().equals("1")) {

												paymentOption(Postpaid.this, txtCustomerMob
																.getText().toString(),
														Double.parseDouble(txtAmount.getText()
																.toString()), "",
														"PostPaidBillPay", mOpcode);

											} else {
												RechargesWebServiceCall(Postpaid.this, txtCustomerMob
																.getText().toString(),
														Double.parseDouble(txtAmount.getText()
																.toString()), "",
														"PostPaidBillPay", mOpcode);
											}

										} else {
											RechargesWebServiceCall(Postpaid.this, txtCustomerMob
															.getText().toString(),
													Double.parseDouble(txtAmount.getText()
															.toString()), "",
													"PostPaidBillPay", mOpcode);
										}

									}
								});
						builder.setNegativeButton("CANCEL",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int id) {
										b.setClickable(true);
										dialog.dismiss();
									}
								});
						builder.setCancelable(false);

						builder.show();

				}

			}
		});
		
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {

		// A picked contact's number replaces the mobile field; a cancelled pick leaves it
		// unchanged.
		if (reqCode == getContact_requestcode) {
			if (resultCode == RESULT_OK) {
				String selectPhone = getContactData(data);
				txtCustomerMob.setText(selectPhone);
			}


		}
		// PayUmoney payment result
		if (reqCode == 1001) {
			if (resultCode == RESULT_OK) {
				Log.d(TAG, "Success - Payment ID : " + data.getStringExtra("paymentId"));
				String paymentId = data.getStringExtra("paymentId");
				toastValidationMessage(this, "Payment Success Id : " + paymentId, R.drawable.success);
				// On success the form is reset through onClearControl, which also re-enables the
				// button.
				onClearControl();
			} else if (resultCode == RESULT_CANCELED) {
				Log.d(TAG, "failure");
				b.setClickable(true);
				// Each failure path reports the stored gateway transaction id with its own reason
				// suffix, so the server can tell the cases apart.
				cancelWebserviceCall(this, "PGTransactionFail", ResponseString.getPGTrnId(), "Transaction cancelled by User - 1");
			} else if (resultCode == 90) {
				Log.d(TAG, "failure");
				b.setClickable(true);
				 // With result code 90 and no data, only the button is re-enabled and nothing is
				 // reported.
				 if (data != null) {
		                 // Only a "cancel" result is reported to the server; any other value just
		                 // shows a failure toast.
		                 if (data.getStringExtra("result").equals("cancel"))
		                 {

		                 	cancelWebserviceCall(this, "PGTransactionFail", ResponseString.getPGTrnId(), "Transaction cancelled by User - 2");

		                 }
		                 else {
						 toastValidationMessage(this,"Transaction Failed", R.drawable.error);
		                 }
		             }
			} else if (resultCode == 8) {
				b.setClickable(true);
				Log.d(TAG, "User returned without login");
				cancelWebserviceCall(this, "PGTransactionFail", ResponseString.getPGTrnId(), "Transaction cancelled by User - 3");
			}
		}


	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		if (Constants.membertype >= Constants.rtlevel) {
			inflater.inflate(R.menu.menu_rt, menu);
		} else {
			inflater.inflate(R.menu.menu_signout, menu);
		}

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.action_recharge_status:
			lastRechargeStatus(Postpaid.this);
			break;
		case R.id.action_signout:
			logout(Postpaid.this);
			break;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
	
			if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START))
				fullLayout.closeDrawer(Gravity.START);
			else {
				Intent intent = new Intent(Postpaid.this, HomePage.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeProgressDialog();
	}

	@Override
	public void startPayment(PayUmoneySdkInitilizer.PaymentParam.Builder result) {
		try {
			// Building the parameters can throw; the catch closes the progress dialog and
			// re-enables the button so the user can try again.
			PayUmoneySdkInitilizer.PaymentParam paymentParam = result.build();
			PayUmoneySdkInitilizer.startPaymentActivityForResult(this, paymentParam);
		} catch (Exception e) {

			e.printStackTrace();
			closeProgressDialog();
			b.setClickable(true);
			toastValidationMessage(this, "Exception Occured", R.drawable.error);
		}
	}

	@Override
	public void selectCall(int pos) {
		// Only the button is re-enabled; the position is not used.
		b.setClickable(true);
	}

	@Override
	public void onClearControl() {
		b.setClickable(true);
		updateHomeUI(this);
		// Re-attaching the adapter returns the spinner to its first row, which the submit check
		// treats as no operator selected.
		oprlist.setAdapter(spinnerAdapter);
		txtCustomerMob.setText("");
		txtAmount.setText("");
		if (ResponseString.getRequiredSmsPin()) {

			pin.setText("");
		}
		txtCustomerMob.requestFocus();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Request code 1 is the PERMISSION_ALL value from onCreate; other codes are ignored.
		if (requestCode != 1) {
			return;
		}

		// Only the first result, the write permission, is checked; if it is denied the spinner is
		// never filled and no operator can be chosen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			try {
				spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, PostpaidList,"po");
				oprlist.setAdapter(spinnerAdapter);

			} catch (Exception e) {
				toastValidationMessage(this, TAG + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
				e.printStackTrace();
			}
		} else {
			toastValidationMessage(this,"Permission Compulsary for Image Save",R.drawable.error);
		}
	}
}
