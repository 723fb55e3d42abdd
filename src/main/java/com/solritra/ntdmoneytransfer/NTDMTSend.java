package com.solritra.ntdmoneytransfer;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elsario.asdmoneytransfer.SendMoneyPage;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.solritra.ntdmoneytransfer.Beans.NTDRecepientDetailGeSe;
import com.solritra.ntdmoneytransfer.Interface.onSendListener;
import com.solritra.ntdmoneytransfer.adapter.NTDRecyclerViewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The send-money screen, as ASDMTSend is for ASD: the sender is looked up by mobile or registered with the address and
 * an OTP, and kept in NTDSessionManager; the sender's recipients are listed with NTDRecyclerViewAdapter, added,
 * confirmed and deleted with the sender's OTP, and money goes to one of them once its charge is confirmed.
 */
public class NTDMTSend extends SendMoneyPage implements onSendListener {
    private NTDRecyclerViewAdapter RAdapter;
    private NTDSessionManager session;
    private NTDRecepientDetailGeSe selectedRecp;

    public NTDMTSend() {
        super(R.layout.ntd_registration_custom_layout, R.id.bottomDialog_submit, R.id.benOTP);
    }

    @Override
    protected View createList() {
        session = new NTDSessionManager(this);
        RecyclerView list_recepients = new RecyclerView(this);
        list_recepients.setLayoutManager(new LinearLayoutManager(this));
        RAdapter = new NTDRecyclerViewAdapter(this);
        list_recepients.setAdapter(RAdapter);
        return list_recepients;
    }

