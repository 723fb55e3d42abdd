/*
 * Shows transaction cards in a ViewPager and wires up refund actions on each card. Items are added
 * with addCardItem; pages are created in instantiateItem, which binds the item's text and click
 * handlers. Resend sends the transaction id to AsyncMTSubmitOTP. Refund sends the id and the typed
 * OTP to AsyncMTRefund. Both read the result from the static ResponseString.
 */
package com.prinefen.MTCardsClass;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.prinefen.MTAsync.AsyncMTRefund;
import com.prinefen.MTAsync.AsyncMTSubmitOTP;
import com.prinefen.R;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * mData and mViews are parallel lists indexed by page position; mViews holds the live
     * CardView, or null when that page is not instantiated.
     */
    private List<CardItem> mData;
    private List<CardView> mViews;
    /**
     * Remains 0 until the first instantiated card supplies its elevation.
     */
    private float mBaseElevation;
    private Context mContext;

    public CardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    public void addCardItem(CardItem item) {
        // The null placeholder keeps mViews the same length as mData, so mViews.set(position, ...)
        // later does not throw IndexOutOfBoundsException.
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

    /**
     * instantiateItem returns the inflated view itself as the page key, so an identity check is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // page root.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.mt_card_fragment_adapter, container, false);
        container.addView(view);

        bind(mData.get(position), view);

        CardView cardView = (CardView)view.findViewById(R.id.cardView);

        // Captured once from the first card; if that card's elevation is 0, it is read again on
        // every later instantiation.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // For example, a base of 2 gives a maximum of 16, leaving room for the card's elevation to
        // be raised above its base.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardViewAt return null for pages that have been removed.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView txtTrnNo, txtTrnDate, txtCustname, txtRecname, txtBank, txtStatus, txtTrnFee, txtRemark, txtAmount;
        final LoadingButton lb_refund;
        TextView btnResend;

        txtTrnNo = (TextView) view.findViewById(R.id.mt_trnid);
        txtTrnDate = (TextView) view.findViewById(R.id.mt_trndate);
        txtCustname = (TextView) view.findViewById(R.id.mt_cust_name);
        txtRecname = (TextView) view.findViewById(R.id.mt_rec_name);
        txtAmount = (TextView) view.findViewById(R.id.mt_amount);
        txtBank = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        txtStatus = (TextView) view.findViewById(R.id.mt_status);
        txtTrnFee = (TextView) view.findViewById(R.id.mt_trnfee);
        txtRemark = (TextView) view.findViewById(R.id.mt_remark);
        lb_refund = (LoadingButton)view.findViewById(R.id.loading_btn);
        btnResend = (TextView)view.findViewById(R.id.otp_resend);
        final EditText editOtp = (EditText) view.findViewById(R.id.edit_otp);

        txtTrnNo.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        txtCustname.setText(item.getCustomerName());
        txtAmount.setText(item.getAmount());
        txtRecname.setText(item.getRecipientName());
        // Joins the three values as bank, account and channel, each separated by " -", giving for
        // example "Bank -123 -IMPS".
        txtBank.setText(item.getBankName()+ " -"+ item.getAccountNo()+" -"+item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());
        // Matching ignores case; a status not listed keeps the layout's text colour, and a null
        // status would throw NullPointerException here.
        if(item.getStatus().equalsIgnoreCase("PENDING"))
            txtStatus.setTextColor(Color.BLUE);
        else if(item.getStatus().equalsIgnoreCase("Success"))
            txtStatus.setTextColor(Color.rgb(0, 100, 0));
        else if(item.getStatus().equalsIgnoreCase("Failed"))
            txtStatus.setTextColor(Color.RED);
        else if(item.getStatus().equalsIgnoreCase("Hold"))
            txtStatus.setTextColor(Color.YELLOW);
        else if(item.getStatus().equalsIgnoreCase("Refunded"))
            txtStatus.setTextColor(Color.MAGENTA);
        else if(item.getStatus().equalsIgnoreCase("Under Queue"))
            txtStatus.setTextColor(Color.CYAN);
        else if(item.getStatus().equalsIgnoreCase("Initiated"))
            txtStatus.setTextColor(Color.rgb(200, 51, 2));

        // Resend runs only when online; it starts the OTP request for this card's transaction id
        // by calling onPreExecute with "EKO_ResendRefundOTP".
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean con = BasePage.isInternetConnected(mContext);
                    if (con) {
                        new AsyncMTSubmitOTP(mContext, new callback() {
                            @Override
                            public void run(String otp) {
                                // A status code of "0" counts as success, and the returned value
                                // is written into this card's OTP field.
                                if (ResponseString.getStcode().equals("0")) {
                                    Toast.makeText(mContext, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                                    editOtp.setText(otp);
                                } else {
                                    BasePage.toastValidationMessage(mContext, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        }, item.getTransactionID()).onPreExecute("EKO_ResendRefundOTP");
                    } else {
                        BasePage.toastValidationMessage(mContext, mContext.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception ie) {
                    // Exceptions are only logged to Crashlytics; the user sees no message.
                    Crashlytics.logException(ie);
                }
            }
        });


        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = editOtp.getText().toString();

                // An empty OTP returns before startLoading, so the button never begins its
                // spinner.
                if (otp.isEmpty()) {
                    BasePage.toastValidationMessage(mContext, "Enter OTP", R.drawable.error);
                    return;
                }

                // Loading starts before the connectivity check, which is why the offline branch
                // calls cancelLoading.
                lb_refund.startLoading();

                try {
                    boolean con = BasePage.isInternetConnected(mContext);
                    if (con) {

                        new AsyncMTRefund(mContext,new callback() {
                            @Override
                            public void run(String result) {

                                // On success, the button is marked successful and disabled so it
                                // ignores further taps, and its look is reset after 3000 ms.
                                if (ResponseString.getStcode().equals("0")) {
                                    Toast.makeText(mContext, ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                    lb_refund.loadingSuccessful();
                                    lb_refund.setEnabled(false);
                                    lb_refund.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            lb_refund.reset();
                                        }
                                    }, 3000);

                                } else {
                                    // On failure, the button shows the failed state but stays
                                    // enabled, so the user can retry.
                                    Toast.makeText(mContext, ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                    lb_refund.loadingFailed();
                                }
                            }
                        }, item.getTransactionID(),otp).onPreExecute("EKO_TransactionRefund");

                    } else {
                        BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                } catch (Exception e) {
                    // Errors are printed and also logged to Crashlytics.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }
}
