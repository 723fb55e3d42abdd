/*
 * Lists money-transfer recipients, and each row has send, delete and OTP-verification buttons. The
 * OTP button is shown only when the recipient's OTP status is 0. The OTP button, the send button
 * and the delete-OTP path each first replace the static recipient array in RecepientDetailGeSe
 * with only the tapped recipient. The OTP resend call reads element 0 of that array. The context
 * must be an Activity for inflation and dialogs. On the delete path that needs no OTP, it must
 * also be an MTCallback that receives the returned list. Server outcomes are judged by the shared
 * ResponseString status code, and "0" is taken as success.
 */
package com.prinefen.MTAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.prinefen.CustomDialogDeleteOTP;
import com.prinefen.CustomDialogRcpntOTP;
import com.prinefen.MTAsync.AsyncMTAddRecepient;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.MTInterfaces.EKORecptCallback;
import com.prinefen.MTInterfaces.MTCallback;
import com.prinefen.MoneyTransferSendDetail;
import com.prinefen.R;

import java.util.ArrayList;

public class RecepientAdapter extends ArrayAdapter<RecepientDetailGeSe> {

    Context context;
    int layoutResourceId;
    /**
     * This is the same list passed to the superclass; getView reads rows from it by position, and
     * getData returns it.
     */
    ArrayList<RecepientDetailGeSe> data = null;
    /**
     * Overwritten on every getView, so when a button is clicked this field may hold a different
     * row. The delete listener reads data.get(position) again before using it.
     */
    RecepientDetailGeSe rdgs;
    /**
     * Reassigned on every getView to the holder of the row being bound.
     */
    listHolder holder = null;
    AlertDialog.Builder builder;
    BasePage ba;

