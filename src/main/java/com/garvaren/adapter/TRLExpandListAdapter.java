/*
 * Shows top-up requests in an expandable list, with each group row giving a firm name and amount
 * and each child row giving one request's details. Group and child rows come from the static
 * groups list, and a recycled row view is reused when one is passed in. Each child row wires two
 * buttons: one opens a top-up dialog and the other downloads a receipt file. Both click handlers
 * record the clicked position in the static fetchGroupPos and fetchChildPos fields. onReferesh
 * later uses fetchGroupPos to drop that group, so it relies on a click having set it first.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.BeansLib.TRl_ChildGeSe;
import com.norvalia.InterfaceLib.fileCallback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.BaseActivity;
import com.garvaren.R;
import com.garvaren.TRLCustomDialogActivity;
import com.garvaren.TopupRequestList;

import java.io.File;
import java.util.ArrayList;

/**
 * Custom ExpandableListAdapter
 */
public class TRLExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * Overwritten on every getChildView call and every click, so at any moment it holds whichever
     * child was bound or clicked last, not necessarily the row being handled.
     */
    TRl_ChildGeSe child;
    Context context;
     BaseActivity baseActivity;
    /**
     * Static, so the positions recorded by a click are shared across all adapter instances; both
     * are zero until a button is clicked.
     */
    static int fetchGroupPos;
    static int fetchChildPos;

    /**
     * Static and assigned in the constructor, so each new adapter replaces the list seen by every
     * existing instance.
     */
    static ArrayList<TRLDefaultGeSe> groups;


    /**
     * Leaves context and baseActivity null and keeps whatever list an earlier constructor stored
     * in groups.
     */
    public TRLExpandListAdapter() {
    }

    public TRLExpandListAdapter(Context
                                                context, ArrayList<TRLDefaultGeSe> grouplist) {
        this.context = context;
        this.groups = grouplist;

        // Used only to call showFile on a downloaded receipt.
        this.baseActivity = new BaseActivity();

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group first, then the child within its items; an out-of-range position
        // throws IndexOutOfBoundsException.
        ArrayList<TRl_ChildGeSe> chList = groups.get(groupPosition).getItems();
        return chList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the position within its group, so children in different groups share ids;
        // hasStableIds reports false accordingly.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; the only interaction goes through the two buttons.
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean
            isLastChild, View convertView, ViewGroup parent) {

         child = (TRl_ChildGeSe) getChild(groupPosition, childPosition);

         // A recycled row is reused as is; a new one is inflated only when none is supplied.
         if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.trl_child_item, parent,
                    false);
        }

         // The holder is built fresh on each call and not stored on the view, so every lookup
         // below repeats on each bind.
         childListHolder holder = new childListHolder();

        holder.txtId = (TextView) convertView.findViewById(R.id.trl_oid);
        holder.txtamount = (TextView) convertView.findViewById(R.id.trl_amount);
        holder.txtMcode = (TextView) convertView.findViewById(R.id.trl_mcode);
        holder.txtTopup = (TextView) convertView.findViewById(R.id.trl_topup);
        holder.txtBank = (TextView) convertView.findViewById(R.id.trl_bankValue);
        holder.txtPmode = (TextView) convertView.findViewById(R.id.trl_pmode);
        holder.txtDiscper = (TextView) convertView.findViewById(R.id.trl_discper);
        holder.txtDiscrs = (TextView) convertView.findViewById(R.id.trl_discrs);
        holder.txtDate = (TextView) convertView.findViewById(R.id.trl_date);
        holder.btnTopup = (Button) convertView.findViewById(R.id.btntopup);
        holder.walletTopup=(TextView) convertView.findViewById(R.id.trl_wallet);
        holder.download_receipt = (Button) convertView.findViewById(R.id.download_receipt);

        holder.txtId.setText(child.getId());
        holder.txtamount.setText(child.getAmount());
        holder.txtMcode.setText(child.getMcode());
        holder.txtTopup.setText(child.getTopup());
        holder.txtBank.setText(child.getBank());
        holder.txtPmode.setText(child.getPmode());
        // Suffixes and prefixes are added here, e.g. a discount percent of "2.5" shows as "2.5%"
        // and a discount amount of "10" as "Rs. 10".
        holder.txtDiscper.setText(child.getDiscPer()+"%");
        holder.txtDiscrs.setText("Rs. "+ child.getDiscRs());
        holder.txtDate.setText(child.getDate());
        holder.walletTopup.setText(child.getWalletName());



        // Visibility is set in both branches because a recycled row keeps the state of the child
        // it last showed.
        if (child.getReceiptStatus()==0)
        {
            holder.download_receipt.setVisibility(View.GONE);
        }
        else {
            holder.download_receipt.setVisibility(View.VISIBLE);
        }


        // A new listener replaces the old one on each bind and captures this row's final
        // positions.
        holder.btnTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchGroupPos = groupPosition;
                fetchChildPos = childPosition;
                // Re-fetched because the child field may now belong to a different row bound after
                // this one.
                child = (TRl_ChildGeSe) getChild(fetchGroupPos,
                        fetchChildPos);

                // The cast requires the constructor's context to be an Activity; any other Context
                // throws ClassCastException on click.
                FragmentManager fm = ((Activity) context).getFragmentManager();
                TRLCustomDialogActivity d = new TRLCustomDialogActivity(context, child.getTopup(), child.getId(), child.getWalletType());
                d.show(fm, "dialog");
            }
        });

        holder.download_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    fetchGroupPos = groupPosition;
                    fetchChildPos = childPosition;
                    child = (TRl_ChildGeSe) getChild(fetchGroupPos,
                            fetchChildPos);

                    // Without a connection no request is made and only a toast is shown.
                    if (BasePage.isInternetConnected(context)) {

                        new ImageDownload(context, new fileCallback() {
                            @Override
                            public void run(File fileResponse) {

                                // Success is read from the shared ResponseString status code: "0"
                                // means the download succeeded, but the file can still be null.
                                if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                                    if (fileResponse != null) {
                                        baseActivity.showFile(fileResponse,context);
                                    } else {
                                        BasePage.toastValidationMessage(context, "File Not Save Successfully", R.drawable.error);
                                    }
                                } else {
                                    BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                                }

                            }
                        }, child.getId()).onPreExecute("GetTopupRequestReceipt");
                    } else {
                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in the click is logged and reported to Crashlytics, with no
                    // message shown to the user.
                    Crashlytics.logException(e);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fails with IndexOutOfBoundsException if groupPosition is beyond the list, like getChild.
        ArrayList<TRl_ChildGeSe> chList = groups.get(groupPosition).getItems();
        return chList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        TRLDefaultGeSe group = (TRLDefaultGeSe) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = LayoutInflater.from(parent.getContext());
            convertView = inf.inflate(R.layout.trl_default_item, parent, false);
        }

        groupListHolder groupholder = new groupListHolder();

        groupholder.txtamount1 = (TextView) convertView.findViewById(R.id.trl_amount);
        groupholder.txtfirm = (TextView) convertView.findViewById(R.id.trl_firm);

        // Adds the same "Rs. " prefix used for the child discount amount.
        groupholder.txtamount1.setText("Rs. "+group.getAmount());
        groupholder.txtfirm.setText(group.getFirmName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are plain positions that change when groups are removed.
        return false;
    }

    /**
     * Removes the whole group at the last clicked group position, not just the child, and then
     * asks TopupRequestList to refresh. If no button was clicked yet, group 0 is removed; on an
     * empty list the remove throws.
     */
    public void onReferesh() {
        groups.remove(fetchGroupPos);
        TopupRequestList.refereshActivity();
    }

    //Holder for Parent View
    static class groupListHolder {

        TextView txtamount1;
        TextView txtfirm;
    }

    //Holder for Child View
    static class childListHolder {

        TextView txtId;
        TextView walletTopup;
        TextView txtamount;
        TextView txtMcode;
        TextView txtTopup;
        TextView txtBank;
        TextView txtPmode;
        TextView txtDiscper;
        TextView txtDiscrs;
        TextView txtDate;
        Button btnTopup;
        Button download_receipt;
    }
}
