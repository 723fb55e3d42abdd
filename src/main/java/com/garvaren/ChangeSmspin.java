/*
 * Lets the user change the 4-character SMS pin. The button handler reads the old and new pins,
 * requires both to be exactly 4 characters, matches the old one against the pin held by
 * ResponseString, and refuses an unchanged pin. It then hands both to AsyncTaskCommon as
 * "ChangeSMSPin". On status "0", the new pin is stored back into ResponseString before a
 * confirmation whose OK button clears the fields. Back returns to settingList.
 */
package com.garvaren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;

public class ChangeSmspin extends BaseActivity {
	Button changeButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changesmspin);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String Title = getResources().getString(R.string.txt_changesmspin);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+Title+"</font>"));


		// Keeps an existing ExceptionHandler instead of installing a new one on every creation.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ChangeSmspin.this));
		}

		changeButton = (Button) findViewById(R.id.btn_smspin);

		changeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Looked up again on every click. Being local and effectively final, they are the
				// views the callback and dialog later read and clear.
				EditText smspin = (EditText) findViewById(R.id.oldsmspin);
				EditText newsmspin = (EditText) findViewById(R.id.newsmspin);

				String oldpin = smspin.getText().toString();
				String newpin = newsmspin.getText().toString();

				// The pin currently on record, used for the old-pin match below.
				String SmsPin = ResponseString.getSmspwd();

				if (oldpin.length() == 0) {
					BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(R.string.plsentersmspin), R.drawable.error);
					smspin.requestFocus();
					return;
				}
				if (newpin.length() == 0) {
					BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(R.string.plsentersmspin), R.drawable.error);
					newsmspin.requestFocus();
					return;
				}
				// Length only: "123" or "12345" is rejected, while any 4 characters pass this
				// step.
				if ((oldpin.length() != 4) || (newpin.length() != 4)) {
					BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(R.string.plsdigitsmspin), R.drawable.error);
					smspin.requestFocus();
					return;
				}
				// The match comes before the unchanged check. With stored "1234", entering "1234"
				// twice passes here and fails only at the next check.
				if (!oldpin.equals(SmsPin)) {
					BasePage.toastValidationMessage(ChangeSmspin.this, "Please check your Old SMS Pin", R.drawable.error);
					smspin.requestFocus();
					return;
				}
				if (newpin.equals(oldpin)) {
					BasePage.toastValidationMessage(ChangeSmspin.this, "New SMS Pin must not same as Old SMS Pin", R.drawable.error);
					newsmspin.requestFocus();
					return;
				}

				try
				{
					if(BasePage.isInternetConnected(ChangeSmspin.this))
					{
						callback resultCallback = new callback()
						{
							@Override
							public void run(String result)
							{
								// Success is status code "0" read from ResponseString; the result
								// argument is not used.
								if (ResponseString.getStcode().equals("0"))
								{
									final AlertDialog.Builder builder = new AlertDialog.Builder(ChangeSmspin.this);
									builder.setTitle(R.string.app_name)
											.setMessage(ResponseString.getStmsg())
											.setPositiveButton("OK", new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog, int id)
												{
													smspin.setText("");
													newsmspin.setText("");
													smspin.requestFocus();
												}
											});
									// Stored before the fields are cleared, so they still hold the
									// submitted pin. The next change is then validated against it.
									ResponseString.setSmspwd(newsmspin.getText().toString());
									builder.show();
								} else
								{
									BasePage.toastValidationMessage(ChangeSmspin.this, ResponseString.getStmsg(), R.drawable.error);
								}
								
							}
						};
						
						String opt1 = smspin.getText().toString();
						String opt2 = newsmspin.getText().toString();
						
						AsyncTaskCommon asynccallget = new AsyncTaskCommon(ChangeSmspin.this, resultCallback, opt1, opt2);
						// Starts the request named "ChangeSMSPin" with the old and new pins.
						asynccallget.onPreExecute("ChangeSMSPin");
						
					}
					else
					{
						BasePage.toastValidationMessage(ChangeSmspin.this,getResources().getString(R.string.checkinternet), R.drawable.error);
					}
					
				} 
				catch (Exception ex) 
				{
					// Logged and reported to Crashlytics only.
					ex.printStackTrace();
					Crashlytics.logException(ex);
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Chooses the menu by membertype against rtlevel; this version does no
		// NumberFormatException handling.
		if (Constants.membertype >= Constants.rtlevel) {
			inflater.inflate(R.menu.menu_rt, menu);
		}
		else
		{
			inflater.inflate(R.menu.menu_signout, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Every item returns true, recognised or not.
			case R.id.action_recharge_status:
				lastRechargeStatus(ChangeSmspin.this);
				break;
			case R.id.action_signout:
				logout(ChangeSmspin.this);
				break;

			default:
				break;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// Closes an open drawer first; otherwise finishes and brings settingList forward with
		// CLEAR_TOP.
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
		// Dismisses any progress dialog left open by a pending request when the screen pauses.
		closeProgressDialog();
	}

}
