/*
 * Reuses a shared dialog layout so the user can redeem part of a stored commission as a discount.
 * onCreateView hides the views this case does not need, relabels the remaining button as submit
 * and sets the field hint. onActivityCreated fills in the commission and checks the entered amount
 * on each submit. A valid amount goes through callWebService to an AsynctaskgetBalance task. On
 * status "0" the dialog closes and the hosting activity, which must implement DialogClickListener,
 * is notified through onFinishEditDialog.
 */
package com.garvaren;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;

public class CustomDialogRedeemActivity extends DialogFragment{
    /**
     * btnReject is the only visible button and works as submit; btnAccept is hidden in
     * onCreateView.
     */
    Button btnReject,btnAccept;


    TextView txtoid,try_id,try_amnt;

    EditText editAmount;

    String orid,trl_amount;

    BaseActivity ba;

    TextInputLayout til;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.trl_customdialoglayout, null,false);

        // In this layout the amount is entered in the view with id remarks.
        editAmount = (EditText) rootView.findViewById(R.id.remarks);

        txtoid = (TextView) rootView.findViewById(R.id.dialog_oid);
        try_id = (TextView) rootView.findViewById(R.id.try_id);
        try_amnt = (TextView) rootView.findViewById(R.id.try_amnt);

        btnReject = (Button) rootView.findViewById(R.id.btnReject);
        btnAccept = (Button) rootView.findViewById(R.id.btnAccept);

        til= (TextInputLayout)rootView.findViewById(R.id.inputlayoutId);

        ba = new BaseActivity();


        getDialog().setTitle("Redeem Discount");
        // With these three views hidden, only the amount field, txtoid and one button remain.
        try_id.setVisibility(View.GONE);
        try_amnt.setVisibility(View.GONE);
        btnAccept.setVisibility(View.GONE);

        btnReject.setText(getResources().getString(R.string.btn_submit));
        til.setHint("Amount");



        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);


        // The field and txtoid both start with the full commission, so the default entry is the
        // largest amount allowed.
        editAmount.setText(ResponseString.getCommision());
        txtoid.setText(ResponseString.getCommision());


        btnReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                double fetchAmount, storedAmount;
                try {
                    fetchAmount = Double.parseDouble(editAmount.getText().toString());
                } catch (NumberFormatException exp) {
                    // an empty or malformed amount is reported like a zero amount
                    fetchAmount = 0;
                }
                // The limit is read again on every click. Unlike the typed amount, this parse is
                // unguarded, so the stored commission must be numeric or the click throws.
                storedAmount = Double.parseDouble(ResponseString.getCommision());
                // Example with a commission of "150": an entry of 0 or a blank field shows
                // plsenteramnt; 200 shows "Amount not more than 150.0"; 150 passes, because the
                // upper bound is inclusive.
                if (fetchAmount<=0) {
                    til.setErrorEnabled(true);
                    til.setError(getResources().getString(R.string.plsenteramnt));
                    editAmount.requestFocus();
                }  else if (fetchAmount> storedAmount) {
                    til.setErrorEnabled(true);
                    til.setError("Amount not more than "+storedAmount);
                    editAmount.requestFocus();

                }  else {
                    // This is the only path to the request, so every amount sent is positive and
                    // no larger than the commission.
                    callWebService(fetchAmount);
                }
            }
        });


    }

    public void callWebService(final double amnt) {
        try {

            boolean con = false;
            con = BaseActivity.isInternetConnected(getActivity());

            if (con) {

                AsynctaskgetBalance atw = new AsynctaskgetBalance(getActivity(), new callback() {

                    @Override
                    public void run(String result) {


                        // On success the dialog closes before the activity is notified. On failure
                        // it stays open with a toast, so the user can correct the amount and
                        // submit again.
                        if(ResponseString.getStcode().equals("0")) {
                            getDialog().dismiss();
                            // The cast throws ClassCastException if the hosting activity does not
                            // implement DialogClickListener.
                            DialogClickListener activity = (DialogClickListener) getActivity();
                            activity.onFinishEditDialog();

                        }

                        else
                        {
                            BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(), R.drawable.error);
                        }


                    }

                }, "", amnt,0, "", "","BALANCE","DISCOUNT",true);



                // The only call this class makes on the task is onPreExecute with the operation
                // name.
                atw.onPreExecute("RedeemDiscount");

            } else {
                BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet),R.drawable.error);
            }

        } catch (Exception e) {

            // Setup errors are printed and logged to Crashlytics, and the dialog stays open.
            e.printStackTrace();
            Crashlytics.logException(e);

        }

    }

}
