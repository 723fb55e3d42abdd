/*
 * Fills a ViewPager with three clickable pages built from the fixed LIBRARIES array of icon and
 * label pairs, and opens the send, refund or report screen for the tapped page. Each page is
 * inflated fresh in instantiateItem, set up through Utils.setupItem, added to the container and
 * returned as its own key, then removed again in destroyItem. A private inquiry path pairs a
 * bottom dialog that reads a transaction number with CheckTransaction, which posts a SOAP inquiry
 * and reports the server's status message in a dialog.
 */
package com.solritra.tsdmoneytransfer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.tsdmoneytransfer.R;
import com.solritra.tsdmoneytransfer.TSDBasePage;
import com.solritra.tsdmoneytransfer.TSDMTRefund;
import com.solritra.tsdmoneytransfer.TSDMTReport;
import com.solritra.tsdmoneytransfer.TSDMTSend;
import com.solritra.tsdmoneytransfer.utils.Utils;

import org.json.JSONObject;

public class HorizontalPagerAdapter extends PagerAdapter {

    /**
     * Order matters: instantiateItem maps position 0, 1 and 2 to the send, refund and report
     * activities, so reordering or adding entries here needs the click branches changed to match.
     */
    private final Utils.LibraryObject[] LIBRARIES = {
            new Utils.LibraryObject(R.drawable.tsd_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.tsd_refund, "Refund"),
            new Utils.LibraryObject(R.drawable.tsd_reports, "Report")
    };

    /**
     * Must be an Activity, because the page click casts it to Activity to start the next screen;
     * any other context would throw ClassCastException on tap.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // instantiateItem returns the page view itself, so a view belongs to a key only when both
        // are the same view.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no page keeps its place, so every
        // notifyDataSetChanged destroys and re-creates all live pages instead of reusing them.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View view = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(view, LIBRARIES[position]);
        // The listener captures the final position, so each page opens the screen fixed when it
        // was created.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 0){
                    Intent intent = new Intent(mContext, TSDMTSend.class);
                    ((Activity)mContext).startActivity(intent);
                }
                else if (position == 1){
                    Intent intent = new Intent(mContext, TSDMTRefund.class);
                    ((Activity)mContext).startActivity(intent);
                }
                else if (position == 2){
                    Intent intent = new Intent(mContext, TSDMTReport.class);
                    ((Activity)mContext).startActivity(intent);
                }

            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    /**
     * Builds a bottom dialog from tsd_inquiry_custom_view and shows it. Submit passes a non-empty
     * transaction number to CheckTransaction, and cancel clears the field and closes the dialog.
     * Any exception while building is only printed.
     */
    private void ShowInputDialog() {
        try {
            final LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View customView = inflater.inflate(R.layout.tsd_inquiry_custom_view, null);
            final Button bottomDialog_dismissBtn = customView.findViewById(R.id.bottomDialog_cancel);
            final Button bottomDialog_submitBtn = customView.findViewById(R.id.bottomDialog_submit);
            final EditText bottomDialog_trnNo = customView.findViewById(R.id.inquiry_trnNo);

            // Not cancelable by back press or an outside tap, so the dialog closes only through
            // the cancel button or a successful inquiry.
            final BottomDialog bottomDialog = new BottomDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.tsd_inquiry))
                    .setIcon(CommonSettingGeSe.getAppIcon())
                    .setCancelable(false)
                    .setCustomView(customView)
                    .build();

            bottomDialog.show();

            bottomDialog_submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String str_trnNo = ""+bottomDialog_trnNo.getText().toString();
                    // An empty field shows an error and leaves the dialog open. The text is not
                    // trimmed, so spaces alone count as input.
                    if (str_trnNo.length() > 0){
                        CheckTransaction(str_trnNo,bottomDialog,bottomDialog_trnNo);
                    }
                    else {
                        new TSDBasePage().showErrorDialog(mContext,"Kindly Enter TrnNo");
                    }
                }
            });

            bottomDialog_dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog_trnNo.setText("");
                    bottomDialog.dismiss();
                }
            });


        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sends an inquiry for str_trnNo and reports the result. The dialog and field are passed in so
     * that a success can clear and close them. With no connection it returns early with an error
     * dialog, before any progress dialog opens.
     */
    private void CheckTransaction(String str_trnNo, final BottomDialog btmDialog, final EditText editTrn) {
        try {
            if (!BasePage.isInternetConnected(mContext)){
                new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.checkinternet));
                return;
            }

            String postdata = sRequestClass.getASDInquiry("TTINQ",str_trnNo);
            String sXMLResult = new BasePage().soapRequestdata(postdata, "TSD_TransactionInquiry");
            final String MainUrl = CommonSettingGeSe.getURL() + "DMRService.asmx";
            // Both onResponse and onError close this progress dialog first, so each outcome path
            // must keep that call.
            BasePage.showProgressDialog(mContext);

            AndroidNetworking.post(MainUrl)
                    .setContentType("application/soap+xml")
                    .addByteBody(sXMLResult.getBytes())
                    .setTag("TSD_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String strRes) {
                            BasePage.closeProgressDialog();
                            if (!strRes.isEmpty()) {
                                try {
                                    // Keeps the text from the first opening brace to the last
                                    // closing brace, which pulls the JSON out of the SOAP
                                    // envelope. A reply with no brace makes substring throw, and
                                    // the catch turns that into the common error.
                                    strRes = strRes.substring(strRes.indexOf("{"), strRes.lastIndexOf("}") + 1);
                                    JSONObject json_Obj = new JSONObject(strRes);
                                    JSONObject jobj = json_Obj.getJSONObject("MRRESP");

                                    int stcode = jobj.getInt("STCODE");
                                    // STCODE 0 counts as success: the message is shown, the field
                                    // is cleared and the dialog is closed. Any other code shows
                                    // STMSG as an error and keeps the dialog open for another try.
                                    if (stcode == 0) {
                                        new TSDBasePage().showSuccessDialog(mContext,jobj.getString("STMSG"));
                                        editTrn.setText("");
                                        btmDialog.dismiss();
                                    }
                                    else {
                                        new TSDBasePage().showErrorDialog(mContext,jobj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                                }
                            } else {
                                new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            BasePage.closeProgressDialog();
                            // Whichever branch logs, the user sees the same generic error dialog
                            // afterwards.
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
                            new TSDBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                        }
                    });

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
