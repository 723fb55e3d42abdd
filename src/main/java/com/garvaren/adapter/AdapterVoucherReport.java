/*
 * Lists vouchers with number, firm name, date, reference number, amount and remarks. Each row has
 * a cancel icon that deletes the voucher after the user confirms. Rows are inflated or reused
 * through a listHolder tag. A tap shows a confirm dialog, and confirming sends that row's
 * displayed voucher number to AsyncTaskCommon as a DeleteVoucherEntry request. If the callback
 * then finds status code "0", the item is removed from data and the list redraws; any other code
 * shows the returned status message as an error toast.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.R;

import java.util.ArrayList;

public class AdapterVoucherReport  extends ArrayAdapter<VoucherGeSe> {

	int layoutResourceId;
	Context context;
	ArrayList<VoucherGeSe> data = new ArrayList<VoucherGeSe>();

	/**
	 * holder, list and builder are instance fields rather than locals, so each getView call or tap
	 * overwrites them.
	 */
	listHolder holder = null;
    VoucherGeSe list;
    AlertDialog.Builder builder;

	public AdapterVoucherReport(Context context, int layoutResourceId,
								ArrayList<VoucherGeSe> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if (row == null) {
			// The cast makes an Activity context a precondition; any other Context throws
			// ClassCastException on the first inflated row.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new listHolder();
			holder.vno = (TextView) row.findViewById(R.id.voucherNo);
			holder.firmname = (TextView) row.findViewById(R.id.firmname);
			holder.vdate = (TextView) row.findViewById(R.id.vdate);
			holder.refno = (TextView) row.findViewById(R.id.refNo);
			holder.amount = (TextView) row.findViewById(R.id.amount);
			holder.remarks =(TextView) row.findViewById(R.id.remarks);
			holder.imageIcon = (ImageView)row.findViewById(R.id.cancel_voucher);

			row.setTag(holder);

		} else {
			holder = (listHolder) row.getTag();
		}

		
		
		 // list is used only within this bind to copy the item's fields into the views.
		 list = data.get(position);
		holder.vno.setText(list.getVoucheNo());
		holder.firmname.setText(list.getFirmName());
		holder.vdate.setText(list.getVoucherDate());
		holder.refno.setText(list.getRefno());
		holder.amount.setText(list.getAmount()) ;
		holder.remarks.setText(list.getRemarks());

		// the shared holder field points at the last bound row, so keep this row's own
		final listHolder rowHolder = holder;
		holder.imageIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

                	builder = new AlertDialog.Builder(context);

					// The voucher number comes from the row's displayed text at tap time, so it
					// matches the item last bound into that row.
					final String voucherno = rowHolder.vno.getText().toString();
					builder.setTitle(R.string.app_name);
					builder.setIcon(R.drawable.confirmation);
					builder.setMessage("Are you sure you want to delete this?");
					builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								// The callback ignores its result argument and decides success
								// from the static status code held by ResponseString.
								AsyncTaskCommon at = new AsyncTaskCommon(context, new callback() {
									@Override
									public void run(String result) {
										if (ResponseString.getStcode().equals("0")) {
											// position is the one captured when the row was bound.
											// notifyDataSetChanged then rebinds the visible rows,
											// so later rows get their new positions and fresh
											// listeners.
											data.remove(position);
											notifyDataSetChanged();
										} else {
											
											BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
										}
									}
								}, voucherno, "");

								// The request name goes to onPreExecute directly. The constructor
								// above received the voucher number and an empty second argument.
								at.onPreExecute("DeleteVoucherEntry");

							} catch (Exception e) {
								// A failure while starting the request is printed and reported to
								// Crashlytics; the list is left unchanged.
								e.printStackTrace();
								Crashlytics.logException(e);

							}
						}
					});


					// Cancel only closes the dialog; data and the list stay as they were.
					builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					AlertDialog dialog = builder.create();

					dialog.show();

			}
		});
		

		return row;
	}
	
	static class listHolder {
		TextView vno, firmname, vdate, refno, amount, remarks;
		ImageView imageIcon;
	}
}
