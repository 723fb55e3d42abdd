/*
 * Backs a ViewPager of transaction cards, each showing one money-transfer record with a status
 * colour and an OTP-based refund flow. Cards are queued with addCardItem, and mViews runs in
 * parallel with mData, holding the CardView of each page currently on screen, or null, for callers
 * of the CardAdapter methods. bind fills a card and wires three actions: generate OTP, resend OTP,
 * and refund with the typed OTP. Each action posts a SOAP request for the transaction ID to
 * DMRService.asmx, cuts the JSON out of the reply, and reads STCODE and STMSG from its MRRESP
 * object, reporting the result by toast, dialog or the loading button's state.
 */
package com.solritra.tsdmoneytransfer.TSDMTCardsClass;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.tsdmoneytransfer.R;
import com.solritra.tsdmoneytransfer.TSDBasePage;
import com.solritra.tsdmoneytransfer.interfaces.sendInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pager adapter whose page key is the inflated view itself, so the pager matches pages to views by
 * identity.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Card records in page order; the page count is this list's size.
     */
    private List<CardItem> mData;
    /**
     * Elevation read from the first inflated card whose elevation is non-zero; 0 means not yet
     * captured.
     */
    private float mBaseElevation;
    /**
     * Same length as mData at all times; slot i holds page i's CardView while it is instantiated
     * and null otherwise.
     */
    private List<CardView> mViews;
    /**
     * Used for inflation-free work such as dialogs, toasts and connectivity checks; the refund
     * success dialog casts it to sendInterface, so it must implement that interface.
     */
    private Context mContext;

    public CardPagerAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * The null placeholder keeps mViews index-aligned with mData, so later set(position, ...)
     * calls never fall outside the list.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for any page not currently instantiated or already destroyed.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Inflates a fresh card for the page each time the pager asks, binds its record, and records
     * its CardView under the same position.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.tsd_mt_card_fragment_adapter, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The first card seen with a non-zero elevation fixes the base for all later cards; if
        // cards report 0, the check simply runs again for the next one.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        // Room for lifting a card up to eight times its base, e.g. a base of 2 gives a maximum of
        // 16.
        cardView.setMaxCardElevation(mBaseElevation * 8);
        // Filling the placeholder here is what makes getCardViewAt return a view for this page.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot stops getCardViewAt from handing out a view that the pager has already
        // detached.
        mViews.set(position, null);
    }

    /**
     * Fills the card's text fields from the record and attaches the listeners for generating,
     * resending and submitting the refund OTP, each capturing this record's transaction ID.
     */
    private void bind(final CardItem item, View view) {
        TextView txtTrnNo=(TextView)view.findViewById(R.id.mt_trnid);
        TextView txtTrnDate=(TextView)view.findViewById(R.id.mt_trndate);
        TextView txtCustname=(TextView)view.findViewById(R.id.mt_cust_name);
        TextView txtRecname=(TextView)view.findViewById(R.id.mt_rec_name);
        TextView txtAmount=(TextView)view.findViewById(R.id.mt_amount);
        TextView txtBank=(TextView)view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtStatus=(TextView)view.findViewById(R.id.mt_status);
        TextView txtTrnFee=(TextView)view.findViewById(R.id.mt_trnfee);
        TextView txtRemark=(TextView)view.findViewById(R.id.mt_remark);
        final LoadingButton lb_refund=(LoadingButton)view.findViewById(R.id.loading_btn);
        TextView btnResend=(TextView)view.findViewById(R.id.otp_resend);
        final LoadingButton generateButton=(LoadingButton)view.findViewById(R.id.btnOTPGenerate);
        final EditText editOtp=(EditText) view.findViewById(R.id.edit_otp);

        txtTrnNo.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        txtCustname.setText(item.getCustomerName());
        txtAmount.setText(item.getAmount());
        txtRecname.setText(item.getRecipientName());
        // Joins three fields with " - ", e.g. bank "Bank", account "12345" and channel "Online"
        // show as "Bank - 12345 - Online".
        txtBank.setText(item.getBankName()+" - "+item.getAccountNo()+" - "+item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());

        // Status matching ignores case, so "pending" and "PENDING" both turn blue; a status
        // matching none of the seven names keeps the layout's default colour. getStatus must
        // return non-null here.
        if(item.getStatus().equalsIgnoreCase("PENDING"))
        {
            txtStatus.setTextColor(Color.BLUE);
        }
        else if(item.getStatus().equalsIgnoreCase("Success"))
        {
            txtStatus.setTextColor(Color.rgb(0,100,0));
        }
        else if(item.getStatus().equalsIgnoreCase("Failed"))
        {
            txtStatus.setTextColor(Color.RED);
        }
        else if(item.getStatus().equalsIgnoreCase("Hold"))
        {
            txtStatus.setTextColor(Color.rgb(204,204,0));
        }
        else if(item.getStatus().equalsIgnoreCase("Refunded"))
        {
            txtStatus.setTextColor(Color.MAGENTA);
        }
        else if(item.getStatus().equalsIgnoreCase("Under Queue"))
        {
            txtStatus.setTextColor(Color.CYAN);
        }
        else if(item.getStatus().equalsIgnoreCase("Initiated"))
        {
            txtStatus.setTextColor(Color.rgb(200,51,2));
        }

        // Generating the OTP passes the button itself so the request can drive its loading,
        // success and failure states.
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GenerateOTP(item.getTransactionID(),generateButton);
            }
        });

        // Resend only calls ResendOTP when online; ResendOTP repeats the same check before
        // posting.
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean con = BasePage.isInternetConnected(mContext);
                    if (con) {
                        ResendOTP(item.getTransactionID());
                    } else {
                        new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.checkinternet));
                    }
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }
        });

        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty field is the only check made on the OTP before it is sent to the
                // server.
                String otp=editOtp.getText().toString();
                if(otp.isEmpty())
                {
                    new TSDBasePage().showErrorDialog(mContext,"Enter OTP");
                }
                else
                {
                    // Loading starts before the connectivity check, so the offline branch has to
                    // cancel it again or the button would keep spinning.
                    lb_refund.startLoading();
                    try {
                        boolean con = BasePage.isInternetConnected(mContext);
                        if (con) {
                            // The button is handed on so the response handler can end its loading
                            // state with success or failure.
                            TSDMTRefund(item.getTransactionID(),otp,lb_refund);
                        } else {
                            new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.checkinternet));
                            lb_refund.cancelLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requests a fresh refund OTP for the transaction under a progress dialog and reports the
     * server's message in a toast.
     */
    private void ResendOTP(String trnID) {
        try {
            boolean con = BasePage.isInternetConnected(mContext);
            if (con) {
                BasePage.showProgressDialog(mContext);
                // Builds the request body from the action code and the transaction ID, then wraps
                // it in a SOAP envelope named after the service operation.
                String ResendOTP = sRequestClass.getASDInquiry("TRROTP", trnID);
                String soapDNTPReq = new BasePage().soapRequestdata(ResendOTP, "TSD_ResendRefundOTP");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml").addByteBody(soapDNTPReq.getBytes()).setTag("TSD_ResendRefundOTP").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog closes first; an empty response body shows the common error.
                        BasePage.closeProgressDialog();
                        if (!response.isEmpty()) {
                            try {
                                // the JSON payload sits inside the SOAP envelope
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}")+1));
                                Log.d("Merrow",""+jsonObject);
                                JSONObject object = jsonObject.getJSONObject("MRRESP");
                                // The status code is read but not branched on; a reply lacking it
                                // still throws here and ends in the common error dialog.
                                object.getInt("STCODE");

                                // The server's message is shown whatever the status code, so
                                // success and failure both surface only as this toast.
                                Toast.makeText(mContext,object.getString("STMSG"),Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                            }
                        } else {
                            new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A non-zero error code comes with a body worth logging; a zero code is
                        // logged with its detail alone.
                        if (error.getErrorCode() != 0) {
                            Log.d("Merrow", "onError errorCode : " + error.getErrorCode());
                            Log.d("Merrow", "onError errorBody : " + error.getErrorBody());
                            Log.d("Merrow", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("Merrow", "onError errorDetail : " + error.getErrorDetail());
                        }
                        // The progress dialog opened before the post must also close on this path,
                        // or it would stay on screen after a network failure.
                        BasePage.closeProgressDialog();
                        new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                    }
                });
            } else {
                new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.checkinternet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to start a refund and send its OTP; unlike the other two requests, progress
     * is shown only on the generate button, not in a dialog.
     */
    private void GenerateOTP(String trnID, final LoadingButton generateButton) {
        try {
            boolean con = BasePage.isInternetConnected(mContext);
            if (con) {
                generateButton.startLoading();
                String GenerateOTP = sRequestClass.getASDInquiry("TTREFR", trnID);
                String soapDNTPReq = new BasePage().soapRequestdata(GenerateOTP, "TSD_TransactionRefundRequest");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml").addByteBody(soapDNTPReq.getBytes()).setTag("TSD_TransactionRefundRequest").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // A reply with no "{" makes indexOf return -1, so substring throws
                                // and the catch below shows the common error instead.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}")+1));
                                Log.d("Merrow",""+jsonObject);
                                JSONObject object = jsonObject.getJSONObject("MRRESP");
                                int stCode = object.getInt("STCODE");
                                // Only status code 0 counts as success; any other value marks the
                                // button failed, and the server's message is shown either way.
                                if (stCode == 0) {
                                    generateButton.loadingSuccessful();
                                    // After one second (1000 ms) the button returns from its
                                    // success state so it can be pressed again for another OTP.
                                    generateButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            generateButton.reset();
                                        }
                                    }, 1000);
                                } else {
                                    generateButton.loadingFailed();
                                }
                                Toast.makeText(mContext,object.getString("STMSG"),Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                                // Parsing failures mark the button failed as well, so it never
                                // stays in its loading state.
                                generateButton.loadingFailed();
                            }
                        } else {
                            generateButton.loadingFailed();
                            new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            Log.d("Merrow", "onError errorCode : " + error.getErrorCode());
                            Log.d("Merrow", "onError errorBody : " + error.getErrorBody());
                            Log.d("Merrow", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("Merrow", "onError errorDetail : " + error.getErrorDetail());
                        }
                        generateButton.loadingFailed();
                        new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                    }
                });
            } else {
                new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.checkinternet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the refund with the typed OTP; success shows a dialog whose OK button returns the
     * host to recipient selection.
     */
    private void TSDMTRefund(String trnID, String OTP, final LoadingButton lb_refund) {
        try {
            boolean con = BasePage.isInternetConnected(mContext);
            if (con) {
                // The progress dialog opens on top of the button's own loading state; each
                // response path closes it first.
                BasePage.showProgressDialog(mContext);
                // Unlike the OTP requests, this body also carries the OTP alongside the action
                // code and transaction ID.
                String refund = sRequestClass.getASDRefund("TTREFS", trnID, OTP);
                String soapDNTPReq = new BasePage().soapRequestdata(refund, "TSD_TransactionRefundSubmit");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml").addByteBody(soapDNTPReq.getBytes()).setTag("TSD_TransactionRefundSubmit").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        if (!response.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}")+1));
                                Log.d("Merrow",""+jsonObject);
                                JSONObject object = jsonObject.getJSONObject("MRRESP");
                                int stCode = object.getInt("STCODE");
                                if(stCode==0) {
                                    lb_refund.loadingSuccessful();
                                    // Disabling the button right after success keeps the same card
                                    // from submitting the refund a second time while the dialog is
                                    // up.
                                    lb_refund.setEnabled(false);
                                    lb_refund.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            lb_refund.reset();
                                        }
                                    }, 1000);
                                    // The dialog cannot be cancelled by back or outside touch, so
                                    // its OK button is the way out.
                                    AwesomeSuccessDialog sDialog=new AwesomeSuccessDialog(mContext)
                                            .setTitle(CommonSettingGeSe.getAppName())
                                            .setMessage(object.getString("STMSG"))
                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                            .setCancelable(false);
                                    // Pressing OK casts the context to sendInterface and calls
                                    // selectRecepient(0); a context not implementing that
                                    // interface throws a ClassCastException at this point.
                                    sDialog.setPositiveButtonText(mContext.getString(R.string.dialog_ok_button))
                                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setPositiveButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    ((sendInterface) mContext).selectRecepient(0);
                                                }
                                            });
                                    sDialog.show();
                                }
                                else
                                {
                                    lb_refund.loadingFailed();
                                    // Failure codes show the server's own message, while parse
                                    // errors and empty replies fall back to the common error text.
                                    new TSDBasePage().showErrorDialog(mContext,object.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                lb_refund.loadingFailed();
                                new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                            }
                        } else {
                            lb_refund.loadingFailed();
                            new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            Log.d("Merrow", "onError errorCode : " + error.getErrorCode());
                            Log.d("Merrow", "onError errorBody : " + error.getErrorBody());
                            Log.d("Merrow", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("Merrow", "onError errorDetail : " + error.getErrorDetail());
                        }
                        // On network errors the dialog closes and the button is marked failed,
                        // leaving the typed OTP in place for another attempt.
                        BasePage.closeProgressDialog();
                        lb_refund.loadingFailed();
                        new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                    }
                });

            } else {
                new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.checkinternet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
