/*
 * Shows the cancellation details of one ticket and, after a second yes/no alert, sends the
 * cancellation request. onCreateView reads the first entry of the "cancelArray" argument, fills
 * the text views and keeps its book and cancel ids in fields. onActivityCreated then wires the
 * buttons, which must already have been found in onCreateView. Confirming in the alert calls
 * callCancelWebService, whose AsyncTaskCommon callback closes this dialog and shows a toast based
 * on the ResponseString status fields.
 */
package com.garvaren;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelbeVik.BusBeans.TicketCancelDetail;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

public class CustomDialogCancelTicket extends DialogFragment {
    Button btnCancel,btnConfirm;


    BaseActivity ba;
    AlertDialog.Builder builder;


    TextView cancel_book_id,cancel_ticket_id,cancel_id,
            cancel_percent,cancel_fee,cancel_refund;

    LinearLayout idLayout;

    /**
     * Set in onCreateView from the first list entry and read by the alert's confirm handler, so
     * the request uses the ids the dialog displays.
     */
    String cancelid,bookid;

    ArrayList<TicketCancelDetail> templist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, because the dialog provides the window that holds this view.
        View rootView = inflater.inflate(R.layout.custom_cancel_dialog, null,false);

        cancel_book_id = (TextView) rootView.findViewById(R.id.cancel_book_id);
        cancel_ticket_id = (TextView) rootView.findViewById(R.id.cancel_ticket_id);
        cancel_id = (TextView) rootView.findViewById(R.id.cancel_id);
        cancel_percent = (TextView) rootView.findViewById(R.id.cancel_percent);
        cancel_fee = (TextView) rootView.findViewById(R.id.cancel_fee);
        cancel_refund = (TextView) rootView.findViewById(R.id.cancel_refund);

        btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);



        // The list stays in the arguments, so a dialog that the system recreates reads it again.
        templist = (ArrayList<TicketCancelDetail>) getArguments().getSerializable("cancelArray");


        getDialog().setTitle(getResources().getString(R.string.tcktcancel));


        // The argument list must hold at least one entry, since get(0) throws on an empty list;
        // any further entries are ignored.
        TicketCancelDetail data = templist.get(0);

        cancelid = data.getCancelId();
        bookid = data.getBookId();

        cancel_book_id.setText(data.getBookId());
        cancel_ticket_id.setText(data.getTicketId());
        cancel_id.setText(data.getCancelId());
        cancel_percent.setText(data.getCancelPercent());
        // Fee and refund are shown as the getter values prefixed with "Rs ", so for a fee of 25
        // the text is "Rs 25".
        cancel_fee.setText("Rs "+data.getCancelfee());
        cancel_refund.setText("Rs "+data.getRefundAmnt());


        // Created once and reused. Each confirm click sets the same title, icon, message and
        // buttons again before showing, so repeated clicks open identical alerts.
        builder = new AlertDialog.Builder(getActivity());



        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        // Listeners are attached here, after onCreateView has found the buttons, so the fields are
        // never null at this point.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog without sending anything.
                getDialog().dismiss();
            }
        });


        btnConfirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                builder.setTitle(R.string.app_name);

                builder.setIcon(R.drawable.confirmation);

                builder.setMessage("Are you sure for cancel ticket?");

                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Uses the ids stored in fields rather than reading the text views back.
                        callCancelWebService(bookid, cancelid);
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

    }


    /**
     * Checks connectivity first. When offline, it shows a toast and creates no task. When online,
     * its only call on the task is onPreExecute with the operation name.
     */
    public void callCancelWebService(String bkId, String cntId) {
        try {

            boolean con = false;
            con = BaseActivity.isInternetConnected(getActivity());

            if (con) {

                AsyncTaskCommon ticketCancelTask = new AsyncTaskCommon(getActivity(), new callback() {

                    @Override
                    public void run(String result) {
                        // The details dialog closes for both outcomes before the toast appears.
                        getDialog().dismiss();

                        // Status code "0" counts as success and any other code as failure. In both
                        // cases the toast text is ResponseString.getStmsg().
                        if (ResponseString.getStcode().equals("0")){
                            BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(),R.drawable.success);
                        }
                        else{
                            BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(),R.drawable.error);
                        }

                    }

                }, bkId, cntId);

                ticketCancelTask.onPreExecute("HRTC_TicketCancel");
            } else {
                BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet),R.drawable.error);
            }

        } catch (Exception e) {
            // Errors raised while setting up the request are printed and reported to Crashlytics,
            // not rethrown, so the user gets no message.
            e.printStackTrace();
            Crashlytics.logException(e);

        }

    }

}
