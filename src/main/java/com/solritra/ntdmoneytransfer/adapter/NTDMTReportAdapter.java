/*
 * Shows money-transfer report entries as a paged row of cards. Each card is filled from a
 * CardItem, has its status colour-coded, and has a button that sends an inquiry for that card's
 * transaction ID. mViews stays the same length as mData: a slot holds the CardView only while that
 * page exists and is null otherwise, and getCardViewAt exposes these slots through CardAdapter.
 * The inquiry is posted asynchronously. The JSON embedded in the reply decides whether the button
 * shows success or failure and which dialog appears.
 */
package com.solritra.ntdmoneytransfer.adapter;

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
import com.solritra.ntdmoneytransfer.NTDBasePage;
import com.solritra.ntdmoneytransfer.NTDMTCardsClass.CardAdapter;
import com.solritra.ntdmoneytransfer.NTDMTCardsClass.CardItem;
import com.solritra.ntdmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NTDMTReportAdapter extends PagerAdapter implements CardAdapter {
    /**
     * One slot per data item; it is null until the page is instantiated and again after the page
     * is destroyed.
     */
    private List<CardView> mViews;
    private List<CardItem> mData;
    /**
     * Stays 0 until a card is created, then is fixed to the elevation that card's layout gives it.
     */
    private float mBaseElevation;

    private Context mContext;

    public NTDMTReportAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * The null placeholder keeps mViews index-aligned with mData, so instantiateItem can set() at
     * any position without an IndexOutOfBoundsException.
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
        // Returns null for any position whose page is not currently instantiated.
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
                .inflate(R.layout.ntd_card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // Only the first card with a non-zero elevation sets the base; if a card reports 0, the
        // check simply runs again on the next card.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Reserves shadow space up to eight times the base, e.g. a base of 2 allows a maximum
        // elevation of 16.
        cardView.setMaxCardElevation(mBaseElevation * 8);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps getCardViewAt from handing out a view the pager has removed.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView txtTrnNo = view.findViewById(R.id.mt_trnid);
        TextView txtTrnDate = view.findViewById(R.id.mt_trndate);
        TextView txtCustname = view.findViewById(R.id.mt_cust_name);
        TextView txtRecname = view.findViewById(R.id.mt_rec_name);
        TextView txtAmount = view.findViewById(R.id.mt_amount);
        TextView txtBank = view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtStatus = view.findViewById(R.id.mt_status);
        TextView txtTrnFee = view.findViewById(R.id.mt_trnfee);
        TextView txtRemark = view.findViewById(R.id.mt_remark);
        final LoadingButton lb_refund = view.findViewById(R.id.loading_btn);

        txtTrnNo.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        // Shows the name and mobile together, e.g. "Ravi (98xxxxxx)", and likewise for the
        // recipient below.
        txtCustname.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        txtAmount.setText(item.getAmount());
        txtRecname.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        txtBank.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());

        // Matching ignores case, so "pending" and "PENDING" both turn blue; any status not listed
        // keeps the layout's default text colour.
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

        // The button is shown on every card, whatever its status.
        lb_refund.setVisibility(View.VISIBLE);

        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When offline at this point, only a toast is shown and any loading state is
                    // cancelled; CheckTransaction is not called.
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

    /*
        Transaction Check API
     */
    private void CheckTransaction(String trnNo, final LoadingButton lb_Refund) {

        try
        {
            // Connectivity is checked again because the request path is reached separately; if
            // offline, an error dialog shows and the button never enters its loading state.
            if (!BasePage.isInternetConnected(mContext)) {
                new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }

            lb_Refund.startLoading();

            // Builds the inquiry with the "NTINQ" code and this transaction ID, then wraps it via
            // soapRequestdata; UrlName holds the resulting text, which is posted as the request
            // body below.
            String reqData = sRequestClass.getNTDRefundRequest("NTINQ", trnNo);
            String UrlName = new BasePage().soapRequestdata(reqData, "NTD_TransactionInquiry");

            // Sent to DMRService.asmx under the configured base URL; the listener runs later, once
            // the response or error arrives.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(UrlName.getBytes())
                    .setTag("NTD_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty reply is treated as a failure, with the generic error
                            // dialog.
                            if (!response.isEmpty()) {

                                try
                                {
                                    // The JSON sits inside the reply text, so only the span from
                                    // the first '{' to the last '}' is parsed; e.g.
                                    // "<r>{\"MRRESP\":{...}}</r>" yields {"MRRESP":{...}}. With no
                                    // brace, indexOf gives -1, substring throws, and the catch
                                    // below reports the generic error.
                                    JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject jsonObject = json.getJSONObject("MRRESP");

                                    // STCODE 0 is success; any other code shows the server's STMSG
                                    // text as an error.
                                    if (jsonObject.getInt("STCODE") == 0) {
                                        lb_Refund.loadingSuccessful();
                                        // The success state is shown for 3000 ms and then reset,
                                        // so the button returns to its normal state and can be
                                        // pressed again.
                                        lb_Refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_Refund.reset();
                                            }
                                        }, 3000);
                                        new NTDBasePage().showSuccessDialog(mContext, jsonObject.getString("STMSG"));
                                    }
                                    else
                                    {
                                        lb_Refund.loadingFailed();
                                        new NTDBasePage().showErrorDialog(mContext, jsonObject.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    lb_Refund.loadingFailed();
                                    new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            } else {
                                lb_Refund.loadingFailed();
                                new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // In this networking library a non-zero code means the server answered
                            // with an HTTP error, so the code and body are logged; 0 means no
                            // server response, so only the detail is logged.
                            if (anError.getErrorCode() != 0)
                            {
                                Log.d("RefundTrace", "onError errorCode : " + anError.getErrorCode());
                                Log.d("RefundTrace", "onError errorBody : " + anError.getErrorBody());
                                Log.d("RefundTrace", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            else
                            {
                                Log.d("RefundTrace", "onError errorDetail : " + anError.getErrorDetail());
                            }

                            lb_Refund.loadingFailed();
                            new NTDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    });
        }
        catch (Exception e)
        {
            // Exceptions thrown while building or sending the request are only printed; no dialog
            // is shown and the button state is not changed here.
            e.printStackTrace();
        }
    }
}
