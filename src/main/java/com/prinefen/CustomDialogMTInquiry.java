/*
 * Dialog that takes a transaction id and sends an "EKO_TransactionInquiry" request through
 * AsyncTaskCommon with the id and an empty second value. The server's status message is shown as a
 * success toast when the shared ResponseString code is "0", which also closes the dialog, or as an
 * error toast otherwise, which leaves it open for another try. A missing connection shows an error
 * toast and sends nothing.
 */
package com.prinefen;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;

public class CustomDialogMTInquiry extends DialogFragment {

    EditText edit_trnid;
    Button btnSubmit;
    String trnid="";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View mView=inflater.inflate(R.layout.mt_custom_inquiry, null, false);
        edit_trnid = (EditText) mView.findViewById(R.id.mt_inquiry_trnid);
        btnSubmit= (Button) mView.findViewById(R.id.btn_submit);
        getDialog().setTitle(getResources().getString(R.string.enquiry));
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trnid = edit_trnid.getText().toString();

                // Only an empty id is rejected; spaces are sent as typed.
                if(trnid.isEmpty()||trnid.equalsIgnoreCase(""))
                {
                    BasePage.toastValidationMessage(getActivity(),"Please Enter TRN ID",R.drawable.error);
                    return;
                }
                callSubmitService();

            }
        });

    }

    private void callSubmitService() {
        try
        {
            // Failures while checking connectivity or starting the task are logged, and the dialog
            // stays open.
            boolean con=BasePage.isInternetConnected(getActivity());

            if(con){
                new AsyncTaskCommon(getActivity(),new callback() {
                    @Override
                    public void run(String result) {
                        // The callback's result argument is ignored; the outcome is read from the
                        // static ResponseString.
                        if(ResponseString.getStcode().equals("0")){
                            BasePage.toastValidationMessage(getActivity(),ResponseString.getStmsg(),R.drawable.success);
                            getDialog().dismiss();
                        }else{
                            BasePage.toastValidationMessage(getActivity(),ResponseString.getStmsg(),R.drawable.error);
                        }

                    }
                },trnid,"").onPreExecute("EKO_TransactionInquiry");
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
}
