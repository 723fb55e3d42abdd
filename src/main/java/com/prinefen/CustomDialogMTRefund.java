/*
 * Refund dialog that needs a transaction id and an OTP before it sends an "EKO_TransactionRefund"
 * request through AsyncTaskCommon, closing only when the shared ResponseString code is "0". Resend
 * needs only the id and calls AsyncMTSubmitOTP with "EKO_ResendRefundOTP"; if that callback
 * delivers a non-empty string, the string is written into the OTP field. Both paths check
 * connectivity first and log exceptions instead of crashing. Views are looked up in onCreateView
 * and listeners attached in onActivityCreated, so that order is required.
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

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAsync.AsyncMTSubmitOTP;

public class CustomDialogMTRefund extends DialogFragment {

    EditText edit_trnid,edit_otp;
    Button btnSubmit;
    TextView btnResend;
    /**
     * Both values are re-read on each click; resend refreshes only trnid, so otp keeps its last
     * submitted value until the next submit.
     */
    String trnid="",otp="";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View mView=inflater.inflate(R.layout.mt_custom_refund, null, false);
        edit_trnid=(EditText)mView.findViewById(R.id.mtTrnId);
        edit_otp=(EditText)mView.findViewById(R.id.et_otp);
        btnSubmit=(Button)mView.findViewById(R.id.btnSubmit);
        btnResend=(TextView)mView.findViewById(R.id.resend_otp);
        // The layout is shared with the refund search screen, which leaves the OTP part hidden.
        mView.findViewById(R.id.otpLayout).setVisibility(View.VISIBLE);
        getDialog().setTitle(getResources().getString(R.string.mt_refund));
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trnid = edit_trnid.getText().toString();
                otp=edit_otp.getText().toString();

                // The id is checked before the OTP, so with both fields empty only the id message
                // appears.
                if(trnid.isEmpty()||trnid.equalsIgnoreCase(""))
                {
                    BasePage.toastValidationMessage(getActivity(),"Please Enter TRN ID",R.drawable.error);
                    return;
                }

                if(otp.isEmpty()||otp.equalsIgnoreCase(""))
                {
                    BasePage.toastValidationMessage(getActivity(),"Please Enter OTP",R.drawable.error);
                    return;
                }
                callSubmitService();

            }
        });

        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trnid = edit_trnid.getText().toString();

                if(trnid.isEmpty()||trnid.equalsIgnoreCase(""))
                {
                    BasePage.toastValidationMessage(getActivity(),"Please Enter TRN ID",R.drawable.error);
                    return;
                }
                // Resend needs no OTP, so it can run before the user has one.
                callResendService();

            }
        });

    }

    private void callSubmitService() {
        try
        {
            boolean con=BasePage.isInternetConnected(getActivity());

            if(con){
                new AsyncTaskCommon(getActivity(),new callback() {
                    @Override
                    public void run(String result) {
                        if(ResponseString.getStcode().equals("0")){
                            BasePage.toastValidationMessage(getActivity(),ResponseString.getStmsg(),R.drawable.success);
                            getDialog().dismiss();
                        }else{
                            BasePage.toastValidationMessage(getActivity(),ResponseString.getStmsg(),R.drawable.error);
                        }

                    }
                },trnid,otp).onPreExecute("EKO_TransactionRefund");
            }else{
                BasePage.toastValidationMessage(getActivity(),getResources().getString(R.string.checkinternet),R.drawable.error);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }
    private void callResendService() {
        try
        {
            boolean con=BasePage.isInternetConnected(getActivity());

            if(con){
                new AsyncMTSubmitOTP(getActivity(),new callback() {
                    @Override
                    public void run(String otp) {
                        if(ResponseString.getStcode().equals("0")){
                            Toast.makeText(getActivity(),"OTP Sent Successfully",Toast.LENGTH_SHORT).show();
                            // A null or empty callback value leaves whatever the user already
                            // typed in the OTP field.
                            if(otp!=null&&!otp.equalsIgnoreCase("")){
                                edit_otp.setText(otp);
                            }
                        }else{
                            BasePage.toastValidationMessage(getActivity(),ResponseString.getStmsg(),R.drawable.error);
                        }
                    }
                },trnid).onPreExecute("EKO_ResendRefundOTP");
            }else{
                BasePage.toastValidationMessage(getActivity(),getResources().getString(R.string.checkinternet),R.drawable.error);
            }
        }
        catch(Exception ie)
        {
            // Any exception is logged, and the dialog stays open with its fields unchanged.
            Crashlytics.logException(ie);
        }
    }
}
