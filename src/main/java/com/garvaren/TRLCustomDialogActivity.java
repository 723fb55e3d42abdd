/*
 * Shows a dialog for one topup request with its amount and order id and a remarks field, and sends
 * an accept or reject action to the server. Both buttons read the remarks and call callWebService,
 * which posts TopupRequestAction through AsyncTaskCommon with the stored wallet. On status code 0
 * it shows the server message, closes the dialog and tells the host activity through
 * DialogClickListener; any other code closes the dialog and shows the message as an error. The
 * host activity therefore has to implement DialogClickListener.
 */
package com.garvaren;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;

//Dialog to accept or reject a topup request
public class TRLCustomDialogActivity extends DialogFragment {

    TextView txtoid, tamnt;
    String trl_amount, remarks, orid, wallet;
    Button btnAccept;
    Button btnReject;
    EditText editRemarks;
    TextInputLayout inputlayoutId;
    Context context;
    BaseActivity ba;
    /**
     * Empty constructor the framework uses when it recreates the dialog; the values then come back
     * from the arguments Bundle.
     */
    public TRLCustomDialogActivity() {
    }

    /**
     * Amount, order id and wallet are kept in the arguments Bundle, so a recreated dialog has them.
     */
    public TRLCustomDialogActivity(Context c, String amount, String oid, String w) {
        Bundle args = new Bundle();
        args.putString("amount", amount);
        args.putString("oid", oid);
        args.putString("wallet", w);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, since the dialog supplies the window.
        View view = inflater.inflate(R.layout.trl_customdialoglayout, null, false);
        // The activity is captured once here and used later for the success toast.
        context = getActivity();
        // The dialog needs an arguments Bundle, as the four-value constructor sets, or these reads
        // have nothing to read from.
        trl_amount = getArguments().getString("amount");
        orid = getArguments().getString("oid");
        wallet = getArguments().getString("wallet");
        editRemarks=(EditText) view.findViewById(R.id.remarks);
        inputlayoutId = (TextInputLayout) view.findViewById(R.id.inputlayoutId);
        txtoid = (TextView) view.findViewById(R.id.dialog_oid);
        tamnt = (TextView) view.findViewById(R.id.topup_amnt);
        btnAccept = (Button) view.findViewById(R.id.btnAccept);
        btnReject = (Button) view.findViewById(R.id.btnReject);
        ba=new BaseActivity();
        inputlayoutId.setHint("Remarks");
        getDialog().setTitle("Topup");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views and the values read from the arguments are already
        // set.
        tamnt.setText(trl_amount);
        txtoid.setText(orid);
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarks=editRemarks.getText().toString();
                // "9" sends a reject.
                callWebService(trl_amount, orid, remarks, "9");

            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarks=editRemarks.getText().toString();
                // "1" sends an accept.
                callWebService(trl_amount, orid, remarks, "1");
            }
        });

    }

    /**
     * Sends action for request id along with amount, wallet and remark, and passes the remaining
     * three values as empty strings. The reply is read from the static ResponseString once
     * AsyncTaskCommon calls back.
     */
    public void callWebService(String amnt, String id, String remark, String action)
    {
        try {
            boolean con = BaseActivity.isInternetConnected(getActivity());
            if (con) {
                //Send the accept/reject action for the topup request
                AsyncTaskCommon atw = new AsyncTaskCommon(getActivity(), new callback() {
                    @Override
                    public void run(String result) {

                        // Status code 0 means success; the host activity is then cast to
                        // DialogClickListener, which throws ClassCastException if the host does
                        // not implement it.
                        if (ResponseString.getStcode().equals("0")) {
                            // The toast uses the activity the dialog was created in.
                            Toast.makeText(context, ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                            getDialog().dismiss();
                            DialogClickListener listener = (DialogClickListener) getActivity();
                            listener.onFinishEditDialog();
                        } else {
                            // The dialog is closed on failure too, and the server message is shown
                            // as an error.
                            getDialog().dismiss();
                            BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, id, amnt, action, wallet, remark, "", "", "");
                atw.onPreExecute("TopupRequestAction");
            } else {
                // Offline, nothing is sent and the dialog stays open.
                BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }catch (Exception e)
        {
            // Errors while starting the request are printed and logged to Crashlytics, and the
            // dialog stays open.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
