/*
 * Builds the tiles of a home grid from a list of HomepageGeSe items and turns a tap on a tile into
 * navigation. getView reuses recycled rows through a RecordHolder kept in the view tag, fills the
 * label and icon, and attaches a click listener. That listener matches the tile's name against
 * localized string resources to pick a destination. Most matches start an activity and finish the
 * hosting one, so the context must be an Activity. Some tiles show a dialog or a Coming Soon
 * Snackbar on the root layout instead, and the top-up request list tile first fetches data through
 * TRLcallwebService and navigates only when the status code is "0".
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.trlCallback;
import com.norvalia.OSerDynamicOpt;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBasePage;
import com.garvaren.Chat_main_Activity;
import com.garvaren.ComplaintRegister;
import com.garvaren.ComplaintStatus;
import com.garvaren.CustomDialogRedeemActivity;
import com.garvaren.DTH;
import com.garvaren.DTHActivation_connection;
import com.garvaren.KYCUpload;
import com.garvaren.MoneyTransferHome;
import com.garvaren.Postpaid;
import com.garvaren.Prepaid;
import com.garvaren.R;
import com.garvaren.Registration;
import com.garvaren.ReportList;
import com.garvaren.TopupRequest;
import com.garvaren.TopupRequestList;
import com.garvaren.TopupTransfer;
import com.garvaren.TransactionStatus;
import com.garvaren.VoucherEntry;
import com.garvaren.VoucherReportsInput;
import com.garvaren.memberdebit;
import com.garvaren.settingList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridviewAdapter extends ArrayAdapter<HomepageGeSe> {
	Context context;
	int layoutResourceId;
	ArrayList<HomepageGeSe> data = null;
	/**
	 * Shared across calls: getView reassigns it to the holder of the row being bound each time, so
	 * it only describes the current row during that call.
	 */
	RecordHolder holder = null;
	/**
	 * Anchor for the Coming Soon Snackbars, so it must be a view attached to the current window.
	 */
	private RelativeLayout rootlayout;

	/**
	 * ArrayAdapter keeps the list it is given, so the count it reports and the data.get lookups
	 * below read the same list.
	 */
	public GridviewAdapter(Context context, int layoutResourceId,
			ArrayList<HomepageGeSe> data, RelativeLayout rlayout) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.rootlayout = rlayout;
	}

	@Override
	@NonNull
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Child views are inflated and looked up only when no recycled row is offered; a recycled
		// row already carries its holder in its tag, which skips the findViewById calls.
		if (row == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = mInflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.item_text);
			holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		final HomepageGeSe list = data.get(position);
		holder.txtTitle.setText(list.getName());

		// Android never assigns 0 as a resource id, so a tile with id 0 hides both label and image
		// instead of showing the placeholder.
		if (list.getDrawableId() != 0) {
			holder.txtTitle.setVisibility(View.VISIBLE);
			holder.imageItem.setVisibility(View.VISIBLE);
			// Picasso decodes the resource at 100 by 100; the same fallback image shows while
			// loading and on failure.
			Picasso.get().load(list.getDrawableId()).resize(100, 100)
					.noFade()
					.placeholder(R.drawable.imagenotavailable)
					.error(R.drawable.imagenotavailable)
					.into(holder.imageItem);
		} else {
			holder.txtTitle.setVisibility(View.GONE);
			holder.imageItem.setVisibility(View.GONE);
		}

		// A new listener replaces the old one on every bind, so a recycled row always dispatches
		// for the position it now shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The name is read again at click time and compared with the current locale's
				// strings, so changing a string resource or translation changes which branch runs;
				// a name that matches none does nothing.
				String item = data.get(position).getName();
				// Each branch that starts an activity also finishes this one, through a cast of
				// context to Activity, so the grid screen is not left on the back stack.
				if (item.equals(context.getResources().getString(R.string.lbl_postpaid))) {
					Intent i = new Intent(context, Postpaid.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.lbl_prepaid))) {
					Intent i = new Intent(context, Prepaid.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.lbl_dth))) {
					Intent i = new Intent(context, DTH.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.txt_reports))) {
					Intent i = new Intent(context, ReportList.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.txt_complaint))) {
					Intent i = new Intent(context, ComplaintRegister.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.txt_mdebit))) {
					Intent i = new Intent(context, memberdebit.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.txt_complaint_status))) {
					Intent i = new Intent(context, ComplaintStatus.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.txt_Registration))) {
					Intent i = new Intent(context, Registration.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.txt_topup))) {
					Intent i = new Intent(context, TopupTransfer.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.txt_voucher))) {
					Intent i = new Intent(context, VoucherEntry.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.trnstatus))) {
					Intent i = new Intent(context, TransactionStatus.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.txt_vouchersummary))) {
					Intent i = new Intent(context, VoucherReportsInput.class);
					// Only this destination gets an extra: key activity_name with value Homepage.
					i.putExtra("activity_name", "Homepage");
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.offlineservices))) {
					Intent i = new Intent(context, OSerDynamicOpt.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if (item.equals(context.getResources().getString(R.string.setting))) {
					Intent i = new Intent(context, settingList.class);
					context.startActivity(i);
					((Activity) context).finish();
				}else if (item.equals(context.getResources().getString(R.string.topuprequest))) {
					Intent i = new Intent(context, TopupRequest.class);
					context.startActivity(i);
					((Activity) context).finish();
				}else if (item.equals(ResponseString.getChatTitle())) {
					Intent i = new Intent(context, Chat_main_Activity.class);
					context.startActivity(i);
					((Activity) context).finish();
				}else if (item.equals(context.getResources().getString(R.string.redeem))) {
					// The redeem tile stays on this screen and shows a dialog fragment tagged
					// dialog through the activity's fragment manager.
					FragmentManager fm = ((Activity)context).getFragmentManager();
					CustomDialogRedeemActivity alert = new CustomDialogRedeemActivity();
					alert.show(fm, "dialog");
				}else if (item.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist))) {
					TRLcallwebService(context);
				}else if(item.equals(context.getResources().getString(R.string.bus_st))){
					// The bus_st, bus_private, flightbooking, hotelbooking, irctc_booking and
					// movie_booking tiles only show a short Coming Soon message and never
					// navigate.
					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT).show();
				}else if(item.equals(context.getResources().getString(R.string.bus_private))){
					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT).show();
				} else if (item.equals(context.getResources().getString(R.string.dth_activation))) {
					Intent i = new Intent(context, DTHActivation_connection.class);
					context.startActivity(i);
					((Activity) context).finish();
				} else if(item.equals(context.getResources().getString(R.string.flightbooking))){
					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT).show();
				}else if(item.equals(context.getResources().getString(R.string.hotelbooking))){
					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT).show();
				}else if (item.equals(context.getResources().getString(R.string.mtransfer))) {
					Intent i = new Intent(context, MoneyTransferHome.class);
					context.startActivity(i);
					((Activity) context).finish();
				}else if(item.equals(context.getResources().getString(R.string.irctc_booking))){
					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT).show();
				}else if(item.equals(context.getResources().getString(R.string.movie_booking))){
					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT).show();
				}else if(item.equals(context.getResources().getString(R.string.ecommerce))){
					// Hands the activity to EcommBasePage; unlike the intent branches, this one
					// does not finish the current activity here.
					EcommBasePage.startHomeActivity((Activity) context);
				}
				else if(item.equals(context.getResources().getString(R.string.kyc_upload))){
					Intent i = new Intent(context, KYCUpload.class);
					context.startActivity(i);
					((Activity) context).finish();
				}


			}
		});
		return row;
	}

	/**
	 * Cached child views of one row, stored in that row's tag.
	 */
	private static class RecordHolder {
		TextView txtTitle;
		ImageView imageItem;
	}

	/**
	 * Checks connectivity first, then starts AsynctaskTopupRequestList. Its callback opens
	 * TopupRequestList when ResponseString holds status "0", and otherwise shows the status
	 * message as an error toast.
	 */
	private void TRLcallwebService(final Context homePage) {

		try {
			boolean con = BasePage.isInternetConnected(homePage);
			if (con) {
				// The callback ignores result and reads the outcome from ResponseString, so it
				// depends on the task having stored the status code and message before run is
				// called.
				AsynctaskTopupRequestList atw = new AsynctaskTopupRequestList(homePage, new trlCallback() {
					@Override
					public void run(ArrayList<TRLDefaultGeSe> result) {
						if (ResponseString.getStcode().equals("0")) {
							Intent i = new Intent(homePage, TopupRequestList.class);
							// The start call goes through the adapter's context field while the
							// intent is built from homePage; when called from onClick both are the
							// same object.
							context.startActivity(i);
							((Activity) context).finish();
						} else {

							BasePage.toastValidationMessage(homePage,ResponseString.getStmsg(),R.drawable.error);
						}
					}
				}, "FIRMNAME", "ORDERID", "ORDERAMT",
						"MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE",
						"DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN");
				// Starts the task by calling its onPreExecute with the request name
				// GetTopupRequestList, not through execute.
				atw.onPreExecute("GetTopupRequestList");
			} else {
				// Without a connection no request is made and only an error toast appears.
				BasePage.toastValidationMessage(homePage, homePage.getResources().getString(R.string.checkinternet), R.drawable.error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
}
