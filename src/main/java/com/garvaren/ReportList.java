/*
 * Builds the reports screen. On creation it copies the member level from the shared ResponseString
 * state into Constants, picks a list of report entries from that level and from the configured
 * service URL, and shows them in a ListView through ListviewAdapter. A tap is matched by the
 * entry's displayed title, not its position. It either opens the matching report screen, usually
 * finishing this one, or first runs a request whose callback checks ResponseString's status code
 * before navigating. The options menu follows the same member-level rule, and back navigation
 * returns to HomePage.
 */
package com.garvaren;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBasePage;
import com.garvaren.Beans.listview_data;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.adapter.ListviewAdapter;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.ArrayList;

/**
 * onClearControl and startPayment are overridden with empty bodies, so those callbacks do nothing
 * on this screen.
 */
public class ReportList extends BaseActivity implements clearControl {
	AlertDialog dialog;
	ListView lv;
	/**
	 * Every branch of the level check in onCreate assigns this array before the adapter is built,
	 * so it is never null when passed to ListviewAdapter.
	 */
	listview_data[] Reportlist;
	/**
	 * One Intent field is reused by every navigation path, including the asynchronous callbacks,
	 * and each path overwrites it before calling startActivity.
	 */
	Intent i;
	/**
	 * GetList fills this when the member list entry is tapped; the empty list created in onCreate
	 * only keeps it non-null until then.
	 */
	ArrayList<MemebrListGeSe> memberArray;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportlist);

		// The instanceof guard keeps a re-created activity from replacing an ExceptionHandler that
		// is already the process-wide default.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(
					new ExceptionHandler(this));
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String title = getResources().getString(R.string.txt_reports);

		// The title is wrapped in an HTML font tag and passed through Html.fromHtml so it is drawn
		// in white on the status-bar-coloured background.
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
		lv = (ListView) findViewById(R.id.list_report);

		memberArray = new ArrayList<MemebrListGeSe>();

		// These labels are read once for building the arrays below. The click listener compares
		// against fresh getString calls for the same resource ids, so the two sides match as long
		// as the ids agree.
		final String myledger = getResources().getString(R.string.lbl_myledger);
		final String mledger = getResources().getString(R.string.lbl_memberledger);
		final String trlist = getResources().getString(R.string.topuprcv);
		final String tlist = getResources().getString(R.string.topuplist);
		final String mlist = getResources().getString(R.string.lbl_memberlst);
		final String trnreport = getResources().getString(R.string.trnreport);
		final String lastrecharge = getResources().getString(R.string.ministatement);
		final String moutstanding = getResources().getString(R.string.moutstanding);
		final String discount_matrix = getResources().getString(R.string.discount_matrix);
		final String offline_services = getResources().getString(R.string.offlineservices);
		final String prod_order_status = getResources().getString(R.string.prod_ord_status);
		final String discLedger = getResources().getString(R.string.lbl_memberdiscledger);



		try {
			// Both values must be non-empty before parsing; otherwise Constants keeps the
			// membertype and rtlevel it already held. If the first parse succeeds and the second
			// throws, membertype is updated while rtlevel keeps its old value.
			if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
				Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
				Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
			}
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			Crashlytics.logException(nfe);
		}

		// The report menu depends on the member level and on the service host
		if (Constants.membertype >= Constants.rtlevel) {
			// Matching is by substring of the configured URL. Any URL containing either host gets
			// the six-entry list without the discount matrix and the discount ledger.
			if (CommonSettingGeSe.getURL().contains("www.partner-alpha.example") || CommonSettingGeSe.getURL().contains("www.partner-beta.example")) {
				Reportlist = new listview_data[]{
						new listview_data(R.drawable.trnreport, trnreport),
						new listview_data(R.drawable.ministatement, lastrecharge),
						new listview_data(R.drawable.mlist, trlist),
						new listview_data(R.drawable.myledger, myledger),
						new listview_data(R.drawable.offlineservices, offline_services),
						new listview_data(R.drawable.ecommerce_report, prod_order_status),
				};
			} else if (CommonSettingGeSe.getURL().contains("http://www.partner-gamma.example")) {
				// This check includes the http prefix, so only a URL containing that full text
				// matches. Here the discount ledger takes the place of the plain ledger.
				Reportlist = new listview_data[]{
						new listview_data(R.drawable.trnreport, trnreport),
						new listview_data(R.drawable.ministatement, lastrecharge),
						new listview_data(R.drawable.mlist, trlist),
						new listview_data(R.drawable.offlineservices, offline_services),
						new listview_data(R.drawable.ecommerce_report, prod_order_status),
						new listview_data(R.drawable.discount, discount_matrix),
						new listview_data(R.drawable.myledger, discLedger),
				};
			} else {
				// This is the default for this level: all eight entries, including both the plain
				// ledger and the discount ledger, which share one icon.
				Reportlist = new listview_data[]{
						new listview_data(R.drawable.trnreport, trnreport),
						new listview_data(R.drawable.ministatement, lastrecharge),
						new listview_data(R.drawable.mlist, trlist),
						new listview_data(R.drawable.myledger, myledger),
						new listview_data(R.drawable.offlineservices, offline_services),
						new listview_data(R.drawable.ecommerce_report, prod_order_status),
						new listview_data(R.drawable.discount, discount_matrix),
						new listview_data(R.drawable.myledger, discLedger),

				};
			}
		}
		else if (Constants.membertype == Constants.rtlevel - 1) {
			// Used when membertype is exactly one below rtlevel. Only one host gets the shorter
			// list; the else branch appends the discount matrix and the discount ledger.
			if (CommonSettingGeSe.getURL().contains("www.partner-alpha.example")) {
				Reportlist = new listview_data[]{
						new listview_data(R.drawable.myledger, myledger),
						new listview_data(R.drawable.topuprecive, trlist),
						new listview_data(R.drawable.myledger, mledger),
						new listview_data(R.drawable.mlist, mlist),
						new listview_data(R.drawable.moutstanding, moutstanding),
						new listview_data(R.drawable.topuprecive, tlist),
				};
			} else {
				Reportlist = new listview_data[]{
						new listview_data(R.drawable.myledger, myledger),
						new listview_data(R.drawable.topuprecive, trlist),
						new listview_data(R.drawable.myledger, mledger),
						new listview_data(R.drawable.mlist, mlist),
						new listview_data(R.drawable.moutstanding, moutstanding),
						new listview_data(R.drawable.topuprecive, tlist),
						new listview_data(R.drawable.discount, discount_matrix),
						new listview_data(R.drawable.myledger, discLedger),
				};
			}
		} else {
			// Covers any membertype two or more below rtlevel; both lists are identical to those
			// of the branch above.
			if (CommonSettingGeSe.getURL().contains("www.partner-alpha.example")) {
				Reportlist = new listview_data[]{
						new listview_data(R.drawable.myledger, myledger),
						new listview_data(R.drawable.topuprecive, trlist),
						new listview_data(R.drawable.myledger, mledger),
						new listview_data(R.drawable.mlist, mlist),
						new listview_data(R.drawable.moutstanding, moutstanding),
						new listview_data(R.drawable.topuprecive, tlist),
				};
			} else {
				Reportlist = new listview_data[]{
						new listview_data(R.drawable.myledger, myledger),
						new listview_data(R.drawable.topuprecive, trlist),
						new listview_data(R.drawable.myledger, mledger),
						new listview_data(R.drawable.mlist, mlist),
						new listview_data(R.drawable.moutstanding, moutstanding),
						new listview_data(R.drawable.topuprecive, tlist),
						new listview_data(R.drawable.discount, discount_matrix),
						new listview_data(R.drawable.myledger, discLedger),
				};
			}
		}


		// The adapter renders each listview_data with listview_item_row, the row layout whose
		// txtTitle view the click handler reads back.
		ListviewAdapter adapter = new ListviewAdapter(this,
				R.layout.listview_item_row, Reportlist);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The cast relies on each row's root view being a LinearLayout.
				LinearLayout itemLayout = (LinearLayout) view;

				TextView tv = (TextView) itemLayout.findViewById(R.id.txtTitle);
				// Dispatch is by label text, so the string resources decide both the shown entry
				// and the branch it triggers. The checks are separate ifs, not else-ifs, so every
				// one is tested on each tap.
				final String item = tv.getText().toString();

				if (item.equals(getResources().getString(R.string.lbl_myledger))) {
					Log.d("in ledger ", "" + item);
					i = new Intent(ReportList.this,
							MyLedger.class);
					startActivity(i);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					// finish removes this screen, so it is not left on the back stack beneath the
					// ledger.
					finish();
				}

				if (item.equals(getResources().getString(R.string.lbl_memberledger))) {
					i = new Intent(ReportList.this,
							MemberLedger.class);
					startActivity(i);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					finish();
				}

				if (item.equals(getResources().getString(R.string.lbl_memberdiscledger))) {
					i = new Intent(ReportList.this,
							MemberDiscLedgerReportInput.class);
					startActivity(i);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					finish();
				}

				// The last-recharge screen opens only after the callback sees status code "0"; any
				// other code shows the server's message from ResponseString.
				if (item.equals(getResources().getString(R.string.ministatement))) {
					try {
						if (BasePage.isInternetConnected(ReportList.this)) {
							// The trailing strings are field names handed to the task together
							// with the callback.
							AsynctaskLastRecharge atw = new AsynctaskLastRecharge(ReportList.this, new LastRechargeCallback() {
								@Override
								public void run(ArrayList<LastRechargeGeSe> result) {
									if (ResponseString.getStcode().equals("0")) {
										i = new Intent(ReportList.this, LastRecharge.class);
										overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
										// The extra is stored under the key returnPage with the
										// value report.
										i.putExtra("returnPage", "report");
										startActivity(i);
										finish();
									} else {
										BasePage.toastValidationMessage(ReportList.this, ResponseString.getStmsg(), R.drawable.error);
									}
								}
							}, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");
							// The request is started by calling onPreExecute with the service
							// method name.
							atw.onPreExecute("GetLastRecharge");
						} else {
							BasePage.toastValidationMessage(ReportList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Crashlytics.logException(e);
						// After a failure, a new ExceptionHandler for this activity is set again
						// as the process-wide default.
						Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ReportList.this));
					}
				}

				if (item.equals(getResources().getString(R.string.trnreport))) {
					i = new Intent(ReportList.this,
							TransactionReportInput.class);
					startActivity(i);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					finish();
				}
				if (item.equals(getResources().getString(R.string.lbl_memberlst))) {

					// GetList comes from the base class. The member list opens only when it
					// returns a non-empty list; a null or empty result shows the member-not-found
					// message.
					memberArray = GetList();
					if (memberArray != null && memberArray.size() > 0) {
						i = new Intent(ReportList.this,
								MemberList.class);
						startActivity(i);
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						finish();
					} else {
						BasePage.toastValidationMessage(ReportList.this, getResources().getString(R.string.membernotfound), R.drawable.error);
					}
				}

				if (item.equals(getResources().getString(R.string.discount_matrix))) {
					i = new Intent(ReportList.this,
							DiscountMatrix.class);
					// This is the only entry started for a result and not followed by finish, so
					// this screen stays underneath. Request code 20 must match the case in
					// onActivityResult.
					startActivityForResult(i, 20);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
				}

				if (item.equals(getResources().getString(R.string.topuprcv))) {
					i = new Intent(ReportList.this,
							TopupReceiveList.class);
					startActivity(i);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					finish();
				}

				if (item.equals(getResources().getString(R.string.topuplist))) {
					i = new Intent(ReportList.this, TopupList.class);
					startActivity(i);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					finish();
				}

				if (item.equals(getResources().getString(R.string.moutstanding))) {

					try {

						// A DMR value of 2 offers two wallets through walletSelection; any other
						// value goes straight to the request with wallet 1.
						if (ResponseString.getDMR() == 2) {
							final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
							walletSelection(ReportList.this, items);
						} else {
							// regular wallet
							webServiceCalling(ReportList.this, 1);
						}

					} catch (Exception e) {
						e.printStackTrace();
						Crashlytics.logException(e);
					}
				}
				if (item.equals(getResources().getString(R.string.offlineservices))) {
					try {
						i = new Intent(ReportList.this, OSerRptInput.class);
						startActivity(i);
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						finish();
					} catch (ActivityNotFoundException anfe) {
						anfe.printStackTrace();
						Crashlytics.logException(anfe);
						BasePage.toastValidationMessage(ReportList.this, getResources().getString(R.string.error_occured), R.drawable.error);
					}

				}
				if (item.equals(getResources().getString(R.string.prod_ord_status))) {
					// Navigation for the product order report is handed to EcommBasePage, and this
					// screen is not finished here.
					EcommBasePage.startReportActivity(ReportList.this);
				}

			}

		});
	}

	// Loads the member outstanding report for the selected wallet
	private void webServiceCalling(ReportList reportList, final int wallet) {
		// Connectivity is checked first; without a connection only a toast is shown and no request
		// is made.
		if (isInternetConnected(reportList)) {
			AsynctaskMemberOutstanding atw = new AsynctaskMemberOutstanding(reportList, new MOutstandingCallback() {
				@Override
				public void run(ArrayList<MOutstandingGeSe> result) {
					// Status code "0" in the shared ResponseString counts as success, so the
					// outstanding screen opens and this one finishes. Any other code shows the
					// server message.
					if (ResponseString.getStcode().equals("0")) {
						i = new Intent(reportList, MemberOutstanding.class);
						startActivity(i);
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						finish();
					} else {
						BasePage.toastValidationMessage(reportList, ResponseString.getStmsg(), R.drawable.error);
					}
				}
			}, "", wallet, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");
			// The empty string and the wallet number are passed ahead of the field names, and the
			// service method name goes to onPreExecute.
			atw.onPreExecute("GetMemberOutstanding");
		} else {
			BasePage.toastValidationMessage(reportList, getResources().getString(R.string.checkinternet), R.drawable.error);
		}
	}


	@Override
	public void onBackPressed() {

		// fullLayout comes from the base class. An open navigation drawer is closed first, so back
		// does not leave the screen.
		if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {

			fullLayout.closeDrawer(GravityCompat.START);
		} else {
			finish();
			Intent homePageIntent = new Intent(ReportList.this, HomePage.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage to the top and removes the
			// activities above it, instead of stacking another copy.
			homePageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homePageIntent);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		// This uses the same comparison as the report list: members at or above rtlevel get
		// menu_rt, and others get only the sign-out menu.
		if (Constants.membertype >= Constants.rtlevel) {
			inflater.inflate(R.menu.menu_rt, menu);
		} else {
			inflater.inflate(R.menu.menu_signout, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_recharge_status:
				lastRechargeStatus(this);
				break;

			case R.id.action_signout:
				logout(this);
				break;
			default:

		}
		// Returns true for every item, including ids the switch does not handle.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Calls the inherited closeProgressDialog after the superclass pause, whenever another
		// screen comes to the front.
		closeProgressDialog();
	}

	@Override
	public void onClearControl() {

	}
	@Override
	public void startPayment(PayUmoneySdkInitilizer.PaymentParam.Builder paymentParamBuilder) {

	}

	@Override
	public void selectCall(int pos) {
		try {
			// pos is passed unchanged as the wallet argument, so it reaches
			// AsynctaskMemberOutstanding as the wallet number.
			webServiceCalling(this, pos);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	// Shows the error message when the discount matrix screen returns without a result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 20:
				// The message comes from the last server response held in ResponseString.
				if (resultCode == RESULT_CANCELED) {
					BasePage.toastValidationMessage(ReportList.this, ResponseString.getStmsg(), R.drawable.error);
				}
				break;
		}
	}
}
