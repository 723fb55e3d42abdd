/*
 * Base screen for activities such as ASDMTHomePage, adding broadcast handling and common service
 * calls on top of BasePage. Two receivers drive it: one stores and sends the refreshed push token,
 * and the other turns a drawer row's label into a screen change or a logout, gated by the static
 * drawerOwner that onResume sets and onDestroy clears. The recharge, online payment and wallet
 * helpers report back by casting their context to clearControl, so callers must implement it.
 * Static fields such as selectedWallet, levelDialog and newsInfo are shared by every instance.
 */
package com.garvaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.Interfaces.onlinecallback;
import com.garvaren.async.AsynctaskgetonlineDetails;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends BasePage
{
	public static final String MAINURL = "http://www.recharge-service.example/mRechargeWSA/";
	/**
	 * Form field name under which logout posts its request string.
	 */
	public static final String REQUESTATTR = "sRequest";
	public static final String TAG = "PayUMoneySDK Sample";
	public static final int getContact_requestcode = 3;

	public static Boolean required = true;
	public static Boolean required1 = true;
	public static Boolean isDisplayrtype = true;
	public static Boolean isDTHDisplayrtype = false;
	/**
	 * Static so the click listener in paymentOption can dismiss the dialog it belongs to; each
	 * paymentOption call replaces it.
	 */
	static AlertDialog levelDialog;
	DatabaseHelper db;
	public static String mSMSTo = "9999999999";
	CountDownTimer countDown = null;
	public static String mOpcode;
	public static String stcode;
	String balance;
	String logout;
	public static String base_tag = "B";
	public static String DBNAME = "GarvaRen";
	public static String DB_PATH = "/data/data/com.garvaren/databases/";
	/**
	 * Last news ticker text, written by the NewsWebServiceCall callback and shared by every
	 * instance.
	 */
	public static String newsInfo = "";

	static String footer_url = "http://www.footer-site.example/";

	public static final int level = 3;
	String msg;
	static String tcLink = "";
	/**
	 * callAlertBox shows its message only while this dialog exists and is not showing.
	 */
	static AlertDialog toastDialog;
	TextView name;
	SessionManage session;
	/**
	 * One-based index of the chosen wallet: walletSelection preselects row selectedWallet - 1 and
	 * resets it to 1 on Cancel. Example: tapping the second row stores 2.
	 */
	static int selectedWallet = 1;
	// The screen resumed last: it alone opens a drawer row's screen while it lives; every screen signs out.
	static BaseActivity drawerOwner;
	/**
	 * Stores the current Firebase token in a new SessionManage and sends it to the server; the
	 * success_dialog and progressNeed extras default to false when absent. Any failure is logged
	 * to Crashlytics and shown as an error toast instead of escaping the receiver.
	 */
	BroadcastReceiver token_send = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			session = new SessionManage(context);
			session.setToken(FirebaseInstanceId.getInstance().getToken());
			try
			{
				sendTokenToServer(BaseActivity.this,session,
						intent.getBooleanExtra("success_dialog",false),
						intent.getBooleanExtra("progressNeed",false));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Crashlytics.logException(e);
				BasePage.toastValidationMessage(BaseActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
			}

		}
	};

	/**
	 * Maps the menu_name extra to a screen by comparing it with each row's label; the chat row is
	 * matched against ResponseString.getChatTitle() rather than a resource string. Each match
	 * closes the drawer first.
	 */
	BroadcastReceiver drawer_broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String menu_selected=intent.getStringExtra("menu_name");
			// Every live screen gets this broadcast; any screen other than the owner ignores every
			// row except logout, so one tap opens one screen. When drawerOwner is null, every
			// receiver acts.
			if (drawerOwner != null && drawerOwner != BaseActivity.this
					&& !menu_selected.equals(getResources().getString(R.string.btn_logout))) return;
			if(menu_selected.equals(getResources().getString(R.string.home_page)))
			{
				fullLayout.closeDrawer(Gravity.START);
				Intent i = new Intent(context, HomePage.class);
				startActivity(i);
				// The transition is set right after startActivity so it applies to this screen
				// change.
				overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
				finish();
			}

			if(menu_selected.equals(getResources().getString(R.string.trnstatus)))
			{
				fullLayout.closeDrawer(Gravity.START);
				Intent i = new Intent(context, TransactionStatus.class);
				startActivity(i);
				overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
				finish();
			}
			if(menu_selected.equals(getResources().getString(R.string.contactus)))
			{
				fullLayout.closeDrawer(Gravity.START);
				Intent i = new Intent(context, ContactUs.class);
				startActivity(i);
				overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
				finish();
			}

			if(menu_selected.equals(ResponseString.getChatTitle()))
			{
				fullLayout.closeDrawer(Gravity.START);
				Intent i = new Intent(context, Chat_main_Activity.class);
				startActivity(i);
				overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
				finish();
			}

			if(menu_selected.equals(getResources().getString(R.string.notification_txt)))
			{
				fullLayout.closeDrawer(Gravity.START);
				Intent i = new Intent(context, NotificationList.class);
				startActivity(i);
				finish();
			}

			if(menu_selected.equals(getResources().getString(R.string.btn_logout)))
			{
				fullLayout.closeDrawer(Gravity.START);
				// Because logout passes the owner check, every screen that receives the broadcast
				// starts its own logout.
				logout(BaseActivity.this);
			}

			if(menu_selected.equals(getResources().getString(R.string.ministatement)))
			{
				fullLayout.closeDrawer(Gravity.START);
				try
				{
					if(isInternetConnected(BaseActivity.this))
					{

						// The callback ignores the returned list and checks only the shared status
						// code: "0" opens LastRecharge with returnPage set to home, while any
						// other code toasts the server message.
						AsynctaskLastRecharge atw = new AsynctaskLastRecharge(BaseActivity.this,
								new LastRechargeCallback() {
									@Override
									public void run(ArrayList<LastRechargeGeSe> result) {

										if (ResponseString.getStcode().equals("0")) {
											Intent k = new Intent(context, LastRecharge.class);
											overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
											k.putExtra("returnPage", "home");
											startActivity(k);
											finish();
										} else {
											BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
										}
									}
								}, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");

						atw.onPreExecute("GetLastRecharge");
					}
					else
					{
						BasePage.toastValidationMessage(context, getResources().getString(R.string.checkinternet), R.drawable.error);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs the crash handler once per process: later screens find an ExceptionHandler
		// already set and keep the one built by the first screen.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this,"BaseActivity"));
		}
		// token_send is dropped in onPause and registered again in onResume, while
		// drawer_broadcast stays until onDestroy, so screens behind the foreground one still
		// receive logout.
		registerBroadCast(BaseActivity.this,token_send,"token_send");
		registerBroadCast(BaseActivity.this,drawer_broadcast,"drawer_menu");
	}

	/**
	 * Posts the logout request, and on success or error alike clears Constants.finalArray,
	 * disables the network-state receiver, cancels queued Logout requests, closes the progress
	 * dialog, opens LoginEnquiryTab and finishes the context. The context must be an Activity,
	 * since both paths cast it before finishing.
	 */
	public void logout(final Context context) {
		// Read once here and captured as final so getParams can send it when Volley builds the
		// body.
		final String resStr = sRequestClass.getLogout();
		String methodname = "DoLogout";
		showProgressDialog(context);
		// No separator is added between the base URL and service.asmx, so any slash must come from
		// the value CommonSettingGeSe returns.
		String url = CommonSettingGeSe.getURL() + "service.asmx" + "/" + methodname;
		StringRequest strReq = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Toast.makeText(context, "Logging Out ... ", Toast.LENGTH_SHORT).show();
				Log.d(TAG, response);
				Constants.finalArray = null;
				disabledReceiver(context);
				// Drops any other pending request with the Logout tag, such as a logout queued by
				// another screen that received the same drawer broadcast.
				AppController.getInstance().getRequestQueue().cancelAll("Logout");
				BasePage.closeProgressDialog();
				Intent intent = new Intent(context, LoginEnquiryTab.class);
				// CLEAR_TOP removes screens above an existing login screen in the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				Constants.finalArray = null;
				disabledReceiver(context);
				AppController.getInstance().getRequestQueue().cancelAll("Logout");
				BasePage.closeProgressDialog();
				Intent intent = new Intent(context, LoginEnquiryTab.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put(REQUESTATTR, resStr);
				return params;
			}

		};

		// The shared connectTimeout is Volley's first timeout; the default retry count and backoff
		// multiplier then lengthen it on each retry.
		int socketTimeout = connectTimeout;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

		strReq.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(strReq, "Logout");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turns the manifest NetworkStateReceiver on at package level; DONT_KILL_APP keeps the process
	 * running across the change. The state persists until disabledReceiver, which logout calls,
	 * turns it off.
	 */
	public static void enabledReceiver(Context c)
	{
		ComponentName receiver = new ComponentName(c, NetworkStateReceiver.class);
		PackageManager pm = c.getPackageManager();
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}
	public static void disabledReceiver(Context c)
	{
		ComponentName receiver = new ComponentName(c, NetworkStateReceiver.class);
		PackageManager pm = c.getPackageManager();
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}


	/**
	 * Posts to the UI thread so it can be called from worker threads; a null toastDialog means no
	 * message is shown.
	 */
	public void callAlertBox(final Context c, final String msg)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				if(toastDialog!=null && !toastDialog.isShowing())
				BasePage.toastValidationMessage(c, msg, R.drawable.error);
			}
		});
	}

	@Override
	protected void onPause() {
		unregisterBroadCast(BaseActivity.this,token_send);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterBroadCast(BaseActivity.this,drawer_broadcast);
		// Clears ownership only if this screen still holds it, so destroying an older screen does
		// not reset a newer owner.
		if (drawerOwner == this) drawerOwner = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		registerBroadCast(BaseActivity.this,token_send,"token_send");
		// Resuming takes drawer ownership, so the foreground screen handles drawer taps.
		drawerOwner = this;
		super.onResume();
	}
	/**
	 * With no connection nothing happens. The reply is saved to newsInfo and written into
	 * HomePage's static marquee view, so that view must be set before the reply arrives.
	 */
	public void NewsWebServiceCall(final Context c) {
		try {
			boolean con = isInternetConnected(c);
			if (con) {
				AsynctaskNewsTicker atw=new AsynctaskNewsTicker(BaseActivity.this, new callback() {

					@Override
					public void run(String result) {
						BaseActivity.newsInfo = result;
						HomePage.textViewMarqToLeft.setText(newsInfo);
					}
				});
				atw.onPreExecute("GetNewsList");

			}

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}

	}

	/**
	 * Offers wallet first and online payment second, with no row preselected (-1). Row 0 runs
	 * RechargesWebServiceCall with the caller's method name; row 1 runs
	 * OnlinePaymentWebServiceCall with PGPaymentProcess instead. Either choice then dismisses the
	 * dialog.
	 */
	public void paymentOption(final Context activity, final String custMobno, final double txtAmount, final String msgtype, final String methodname, final String oprcode) {

		// Example: a balance of 250 gives the row "Wallet Rs 250".
		String wallet = "Wallet Rs " + ResponseString.getBal();
		CharSequence[] items = {wallet,"Online Payment"
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Select Payment Option");
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item)
				{
					case 0:
						RechargesWebServiceCall(activity,custMobno,txtAmount,msgtype,methodname,oprcode);
						break;
					case 1:
						OnlinePaymentWebServiceCall(activity,custMobno,txtAmount,msgtype,"PGPaymentProcess",oprcode);
						break;

				}
				levelDialog.dismiss();
			}
		});
		levelDialog = builder.create();
		levelDialog.show();
	}


	/**
	 * Runs the recharge through AsynctaskgetBalance with methodname as the service method. Status
	 * "0" shows the server message in a dialog titled with the app name, whose OK calls
	 * onClearControl; any other status calls selectCall(0) and toasts the message. The context
	 * must implement clearControl.
	 */
	public void RechargesWebServiceCall(final Context context, String txtMobno, double txtAmount, String msgtype, final String methodname, String ocode) {
		final AlertDialog.Builder infoBuilder = new AlertDialog.Builder(context);
		AsynctaskgetBalance atw = null;
		try {
			boolean con = isInternetConnected(context);
			if (con) {


				atw = new AsynctaskgetBalance(context, new callback() {

					@Override
					public void run(String result) {
						if (ResponseString.getStcode().equals("0")) {
							infoBuilder.setTitle(R.string.app_name);
							infoBuilder.setMessage(ResponseString.getStmsg());
							infoBuilder.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int id) {
											dialog.dismiss();
											clearControl activity = ((clearControl)context);
											activity.onClearControl();
										}
									});
							// The home UI is refreshed before the dialog appears, so it reflects
							// the recharge while the message is still open.
							BasePage.updateHomeUI(context);
							infoBuilder.show();

						} else {
							((clearControl)context).selectCall(0);
							BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
						}

					}
				}, txtMobno, txtAmount, 0, msgtype, ocode, "BALANCE", "DISCOUNT", true);
				atw.onPreExecute(methodname);


			} else {
				Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	/**
	 * Fetches payment-gateway parameters; status "0", compared ignoring case, hands the returned
	 * PayUmoney builder to the context's startPayment, and any other status calls selectCall(0)
	 * and toasts the server message.
	 */
	public void OnlinePaymentWebServiceCall(final Context activity, String custMobno, double txtAmount, String msgtype, String methodname, String ocode) {
		AsynctaskgetonlineDetails atw;
		try {
			boolean con = isInternetConnected(activity);
			if (con) {

				atw = new AsynctaskgetonlineDetails(activity, new onlinecallback() {
					@Override
					public void run(PayUmoneySdkInitilizer.PaymentParam.Builder result) {

						if (ResponseString.getStcode().equalsIgnoreCase("0")) {
							clearControl activity1 = (clearControl)activity;
							activity1.startPayment(result);
						} else {
							((clearControl)activity).selectCall(0);
							BasePage.toastValidationMessage(activity, ResponseString.getStmsg(), R.drawable.error);
						}
					}
				}, custMobno, txtAmount, msgtype, ocode, "MKEY", "MID", "MSALT", "PGTRNID"
						, "HASH", "PINFO", "SPRO", "SURL", "FURL", "CURL");

				atw.onPreExecute(methodname);


			} else {
				Toast.makeText(activity, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}

	}

	/**
	 * Sends trnId and statusMsg to the given service method; whatever the reply, the callback
	 * toasts statusMsg, which is the caller's own text rather than the server's.
	 */
	public void cancelWebserviceCall(final Context c, String method, String trnId, final String statusMsg) {
		AsyncTaskCommon atw = null;
		try {
			boolean con = isInternetConnected(c);
			if (con) {
				atw = new AsyncTaskCommon(c,
						new callback() {
							@Override
							public void run(String result) {
								BasePage.toastValidationMessage(c, statusMsg, R.drawable.error);
							}
						}, trnId, statusMsg);
				atw.onPreExecute(method);

			} else {
				BasePage.toastValidationMessage(c, getResources().getString(R.string.checkinternet), R.drawable.error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}



	/**
	 * Hides the soft keyboard for the focused view of c; when nothing has focus it does nothing.
	 */
	public void closeKeyboard(Activity c)
	{
		View view = c.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Tapping a row only records item + 1; OK passes that value to the context's selectCall, and
	 * Cancel resets it to 1. The dialog cannot be dismissed by tapping outside, so one button must
	 * close it. Example: with three rows, tapping the third and pressing OK calls selectCall(3).
	 */
	public void walletSelection(final Context context,CharSequence[] items){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Wallet Selection");
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				clearControl activity = (clearControl) context;
				activity.selectCall(selectedWallet);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedWallet = 1;
				dialog.dismiss();
			}
		});
		// The stored choice is kept between calls, so reopening the dialog preselects the last
		// confirmed wallet.
		builder.setSingleChoiceItems(items, selectedWallet -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				selectedWallet= item +1;


			}
		});

		AlertDialog alertdialog = builder.create();
		alertdialog.show();
	}

	public void showFile(File file,Context context){
		try {
			Uri path = Uri.fromFile(file);
			Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
			if (file.toString().contains(".jpeg") || file.toString().contains(".jpg") || file.toString().contains(".png")){
				pdfOpenintent.setDataAndType(path, "image/*");
			} else if (file.toString().contains(".pdf")) {
				pdfOpenintent.setDataAndType(path, "application/pdf");
			} else {
				pdfOpenintent.setData(path);
			}

			((Activity) context).startActivityForResult(pdfOpenintent, 1);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
			toastValidationMessage(context, "File supported application is not installed in your device", R.drawable.error);
			Crashlytics.logException(e);
		}
		catch (NullPointerException npe)
		{
			npe.printStackTrace();
			toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
			Crashlytics.logException(npe);
		}
	}
}
