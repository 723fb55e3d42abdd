/*
 * Dialog that asks for the sender's mobile number and, once it is non-empty and exactly 10
 * characters long, stores it in SenderDetailGeSe's static state, closes itself and starts the
 * money transfer send screen through MTBasePage. No network request happens here. Any failed check
 * shows an error toast and leaves the dialog open for correction.
 */
package com.prinefen;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.prinefen.MTBeans.SenderDetailGeSe;

public class CustomDialogMT extends DialogFragment {

    EditText editmobno;
    Button btnSubmit,btnCancel;
    String mobno="";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View mView=inflater.inflate(R.layout.customdilogmtransfer, null, false);
        editmobno = (EditText) mView.findViewById(R.id.m_mobileno);
        btnSubmit= (Button) mView.findViewById(R.id.btn_submit);
        btnCancel= (Button) mView.findViewById(R.id.btn_cancel);
        getDialog().setTitle(getResources().getString(R.string.mtransfer));
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobno = editmobno.getText().toString();

                if(mobno.isEmpty()||mobno.equalsIgnoreCase(""))
                {
                    BasePage.toastValidationMessage(getActivity(),getResources().getString(R.string.plsentermobno),R.drawable.error);
                    return;
                }
                // Only the length is checked, so any 10 characters pass, for example "98765 4321"
                // with a space, while 9 or 11 digits are rejected.
                if(mobno.length()!=10)
                {
                    BasePage.toastValidationMessage(getActivity(),getResources().getString(R.string.mobilelength),R.drawable.error);
                    return;
                }
                // Stored in static state before dismissing, so the number outlives this dialog.
                SenderDetailGeSe.setSenderMobno(mobno);
                getDialog().dismiss();
                MTBasePage.startMTSendActivity(getActivity());

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

    }
}
