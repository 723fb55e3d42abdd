/*
 * Feeds a ViewPager with three fixed menu cards. Each card is inflated from one shared item layout
 * and filled by Utils.setupItem from an icon and label entry. Tapping a card opens the screen that
 * matches its index. Pages are added to the container when created and removed when destroyed. The
 * page view itself is the key object the pager tracks.
 */
package com.solritra.ntdmoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solritra.ntdmoneytransfer.NTDMTRefund;
import com.solritra.ntdmoneytransfer.NTDMTReport;
import com.solritra.ntdmoneytransfer.NTDMTSend;
import com.solritra.ntdmoneytransfer.R;
import com.solritra.ntdmoneytransfer.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Order matters: indexes 0, 1 and 2 map to the three activities in the click handler, so
     * reordering or adding entries must be matched there, and a fourth entry would show a card
     * that does nothing when tapped.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[] {
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
    };

    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged makes the
        // pager recreate all pages instead of keeping them.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);

        Utils.setupItem(itemView, LIBRARIES[position]);

        // Each listener captures the final position from its own instantiateItem call, so each
        // card keeps the index it was created with.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 0)
                {
                    // The cast requires the adapter to be built with an Activity context; any
                    // other Context throws ClassCastException on tap.
                    Intent nt = new Intent(mContext, NTDMTSend.class);
                    ((Activity) mContext).startActivity(nt);
                }
                else if (position == 1)
                {
                    Intent nt = new Intent(mContext, NTDMTRefund.class);
                    ((Activity) mContext).startActivity(nt);
                }
                else if (position == 2)
                {
                    Intent nt = new Intent(mContext, NTDMTReport.class);
                    ((Activity) mContext).startActivity(nt);
                }
            }
        });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the inflated view itself as the page key.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
