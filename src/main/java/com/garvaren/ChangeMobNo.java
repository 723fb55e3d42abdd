/*
 * Lets the signed-in user replace their registered mobile number. The button handler checks both
 * entered numbers against each other and against the number held by ResponseString. When the flag
 * requires it, it also checks an SMS pin, then hands both numbers to AsyncTaskCommon under the
 * operation name "ChangeMobileNo". The callback reads the outcome from ResponseString: on status
 * "0" it records the new number there and in the local database before confirming, and otherwise
 * it shows the returned message. The back button leaves for settingList.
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
import android.text.Html;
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
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;

public class ChangeMobNo extends BaseActivity
{
	EditText oldmobno;
	EditText newmobno;
	EditText smspin;
	Button changeButton;
	/**
	 * Created once in onCreate and used only in the success callback, to carry the number change
	 * into the local chat table.
	 */
	DatabaseHelper dbHelper;
	/**
	 * Wrapper around smspin; it is always shown or hidden together with the field itself.
	 */
	TextInputLayout smspin_textInputLayout;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changemobno);
		
		// Installs the crash handler only when none of this type is active, so an ExceptionHandler
		// set earlier by another screen stays in place.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ChangeMobNo.this, "ChangeMobileNo"));
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String Title = getResources().getString(R.string.changemobileno);
		// Html.fromHtml turns the font tag into styled text, giving a white title on the
		// status-bar-coloured action bar.
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+Title+"</font>"));

		changeButton = (Button) findViewById(R.id.btn_changemobno);
		smspin = (EditText) findViewById(R.id.smspin);
		oldmobno = (EditText) findViewById(R.id.oldmobno);
		newmobno = (EditText) findViewById(R.id.newmobno);
		smspin_textInputLayout = (TextInputLayout) findViewById(R.id.changemob_smspin);
		
		dbHelper = new DatabaseHelper(this);
		
		// Pin visibility is decided once, at creation. The same flag is checked again on submit,
		// so a hidden pin field is never validated.
		if(ResponseString.getRequiredSmsPin()== true)
		{
			smspin_textInputLayout.setVisibility(View.VISIBLE);
			smspin.setVisibility(View.VISIBLE);
		}
		else {
			smspin_textInputLayout.setVisibility(View.GONE);
			smspin.setVisibility(View.GONE);
		}

		changeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				
				// All three fields are read even when the pin field is hidden; in that case sms is
				// simply not used.
				String oldMob = oldmobno.getText().toString();
				String newMob = newmobno.getText().toString();
				String sms = smspin.getText().toString();
				
				ResponseString.getSmspwd();
				// The number currently on record. The old-number entry must equal it exactly as
				// text.
				final String Mobno = ResponseString.getMobno();

				if (oldMob.length() == 0) {
					BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(R.string.plsentermobno), R.drawable.error);
					oldmobno.requestFocus();
					return;
				}
				if (newMob.length() == 0) {
					BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(R.string.plsentermobno), R.drawable.error);
					newmobno.requestFocus();
					return;
				}
				
				// Equality is tested before length, so entering "12345" in both fields gives the
				// "must not same" message rather than the 10-digit message.
				if(newMob.equals(oldMob))
				{
					BasePage.toastValidationMessage(ChangeMobNo.this, "New Mobile No must not same as Old Mobile No", R.drawable.error);
					return;
				}

				// Only the length is checked here, not the characters. Both entries must be
				// exactly 10 characters, so "987654321" (9) is rejected.
				if ((newMob.length() != 10) || (oldMob.length() != 10)) 
				{
					BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
					newmobno.requestFocus();
					return;
				}

				if (!oldMob.equals(Mobno)) 
				{
					BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(R.string.plsenteroldmobcorrect), R.drawable.error);
					oldmobno.requestFocus();
					return;
				}

				if(ResponseString.getRequiredSmsPin()== true)
				{
					// checkSMSPin is given the typed pin; a false result stops submission and
					// focuses the pin field.
					if(!checkSMSPin(ChangeMobNo.this, sms))
					{
						BasePage.toastValidationMessage(ChangeMobNo.this, BasePage.ErrorSMSPin, R.drawable.error);
						smspin.requestFocus();
						return;
					}
				}

				try
				{
					// When offline, only a toast is shown and nothing is sent.
					if(BasePage.isInternetConnected(ChangeMobNo.this))
					{
						// The result string is ignored. Status code and message are read from
						// ResponseString after the request completes.
						callback resultCallback = new callback()
						{
							@Override
							public void run(String result)
							{
								if (ResponseString.getStcode().equals("0"))
								{
									final AlertDialog.Builder builder = new AlertDialog.Builder(ChangeMobNo.this);
									builder.setTitle(R.string.app_name)
											.setMessage(ResponseString.getStmsg())
											.setPositiveButton("OK", new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog, int id)
												{
													
													oldmobno.setText("");
													newmobno.setText("");
													if(ResponseString.getRequiredSmsPin() == true)
													{
														smspin.setText("");
													}
													
													oldmobno.requestFocus();
												}
											});
									// This must run before the OK handler clears the fields. At
									// this point they still hold the submitted numbers; inside the
									// OK handler they would read as "".
									ResponseString.setMobno(newmobno.getText().toString());
									// Argument order is table, then new number, then old number.
									dbHelper.updateMobno(DatabaseHelper.sqtable_OldChat, newmobno.getText().toString(), oldmobno.getText().toString() );
									builder.show();
								} else 
								{
									BasePage.toastValidationMessage(ChangeMobNo.this, ResponseString.getStmsg(), R.drawable.error);
								}
								
							}
						};
						
						// Re-read in the same click, so these equal the values just validated.
						String opt1 = oldmobno.getText().toString();
						String opt2 = newmobno.getText().toString();
						
						AsyncTaskCommon asynccallget = new AsyncTaskCommon(ChangeMobNo.this, resultCallback, opt1, opt2);
						// The request is started with the operation name that selects the
						// mobile-number change.
						asynccallget.onPreExecute("ChangeMobileNo");
						
					}
					else
					{
						BasePage.toastValidationMessage(ChangeMobNo.this,getResources().getString(R.string.checkinternet), R.drawable.error);
					}
					
				} 
				catch (Exception ex) 
				{
					// Failures are only printed and reported to Crashlytics; the user sees no
					// message.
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
			// Members whose membertype is at or above rtlevel get the menu with the
			// recharge-status item; everyone else gets only sign-out.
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

	/**
	 * Returns true even for unrecognised items, so none fall through to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_recharge_status:
				lastRechargeStatus(ChangeMobNo.this);
				break;
			case R.id.action_signout:
				logout(ChangeMobNo.this);
				break;

			default:
				break;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// An open navigation drawer is closed first; only a second back press leaves the screen.
		if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
			fullLayout.closeDrawer(GravityCompat.START);
		}else{
			Intent prefsActivity = new Intent(this, settingList.class);
			prefsActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// This screen is finished, and CLEAR_TOP brings an existing settingList forward and
			// removes anything stacked above it.
			finish();
			startActivity(prefsActivity);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Closes any open progress dialog so it does not stay attached to a screen that is no
		// longer in front.
		closeProgressDialog();
	}

}
