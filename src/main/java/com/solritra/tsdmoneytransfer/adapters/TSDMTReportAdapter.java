/*
 * Pages through transaction report cards in a ViewPager and lets the user run a status inquiry
 * from the cards that offer one. Items are queued with addCardItem, which keeps mViews the same
 * length as mData. instantiateItem inflates a card, binds the item into it and records its
 * CardView at that position, and destroyItem clears the slot, so getCardViewAt returns a view only
 * for pages that are alive. The inquiry posts a SOAP request and moves the card's LoadingButton
 * through loading, success or failure.
 */
package com.solritra.tsdmoneytransfer.adapters;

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
import com.solritra.tsdmoneytransfer.R;
import com.solritra.tsdmoneytransfer.TSDBasePage;
import com.solritra.tsdmoneytransfer.TSDMTCardsClass.CardAdapter;
import com.solritra.tsdmoneytransfer.TSDMTCardsClass.CardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TSDMTReportAdapter extends PagerAdapter implements CardAdapter {

    private List<CardItem> mData;
    private List<CardView> mViews;
    private Context mContext;
    /**
     * Taken from the first inflated card's elevation while it is still 0, then shared by every
     * page as the base value that CardAdapter exposes.
     */
    private float mBaseElevation;


    public TSDMTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;

    }

    public void addCardItem(CardItem item) {
        // The null placeholder keeps mViews aligned with mData, because instantiateItem calls set
        // on this index, and set would throw if the slot did not exist.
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
        // instantiateItem returns the inflated root view as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.tsd_card_mtreport, container, false);

        container.addView(view);
        final CardItem item = mData.get(position);
        bind(item, view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Read only once, so after the first card sets a non-zero value every later card reuses
        // it. The maximum is eight times the base: a base of 2 gives 16, which leaves the card
        // room for raised shadows.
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
        // Clearing the slot makes getCardViewAt return null for a destroyed page rather than a
        // detached view.
        mViews.set(position, null);
    }

    /**
     * Fills the card's text views from item and sets up the inquiry button. Names and mobile
     * numbers are joined as "name (mobile)", and bank, account and channel are joined with " -".
     */
    private void bind(final CardItem item, View view) {

        final TextView txtTrnNo = (TextView) view.findViewById(R.id.mt_trnid);
        TextView txtTrnDate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView txtCustname  = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView txtRecname = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView txtAmount = (TextView) view.findViewById(R.id.mt_amount);
        TextView txtBank = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtStatus = (TextView) view.findViewById(R.id.mt_status);
        TextView txtTrnFee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView txtRemark = (TextView) view.findViewById(R.id.mt_remark);
        final LoadingButton lb_refund = view.findViewById(R.id.loading_btn);

        txtTrnNo.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        txtCustname.setText(item.getCustomerName()+" ("+item.getCustomerMobileNo()+")");
        txtAmount.setText(item.getAmount());
        txtRecname.setText(item.getRecipientName()+" ("+item.getRecipientMobileNo()+")");
        txtBank.setText(item.getBankName()+" -"+item.getAccountNo()+" -"+item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());

        // Status text is colored by a case-insensitive match. A status outside these seven keeps
        // the layout's default color.
        if(item.getStatus().equalsIgnoreCase("PENDING")) {
            txtStatus.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            txtStatus.setTextColor(Color.rgb(0,100,0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            txtStatus.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            txtStatus.setTextColor(Color.rgb(204,204,0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            txtStatus.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            txtStatus.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            txtStatus.setTextColor(Color.rgb(200,51,2));
        }

        // the inquiry button is only offered for status code 4
        if (item.getStatusCode() == 4){
            lb_refund.setVisibility(View.VISIBLE);
        }
        else {
            lb_refund.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden; each page is freshly inflated,
        // so no earlier listener carries over.
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean con = BasePage.isInternetConnected(mContext);
                    // Without a connection the user gets a toast and the button leaves its loading
                    // state, so it can be tapped again.
                    if (con){
                        CheckTransaction(item.getTransactionID(),lb_refund);
                    }
                    else {
                        BasePage.toastValidationMessage(mContext,mContext.getString(R.string.checkinternet),R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        });
    }

    /**
     * Inquires on str_trnNo and shows the outcome both on lb_Refund and in a dialog. The
     * connection is checked again here, and on failure an error dialog opens before the button
     * starts loading.
     */
    private void CheckTransaction(String str_trnNo, final LoadingButton lb_Refund) {
        try {
            if (!BasePage.isInternetConnected(mContext)){
                new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.checkinternet));
                return;
            }

            // Loading starts only after the connection check. Each outcome in the callbacks then
            // ends it with loadingSuccessful or loadingFailed.
            lb_Refund.startLoading();

            // Same request as the pager's inquiry: the TTINQ code inside a SOAP envelope named
            // TSD_TransactionInquiry, posted to DMRService.asmx under the configured base URL.
            String postdata = sRequestClass.getASDInquiry("TTINQ",str_trnNo);
            String sXMLResult = new BasePage().soapRequestdata(postdata, "TSD_TransactionInquiry");
            final String MainUrl = CommonSettingGeSe.getURL() + "DMRService.asmx";

            AndroidNetworking.post(MainUrl)
                    .setContentType("application/soap+xml")
                    .addByteBody(sXMLResult.getBytes())
                    .setTag("TSD_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String strRes) {
                            if (!strRes.isEmpty()) {
                                try {
                                    // Cuts from the first opening brace to the last closing brace
                                    // to pull the JSON out of the SOAP reply. A reply with no
                                    // braces throws and is handled as the common error.
                                    strRes = strRes.substring(strRes.indexOf("{"), strRes.lastIndexOf("}") + 1);
                                    JSONObject json_Obj = new JSONObject(strRes);
                                    JSONObject jobj = json_Obj.getJSONObject("MRRESP");

                                    int stcode = jobj.getInt("STCODE");
                                    // STCODE 0 is success: the button shows success and returns to
                                    // idle after 3000 ms, so the same card can inquire again. Any
                                    // other code leaves the button in its failed state and shows
                                    // STMSG as an error.
                                    if (stcode == 0) {
                                        lb_Refund.loadingSuccessful();
                                        lb_Refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_Refund.reset();
                                            }
                                        },3000);

                                        new TSDBasePage().showSuccessDialog(mContext,jobj.getString("STMSG"));
                                    }
                                    else {
                                        lb_Refund.loadingFailed();
                                        new TSDBasePage().showErrorDialog(mContext,jobj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    lb_Refund.loadingFailed();
                                    new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                                }
                            } else {
                                lb_Refund.loadingFailed();
                                new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError error) {

                            // Whichever branch logs, the button then fails and the generic error
                            // dialog appears.
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d("AppDebug", "onError errorCode : " + error.getErrorCode());
                                Log.d("AppDebug", "onError errorBody : " + error.getErrorBody());
                                Log.d("AppDebug", "onError errorDetail : " + error.getErrorDetail());

                            } else {
                                Log.d("AppDebug", "onError errorDetail : " + error.getErrorDetail());
                            }
                            lb_Refund.loadingFailed();

                            new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                        }
                    });

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