    public RecepientAdapter(Context context, int layoutResourceId, ArrayList<RecepientDetailGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A new row looks up its views once and stores them in its tag; a recycled row reuses that
        // holder.
        if (row == null) {
            // The cast to Activity means the adapter must be built with an Activity as its
            // context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtID = (TextView) row.findViewById(R.id.recepient_id);
            holder.txtName = (TextView) row.findViewById(R.id.recepient_name);
            holder.txtAcNo = (TextView) row.findViewById(R.id.recepient_acno);
            holder.txtBank = (TextView) row.findViewById(R.id.recepient_bank);
            holder.txtIFSC = (TextView) row.findViewById(R.id.recepient_ifsc);
            holder.txtMob = (TextView) row.findViewById(R.id.recepient_mobno);
            holder.btnDelete = (Button) row.findViewById(R.id.cancel_recepient);
            holder.btnSend = (Button) row.findViewById(R.id.btnSend);
            holder.btnHVT = (Button) row.findViewById(R.id.hvt_recepient);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        rdgs = data.get(position);

        holder.txtID.setText(rdgs.getRecepientId());
        holder.txtName.setText(rdgs.getRecepientName());
        holder.txtAcNo.setText(rdgs.getRecepientAcNo());
        holder.txtBank.setText(rdgs.getRecepientBank());
        holder.txtIFSC.setText(rdgs.getRecepientIFSC());
        holder.txtMob.setText(rdgs.getRecepientMob());
        // Only status 0 shows the button; any other status hides it, and GONE lets the row close
        // the gap.
        if (rdgs.getOTPVerifyStatus() == 0) {
            holder.btnHVT.setVisibility(View.VISIBLE);
        } else {
            holder.btnHVT.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so a recycled row acts on its current position
        // and not the one it was first inflated for.
        holder.btnHVT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    boolean con = BasePage.isInternetConnected(context);
                    if (con) {
                        // The HVT and recipient OTP calls take the first recipient of the shared
                        // list, so it holds the tapped one.
                        selectRecepient(position);

                        // Status 2 opens the OTP entry dialog straight away. Status 0 first asks
                        // the server to enrol the recipient and opens the dialog only if that call
                        // returns code "0". Any other status does nothing.
                        if (data.get(position).getOTPVerifyStatus() == 2) {

                            Bundle bundle_rcpntOTP = new Bundle();

                            FragmentManager fm = ((Activity) context).getFragmentManager();
                            CustomDialogRcpntOTP customDialogRcpntOTP = new CustomDialogRcpntOTP();
                            customDialogRcpntOTP.setCancelable(false);
                            bundle_rcpntOTP.putString("origin", "rec_adapter");
                            customDialogRcpntOTP.setArguments(bundle_rcpntOTP);
                            customDialogRcpntOTP.show(fm, "dialog");
                        } else if (data.get(position).getOTPVerifyStatus() == 0) {

                            // Sends the sender's mobile number and the number of the recipient at
                            // element 0, which selectRecepient has just set to the tapped
                            // recipient. The call is started with "EKO_RecipientHVTEnroll".
                            AsyncTaskCommon task_rcpntresend = new AsyncTaskCommon(context, new callback() {
                                @Override
                                public void run(final String result) {

                                    if (ResponseString.getStcode().equals("0")) {

                                        Toast.makeText(context, ResponseString.getStmsg(), Toast.LENGTH_SHORT).show();

                                        Bundle bundle_rcpntOTP = new Bundle();

                                        FragmentManager fm = ((Activity) context).getFragmentManager();
                                        CustomDialogRcpntOTP customDialogRcpntOTP = new CustomDialogRcpntOTP();
                                        customDialogRcpntOTP.setCancelable(false);
                                        bundle_rcpntOTP.putString("origin", "rec_adapter");
                                        customDialogRcpntOTP.setArguments(bundle_rcpntOTP);
                                        customDialogRcpntOTP.show(fm, "dialog");

                                    } else {
                                        BasePage.toastValidationMessage(context,
                                                ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            }, SenderDetailGeSe.getSenderMobno(), RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo());
                            task_rcpntresend.onPreExecute("EKO_RecipientHVTEnroll");
                        }

                    } else {
                        BasePage.toastValidationMessage(context,
                                context.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A new builder is made per click. The recipient number is captured here, so the
                // confirm handler deletes this row even if rdgs is overwritten by a later bind.
                builder = new AlertDialog.Builder(context);
                rdgs = data.get(position);
                final String recepient_no = rdgs.getRecepientNo();
                // Use the Builder class for convenient dialog construction
                builder.setTitle(CommonSettingGeSe.getAppName());
                builder.setIcon(R.drawable.confirmation);
                builder.setMessage("Are you sure you want to delete this?");
                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            ba = new BasePage();
                            boolean con = BasePage.isInternetConnected(context);
                            if (con) {

                                // Deletes by the captured recipient number through
                                // "EKO_DeleteRecipient". The callback receives a recipient list.
                                AsyncMTAddRecepient mtdtask = new AsyncMTAddRecepient(context, new EKORecptCallback() {
                                    @Override
                                    public void run(ArrayList<RecepientDetailGeSe> result) {

                                        if (ResponseString.getStcode().equals("0")) {

                                            // When the flag is 1, the delete OTP dialog opens with
                                            // origin "rec_list_delete". Otherwise the returned
                                            // list goes straight to the activity's updateView.
                                            if (RecepientDetailGeSe.isRecOTpRequired() == 1) {
                                                // The delete OTP calls take the first recipient of
                                                // the shared list.
                                                selectRecepient(position);
                                                Bundle bundle_HVT = new Bundle();

                                                FragmentManager fm = ((Activity) context).getFragmentManager();
                                                CustomDialogDeleteOTP customDialogHVT = new CustomDialogDeleteOTP();
                                                customDialogHVT.setCancelable(false);
                                                bundle_HVT.putString("origin", "rec_list_delete");
                                                customDialogHVT.setArguments(bundle_HVT);
                                                customDialogHVT.show(fm, "dialog");
                                            } else {
                                                // The context must implement MTCallback on this
                                                // path.
                                                MTCallback mtCallback = (MTCallback) context;
                                                mtCallback.updateView(result, false);
                                            }
                                        } else {
                                            // A non-"0" code shows the server message, and the row
                                            // list is left unchanged.
                                            BasePage.toastValidationMessage(context,
                                                    ResponseString.getStmsg(), R.drawable.error);
                                        }
                                    }
                                }, recepient_no);
                                mtdtask.onPreExecute("EKO_DeleteRecipient");

                            } else {
                                BasePage.toastValidationMessage(context,
                                        context.getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                });
                // Cancel only closes the dialog, and no request is sent.
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        holder.btnSend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The intent carries no extras; the tapped recipient reaches the next screen
                // through the shared array set here.
                selectRecepient(position);
                Intent i = new Intent(context, MoneyTransferSendDetail.class);
                context.startActivity(i);

            }
        });

        return row;
    }

    /**
     * Replaces the shared recipient array with a one-element list of the recipient at position.
     */
    private void selectRecepient(int position) {
        // Whatever the shared array held before, whether an earlier selection or a full list, is
        // dropped. Afterwards element 0 is always the tapped recipient.
        ArrayList<RecepientDetailGeSe> selected_data = new ArrayList<RecepientDetailGeSe>();
        selected_data.add(data.get(position));
        RecepientDetailGeSe.setRecepientArray(selected_data);
    }

    /**
     * Returns the same list object the adapter reads its rows from.
     */
    public ArrayList<RecepientDetailGeSe> getData() {
        return data;
    }

    /**
     * Holds the cached views of one row. It is kept in the row's tag, so findViewById runs only
     * when a row is first inflated.
     */
    static class listHolder {
        TextView txtID;
        TextView txtName;
        TextView txtAcNo;
        TextView txtBank;
        TextView txtMob;
        TextView txtIFSC;
        Button btnDelete;
        Button btnSend;
        Button btnHVT;
    }
}
