/*
 * Shows money-transfer report records as swipeable cards in a ViewPager and lets the user query a
 * transaction's status from a card. addCardItem appends a CardItem along with a null slot in the
 * parallel mViews list. instantiateItem inflates a card, fills it through bind and stores its
 * CardView in that slot; destroyItem clears the slot again. bind wires the card's button to
 * CheckTransaction, which posts a SOAP inquiry and reports the JSON reply in a dialog.
 */
package com.elsario.asdmoneytransfer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.elsario.asdmoneytransfer.ASDBasePage;
import com.elsario.asdmoneytransfer.ASDMTCardsClass.CardAdapter;
import com.elsario.asdmoneytransfer.ASDMTCardsClass.CardItem;
import com.elsario.asdmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ASDMTReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Zero until the first card is created. After that it stays fixed at that card's layout
     * elevation for the adapter's whole life.
     */
    private float mBaseElevation;
    private Context mContext;

    /**
     * mData and mViews must stay the same length and order, since one position indexes both.
     * addCardItem is the only place that grows them.
     */
    private List<CardItem> mData = new ArrayList<>();
    private List<CardView> mViews = new ArrayList<>();

    public ASDMTReportAdapter(Context context) {
        mContext = context;
    }

    public void addCardItem(CardItem item) {
        // The null placeholder lets instantiateItem call set(position) later. Without it, set
        // would throw for a position beyond the list size.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for any position whose card is not currently created or has been destroyed.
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
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.asd_card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // For example, if the layout gives the card an elevation of 4, mBaseElevation becomes 4
        // and every card's maximum elevation is set to 32.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * 8);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot stops getCardViewAt from handing out a view that is no longer in the
        // pager.
        mViews.set(position, null);
    }

    private void bind(CardItem item, View view) {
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

        txtTrnNo.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        // Customer and recipient are shown as "Name (mobile)". The bank line is joined as "Bank
        // -account -channel", e.g. "ABC Bank -1234 -IMPS".
        txtCustname.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        txtAmount.setText(item.getAmount());
        txtRecname.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        txtBank.setText(item.getBankName() + " -" + item.getAccountNo() + " -" + item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());

        // Status text is compared ignoring case, so "success" and "SUCCESS" both turn dark green.
        // A status not in this chain keeps the colour from the layout.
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

        // Only statusCode 4 shows the button. Any other code hides it with GONE, so it takes no
        // space in the card.
        if (item.getStatusCode() == 4) {
            lb_refund.setVisibility(View.VISIBLE);
        } else {
            lb_refund.setVisibility(View.GONE);
        }

        // A listener is attached whether or not the button is visible. It re-checks connectivity,
        // and when offline it shows a toast and stops the loading animation instead of sending a
        // request.
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean con = BasePage.isInternetConnected(mContext);
                    if (con) {
                        CheckTransaction(item.getTransactionID(), lb_refund);
                    } else {
                        BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }

    /**
     * Sends an inquiry for trnNo and moves lb_Refund through its states. It calls startLoading
     * before the request, then loadingSuccessful and a reset three seconds later on STCODE 0. Any
     * other code, a parse error, an empty reply or a network error ends in loadingFailed.
     */
    private void CheckTransaction(String trnNo, final LoadingButton lb_Refund) {
        try {
            // If the device is offline at this point, an error dialog is shown and the button is
            // left as it is, without loading being started.
            if (!BasePage.isInternetConnected(mContext)) {
                ASDBasePage basePage = new ASDBasePage();
                basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            } else {

                lb_Refund.startLoading();
                // sRequestClass builds the request body with the action "ATINQ". It is then
                // wrapped in a SOAP envelope for the ASD_TransactionInquiry operation and posted
                // as application/soap+xml.
                String resStr = sRequestClass.getASDInquiry("ATINQ", trnNo);
                String envelope = new BasePage().soapRequestdata(resStr, "ASD_TransactionInquiry");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag("ASD_TransactionInquiry")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON is cut out of the SOAP reply from the first "{"
                                        // to the last "}". For example,
                                        // <r>{"MRRESP":{"STCODE":0}}</r> yields
                                        // {"MRRESP":{"STCODE":0}}. A reply without braces makes
                                        // substring throw, which falls into the catch and shows
                                        // the common error.
                                        JSONObject resObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject obj = resObj.getJSONObject("MRRESP");
                                        // STCODE 0 is treated as success. STMSG is the dialog text
                                        // in both branches.
                                        if (obj.getInt("STCODE") == 0) {
                                            lb_Refund.loadingSuccessful();
                                            // The success state stays visible for 3000 ms before
                                            // reset returns the button to its start state.
                                            lb_Refund.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lb_Refund.reset();
                                                }
                                            }, 3000);
                                            new ASDBasePage().showSuccessDialog(mContext, obj.getString("STMSG"));
                                        } else {
                                            lb_Refund.loadingFailed();
                                            new ASDBasePage().showErrorDialog(mContext, obj.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        lb_Refund.loadingFailed();
                                        new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    lb_Refund.loadingFailed();
                                    new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // A non-zero code also logs the code and body, while code 0 logs
                                // only the detail. Either way the button fails and the common
                                // error dialog is shown.
                                if (error.getErrorCode() != 0) {
                                    Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                    Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                }
                                lb_Refund.loadingFailed();
                                new ASDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
