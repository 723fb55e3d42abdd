/*
 * Shows topup requests in an expandable list built over the static group array held by
 * AsynctaskTopupRequestList, through one static adapter that other code can redraw with
 * refereshActivity. The action bar gets the status bar colour and a white title, and the options
 * menu depends on the member level. When an edit dialog finishes, the shared ResponseString status
 * decides between a confirmation dialog and an error toast, and permission results are passed on
 * to ImageDownload.
 */
package com.garvaren;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.crashlytics.android.Crashlytics;
import com.garvaren.adapter.TRLExpandListAdapter;

public class TopupRequestList extends BaseActivity implements DialogClickListener{

    /**
     * Static so refereshActivity can reach it without an instance; it is assigned in onCreate
     * and released in onDestroy, so refereshActivity must run only while this activity exists.
     */
    private static TRLExpandListAdapter ExpAdapter;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.topuprequestlist);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String title = getResources().getString(R.string.topuprequestlist);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+title+"</font>"));

        ExpandableListView expandList = (ExpandableListView) findViewById(R.id.exp_list);
        // The static field and the list view hold the same adapter object, so refereshActivity
        // redraws this list and the check in onDestroy can recognise it.
        ExpAdapter = new  TRLExpandListAdapter(TopupRequestList.this, AsynctaskTopupRequestList.groupArray);
        expandList.setAdapter(ExpAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater menuInflater = getMenuInflater();
			// Members whose type is at or above Constants.rtlevel get menu_rt, others get
			// menu_signout; if rtlevel were 3, a membertype of 3 gets menu_rt and 2 gets
			// menu_signout.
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
		
		case R.id.action_recharge_status:
			lastRechargeStatus(TopupRequestList.this);
			break;
		case R.id.action_signout:
			logout(TopupRequestList.this);
			break;
		default:
			break;
		}
		// Every item is reported as handled, including ids not matched above.
		return true;
	}
	
	@Override
    public void onBackPressed() {
		// An open navigation drawer is closed first, so Back needs a second press to leave the
		// screen.
		if ((fullLayout != null) && (fullLayout.isDrawerOpen(Gravity.START) )) {
			fullLayout.closeDrawer(Gravity.START);

		} else {
			finish();
			Intent intent = new Intent(TopupRequestList.this, HomePage.class);
			// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing HomePage in the
			// task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

    @Override
    protected void onDestroy() {
        // Releases the static adapter, and with it this activity, unless a newer screen set its own.
        if (ExpAdapter == ((ExpandableListView) findViewById(R.id.exp_list)).getExpandableListAdapter()) {
            ExpAdapter = null;
        }
        super.onDestroy();
    }

    public  static  void  refereshActivity()
    {
        // Uses the adapter last stored by onCreate; once onDestroy has cleared it, there is none
        // to notify.
        ExpAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishEditDialog()
    {
        // A status code of "0" in the shared ResponseString means success; any other code shows
        // its message as an error toast.
        if (ResponseString.getStcode().equals("0"))
        {
            AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
            alert2.setTitle(R.string.app_name);
            alert2.setMessage(ResponseString.getStmsg());
            alert2.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // The OK button refreshes through a new adapter built with the no-argument
                    // constructor, not through ExpAdapter.
                    TRLExpandListAdapter trnl = new TRLExpandListAdapter();
                    trnl.onReferesh();
                }
            });
            alert2.show();
        }
        else
        {
            BasePage.toastValidationMessage(TopupRequestList.this,ResponseString.getStmsg(),R.drawable.error);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A receipt download asks for storage from this screen and saves the receipt once it is granted.
        ImageDownload.passPermissionResult(requestCode, permissions, grantResults);
    }
}
