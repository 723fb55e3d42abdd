/*
 * Dialog that confirms deletion of a recipient by OTP, reusing the OTP layout with its own header
 * text. The "origin" argument chooses what happens after a successful submit: for
 * "rec_list_delete" the host activity, cast to MTCallback, gets updateView with the recipient
 * array and false; for any other origin the dialog just closes. Resend asks for a new OTP and
 * shows the server's message either way. Results come from the static ResponseString, where status
 * code "0" means success.
 */
package com.prinefen;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAsync.AsyncMTSubmitOTP;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTInterfaces.MTCallback;

public class CustomDialogDeleteOTP extends DialogFragment  {

    EditText edit_otp;
    Button btnSubmit,btnCancel;
    TextView resend_otp,head_text;
    /**
     * The submit request is built from this field, which the submit listener sets just before the
     * call, rather than from the method's parameter.
     */
    String otp="";
    /**
     * Stays "" when no arguments bundle was supplied, because the NullPointerException is caught
     * before this assignment runs.
     */
    String originData="";


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View mView=null;
        // A failed lookup or a missing arguments bundle is logged and swallowed, and whatever view
        // was inflated, possibly null, is still returned.
        try{
            mView=inflater.inflate(R.layout.customdilog_otp, null, false);
            edit_otp = (EditText) mView.findViewById(R.id.otp);
            btnSubmit= (Button) mView.findViewById(R.id.btnVerify);
            btnCancel= (Button) mView.findViewById(R.id.btnCancel);
            resend_otp=(TextView) mView.findViewById(R.id.resend_otp);
            head_text=(TextView) mView.findViewById(R.id.head_text);
            head_text.setText("Delete Recepient OTP");
            originData = getArguments().getString("origin");
        }catch (NullPointerException nxe){
            nxe.printStackTrace();
            Crashlytics.logException(nxe);
        }

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp= edit_otp.getText().toString();

                // Only an empty entry is rejected; spaces pass and are sent unchanged.
                if(otp.isEmpty()||otp.equalsIgnoreCase(""))
                {
                    BasePage.toastValidationMessage(getActivity(),"Please Enter OTP",R.drawable.error);
                    return;
                }
                try {
                    // Connectivity is checked first, and exceptions are logged so a failed start
                    // leaves the dialog open.
                    boolean con = BasePage.isInternetConnected(getActivity());

                    if (con) {
                        callSubmitOTPService(otp);
                    } else {
                        BasePage.toastValidationMessage(getActivity(),getResources().getString(R.string.checkinternet),R.drawable.error);
                    }
                } catch (Exception ie) {
                    ie.printStackTrace();
                    Crashlytics.logException(ie);

                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    boolean con = BasePage.isInternetConnected(getActivity());

                    if (con) {
                        callResendOTPService();
                    } else {
                        BasePage.toastValidationMessage(getActivity(),getResources().getString(R.string.checkinternet),R.drawable.error);
                    }
                } catch (Exception ie) {
                    Crashlytics.logException(ie);
                }
            }
        });
    }

    private void callSubmitOTPService(String otpno) {

        new AsyncMTSubmitOTP(getActivity(),new callback() {
            @Override
            public void run(String result) {
                if(ResponseString.getStcode().equals("0")){
                    getDialog().dismiss();
                    // Only this origin notifies the host; with origin "" or any other value, a
                    // successful delete just closes the dialog.
                    if(originData.equalsIgnoreCase("rec_list_delete")){
                        // The host activity must implement MTCallback, otherwise this cast throws
                        // ClassCastException inside the callback.
                        MTCallback cd = (MTCallback)getActivity();
                        // Passes the recipient array held in RecepientDetailGeSe's static state,
                        // so the host sees whatever that array holds when the callback runs.
                        cd.updateView(RecepientDetailGeSe.getRecepientArray(),false);
                    }

                }else{
                    BasePage.toastValidationMessage(getActivity(),ResponseString.getStmsg(),R.drawable.error);
                }

            }
        },otp).onPreExecute("EKO_SubmitDROTP");
    }

    private void callResendOTPService() {
        new AsyncMTSubmitOTP(getActivity(),new callback() {
            @Override
            public void run(String otp) {
                if(ResponseString.getStcode().equals("0")){
                    // On success the server's message is shown as a plain short toast rather than
                    // a fixed text.
                    Toast.makeText(getActivity(),ResponseString.getStmsg(),Toast.LENGTH_SHORT).show();
                }else{
                    BasePage.toastValidationMessage(getActivity(),ResponseString.getStmsg(),R.drawable.error);
                }
            }
        },"").onPreExecute("EKO_ResendDROTP");
    }
}
