/*
 * Drives the home screen shown after login. The action bar shows the firm name and balance taken
 * from ResponseString, and a receiver for "home_bal_update" refreshes the news ticker or the
 * balance whenever it fires. On creation, Constants.membertype compared with Constants.rtlevel
 * picks one of two start-up paths, each guarded by an inherited once-only flag. Each path fetches
 * news, loads either the operator list or the member list, and checks for updates. The function
 * grid comes from Constants.finalArray, which LoginLib builds when it is null. The receiver is
 * registered in onCreate and onResume and unregistered in onPause.
 */
package com.garvaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.norvalia.LoginLib;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.GridviewAdapter;

import java.util.ArrayList;

public class HomePage extends BaseActivity implements DialogClickListener{

	/**
	 * These fields are static so the receiver and setHomeBal can reach the current ticker, action
	 * bar and balance; onDestroy clears actionBar.
	 */
	static TextView textViewMarqToLeft;
	GridView gridView;
	static  int versionCode;
	GridviewAdapter mAdapter;
	RelativeLayout rootlayout;
	static ActionBar actionBar;
	DatabaseHelper db;
	static String bal ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		actionBar = getSupportActionBar();

		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String firm = ResponseString.getFirm();
		bal = ResponseString.getBal();
		// The title is wrapped in a font tag and passed through Html.fromHtml to draw it in white.
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + firm + "</font>"));

		setHomeBal(HomePage.this);

		enabledReceiver(this);

		db = new DatabaseHelper(this);
		registerBroadCast(this, update_broadcast, "home_bal_update");
		// versionCode is fixed at 1 and passed to both checkUpdates calls.
		versionCode = 1;
		gridView = (GridView) findViewById(R.id.gridView1);
		rootlayout = (RelativeLayout)findViewById(R.id.rootLayout);
		textViewMarqToLeft = (TextView) findViewById(R.id.home_foter);
		textViewMarqToLeft.setSelected(true);
		textViewMarqToLeft.setSingleLine(true);
		textViewMarqToLeft.setText(newsInfo);

		try {
			// Parsing happens only when both values are non-empty; for example, "3" and "5" give
			// membertype 3 and rtlevel 5. If either fails to parse, the earlier Constants values
			// stay and a toast is shown.
			if ((!ResponseString.getMemberType().equalsIgnoreCase("")) && (!ResponseString.getRTLevel().equalsIgnoreCase(""))) {
				Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
				Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
			}
		} catch (NumberFormatException nfe) {

			nfe.printStackTrace();
			Crashlytics.logException(nfe);
			Toast.makeText(this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG).show();
		}

		try {

			// The same comparison picks the menu in onCreateOptionsMenu. For example, 5 >= 5 takes
			// the operator-list path, and 3 < 5 takes the member-list path.
			if ((Constants.membertype>=Constants.rtlevel) ){

				// Clearing required1 at the end makes this block run only while the inherited flag
				// is still true.
				if(required1){
					NewsWebServiceCall(this);
					// The table is cleared just before the count check, so the check sees what
					// remains after the delete.
					db.deleteData(DatabaseHelper.sqtable_OperatorList);
					Cursor cursor = db.getRecordList(DatabaseHelper.sqtable_OperatorList);
					if ((cursor==null) || (cursor.getCount()<=0)) {
						// The callback is empty, so nothing on this screen reacts to the loaded
						// operator list.
						AsynctaskOperatorList atw = new AsynctaskOperatorList(this, new operatorListCallback() {
							@Override
							public void run(ArrayList<OperatorListGeSe> result) {
							}
						}, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true);
						atw.onPreExecute("GetServiceList");
					}
					// The cursor is closed whether or not the reload ran.
					if (cursor != null) {
						cursor.close();
					}
					checkUpdates(HomePage.this, versionCode);
					required1 = false;
				}

				// finalArray is built only when null, and it feeds the grid adapter below.
				if(Constants.finalArray==null){
					LoginLib.setHashMap();
					LoginLib.setFunctions();
				}

			}else{

				if(required){
					NewsWebServiceCall(this);
					try {
						AsynctaskMemberList atw = new AsynctaskMemberList(this, new MemberListCallback() {

							@Override
							public void run(ArrayList<MemebrListGeSe> result) {
							}

						}, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");
						atw.onPreExecute("GetMemberList");

					} catch (Exception e) {

						e.printStackTrace();
						Crashlytics.logException(e);
					}
					checkUpdates(HomePage.this, versionCode);
					required = false;
				}

				if(Constants.finalArray==null){
					LoginLib.setHashMap();
					LoginLib.setFunctions();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}

		mAdapter = new GridviewAdapter(HomePage.this, R.layout.gridview_row, Constants.finalArray,rootlayout);
		mAdapter.notifyDataSetChanged();
		gridView.setAdapter(mAdapter);

		try {
			GetStateList(this);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// setListener for TextView
		textViewMarqToLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					// Tapping the ticker does nothing when offline. On STCODE "0" the result is
					// stored in newsInfo, NewsTickerActivity opens, and the home screen finishes.
					if (isInternetConnected(HomePage.this)) {

						AsynctaskNewsTicker atw = new AsynctaskNewsTicker(HomePage.this, new callback() {

							@Override
							public void run(String result) {

								closeProgressDialog();
								if(ResponseString.getStcode().equals("0")){
									newsInfo = result;
									Intent ki = new Intent(HomePage.this, NewsTickerActivity.class);
									startActivity(ki);
									overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
									HomePage.this.finish();

								}else {
									try {
										BasePage.toastValidationMessage(HomePage.this, ResponseString.getStmsg(), R.drawable.error);
									} catch (NullPointerException npe) {
										npe.printStackTrace();
									} catch (Exception e) {

										e.printStackTrace();
									}
								}
							}
						});
						// The dialog opens before the task starts; the callback and onPause close
						// it.
						BasePage.showProgressDialog(HomePage.this);
						atw.onPreExecute("GetNewsList");
					}

				} catch (Exception e) {

					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {

		// An open drawer is closed first, and the exit prompt appears only when the drawer is
		// closed or absent.
		if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
			fullLayout.closeDrawer(Gravity.START);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name)
					.setMessage("Do you want to exit?")
					.setNegativeButton(android.R.string.no, null)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
							overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

							logout(HomePage.this);
						}
					}
					).create().show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if(Constants.membertype >= Constants.rtlevel) {
			inflater.inflate(R.menu.menu_rt, menu);
		}else {
			inflater.inflate(R.menu.menu_signout, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The method returns true for every item, including unknown ids, so all selections count
		// as handled here.
		switch (item.getItemId()) {

			case R.id.action_recharge_status:
				lastRechargeStatus(HomePage.this);
				break;
			case R.id.action_signout:
				logout(HomePage.this);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onResume() {

		// Registering again on resume pairs with the unregister in onPause, so balance and news
		// updates reach the screen only while it is in the foreground.
		registerBroadCast(this, update_broadcast, "home_bal_update");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The static is cleared only if it still holds this activity's bar, so a newer instance's
		// bar is left in place.
		if (actionBar == getSupportActionBar()) {
			actionBar = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		unregisterBroadCast(this, update_broadcast);

		closeProgressDialog();
		super.onPause();
	}

	private BroadcastReceiver update_broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Both extras may arrive in one intent: "isNews" replaces the ticker text with the
			// "news" extra, and "isBal" reloads the balance.
			if (intent.getBooleanExtra("isNews", false)) {
				textViewMarqToLeft.setText(intent.getStringExtra("news"));
			}

			if (intent.getBooleanExtra("isBal", false)) {

				setHomeBal(context);

			}
		}
	};

	@Override
	public void onFinishEditDialog() {

		// On STCODE "0" the home UI is refreshed before the server message dialog is shown; any
		// other code shows a toast instead.
		if (ResponseString.getStcode().equals("0")) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(ResponseString.getStmsg());
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			updateHomeUI(this);
			builder.show();
		} else {
			BasePage.toastValidationMessage(this, ResponseString.getStmsg(), R.drawable.error);
		}
	}


	/**
	 * Rereads the balance from ResponseString and does nothing while actionBar is null, for
	 * example after onDestroy has cleared it. Any exception is only printed.
	 */
	public void setHomeBal(Context context){
		try {
			if (actionBar!=null){
				bal = ResponseString.getBal();
				actionBar.setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + context.getResources().getString(R.string.bal) + ": " + bal + "</font>"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
