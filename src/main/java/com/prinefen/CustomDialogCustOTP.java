/*
 * Dialog that collects a sender OTP and submits it with a reference value through
 * AsyncMTSubmitOTP. On success it opens MoneyTransferSend and finishes the host activity; resend
 * requests a new OTP and replaces the reference with AsyncMTSubmitOTP.refNo. Views are looked up
 * in onCreateView and listeners are attached in onActivityCreated, so that order is required.
 * Outcomes are read from the static ResponseString after each callback, where status code "0"
 * means success and anything else shows the status message as an error toast.
 */
package com.prinefen;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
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

/**
 * Needed because the fragment carries state through a non-default constructor; if the system
 * recreates it, the empty constructor runs and ref falls back to "".
 */
@SuppressLint("ValidFragment")
public class CustomDialogCustOTP extends DialogFragment {

    EditText edit_otp;
    Button btnSubmit,btnCancel;
    TextView resend_otp,head_text;
    /**
     * Reference sent with the OTP on submit; it starts as the constructor argument and is
     * overwritten after each successful resend.
     */
    String ref="";

    public CustomDialogCustOTP() {
        //Empty Construtor is mandatory
    }

    /**
     * The value is kept only in the field and not in an arguments bundle, so it does not survive
     * fragment recreation.
     */
    CustomDialogCustOTP(String otp) {
        ref=otp;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View mView=inflater.inflate(R.layout.customdilog_otp, null, false);
        edit_otp = (EditText) mView.findViewById(R.id.otp);
        btnSubmit= (Button) mView.findViewById(R.id.btnVerify);
        btnCancel= (Button) mView.findViewById(R.id.btnCancel);
        resend_otp=(TextView) mView.findViewById(R.id.resend_otp);
        head_text=(TextView) mView.findViewById(R.id.head_text);
        head_text.setText("Sender OTP");
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = edit_otp.getText().toString();

                // Only an empty entry is rejected; an entry of spaces passes and is sent as typed.
                if(otp.isEmpty())
                {
                    BasePage.toastValidationMessage(getActivity(),"Please Enter OTP",R.drawable.error);
                    return;
                }

                try {
                    // Connectivity is checked before starting the request, and any exception from
                    // the check or the request start is logged instead of crashing the click.
                    boolean con = BasePage.isInternetConnected(getActivity());

                    if (con) {

                        callSubmitOTPService(otp);
                    } else {
                        BasePage.toastValidationMessage(getActivity(),getResources().getString(R.string.checkinternet),R.drawable.error);;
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
                        BasePage.toastValidationMessage(getActivity(),getResources().getString(R.string.checkinternet),R.drawable.error);;
                    }
                } catch (Exception ie) {
                    Crashlytics.logException(ie);
                }
            }
        });
    }

    private void callSubmitOTPService(final String otp) {

        new AsyncMTSubmitOTP(getActivity(),new callback() {
            @Override
            public void run(String result) {
                // The callback's result string is not used; success is decided solely by the
                // shared ResponseString status code.
                if(ResponseString.getStcode().equals("0")){
                    getDialog().dismiss();
                    Intent i=new Intent(getActivity(),MoneyTransferSend.class);
                    getActivity().startActivity(i);
                    // Finishing the host takes it off the back stack, so leaving MoneyTransferSend
                    // does not return to the OTP screen.
                    getActivity().finish();
                }else{
                    BasePage.toastValidationMessage(getActivity(),ResponseString.getStmsg(),R.drawable.error);
                }

            }
        },otp,ref). onPreExecute("EKO_SubmitCOTP");
    }

    private void callResendOTPService() {
        new AsyncMTSubmitOTP(getActivity(),new callback() {
            @Override
            public void run(String otp) {
                if(ResponseString.getStcode().equals("0")){
                    Toast.makeText(getActivity(),"OTP Sent Successfully",Toast.LENGTH_SHORT).show();
                    // The new reference comes from a static field on AsyncMTSubmitOTP, not from
                    // the callback argument, so a later submit uses the latest resent reference.
                    ref=AsyncMTSubmitOTP.refNo;
                }else{
                    BasePage.toastValidationMessage(getActivity(),ResponseString.getStmsg(),R.drawable.error);
                }
            }
        },"").onPreExecute("EKO_ResendCOTP");
    }
}
