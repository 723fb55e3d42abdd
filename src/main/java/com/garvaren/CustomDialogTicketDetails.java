/*
 * Asks for a book id and, depending on Constants.whichOption, either checks a ticket's status or
 * fetches its cancellation details. The title in onCreateView and the branch in the submit handler
 * both read whichOption, so it must be set before the dialog is shown. The status path runs
 * callWebService with AsyncTaskCommon and ends in a toast. The cancel path runs
 * callCancelWebService with AsyncTaskTicketDetails and, on success, opens BusCancelTicketDetail
 * and finishes the hosting activity.
 */
package com.garvaren;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.TelbeVik.BusAsyncLib.AsyncTaskTicketDetails;
import com.TelbeVik.BusBeans.TicketDetailGeSe;
import com.TelbeVik.BusInterfaces.TDetailinterface;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

public class CustomDialogTicketDetails extends DialogFragment {
    /**
     * btnAccept is relabelled as submit and btnReject as cancel.
     */
    Button btnReject,btnAccept;


    TextView txtoid,try_id;

    EditText editBookId;

    String bookid;

    BaseActivity ba;

    double amount;

    TextInputLayout til2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.customticketdialog, null,false);

        editBookId = (EditText) rootView.findViewById(R.id.bookid);

        txtoid = (TextView) rootView.findViewById(R.id.dialog_oid);
        try_id = (TextView) rootView.findViewById(R.id.try_id);


        btnReject = (Button) rootView.findViewById(R.id.btnReject);
        btnAccept = (Button) rootView.findViewById(R.id.btnAccept);

        til2= (TextInputLayout)rootView.findViewById(R.id.bookidInputLayout);


        ba = new BaseActivity();


        // If whichOption matches neither option, no title is set and submit does nothing after the
        // empty check.
        if(Constants.whichOption == Constants.cancel_ticket_option)
        {
            getDialog().setTitle("Cancel Ticket");
        }
        else if(Constants.whichOption == Constants.status_ticket_option)
        {
            getDialog().setTitle("Ticket Status");
        }


        btnAccept.setText(getResources().getString(R.string.btn_submit));
        btnReject.setText(getResources().getString(R.string.cancel));


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);





        btnReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is not trimmed, so an entry of only spaces passes the length check and
                // is sent as typed.
                bookid = editBookId.getText().toString();

                // An empty entry closes the dialog and shows a toast instead of marking the field,
                // so the user has to open the dialog again.
                if(bookid.length()<=0)
                {
                    getDialog().dismiss();
                    BasePage.toastValidationMessage(getActivity(), "Please Enter Book ID",R.drawable.error);
                    return;
                }
                if(Constants.whichOption == Constants.cancel_ticket_option)
                {
                    callCancelWebService(bookid);
                }
                else if(Constants.whichOption == Constants.status_ticket_option)
                {
                    callWebService(bookid);
                }



            }
        });
    }

    /**
     * Checks connectivity, then asks for the ticket status; when offline it only shows a toast.
     */
    public void callWebService(String bkid) {
        try {

            boolean con = false;
            con = BaseActivity.isInternetConnected(getActivity());

            if (con) {

                // The second string argument is empty, because a status request sends only the
                // book id.
                AsyncTaskCommon ticketStatusTask = new AsyncTaskCommon(getActivity(), new callback() {

                    @Override
                    public void run(String result) {
                       // Closes the dialog for both outcomes before the toast.
                       getDialog().dismiss();

                        // Status code "0" gets the success icon and any other code the error icon;
                        // the text is ResponseString.getStmsg() in both cases.
                        if (ResponseString.getStcode().equals("0")){
                            BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(),R.drawable.success);
                        }
                        else{
                            BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(),R.drawable.error);
                        }

                    }

                }, bkid, "");

                // The operation name passed here is the only difference from the cancel path's
                // task call.
                ticketStatusTask.onPreExecute("HRTC_TicketStatus");
            } else {
                BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet),R.drawable.error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }

    }

    /**
     * Fetches the ticket's cancellation details for the book id; when offline it only shows a
     * toast.
     */
    public void callCancelWebService(String bkid) {

        try {

            boolean con = false;
            con = BaseActivity.isInternetConnected(getActivity());

            if (con) {

                AsyncTaskTicketDetails ticketDetailsTask = new AsyncTaskTicketDetails(getActivity(),
                        new TDetailinterface() {

                            @Override
                            public void run(ArrayList<TicketDetailGeSe> result) {

                                getDialog().dismiss();

                                if (ResponseString.getStcode().equals("0")){
                                    // With status "0" the detail screen opens and the current
                                    // activity finishes, so pressing back does not return to it.
                                    Intent i = new Intent(getActivity(),BusCancelTicketDetail.class);
                                    startActivity(i);
                                    getActivity().finish();
                                }
                                else{
                                    BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(),R.drawable.error);
                                }

                            }

                        }, bkid);
                ticketDetailsTask.onPreExecute("HRTC_GetTicketDetails");
            } else {
                BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet),R.drawable.error);
            }

        } catch (Exception e) {
            // Setup errors are printed and logged to Crashlytics, and no screen change happens.
            e.printStackTrace();
            Crashlytics.logException(e);

        }



    }

}
