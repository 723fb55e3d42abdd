/*
 * Lets the signed-in user change their login password. Live text watchers warn while either field
 * holds a single quote, double quote or space. The button handler then rejects empty, unchanged or
 * wrong old passwords and those forbidden characters, and checks the SMS pin when ResponseString
 * requires one. Valid input goes to AsyncTaskCommon as "ChangePassword". On status "0", the
 * confirmation's OK button finishes the screen and calls logout; any other status shows the
 * returned message. Menu, back and pause handling mirror the other settings screens.
 */
package com.garvaren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;

public class ChangePwd extends BaseActivity {
	EditText oldpwd;
	EditText newpwd;
	EditText smspin;
	TextInputLayout smspin_textInputLayout;
	Button changeButton;
	/**
	 * Overwritten from the fields on every button click; nothing else reads them.
	 */
	String oldPassword;
	String newPassword;
	/**
	 * Characters refused in passwords: single quote, double quote and space. The new-password
	 * watcher and both submit checks use this array.
	 */
	char[] chars = new char[]{'\'','"',' '};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ChangePwd.this));
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String Title = getResources().getString(R.string.txt_changepwd);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+Title+"</font>"));

		oldpwd = (EditText) findViewById(R.id.oldpwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		changeButton = (Button) findViewById(R.id.btn_pwd);
		smspin = (EditText) findViewById(R.id.smspin);
		smspin_textInputLayout = (TextInputLayout) findViewById(R.id.changepwd_smspin);
		
		if(ResponseString.getRequiredSmsPin() == true)
		{
			smspin_textInputLayout.setVisibility(View.VISIBLE);
			smspin.setVisibility(View.VISIBLE);
		}
		else {
			smspin_textInputLayout.setVisibility(View.GONE);
			smspin.setVisibility(View.GONE);
		}
		

		// Warns only. The text is left unchanged, and the toast repeats on every edit while a
		// forbidden character remains; enforcement happens on submit.
		oldpwd.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Scans the whole current text each time, so the warning persists until every
			// forbidden character is removed, not just the one typed last.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Boolean yupContain = false;
				String text = s.toString();
				char[] chars = new char[]{'\'','"',' '};

				for (char c : chars) {
					if (text.contains(Character.toString(c))) {

						yupContain = true;
					}
				}
				if (yupContain) {

					BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
				}
			}
		});
		// Same warning behaviour for the new password, using the shared chars field.
		newpwd.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Boolean yupContain = false;
				String text = s.toString();

				for (char c : chars) {
					if (text.contains(Character.toString(c))) {

						yupContain = true;
					}
				}
				if (yupContain) {

					BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
				}
			}
		});
		changeButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				oldPassword = oldpwd.getText().toString();
				newPassword = newpwd.getText().toString();

				// Checks run in a fixed order, and the first failure shows its message and
				// returns.
				if (oldPassword.length() == 0) {

					BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.entrPassword), R.drawable.error);
					oldpwd.requestFocus();
					return;
				}
				if (newPassword.length() == 0) {
					BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.entrPassword), R.drawable.error);
					newpwd.requestFocus();
					return;
				}
				// This runs before the old-password match. With stored "abc" and both fields
				// "xyz", the user sees "must not same" rather than "Correct Old Password".
				if (newPassword.equals(oldPassword)) {
					BasePage.toastValidationMessage(ChangePwd.this, "New Password must not same as Old Password", R.drawable.error);
					newpwd.requestFocus();
					return;
				}

				// The old password is compared exactly, case included, with the login password
				// held in ResponseString.
				if(!oldPassword.equals(ResponseString.getLoginPassword()))
				{
					BasePage.toastValidationMessage(ChangePwd.this, "Please Enter Correct Old Password", R.drawable.error);
					oldpwd.requestFocus();
					return;
				}

				// The old password is scanned first, then the new one. Any quote or space in
				// either stops submission with pwd_errormsg.
				if(newPassword.length() > 0)
				{
					for (char c : chars)
					{
						if (oldPassword.contains(Character.toString(c)))
						{
							BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
							return;
						}
					}
				}
				if(newPassword.length() > 0)
				{
					for (char c : chars)
					{
						if (newPassword.contains(Character.toString(c)))
						{
							BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
							return;
						}
					}
				}
				// The pin is read and checked only when the flag is set, after all password checks
				// pass.
				if (ResponseString.getRequiredSmsPin() == true) {
					String sms = smspin.getText().toString();
					if (!checkSMSPin(ChangePwd.this, sms)) {
						BasePage.toastValidationMessage(ChangePwd.this, BasePage.ErrorSMSPin, R.drawable.error);
						smspin.requestFocus();
						return;
					}
				}

				try
				{
					if(BasePage.isInternetConnected(ChangePwd.this))
					{
						// Ignores the result string and branches on the status code stored in
						// ResponseString; "0" counts as success.
						callback resultCallback = new callback()
						{
							@Override
							public void run(String result)
							{
								if (ResponseString.getStcode().equals("0"))
								{
									final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ChangePwd.this);
									builder.setTitle(R.string.app_name)
											.setMessage(ResponseString.getStmsg())
											.setPositiveButton("OK", new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog, int id)
												{
													// After a successful change, OK closes this screen
													// and calls logout rather than returning to the
													// form.
													finish();
													logout(ChangePwd.this);
												}
											});
									builder.show();
								} else
								{
									BasePage.toastValidationMessage(ChangePwd.this, ResponseString.getStmsg(), R.drawable.error);
								}
								
							}
						};
						
						// Read again on the same click, so these equal the already validated
						// passwords.
						String opt1 = oldpwd.getText().toString();
						String opt2 = newpwd.getText().toString();
						
						AsyncTaskCommon asynccallget = new AsyncTaskCommon(ChangePwd.this, resultCallback, opt1, opt2);
						// Starts the request named "ChangePassword" with the old and new passwords
						// as its two values.
						asynccallget.onPreExecute("ChangePassword");
						
					}
					else
					{
						BasePage.toastValidationMessage(ChangePwd.this,getResources().getString(R.string.checkinternet), R.drawable.error);
					}
					
				} 
				catch (Exception ex) 
				{
					// Printed and sent to Crashlytics only; no message reaches the user.
					ex.printStackTrace();
					Crashlytics.logException(ex);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater inflater = getMenuInflater();
			// The menu choice depends on membertype reaching rtlevel; lower levels get only
			// sign-out.
			if (Constants.membertype >= Constants.rtlevel) {
				inflater.inflate(R.menu.menu_rt, menu);
			}
			else
			{
				inflater.inflate(R.menu.menu_signout, menu);
			}
		} catch (NumberFormatException nfe) {
			Toast.makeText(this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG).show();
			Crashlytics.logException(nfe);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Both handled items use helpers that are not defined here. Every item, known or not,
			// returns true.
			case R.id.action_recharge_status:
				lastRechargeStatus(ChangePwd.this);
				break;
			case R.id.action_signout:
				logout(ChangePwd.this);
				break;

			default:
				break;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// The drawer is closed first if open. Otherwise the screen finishes and settingList is
		// brought forward with CLEAR_TOP.
		if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
			fullLayout.closeDrawer(GravityCompat.START);
		}else{
			finish();
			Intent prefsActivity = new Intent(this, settingList.class);
			prefsActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(prefsActivity);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Dismisses any progress dialog when the screen pauses.
		closeProgressDialog();
	}

}
