/*
 * Drives a two-page horizontal pager whose pages are inflated from one item layout and filled from
 * a fixed pair of icon and title entries. Tapping page 0 opens ASDMTSend and page 1 opens
 * ASDMTReport. Each page view serves as its own key object, which isViewFromObject and destroyItem
 * rely on. ShowInputDialog builds a bottom dialog that takes a transaction number and passes it to
 * CheckTransaction. CheckTransaction posts a SOAP inquiry and shows the server's status message.
 * The context must be an Activity for page taps to start screens.
 */
package com.elsario.asdmoneytransfer.adapters;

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
import com.elsario.asdmoneytransfer.ASDBasePage;
import com.elsario.asdmoneytransfer.ASDMTReport;
import com.elsario.asdmoneytransfer.ASDMTSend;
import com.elsario.asdmoneytransfer.R;
import com.elsario.asdmoneytransfer.utils.Utils;

import org.json.JSONObject;

public class HorizontalPagerAdapter extends PagerAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * The order sets both the page order and the screen a tap opens: index 0 is send money, index
     * 1 is reports. Adding an entry adds a page but no click target, since onClick tests only
     * positions 0 and 1.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{
            new Utils.LibraryObject(R.drawable.asd_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.asd_reports, "Report")
    };

    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        // The inflater is created once from the context and reused by every instantiateItem call.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE tells the ViewPager that no existing page keeps its place, so
        // every page is destroyed and rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false and added to the container explicitly below; returning
        // the view makes it the page's key.
        View view = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(view, LIBRARIES[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured final per page, so each view keeps the target chosen when
                // it was built.
                if (position == 0) {
                    Intent Asd_send = new Intent(mContext, ASDMTSend.class);
                    ((Activity) mContext).startActivity(Asd_send);

                } else if (position == 1) {
                    Intent Asd_report = new Intent(mContext, ASDMTReport.class);
                    ((Activity) mContext).startActivity(Asd_report);

                }
            }
        });

        container.addView(view);
        return view;
    }

    /**
     * Builds and shows a non-cancelable bottom dialog holding a transaction-number field; it
     * closes only through its cancel button or after a successful inquiry.
     */
    private void ShowInputDialog() {
        LayoutInflater inflater;
        View view;
        BottomDialog bottomDialog;
        Button bottomDialog_submitBtn, bottomDialog_dismissBtn;
        EditText bottomDialog_trnNo;

        try {
            // Inflated with a null parent because the view is handed to the dialog as its custom
            // view.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.asd_inquiry_custom_view, null);

            bottomDialog_dismissBtn = (Button) view.findViewById(R.id.bottomDialog_cancel);
            bottomDialog_submitBtn = (Button) view.findViewById(R.id.bottomDialog_submit);
            bottomDialog_trnNo = (EditText) view.findViewById(R.id.inquiry_trnNo);

            bottomDialog = new BottomDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.asd_inquiry))
                    .setIcon(CommonSettingGeSe.getAppIcon())
                    .setCancelable(false)
                    .setCustomView(view)
                    .build();

            bottomDialog.show();

            bottomDialog_submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String trnNo = bottomDialog_trnNo.getText().toString();

                    // Only an empty field is rejected; a value of spaces passes through to the
                    // inquiry.
                    if (trnNo.length() <= 0) {
                        ASDBasePage asdBasePage = new ASDBasePage();
                        asdBasePage.showErrorDialog(mContext, "Kindly Enter TrnNo");
                    } else {
                        CheckTransaction(trnNo, bottomDialog, bottomDialog_trnNo);
                    }
                }
            });

            bottomDialog_dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel clears the entered number and closes the dialog without sending any
                    // request.
                    bottomDialog_trnNo.setText("");
                    bottomDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an ATINQ inquiry for trnNo. The dialog and its field are passed in so a successful
     * reply can clear the field and dismiss the dialog, while an error leaves both in place for
     * another try.
     */
    private void CheckTransaction(final String trnNo, final BottomDialog btmDialog, final EditText editTrn) {

        String resStr;
        String envelope;

        try {
            if (BasePage.isInternetConnected(mContext)) {

                resStr = sRequestClass.getASDInquiry("ATINQ", trnNo);
                BasePage basePage = new BasePage();
                envelope = basePage.soapRequestdata(resStr, "ASD_TransactionInquiry");

                // The progress dialog opens only after the envelope is built, so an exception
                // while building leaves no dialog to close.
                BasePage.showProgressDialog(mContext);

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag("ASD_TransactionInquiry")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @SuppressWarnings("ConstantConditions")
                            @Override
                            public void onResponse(String response) {
                                if (!(response.isEmpty())) {
                                    JSONObject jSonObject;
                                    JSONObject subJson;
                                    int responsecode;

                                    // The JSON between the first "{" and the last "}" is parsed; a
                                    // reply without braces throws and reaches the catch, which
                                    // shows the common error.
                                    try {
                                        // The JSON payload is embedded inside the SOAP response
                                        jSonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        subJson = jSonObject.getJSONObject("MRRESP");
                                        responsecode = subJson.getInt("STCODE");

                                        // Closed before branching so the success or error dialog
                                        // does not appear under the progress dialog.
                                        BasePage.closeProgressDialog();
                                        if (responsecode == 0) {
                                            ASDBasePage asdBasePage = new ASDBasePage();
                                            // On success STMSG is shown as the message, so the
                                            // text of the inquiry result comes entirely from the
                                            // server.
                                            asdBasePage.showSuccessDialog(mContext, subJson.getString("STMSG"));
                                            editTrn.setText("");
                                            btmDialog.dismiss();
                                        } else {
                                            ASDBasePage asdBasePage = new ASDBasePage();
                                            asdBasePage.showErrorDialog(mContext, subJson.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        BasePage.closeProgressDialog();
                                        ASDBasePage asdBasePage = new ASDBasePage();
                                        asdBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    ASDBasePage asdBasePage = new ASDBasePage();
                                    asdBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                BasePage.closeProgressDialog();

                                // Code and body are logged only for a nonzero error code; in every
                                // case the user sees the common error text.
                                if (error.getErrorCode() != 0) {
                                    Log.d("Tarun", "onError errorCode : " + error.getErrorCode());
                                    Log.d("Tarun", "onError errorBody : " + error.getErrorBody());
                                    Log.d("Tarun", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d("Tarun", "onError errorDetail : " + error.getErrorDetail());
                                }

                                ASDBasePage asdBasePage = new ASDBasePage();
                                asdBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });
            } else {
                ASDBasePage asdBasePage = new ASDBasePage();
                asdBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            }
        } catch (Exception e) {
            // Failures before the request is queued are only printed, with no message shown.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added; with POSITION_NONE this runs for each page
        // on every data change.
        container.removeView((View) object);
    }

}
