/*
 * Feeds transaction report cards to a ViewPager. Each added CardItem gets a matching slot in a
 * parallel list of CardViews. A slot stays null until the pager instantiates that page, and it
 * goes back to null when the page is destroyed. instantiateItem inflates a card, fills it through
 * bind and records its CardView, so getCardViewAt can hand the live card to callers through
 * CardAdapter. Each card's button sends its transaction ID through AsyncMTRefund and shows the
 * outcome on the button's loading state.
 */
package com.prinefen.MTAdapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.prinefen.MTAsync.AsyncMTRefund;
import com.prinefen.MTCardsClass.CardAdapter;
import com.prinefen.MTCardsClass.CardItem;
import com.prinefen.R;

import java.util.ArrayList;
import java.util.List;

public class MTReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * mData and mViews must stay the same length and index-aligned. addCardItem is the only method
     * that grows either list, and it grows both.
     */
    private List<CardItem> mData;
    private List<CardView> mViews;
    private Context mContext;
    /**
     * Zero until a card is instantiated; after that it holds the elevation read from that card.
     */
    private float mBaseElevation;

    public MTReportAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        mViews = new ArrayList<CardView>();
    }
    public void addCardItem(CardItem item) {
        // The null placeholder keeps mViews as long as mData, so mViews.set(position, ...) in
        // instantiateItem stays in range. The card itself is created later.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for any page that is not currently instantiated.
        return mViews.get(position);
    }
    @Override
    public int getCount() {return mData.size();}

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first card with a non-zero elevation sets the base. If a card's elevation is 0,
        // the check runs again for the next card.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // The maximum is eight times the base, e.g. a base of 4 gives a maximum card elevation of
        // 32.
        cardView.setMaxCardElevation(mBaseElevation * 8);
        mViews.set(position, cardView);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot stops getCardViewAt from returning a view that has been removed from
        // the container.
        mViews.set(position, null);
    }

    private void bind(CardItem item, View view) {

        TextView txtTrnNo= (TextView) view.findViewById(R.id.mt_trnid);
        TextView txtTrnDate= (TextView) view.findViewById(R.id.mt_trndate);
        TextView txtCustname= (TextView) view.findViewById(R.id.mt_cust_name);
        TextView txtRecname= (TextView) view.findViewById(R.id.mt_rec_name);
        TextView txtAmount= (TextView) view.findViewById(R.id.mt_amount);
        TextView txtBank= (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtStatus= (TextView) view.findViewById(R.id.mt_status);
        TextView txtTrnFee= (TextView) view.findViewById(R.id.mt_trnfee);
        TextView txtRemark= (TextView) view.findViewById(R.id.mt_remark);
        final LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);

        txtTrnNo.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        txtCustname.setText(item.getCustomerName());
        txtAmount.setText(item.getAmount());
        txtRecname.setText(item.getRecipientName());
        // Bank, account number and channel share one view, e.g. "SBI -1234 -IMPS".
        txtBank.setText(item.getBankName() + " -"+item.getAccountNo() + " -"+ item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());


        // Status colours match case-insensitively. A status not listed here keeps the text colour
        // set in the card layout.
        if(item.getStatus().equalsIgnoreCase("PENDING")) {
            txtStatus.setTextColor(Color.BLUE);
        }else if(item.getStatus().equalsIgnoreCase("Success")){
            txtStatus.setTextColor(Color.rgb(0, 100, 0));
        }else if(item.getStatus().equalsIgnoreCase("Failed")){
            txtStatus.setTextColor(Color.RED);
        }else if(item.getStatus().equalsIgnoreCase("Hold")){
            txtStatus.setTextColor(Color.YELLOW);
        }else if(item.getStatus().equalsIgnoreCase("Refunded")){
            txtStatus.setTextColor(Color.MAGENTA);
        }else if(item.getStatus().equalsIgnoreCase("Under Queue")){
            txtStatus.setTextColor(Color.CYAN);
        }else if(item.getStatus().equalsIgnoreCase("Initiated")){
            txtStatus.setTextColor(Color.rgb(200,51,2));
        }

        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The spinner starts before the connectivity check. Each branch below ends it
                    // with loadingSuccessful, loadingFailed or cancelLoading.
                    lb_refund.startLoading();
                    boolean con = BasePage.isInternetConnected(mContext);
                    if(con){
                    // The task carries the card's transaction ID and an empty string, and it is
                    // started through onPreExecute with "EKO_TransactionInquiry".
                    AsyncMTRefund mtask = new AsyncMTRefund(mContext, new callback() {
                        @Override
                        public void run(String result) {

                            // The callback ignores result and reads the shared ResponseString
                            // status, where code "0" takes the success branch.
                            if (ResponseString.getStcode().equals("0")) {
                                BasePage.toastValidationMessage(mContext,
                                        ResponseString.getStmsg(), R.drawable.success);

                                lb_refund.loadingSuccessful();

                                // After 3000 ms the button returns to its idle state so it can be
                                // pressed again.
                                lb_refund.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lb_refund.reset();
                                    }
                                }, 3000);

                            } else {
                                // Any non-"0" code shows the server message and puts the button in
                                // its failed state.
                                Toast.makeText(mContext, ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                lb_refund.loadingFailed();
                            }
                        }
                    }, item.getTransactionID(), "");
                    mtask.onPreExecute("EKO_TransactionInquiry");
                }else{
                        BasePage.toastValidationMessage(mContext,
                                mContext.getString(R.string.checkinternet), R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }
}
