/*
 * Shows a dialog where the user types the one-time code for a recipient, submits it through
 * AsyncMTSubmitOTP, and tells the hosting activity the outcome. onCreateView binds the views and
 * reads the "origin" argument, and onActivityCreated attaches the listeners, so the views must
 * already be bound by then. After a submit, the status code and message are read from
 * ResponseString's static getters. The origin string then decides which interface of the host
 * activity is notified. Cancel and resend also talk to the host, which must implement MTCallback
 * and, for the "rec_add" origin, MTCallbackint, because getActivity() is cast to these.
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
import com.norvalia.InterfaceLib.MTCallbackint;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAsync.AsyncMTSubmitOTP;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTInterfaces.MTCallback;

public class CustomDialogRcpntOTP extends DialogFragment{
    
    /**
     * Filled from the input box on each submit tap and handed to the submit runner.
     */
    String otp = "";
    
    EditText edit_otp;
    Button btnSubmit, btnCancel;
    TextView resend_otp;
    TextView head_text;
    /**
     * Copied from the "origin" argument and compared, ignoring case, with "rec_add", "rec_adapter"
     * and "rec_list_delete" after a successful submit.
     */
    String originData = "";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // The layout is inflated with a null parent, so the container's layout params are not
            // applied to it.
            view = inflater.inflate(R.layout.customdilog_otp, null, false);
            
            edit_otp = (EditText) view.findViewById(R.id.otp);
            
            btnSubmit = (Button) view.findViewById(R.id.btnVerify);
            btnCancel = (Button) view.findViewById(R.id.btnCancel);
            resend_otp = (TextView) view.findViewById(R.id.resend_otp);
            
            head_text = (TextView) view.findViewById(R.id.head_text);
            head_text.setText("Recepient OTP");
            
            // If the fragment has no arguments, this throws NullPointerException, which is caught
            // below; the views above are already bound by then.
            originData = getArguments().getString("origin");
            
        } catch (NullPointerException nxe) {
            nxe.printStackTrace();
            Crashlytics.logException(nxe);
        }
        
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The listeners are attached here rather than in onCreateView, and they rely on the fields
        // bound there.
        super.onActivityCreated(savedInstanceState);
      
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp = edit_otp.getText().toString();
                // An empty entry only shows a validation toast, and no request is sent.
                if (otp.isEmpty() || otp.equalsIgnoreCase("")) {
                    BasePage.toastValidationMessage(getActivity(), "Please Enter OTP", R.drawable.error);
                } else {
                    try {
                        // With no connection, the handler shows the checkinternet message and
                        // returns before any runner is built.
                        boolean con = BasePage.isInternetConnected(getActivity()); 
                        if (!con) {
                            BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                            return;
                        }
                        AsyncMTSubmitOTP runner = new AsyncMTSubmitOTP(getActivity(), new callback() {
                            @Override
                            public void run(String result) {
                                
                                // The callback ignores its result argument and decides from the
                                // static status code alone: "0" is success and anything else shows
                                // the static message as an error.
                                if (ResponseString.getStcode().equals("0")) {                                    
                                    if (originData.equalsIgnoreCase("rec_add")) {
                                        Toast.makeText(getActivity(), ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                        // For the "rec_add" origin, the host must implement
                                        // MTCallbackint, and callMethod receives 0.
                                        MTCallbackint mActivityCallback = (MTCallbackint) getActivity();
                                        mActivityCallback.callMethod(0);

                                    } else if (originData.equalsIgnoreCase("rec_adapter")) {
                                        BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(), R.drawable.success);

                                        MTCallback cb = (MTCallback) getActivity();
                                        // Passes the static recipient array with the flag false;
                                        // cancel passes null with true.
                                        cb.updateView(RecepientDetailGeSe.getRecepientArray(),false);
                                    } else if (originData.equalsIgnoreCase("rec_list_delete")) {
                                        MTCallback cb = (MTCallback) getActivity();
                                        cb.updateView(RecepientDetailGeSe.getRecepientArray(),false);
                                    }
                                    
                                } else {               
                                    BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(), R.drawable.error);
                                }
                                // Runs after both success and failure, and also when the origin
                                // matches none of the three values, so every reply closes the
                                // dialog.
                                getDialog().dismiss();
                            }
                        }, otp);
                        // The operation name is passed to onPreExecute; resend uses
                        // "EKO_ResendAROTP" instead.
                        runner.onPreExecute("EKO_SubmitAROTP"); 
                    } catch (Exception ie) {
                        ie.printStackTrace();
                        Crashlytics.logException(ie);
                    }
                }
            }
        });
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 getDialog().dismiss();
                
                getDialog().dismiss();
                // Tells the host to update with a null list and the flag true, unlike the false
                // passed on success.
                MTCallback cb = (MTCallback) getActivity();
                cb.updateView(null,true);
            }
        });
        
        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean con = BasePage.isInternetConnected(getActivity()); 
                    if (con) {
                        // The resend callback only shows a toast and leaves the dialog open, so
                        // the user can still type the new code; its parameter shadows the otp
                        // field and is unused.
                        AsyncMTSubmitOTP runner = new AsyncMTSubmitOTP(getActivity(), new callback() {
                            @Override
                            public void run(String otp) {
                                
                                if (ResponseString.getStcode().equals("0")) {
                                    Toast.makeText(getActivity(), ResponseString.getStmsg(), Toast.LENGTH_SHORT).show();
                                    
                                } else {
                                    BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        }, "");
                        // An empty string is passed where submit passes the typed code.
                        runner.onPreExecute("EKO_ResendAROTP"); 
                       
                    } else {
                        BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception ie) {
                    // Failures here are only logged to Crashlytics, with no message shown to the
                    // user.
                    Crashlytics.logException(ie);
                }
            }
        });
    }
}
