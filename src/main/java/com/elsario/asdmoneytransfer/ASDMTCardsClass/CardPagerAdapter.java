/*
 * Shows money-transfer transactions as swipeable cards in a ViewPager, and on each card lets the
 * user request a refund OTP, resend it and submit a refund. Callers fill the adapter with
 * addCardItem. The pager then calls instantiateItem and destroyItem, which inflate a card, bind it
 * through bind and keep mViews aligned with mData by index for getCardViewAt. Each card button
 * posts a SOAP request to DMRService.asmx, cuts the JSON object out of the reply and reports
 * STCODE/STMSG through the loading button, a toast or a dialog. A successful refund ends by
 * calling selectRecpient(0) on the context.
 */
package com.elsario.asdmoneytransfer.ASDMTCardsClass;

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
import com.elsario.asdmoneytransfer.ASDBasePage;
import com.elsario.asdmoneytransfer.R;
import com.elsario.asdmoneytransfer.interfaces.sendInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implementing CardAdapter lets other code read the base elevation and the card views by page
 * position; mData and mViews always have the same size, because only addCardItem grows them and it
 * grows both.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {
    private List<CardItem> mData;
    /**
     * Holds the CardView inflated at each position, or null for pages the pager has not
     * instantiated yet or has destroyed.
     */
    private List<CardView> mViews;
    /**
     * Read from the first inflated card; until a page is shown it stays 0, so getBaseElevation
     * returns 0 before then.
     */
    private float mBaseElevation;
    /**
     * Used for dialogs, toasts, resources and connectivity checks, and cast to sendInterface after
     * a successful refund, so it must implement that interface.
     */
    private Context mContext;

    public CardPagerAdapter( Context context) {
        mContext = context;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * Adds a null view slot together with the item, so an index in mViews always refers to the
     * same transaction as in mData; the pager only sees new items after notifyDataSetChanged.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a position whose page is not currently instantiated, and throws
        // IndexOutOfBoundsException outside 0..getCount()-1.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root view itself as the page key, so comparing
        // identities is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false and then added explicitly, because PagerAdapter expects
        // instantiateItem to add the page to the container itself.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.asd_mt_card_fragment_adapter, container, false);
        container.addView(view);
        // Binds the item at the same index the view will occupy in mViews.
        final CardItem item = mData.get(position);
        bind(item, view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Captures the layout's elevation once, from the first card; if the layout's elevation is
        // 0, this check passes again on every page.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Leaves room to raise the card to eight times its base elevation; for example, a base of
        // 2 gives a maximum of 16, and a base of 0 gives 0.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        // Records the live view so getCardViewAt(position) finds it while the page exists.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt no longer returns a view that has left the container.
        mViews.set(position, null);
    }

    /**
     * Fills one card's text fields from the item and wires its three buttons; each listener
     * captures this item and these views, so a card always acts on its own transaction ID and its
     * own OTP field.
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
        final LoadingButton lb_refund = view.findViewById(R.id.loading_btn);
        TextView btnResend = view.findViewById(R.id.otp_resend);
        final LoadingButton generateButton = (LoadingButton) view.findViewById(R.id.btnOTPGenerate);
        final EditText editOtp = (EditText) view.findViewById(R.id.edit_otp);

        txtTrnNo.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        txtCustname.setText(item.getCustomerName());
        txtAmount.setText(item.getAmount());
        txtRecname.setText(item.getRecipientName());
        // Bank, account number and channel share one line joined by " - ", so "B", "123" and "C"
        // show as "B - 123 - C".
        txtBank.setText(item.getBankName() + " - " + item.getAccountNo() +  " - " + item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());
        // The status text is matched without regard to case, so "success" and "SUCCESS" both turn
        // dark green; a status not in this list keeps the layout's color, and a null status throws
        // here.
        if (item.getStatus().equalsIgnoreCase("PENDING"))
            txtStatus.setTextColor(Color.BLUE);
        else if (item.getStatus().equalsIgnoreCase("Success"))
            txtStatus.setTextColor(Color.rgb(0, 100 , 0));
        else if  (item.getStatus().equalsIgnoreCase("Failed"))
            txtStatus.setTextColor(Color.RED);
        else if  (item.getStatus().equalsIgnoreCase("Hold"))
            txtStatus.setTextColor(Color.rgb(204, 204 , 0));
        else if  (item.getStatus().equalsIgnoreCase("Refunded"))
            txtStatus.setTextColor(Color.MAGENTA);
        else if  (item.getStatus().equalsIgnoreCase("Under Queue"))
            txtStatus.setTextColor(Color.CYAN);
        else if  (item.getStatus().equalsIgnoreCase("Initiated"))
            txtStatus.setTextColor(Color.rgb(200, 51 , 2));

        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GenerateOTP does its own connectivity check and uses this button as the progress
                // indicator.
                GenerateOTP(item.getTransactionID(), generateButton);
            }
        });
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Connectivity is checked before calling ResendOTP, which shows a progress
                    // dialog while its request runs.
                    boolean con = BasePage.isInternetConnected(mContext);
                    if (con) {
                        ResendOTP(item.getTransactionID());
                    }
                    else {
                        new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                    }
                }catch (Exception ie)
                {
                    ie.printStackTrace();
                }
            }
        });
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String otp = editOtp.getText().toString();
                // An empty OTP field stops the refund with an error dialog before any loading
                // state or network call starts.
                if (otp.isEmpty()) {
                    new ASDBasePage().showErrorDialog(mContext, "Enter OTP");
                } else {
                    // Loading starts before the connectivity check, so the offline branch must
                    // cancel it; on the connected path, ASDMTRefund's response handlers move the
                    // button to success or failure.
                    lb_refund.startLoading();
                    try {
                        boolean con = BasePage.isInternetConnected(mContext);
                        if (con) {
                            ASDMTRefund(item.getTransactionID(), otp, lb_refund);
                        } else {
                            new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                            lb_refund.cancelLoading();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Asks the server to send the refund OTP again for trnID, with request code "ARROTP"; the
     * server's message is shown as a toast whatever STCODE holds.
     */
    private void ResendOTP (String trnID) {
        try {
            boolean con = BasePage.isInternetConnected(mContext);
            if (con) {
                BasePage.showProgressDialog(mContext);
            }
            else
            {
                new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }
            // Builds the inquiry payload, then wraps it in a SOAP envelope named after the
            // ASD_ResendRefundOTP operation; the same name is used as the request tag.
            String resStr = sRequestClass.getASDInquiry("ARROTP", trnID);
            String envelope = new BasePage().soapRequestdata(resStr, "ASD_ResendRefundOTP");
            // The envelope is posted as raw bytes with the SOAP 1.2 content type, and on
            // completion the listener closes the progress dialog on every path.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("ASD_ResendRefundOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The progress dialog closes first; an empty body shows the common error.
                            BasePage.closeProgressDialog();
                            if (!response.isEmpty()) {
                                JSONObject jsonObject = null;
                                try {
                                    // The JSON is taken from the first '{' to the last '}'
                                    // inclusive, so a reply like <r>{"MRRESP":{...}}</r> yields
                                    // just the object; a reply with no braces makes substring
                                    // throw and ends in the common error dialog.
                                    jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("AppLog", "" + jsonObject);
                                    JSONObject jsonObj_1 = jsonObject.getJSONObject("MRRESP");
                                    // getInt throws if MRRESP has no STCODE, which sends control
                                    // to the catch and the common error instead of the toast.
                                    int stcode = jsonObj_1.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    Toast.makeText(mContext, jsonObj_1.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            } else {
                                new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        }
                        @Override
                        public void onError(ANError error) {
                            BasePage.closeProgressDialog();
                            // A non-zero error code means the server sent a response, so its body
                            // is logged as well; with code 0 only the detail is available.
                            if (error.getErrorCode() != 0) {
                                Log.d("AppLog", "onError errorCode : " + error.getErrorCode());
                                Log.d("AppLog", "onError errorBody : " + error.getErrorBody());
                                Log.d("AppLog", "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d("AppLog", "onError errorDetail : " + error.getErrorDetail());
                            }
                            new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    });

        }catch (Exception e) {
            // Any exception thrown while building or queuing the request is only printed, and no
            // dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * Requests a refund OTP for trnID with code "ATRO"; only the button shows progress. Success
     * resets it after one second, and any other outcome leaves it in the failed state.
     */
    private void GenerateOTP (String trnID, final LoadingButton generateButton) {
        try {

            boolean con = BasePage.isInternetConnected(mContext);
            if (!con)
            {
                new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }
            // Loading starts only after the connectivity check passes, so the offline branch above
            // leaves the button untouched.
            generateButton.startLoading();
            String resStr = sRequestClass.getASDInquiry("ATRO", trnID);
            String envelope = new BasePage().soapRequestdata(resStr, "ASD_TransactionRefundOTP");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("ASD_TransactionRefundOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // No progress dialog is used here, so every branch below finishes the
                            // button's loading state itself.
                            if (!response.isEmpty()) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("AppLog", "" + jsonObject);
                                    JSONObject jsonObj_1 = jsonObject.getJSONObject("MRRESP");
                                    int stcode = jsonObj_1.getInt("STCODE");
                                    // STCODE 0 counts as success; any other value marks the button
                                    // failed, and STMSG is toasted in both cases.
                                    if (stcode == 0) {
                                        generateButton.loadingSuccessful();
                                        // The button is reset 1000 ms after it shows success.
                                        generateButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                generateButton.reset();
                                            }
                                        }, 1000);
                                    }else {
                                        generateButton.loadingFailed();
                                    }
                                    Toast.makeText(mContext, jsonObj_1.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    generateButton.loadingFailed();
                                }
                            } else {
                                generateButton.loadingFailed();
                                new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        }
                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d("AppLog", "onError errorCode : " + error.getErrorCode());
                                Log.d("AppLog", "onError errorBody : " + error.getErrorBody());
                                Log.d("AppLog", "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d("AppLog", "onError errorDetail : " + error.getErrorDetail());
                            }
                            generateButton.loadingFailed();
                            new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    });

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the refund for trnID with the entered OTP, using code "ATREF". The caller has
     * already put the refund button into loading, and this method's handlers finish it while a
     * progress dialog covers the request.
     */
    private void ASDMTRefund(String trnID, String OTP, final LoadingButton lb_refund) {
        try {
            boolean con = BasePage.isInternetConnected(mContext);
            if (con) {
                BasePage.showProgressDialog(mContext);
            }
            else
            {
                new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }

            // getASDRefund carries the OTP as well as the transaction ID, while the two OTP
            // inquiries send only the ID.
            String resStr = sRequestClass.getASDRefund("ATREF", trnID, OTP);
            String envelope = new BasePage().soapRequestdata(resStr, "ASD_TransactionRefund");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("ASD_TransactionRefund")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is closed before parsing, so every response path starts
                            // with it dismissed.
                            BasePage.closeProgressDialog();
                            if (!response.isEmpty()) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("AppLog", "" + jsonObject);
                                    JSONObject jsonObj_1 = jsonObject.getJSONObject("MRRESP");
                                    int stcode = jsonObj_1.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // On STCODE 0 the button shows success, is disabled and is
                                    // reset after 1000 ms.
                                    if (stcode == 0) {
                                        lb_refund.loadingSuccessful();
                                        lb_refund.setEnabled(false);
                                        lb_refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_refund.reset();
                                            }
                                        }, 1000);
                                        // The success dialog cannot be cancelled. Its OK button
                                        // calls selectRecpient(0) on the context, so a context
                                        // that does not implement sendInterface raises a
                                        // ClassCastException there.
                                        AwesomeSuccessDialog sDialog = new AwesomeSuccessDialog(mContext)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(jsonObj_1.getString("STMSG"))
                                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                .setCancelable(false);
                                        sDialog.setPositiveButtonText(mContext.getString(R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        ((sendInterface)mContext).selectRecpient(0);
                                                    }
                                                });
                                        sDialog.show();
                                    } else {
                                        // A non-zero STCODE shows the server's STMSG in an error
                                        // dialog, not the common message.
                                        lb_refund.loadingFailed();
                                        new ASDBasePage().showErrorDialog(mContext, jsonObj_1.getString("STMSG") );
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    lb_refund.loadingFailed();
                                    new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            } else {
                                lb_refund.loadingFailed();
                                new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        }
                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d("AppLog", "onError errorCode : " + error.getErrorCode());
                                Log.d("AppLog", "onError errorBody : " + error.getErrorBody());
                                Log.d("AppLog", "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d("AppLog", "onError errorDetail : " + error.getErrorDetail());
                            }
                            // Network errors close the progress dialog, mark the refund button
                            // failed and show the common error.
                            BasePage.closeProgressDialog();
                            lb_refund.loadingFailed();
                            new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    });

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
