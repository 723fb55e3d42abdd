/*
 * Feeds transaction cards to a ViewPager. Each added CardItem is inflated into a card only when
 * the pager asks for that page, filled with the item's fields and tracked by position so
 * getCardViewAt can reach it. Each card also has two actions: resending an OTP for the recipient
 * and submitting a refund with the typed OTP. Both actions build a request string with
 * sRequestClass, wrap it in a SOAP envelope through BasePage and post it to DMRService.asmx with
 * AndroidNetworking. They then parse the JSON object inside the reply and act on MRRESP's STCODE
 * and STMSG.
 */
package com.solritra.ntdmoneytransfer.NTDMTCardsClass;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.solritra.ntdmoneytransfer.Interface.onSendListener;
import com.solritra.ntdmoneytransfer.NTDBasePage;
import com.solritra.ntdmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Source items by page position. getCount is its size.
     */
    private List<CardItem> mData;
    /**
     * Filled from the first card's layout elevation. It stays 0 until a page is instantiated.
     */
    private float mBaseElevation;
    /**
     * Same length and order as mData. An entry is null while its page is not on screen.
     */
    private List<CardView> mViews;
    /**
     * Used for dialogs, toasts, string resources and connectivity checks. It must also implement
     * onSendListener for the refund dialog's OK button to work.
     */
    private Context mContext;

    public CardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    /**
     * Adds a null view slot next to the item so both lists keep the same indices. The slot is
     * filled once instantiateItem builds that page.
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

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view is inflated without attaching, then added explicitly, because the pager expects
        // the adapter to add the page itself.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.ntd_mt_card_fragment_adapter, container, false);

        container.addView(view);
        // The card is filled before its elevation is read, so the CardView already holds the
        // item's data when it is stored.
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // 0 means "not captured yet". If the layout's own elevation is 0, the value is read again
        // for each new page.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // The maximum elevation is the base times MAX_ELEVATION_FACTOR, so a base of 4 gives 32.
        // CardView reserves shadow space for that maximum.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        // Makes the live card available by position through getCardViewAt.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page and clears its slot, so getCardViewAt returns null for that position
        // until the page is instantiated again.
        container.removeView((View) object);
        mViews.set(position, null);
    }

    /**
     * Writes the item's values into the card's text views and colours the status. It also attaches
     * the OTP resend and refund handlers, which capture this item and the card's own OTP field and
     * button.
     */
    private void bind(final CardItem item, View view) {
        TextView txtTrnNo = (TextView) view.findViewById(R.id.mt_trnid);
        TextView txtTrnDate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView txtCustname = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView txtRecname = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView txtAmount = (TextView) view.findViewById(R.id.mt_amount);
        TextView txtBank = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtStatus = (TextView) view.findViewById(R.id.mt_status);
        TextView txtTrnFee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView txtRemark = (TextView) view.findViewById(R.id.mt_remark);
        final LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);
        TextView btnResend = (TextView) view.findViewById(R.id.otp_resend);
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.otpLayout);
        final EditText editOtp = (EditText) view.findViewById(R.id.edit_otp);

        txtTrnNo.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        txtCustname.setText(item.getCustomerName());
        txtAmount.setText(item.getAmount());
        txtRecname.setText(item.getRecipientName());
        // Bank, account and channel are shown in one line, for example "Bank - 1234 - IMPS".
        txtBank.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());

        // Status is matched without regard to case, so "success" and "SUCCESS" both turn dark
        // green. Any other status keeps the layout's default colour.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            txtStatus.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            txtStatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            txtStatus.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            txtStatus.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            txtStatus.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            txtStatus.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            txtStatus.setTextColor(Color.rgb(200, 51, 2));
        }

        // Checks connectivity here first. ResendOTP checks it again before sending.
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean con = BasePage.isInternetConnected(mContext);
                    if (con) {
                        ResendOTP(item.getCustomerMobileNo(), item.getRecipientNo());
                    } else {
                        new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                    }
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }
        });

        // An empty OTP only shows an error and never starts the loading animation. Otherwise
        // loading starts before the connectivity check, and it is cancelled if there is no
        // connection.
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String otp = editOtp.getText().toString();
                if (otp.isEmpty()) {
                    new NTDBasePage().showErrorDialog(mContext, "Enter OTP");
                } else {
                    lb_refund.startLoading();
                    try {
                        boolean con = BasePage.isInternetConnected(mContext);
                        if (con) {
                            // The button is passed along so the network callback can show success
                            // or failure on it.
                            NTDMTRefund(item.getTransactionID(), otp,lb_refund);
                        } else {
                            new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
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
     * Sends the NROTP request with the customer mobile number and the recipient number as text. A
     * progress dialog is shown until the reply or an error arrives.
     */
    private void ResendOTP(String custMob, long recNo) {
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            } else {
                BasePage.showProgressDialog(mContext);
                // The recipient number is turned into a string by concatenation, for example 42
                // becomes "42".
                String resStr = sRequestClass.getNTDBenDelete("NROTP", custMob, "" + recNo);
                String envelope = new BasePage().soapRequestdata(resStr, "NTD_ResendROTP");
                // Posts the SOAP envelope as raw bytes with a SOAP 1.2 content type. The tag names
                // the request in AndroidNetworking.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag("NTD_ResendROTP")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                BasePage.closeProgressDialog();
                                if (!response.isEmpty()) {
                                    try {
                                        // Parses the text from the first '{' through the last '}',
                                        // the JSON object inside the reply. If either brace is
                                        // missing, the substring throws and the generic error
                                        // dialog is shown.
                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d("DevLog", "" + jsonObject);
                                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                                        // STCODE is read but does not change what happens: STMSG
                                        // is shown as a toast whatever the code. A missing key
                                        // throws into the catch.
                                        int code = object.getInt("STCODE");
                                        Toast.makeText(mContext, object.getString("STMSG"), Toast.LENGTH_LONG).show();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                BasePage.closeProgressDialog();
                                // A non-zero code means a server response arrived, so its code and
                                // body are logged. Otherwise only the detail is logged. Either way
                                // the user sees the generic error.
                                if (error.getErrorCode() != 0) {
                                    Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                    Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                }
                                new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the NTREFS refund request with the transaction id and the OTP. The outcome is shown on
     * the card's loading button and in a dialog.
     */
    private void NTDMTRefund(String trnID, String OTP, final LoadingButton lb_refund) {
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            } else {
                BasePage.showProgressDialog(mContext);
                String resStr = sRequestClass.getNTDRefund("NTREFS", trnID, OTP);
                String envelope = new BasePage().soapRequestdata(resStr, "NTD_TransactionRefundSubmit");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag("NTD_TransactionRefundSubmit")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                BasePage.closeProgressDialog();
                                if (!response.isEmpty()) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d("DevLog", "" + jsonObject);
                                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                                        int code = object.getInt("STCODE");
                                        // STCODE 0 is the only success case. Any other code shows
                                        // the server's STMSG as an error and marks the button as
                                        // failed.
                                        if (code == 0) {
                                            lb_refund.loadingSuccessful();
                                            // The button is disabled right after success so the
                                            // refund cannot be submitted again from this card.
                                            lb_refund.setEnabled(false);
                                            final Runnable run = new Runnable() {

                                                @Override
                                                public void run() {

                                                    lb_refund.reset();
                                                }
                                            };
                                            // Resets the button's animation 1000 ms later on the
                                            // button's own message queue.
                                            lb_refund.postDelayed(run, 1000);

                                            // Success dialog with the server's STMSG. It cannot be
                                            // cancelled, so the user must press OK.
                                            AwesomeSuccessDialog sDialog = new AwesomeSuccessDialog(mContext)
                                                    .setTitle(CommonSettingGeSe.getAppName())
                                                    .setMessage(object.getString("STMSG"))
                                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                    .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                    .setCancelable(false);
                                            sDialog.setPositiveButtonText(mContext.getString(R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        // Pressing OK casts mContext to onSendListener and
                                                        // calls selectRecepient(0). A context that does not
                                                        // implement it throws ClassCastException at this
                                                        // point.
                                                        @Override
                                                        public void exec() {
                                                            ((onSendListener) mContext).selectRecepient(0);
                                                        }
                                                    });
                                            sDialog.show();
                                        } else {
                                            lb_refund.loadingFailed();
                                            new NTDBasePage().showErrorDialog(mContext, object.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        lb_refund.loadingFailed();
                                        new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    // An empty reply body counts as a failure: the button shows
                                    // failure and the generic error appears.
                                    lb_refund.loadingFailed();
                                    new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                BasePage.closeProgressDialog();
                                if (error.getErrorCode() != 0) {
                                    Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                    Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                }
                                // Every network error ends the button's loading in the failed
                                // state before the generic error dialog is shown.
                                lb_refund.loadingFailed();
                                new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