    private String senderMobile() {
        return session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "");
    }

    @Override
    protected void lookUp(String mobile) {
        post("NTD_CustomerLogin", sRequestClass.getNTDCustLogin("NCSL", mobile), senderReply(mobile));
    }

    @Override
    protected void keepSender(JSONObject sender) throws JSONException {
        session.setSenderDetail(sender.getInt("CNO"), sender.getString("CMNO"), sender.getString("CNM"), sender.getString("LIMIT"),
                sender.getString("RVC"), sender.getInt("IMPS"), sender.getInt("NEFT"), location() == null ? 0 : 1);
        setRecepients(sender.optJSONArray("RECP"));
    }

    /** Enrols the sender with the address given. */
    @Override
    protected void enrol(String mobile, String firstName, String lastName) {
        String request = sRequestClass.getNTDRegDetail("NCENR", mobile, firstName, lastName, field(R.id.SenderAddress), "", "",
                field(R.id.SenderPincode), field(R.id.SenderCity), field(R.id.SenderState));
        post("NTD_CustomerEnroll", request, new Reply() {
            @Override
            public void ok(JSONObject response) {
                showOtp(true);
                bd_registrationOTP.setText(response.optString("OTP"));
            }
        });
    }

    @Override
    protected void submitOtp(String mobile, String otp) {
        post("NTD_SubmitCOTP", sRequestClass.getCRegOTP("NSCOTP", mobile, otp), registered(mobile));
    }

    @Override
    protected void resendOtp(String mobile) {
        post("NTD_ResendCOTP", sRequestClass.getNTDCustLogin("NRCOTP", mobile), toast());
    }

    /** The charge (NGTC) or transfer (NTR), with the device's last known position. */
    @Override
    protected void transfer(boolean charge, String amount, int trnMode) {
        Location location = location();
        String request = sRequestClass.getNTDTrnCharge(charge ? "NGTC" : "NTR", amount, trnMode, senderMobile(), selectedRecp.getRecepientNo(),
                location == null ? "" : "" + location.getLongitude(), location == null ? "" : "" + location.getLatitude(),
                location == null ? "" : "" + location.getAccuracy());
        post(charge ? "NTD_GetTransactionCharge" : "NTD_TransactionRequest", request, transferReply(charge, amount, trnMode));
    }

    /** The device's last known position; null when there is none. */
    private Location location() {
        try {
            return ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public void selectRecepient(int pos) {
        selectedRecp = RAdapter.getItem(pos);
        openSendSheet(selectedRecp.getRecepientName(), selectedRecp.getRecepientMob(), selectedRecp.getRecepientBank(),
                selectedRecp.getRecepientAcNo());
    }

    @Override
    protected Class<?> addScreen() {
        return NTDAddRecipient.class;
    }

    /** An added recipient comes back as the list, or without it when the OTP confirmed it: then the list is fetched again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.add_recepient_code && resultCode == RESULT_OK) {
            if (data == null) lookUp(senderMobile());
            else verifyRecepient((ArrayList<NTDRecepientDetailGeSe>) data.getSerializableExtra("Beneficiary"));
        }
    }

    private void setRecepients(JSONArray recipients) throws JSONException {
        ArrayList<NTDRecepientDetailGeSe> list = new ArrayList<>();
        for (int i = 0; recipients != null && i < recipients.length(); i++) {
            JSONObject detail = recipients.getJSONObject(i);
            NTDRecepientDetailGeSe recpGeSe = new NTDRecepientDetailGeSe();
            recpGeSe.setRecepientNo(detail.getString("RNO"));
            recpGeSe.setRecepientId(detail.getString("RID"));
            recpGeSe.setRecepientName(detail.getString("RNM"));
            recpGeSe.setRecepientMob(detail.getString("RMNO"));
            recpGeSe.setRecepientBank(detail.getString("RBNM"));
            recpGeSe.setRecepientIFSC(detail.getString("RIFSC"));
            recpGeSe.setRecepientAcNo(detail.getString("RACNO"));
            recpGeSe.setAPIStatus(detail.getInt("ASTATUS"));
            list.add(recpGeSe);
        }
        verifyRecepient(list);
    }

    /** Shows the recipients given in place of the list. */
    @Override
    public void verifyRecepient(ArrayList<NTDRecepientDetailGeSe> list) {
        RAdapter.removeItems();
        RAdapter.setItems(list);
        showList(list.isEmpty());
    }

    /** A deleted recipient: the list left, or, when the sender's OTP is asked, the OTP sheet that confirms the delete. */
    @Override
    public void deleteRecepient(final String recpNo, int OTPReq, String OTP, ArrayList<NTDRecepientDetailGeSe> list) {
        if (OTPReq != 1) {
            verifyRecepient(list);
            showSuccessDialog(this, "Beneficiary Deleted Successfully");
            return;
        }
        final View otpView = getLayoutInflater().inflate(R.layout.ntd_otp_custom_layout, null);
        final EditText editOTP = (EditText) otpView.findViewById(R.id.benOTP);
        editOTP.setText(OTP);
        final BottomDialog btmOTPDialog = new BottomDialog.Builder(this)
                .setTitle("Delete Beneficiary OTP")
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(otpView)
                .build();
        otpView.findViewById(R.id.bottomDialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btmOTPDialog.dismiss();
            }
        });
        otpView.findViewById(R.id.resendOTPTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post("NTD_DeleteBeneficiary", sRequestClass.getNTDBenDelete("NDB", senderMobile(), recpNo), new Reply() {
                    @Override
                    public void ok(JSONObject response) throws JSONException {
                        editOTP.setText(response.optString("OTP"));
                        Toast.makeText(NTDMTSend.this, response.getString("STMSG"), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        otpView.findViewById(R.id.bottomDialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editOTP.getText().toString().isEmpty()) {
                    showErrorDialog(NTDMTSend.this, "Kindly Enter OTP");
                    return;
                }
                post("NTD_SubmitDBOTP", sRequestClass.getNTDDetail("NSDBOTP", senderMobile(), recpNo, editOTP.getText().toString()), new Reply() {
                    @Override
                    public void ok(JSONObject response) throws JSONException {
                        btmOTPDialog.dismiss();
                        setRecepients(response.getJSONArray("STMSG"));
                        showSuccessDialog(NTDMTSend.this, "Beneficiary Deleted Successfully");
                    }
                });
            }
        });
        btmOTPDialog.show();
    }
}
