/*
 * Binds offline transaction reports to list rows and lets the user fetch a transaction's receipt.
 * Each bind fills the transaction, customer, bill, service and amount fields, and colours the
 * status by its text. It also shows the receipt button only when the item has a receipt, and
 * attaches a click handler for that item. The handler checks connectivity and asks ImageDownload
 * for the receipt by transaction number. Its callback reads the shared ResponseString status and
 * then either opens the file through BaseActivity.showFile or shows an error toast.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.fileCallback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.BaseActivity;
import com.garvaren.R;

import java.io.File;
import java.util.ArrayList;

public class AdapterOfflineReport extends ArrayAdapter<OfflineReportGeSe> {
    ArrayList<OfflineReportGeSe> data;
    int layoutResourceId;
    Context context;
    BaseActivity baseActivity;

    public AdapterOfflineReport(Context context, int layoutResourceId,
                                ArrayList<OfflineReportGeSe> data) {
        // ArrayAdapter keeps this same list as its backing data, so getCount and
        // data.get(position) agree.
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        baseActivity = new BaseActivity();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;
        if (row == null) {
            // The context must be an Activity: it is cast here for inflation and also used for
            // toasts and the download.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtTrnNo = (TextView) row.findViewById(R.id.trn_id);
            holder.txtMobNo = (TextView) row.findViewById(R.id.cust_mobileno);
            holder.txtTrnDate = (TextView) row.findViewById(R.id.trn_date);
            holder.txtAmount = (TextView) row.findViewById(R.id.amount);
            holder.txtStatus = (TextView) row.findViewById(R.id.status);
            // Captured right after inflation, before any status colour is applied. This lets
            // unknown statuses on recycled rows get the layout's default colour back.
            holder.defaultStatusColors = holder.txtStatus.getTextColors();
            holder.txtServiceName = (TextView) row.findViewById(R.id.service_name);
            holder.txtBillNo = (TextView) row.findViewById(R.id.bill_no);
            holder.txtCustNo = (TextView) row.findViewById(R.id.cust_no);
            holder.txtCustName = (TextView) row.findViewById(R.id.cust_name);
            holder.download_receipt = (Button) row.findViewById(R.id.download_receipt);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }
        final OfflineReportGeSe list = data.get(position);
        holder.txtTrnNo.setText(list.getTrnNo());
        holder.txtTrnDate.setText(list.getTrnDate());
        holder.txtMobNo.setText(list.getCustomerMob());
        holder.txtAmount.setText(list.getAmount());
        holder.txtServiceName.setText(list.getService());
        holder.txtCustNo.setText(list.getCustomerNo());
        holder.txtCustName.setText(list.getCustomerName());
        holder.txtBillNo.setText(list.getBillNo());
        // A receipt status of 0 hides the button, and any other value, for example 1, shows it.
        // Both cases are set so a recycled row never keeps the previous item's visibility.
        if (list.getReceiptStatus() == 0) {
            holder.download_receipt.setVisibility(View.GONE);
        } else {
            holder.download_receipt.setVisibility(View.VISIBLE);
        }
        // Matching ignores case: PENDING is blue, Success dark green rgb(0,100,0), Failed red,
        // Hold yellow, Refunded magenta and Under Queue cyan. Anything else restores the saved
        // default colour, and a null status text throws NullPointerException.
        if (list.getStatusText().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(list.getStatusText());
        } else {
            holder.txtStatus.setTextColor(holder.defaultStatusColors);
            holder.txtStatus.setText(list.getStatusText());
        }

        // A new listener is set on every bind, replacing the one from the row's previous item. It
        // captures the final list entry, so a click refers to the item now shown.
        holder.download_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without a connection, only a toast is shown and no download starts.
                    if (BasePage.isInternetConnected(context)) {
                        fileCallback fcb = new fileCallback() {
                            @Override
                            public void run(File file) {
                                // The callback relies on the status code in the shared
                                // ResponseString. "0" with a non-null file opens the file, and "0"
                                // with null reports a save failure. Any other code shows
                                // ResponseString's status message.
                                if ((ResponseString.getStcode().equalsIgnoreCase("0"))) {
                                    if (file != null) {
                                        baseActivity.showFile(file, context);

                                    } else {
                                        BasePage.toastValidationMessage(context, "File Not Save Successfully", R.drawable.error);
                                    }

                                } else {
                                    BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        };
                        // ImageDownload is given the context, the callback and the transaction
                        // number, then started through onPreExecute with the request name.
                        ImageDownload imgDwn = new ImageDownload(context, fcb, list.getTrnNo());
                        imgDwn.onPreExecute("GetOfflineTransactionReceipt");
                    } else {
                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
        return row;

    }

    /**
     * Caches the row views, plus the status text's default colours captured at inflation.
     */
    static class listHolder {
        TextView txtTrnNo;
        TextView txtMobNo;
        TextView txtTrnDate;
        TextView txtAmount;
        TextView txtStatus;
        ColorStateList defaultStatusColors;
        TextView txtServiceName;
        TextView txtBillNo;
        TextView txtCustNo;
        TextView txtCustName;
        Button download_receipt;
    }

}
