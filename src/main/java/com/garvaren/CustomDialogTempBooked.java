/*
 * Shows a temporarily held booking and lets the user confirm with a payment choice or cancel. The
 * choice is passed to the hosting activity through clearControl.selectCall. All the work happens
 * in onCreateView: it shows the ids and hold time of the first "tempArray" entry and the static
 * totals from TempBookGeSe. It also writes the member type and level into the shared Constants
 * fields. Those fields decide whether the wallet or online choice is offered and which id the
 * confirm button sends.
 */
package com.garvaren;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.TelbeVik.BusBeans.TempBookGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.garvaren.Interfaces.clearControl;

import java.util.ArrayList;

public class CustomDialogTempBooked extends DialogFragment {

    TextView  ticket_id,book_id,total_fare,total_discount,tvNote;

    RadioButton radio_wallet,radio_online;

    Button btn_cancel,btn_confirm;

    BaseActivity ba = new BaseActivity();

    /**
     * The empty list is replaced by the argument list in onCreateView.
     */
    ArrayList<TempBookGeSe> templist = new ArrayList<TempBookGeSe>();

    LinearLayout payment_layout;

    /**
     * Parsed in onCreateView only to preselect a payment option.
     */
    Double bal,tfare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.customdialog_temp_booking, null,false);

        // The wallet label uses the balance as it is when the view is inflated.
        String wallet = "Wallet"+" "+"Rs. "+ ResponseString.getBal();


        ticket_id = (TextView) rootView.findViewById(R.id.ticket_id);
        book_id = (TextView) rootView.findViewById(R.id.book_id);
        total_fare = (TextView) rootView.findViewById(R.id.tfare);
        total_discount = (TextView) rootView.findViewById(R.id.tdiscount);
        radio_wallet = (RadioButton) rootView.findViewById(R.id.radio_wallet);
        radio_online = (RadioButton) rootView.findViewById(R.id.radio_onlie_payment);
        btn_confirm = (Button) rootView.findViewById(R.id.btnConfirm);
        btn_cancel = (Button) rootView.findViewById(R.id.btnCancel);
        tvNote = (TextView) rootView.findViewById(R.id.txtnote);
        payment_layout = (LinearLayout) rootView.findViewById(R.id.paymentOptionLayout);

        templist = (ArrayList<TempBookGeSe>) getArguments().getSerializable("tempArray");

        ba= new BaseActivity();

        getDialog().setTitle("Confirm Booking");

        TempBookGeSe data = templist.get(0);

        ticket_id.setText(data.getTicketId());
        book_id.setText(data.getBookId());

        // The totals come from static getters on TempBookGeSe, not from the displayed list entry.
        total_fare.setText(TempBookGeSe.getTotalFare());
        total_discount.setText(TempBookGeSe.getTotalDiscount());


        // parseInt throws on a non-numeric value. Both results are kept in static Constants
        // fields, so they outlive this dialog and are read again when confirm is clicked.
        Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
        Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());


        tfare = Double.parseDouble(TempBookGeSe.getTotalFare());
        bal = Double.parseDouble(ResponseString.getBal());
        tvNote.setText("*Complete your transaction in "+data.getHoldTime()+" minutes");

        // Payment options appear only when membertype is greater than rtlevel and the PG flag is
        // "1". In every other case the layout is hidden and confirm always sends wallet_id.
        if (Constants.membertype > Constants.rtlevel) {

            if (ResponseString.getPGAvailable().equals("1")) {

                radio_wallet.setText(wallet);
                radio_online.setText("Online Payment");

                // Example: with a balance of 500, a fare of 450 preselects the wallet, while a
                // fare of 600 preselects online payment. An equal balance counts as enough.
                if (bal >= tfare)
                    radio_wallet.setChecked(true);
                else
                    radio_online.setChecked(true);
            } else {
                payment_layout.setVisibility(View.GONE);
            }
        } else {
            payment_layout.setVisibility(View.GONE);
        }

        // The cast is done once here and throws if the hosting activity does not implement
        // clearControl.
        final clearControl activity = (clearControl) getActivity();

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the button first stops a quick second tap from sending the choice
                // twice.
                btn_confirm.setClickable(false);
                getDialog().dismiss();
                // Repeats the display-time test against the current Constants and ResponseString
                // values. Every branch except a checked online option sends wallet_id.
                if (Constants.membertype > Constants.rtlevel) {

                    if (ResponseString.getPGAvailable().equals("1")) {

                        if (radio_wallet.isChecked()) {
                            activity.selectCall(Constants.wallet_id);
                        } else
                            activity.selectCall(Constants.online_wallet_id);
                    } else {
                        activity.selectCall(Constants.wallet_id);
                    }
                } else {
                    activity.selectCall(Constants.wallet_id);
                }

            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                getDialog().dismiss();
                // Cancelling is reported to the activity as cancel_id instead of just closing the
                // dialog.
                activity.selectCall(Constants.cancel_id);
            }
        });

        return rootView;
    }
}
