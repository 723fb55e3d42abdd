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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.adapter.SPAdapterRecharge;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.ArrayList;

/**
 * Prepaid mobile recharge screen. The user picks an operator (service type 1, icon prefix "pr"),
 * enters the mobile number (or picks a contact), the recharge type when it is shown, the amount
 * and, when required, the SMS PIN. After confirming, the recharge goes through the gateway or the
 * MobileRecharge web service, as on the postpaid and DTH screens.
 */
public class Prepaid extends BaseActivity implements clearControl {

	String TAG = "556";
	/** Service type of prepaid operators in the local OperatorList table. */
	static final String prepaidServiceType = "1";
	EditText txtCustomerMob, txtAmount, pin;
	TextInputLayout smspin_textInputLayout;
	Spinner oprlist;
	RadioButton r1;
	Button b;
	SPAdapterRecharge spinnerAdapter;
	ArrayList<OperatorListGeSe> PrepaidList;
	String oprName;
	double amount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prepaid);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String itemname = getResources().getString(R.string.lbl_prepaidrecharge);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + itemname + "</font>"));

		txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);
		txtAmount = (EditText) findViewById(R.id.pAmount);
		pin = (EditText) findViewById(R.id.pPin);
		smspin_textInputLayout = (TextInputLayout) findViewById(R.id.pin);
		oprlist = (Spinner) findViewById(R.id.oprList);
		r1 = (RadioButton) findViewById(R.id.radio1);
		b = (Button) findViewById(R.id.button3);

		// Topup (radio0, checked in the layout) sends recharge type "0", Scheme (radio1) "1".
		((LinearLayout) findViewById(R.id.rtypeRadio)).setVisibility(isDisplayrtype ? View.VISIBLE : View.GONE);

		PrepaidList = OperatorList(this, prepaidServiceType, "pr", TAG);

		// Storage permissions are needed before the operator spinner (and its icons) is filled.
		String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE};
		if (!hasPermissions(this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
		} else {
			spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, PrepaidList, "pr");
			oprlist.setAdapter(spinnerAdapter);
		}

		int pinVisibility = ResponseString.getRequiredSmsPin() ? View.VISIBLE : View.GONE;
		smspin_textInputLayout.setVisibility(pinVisibility);
		pin.setVisibility(pinVisibility);

		oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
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
				// A tap on the right-hand drawable opens the contact picker.
				if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= (txtCustomerMob.getRight()
						- txtCustomerMob.getCompoundDrawables()[2].getBounds().width())) {
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(intent, getContact_requestcode);
					return true;
				}
				return false;
			}
		});

		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtAmount.getText().toString().length() != 0)
					amount = Double.parseDouble(txtAmount.getText().toString());
				if (oprlist.getSelectedItemPosition() <= 0) {
					toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
				} else if (txtCustomerMob.getText().toString().length() == 0) {
					toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
					txtCustomerMob.requestFocus();
				} else if (txtAmount.getText().toString().length() == 0) {
					toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
					txtAmount.requestFocus();
				} else if (amount <= 0) {
					toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
					txtAmount.requestFocus();
				} else if (ResponseString.getRequiredSmsPin() && !checkSMSPin(Prepaid.this, pin.getText().toString())) {
					toastValidationMessage(Prepaid.this, ErrorSMSPin, R.drawable.error);
					pin.requestFocus();
				} else {
					confirmRecharge();
				}
			}
		});
	}

	/**
	 * Shows the confirmation dialog; CONFIRM sends the recharge through the payment option dialog
	 * (members above the RT level when the gateway is available) or straight to MobileRecharge.
	 */
	void confirmRecharge() {
		b.setClickable(false);
		final String msgtype = isDisplayrtype && r1.isChecked() ? "1" : "0";
		final String mobile = txtCustomerMob.getText().toString();
		final double rechargeAmount = Double.parseDouble(txtAmount.getText().toString());
		msg = "Operator : " + oprName + "\nType : " + ("1".equals(msgtype) ? "Scheme" : "Topup")
				+ "\nMobile No : " + mobile + "\nAmount : " + txtAmount.getText().toString();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.confirmation);
		builder.setMessage(msg);
		builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
				dialog.dismiss();
				if (Constants.membertype > Constants.rtlevel && ResponseString.getPGAvailable().equals("1")) {
					paymentOption(Prepaid.this, mobile, rechargeAmount, msgtype, "MobileRecharge", mOpcode);
				} else {
					RechargesWebServiceCall(Prepaid.this, mobile, rechargeAmount, msgtype, "MobileRecharge", mOpcode);
				}
			}
		});
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				b.setClickable(true);
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (reqCode == getContact_requestcode && resultCode == RESULT_OK) {
			txtCustomerMob.setText(getContactData(data));
		}
		// PayUmoney payment result
		if (reqCode == 1001) {
			if (resultCode == RESULT_OK) {
				toastValidationMessage(this, "Payment Success Id : " + data.getStringExtra("paymentId"), R.drawable.success);
				onClearControl();
				return;
			}
			b.setClickable(true);
			if (resultCode == RESULT_CANCELED || resultCode == 8
					|| (resultCode == 90 && data != null && "cancel".equals(data.getStringExtra("result")))) {
				cancelWebserviceCall(this, "PGTransactionFail", ResponseString.getPGTrnId(), "Transaction cancelled by User");
			} else if (resultCode == 90 && data != null) {
				toastValidationMessage(this, "Transaction Failed", R.drawable.error);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(Constants.membertype >= Constants.rtlevel ? R.menu.menu_rt : R.menu.menu_signout, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_recharge_status) {
			lastRechargeStatus(Prepaid.this);
		} else if (item.getItemId() == R.id.action_signout) {
			logout(Prepaid.this);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
			fullLayout.closeDrawer(Gravity.START);
		} else {
			Intent intent = new Intent(Prepaid.this, HomePage.class);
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
			PayUmoneySdkInitilizer.startPaymentActivityForResult(this, result.build());
		} catch (Exception e) {
			e.printStackTrace();
			closeProgressDialog();
			toastValidationMessage(this, "Exception Occured", R.drawable.error);
		}
	}

	@Override
	public void selectCall(int pos) {
		b.setClickable(true);
	}

	@Override
	public void onClearControl() {
		b.setClickable(true);
		updateHomeUI(this);
		oprlist.setAdapter(spinnerAdapter);
		txtCustomerMob.setText("");
		txtAmount.setText("");
		pin.setText("");
		txtCustomerMob.requestFocus();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode != 1) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, PrepaidList, "pr");
			oprlist.setAdapter(spinnerAdapter);
		} else {
			toastValidationMessage(this, "Permission Compulsary for Image Save", R.drawable.error);
		}
	}
}
