/*
 * Shows a list of beneficiaries, one row per item, and lets each row start a transfer or delete
 * its beneficiary. getView binds a new or recycled row through the listHolder cache and wires two
 * buttons. Send hands the row position to the hosting screen through sendInterface, and Delete
 * goes to deleteItem. deleteItem asks for confirmation and posts a SOAP delete request. On a zero
 * status code it replaces the whole backing list with the beneficiaries the server returns and
 * redraws. The context passed in must be an Activity that implements sendInterface, since both
 * casts are made on it.
 */
package com.elsario.asdmoneytransfer.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.elsario.asdmoneytransfer.ASDBasePage;
import com.elsario.asdmoneytransfer.Beans.ASDRecepientDetailGeSe;
import com.elsario.asdmoneytransfer.Beans.ASDSenderDetailGeSe;
import com.elsario.asdmoneytransfer.R;
import com.elsario.asdmoneytransfer.interfaces.sendInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ASDRecepientAdapter extends ArrayAdapter<ASDRecepientDetailGeSe> {

    private int layoutResourceId;
    private Context context;
    /**
     * Read directly by the overridden getCount, getItem and getView, so every change to it must be
     * followed by notifyDataSetChanged for the list to redraw.
     */
    private ArrayList<ASDRecepientDetailGeSe> data = null;
    private AlertDialog.Builder builder;
    private String TAG = "Tarun";
    private BasePage basePage;
    private ASDBasePage asdPage;
    /**
     * Kept as a field so the button closures built inside deleteItem can hide the dialog that owns
     * them; each deleteItem call replaces it.
     */
    private AwesomeInfoDialog infoDialog = null;
    private BottomDialog btmOTP;

    public ASDRecepientAdapter(Context context, int layoutResourceId, ArrayList<ASDRecepientDetailGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        // The caller's list reference is stored, not copied, so the clear and refill in deleteItem
        // change the same list object the caller passed in.
        this.data = data;
        // basePage builds the SOAP envelope for the delete request, and asdPage shows the success
        // and error dialogs afterwards.
        this.basePage = new BasePage();
        this.asdPage = new ASDBasePage();
    }

    @Override
    public int getCount() {
        // Taken from data rather than the superclass so it stays consistent with getItem; valid
        // positions run from 0 to size minus 1.
        return data.size();
    }

    @Override
    public ASDRecepientDetailGeSe getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across deletions: after a refill
        // the same id can name a different beneficiary.
        return position;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        listHolder holder = null;

        // A null convertView means there is no row to recycle, so one is inflated and its four
        // child views are cached in a holder stored as the row's tag; later binds skip
        // findViewById. The cast requires context to be an Activity.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();

            holder.btnSend = (Button) row.findViewById(R.id.sendButton);
            holder.btnDelete = (Button) row.findViewById(R.id.deleteButton);
            holder.txtName = (TextView) row.findViewById(R.id.recepient_name);
            holder.txtAcNo = (TextView) row.findViewById(R.id.recepient_acno);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        // Example: a beneficiary with name A, mobile 98, bank B and account 12 shows "A - 98" on
        // the first line and "B - 12" on the second.
        ASDRecepientDetailGeSe rdgs = data.get(position);

        holder.txtName.setText(rdgs.getRecepientName() + " - " + rdgs.getRecepientMob());
        holder.txtAcNo.setText(rdgs.getRecepientBank() + " - " + rdgs.getRecepientAcNo());

        // Listeners are set on every bind, not only on inflation, because a recycled row can show
        // a different position; the final position captured here is the one the click reports.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteItem(position);

            }
        });

        holder.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws ClassCastException when the hosting context does not implement
                // sendInterface; the receiver gets the list position, not the beneficiary record.
                sendInterface SI = (sendInterface) context;
                SI.selectRecpient(position);
            }
        });

        return row;
    }

    /**
     * Caches a row's subviews; being static, it holds no reference to the adapter.
     */
    static class listHolder {

        Button btnDelete;
        Button btnSend;
        TextView txtName;
        TextView txtAcNo;

    }

    /**
     * Returns the live list, not a copy, so edits made through it are not shown until
     * notifyDataSetChanged is called.
     */
    public ArrayList<ASDRecepientDetailGeSe> getData() {
        return data;
    }

    /**
     * Asks for confirmation, then deletes the beneficiary at position on the server. The recipient
     * number is read before the dialog appears, so the request names the row that was tapped even
     * if the list changes while the dialog is open.
     */
    private void deleteItem(int position) {

        final ASDRecepientDetailGeSe rdgs = getData().get(position);
        final String recepient_no = rdgs.getRecepientNo();

        infoDialog = new AwesomeInfoDialog(context).setTitle(CommonSettingGeSe.getAppName())
                .setMessage("Are you sure you want to delete " + rdgs.getRecepientName() + "?").setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true);
        infoDialog
                .setPositiveButtonText(context.getString(R.string.dialog_yes_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setNegativeButtonText(context.getString(R.string.dialog_no_button))
                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setNegativeButtonTextColor(R.color.white)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {

                        // The confirmation is hidden first; the progress dialog then covers the
                        // wait for the server.
                        if (infoDialog != null) {
                            infoDialog.hide();
                        }

                        try {

                            // Without a connection no request is sent and only the check-internet
                            // message is shown, with no progress dialog opened.
                            boolean con = BasePage.isInternetConnected(context);
                            if (con) {

                                BasePage.showProgressDialog(context);

                                // The "ADB" request is wrapped in a SOAP envelope. The action name
                                // matches the request tag.
                                String resStr = sRequestClass.getASDBenDelete("ADB", ASDSenderDetailGeSe.getSenderMobno(), recepient_no);
                                String envelope = basePage.soapRequestdata(resStr, "ASD_DeleteBeneficiary");
                                // The reply arrives asynchronously in one of the two callbacks
                                // below, and each of them closes the progress dialog before
                                // showing its own result.
                                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                        .setContentType("application/soap+xml")
                                        .addByteBody(envelope.getBytes())
                                        .setTag("ASD_DeleteBeneficiary")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsString(new StringRequestListener() {
                                            @SuppressWarnings("ConstantConditions")
                                            @Override
                                            public void onResponse(String response) {

                                                Log.d(TAG, response);

                                                // An empty body skips parsing and shows the common
                                                // error.
                                                if (!(response.isEmpty())) {

                                                    // If the response holds no "{" or "}", substring
                                                    // gets a negative index and throws into the catch
                                                    // below. Otherwise, with the first "{" at index 120
                                                    // and the last "}" at 300, substring(120, 301) keeps
                                                    // the closing brace.
                                                    try {

                                                        // The JSON payload is embedded inside the SOAP response
                                                        JSONObject jSonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                        Log.d(TAG, "" + jSonObject);

                                                        JSONObject subJson = jSonObject.getJSONObject("MRRESP");

                                                        // STCODE 0 means success; any other code shows STMSG
                                                        // as the error text and leaves the list unchanged.
                                                        if (subJson.getInt("STCODE") == 0) {

                                                            Object objectType = subJson.get("STMSG");

                                                            // The success reply carries the remaining
                                                            // beneficiaries, so the list is emptied and rebuilt
                                                            // from it instead of the tapped row being removed
                                                            // locally. STMSG may be an array or a single object;
                                                            // any other type leaves the list empty.
                                                            data.clear();
                                                            if (objectType instanceof JSONArray) {

                                                                JSONArray recpArray = subJson.getJSONArray("STMSG");

                                                                // Each entry maps seven keys onto the bean; a
                                                                // missing key makes getString throw, leaving the
                                                                // list filled only up to the previous entry.
                                                                for (int i = 0; i < recpArray.length(); i++) {
                                                                    JSONObject recpDetail = recpArray.getJSONObject(i);

                                                                    ASDRecepientDetailGeSe recpGeSe = new ASDRecepientDetailGeSe();
                                                                    recpGeSe.setRecepientNo(recpDetail.getString("RNO"));
                                                                    recpGeSe.setRecepientId(recpDetail.getString("RID"));
                                                                    recpGeSe.setRecepientName(recpDetail.getString("RNM"));
                                                                    recpGeSe.setRecepientMob(recpDetail.getString("RMNO"));
                                                                    recpGeSe.setRecepientBank(recpDetail.getString("RBNM"));
                                                                    recpGeSe.setRecepientIFSC(recpDetail.getString("RIFSC"));
                                                                    recpGeSe.setRecepientAcNo(recpDetail.getString("RACNO"));

                                                                    data.add(recpGeSe);
                                                                }
                                                            } else if (objectType instanceof JSONObject) {

                                                                // Same seven-key mapping as the array case, for a
                                                                // reply holding one beneficiary object.
                                                                JSONObject recpDetail = subJson.getJSONObject("STMSG");

                                                                ASDRecepientDetailGeSe recpGeSe = new ASDRecepientDetailGeSe();
                                                                recpGeSe.setRecepientNo(recpDetail.getString("RNO"));
                                                                recpGeSe.setRecepientId(recpDetail.getString("RID"));
                                                                recpGeSe.setRecepientName(recpDetail.getString("RNM"));
                                                                recpGeSe.setRecepientMob(recpDetail.getString("RMNO"));
                                                                recpGeSe.setRecepientBank(recpDetail.getString("RBNM"));
                                                                recpGeSe.setRecepientIFSC(recpDetail.getString("RIFSC"));
                                                                recpGeSe.setRecepientAcNo(recpDetail.getString("RACNO"));

                                                                data.add(recpGeSe);
                                                            }

                                                            // The progress dialog closes before the success
                                                            // dialog shows, and the adapter then redraws from
                                                            // the rebuilt list.
                                                            BasePage.closeProgressDialog();
                                                            asdPage.showSuccessDialog(context, "Beneficiary Deleted Successfully");
                                                            notifyDataSetChanged();
                                                        } else {

                                                            BasePage.closeProgressDialog();
                                                            asdPage.showErrorDialog(context, subJson.getString("STMSG"));
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();

                                                        BasePage.closeProgressDialog();
                                                        // The list is refreshed here too, because it may
                                                        // already have been cleared or partly refilled when
                                                        // parsing failed.
                                                        notifyDataSetChanged();
                                                        asdPage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                    }
                                                } else {
                                                    BasePage.closeProgressDialog();
                                                    asdPage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                }

                                            }

                                            @Override
                                            public void onError(ANError error) {
                                                BasePage.closeProgressDialog();

                                                // Code and body are logged only for a nonzero error
                                                // code; in every case the user sees the common error
                                                // text.
                                                if (error.getErrorCode() != 0) {
                                                    Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                    Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                } else {
                                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                }

                                                asdPage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                            }
                                        });
                            } else {
                                asdPage.showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                            }
                        } catch (Exception e) {
                            // Exceptions thrown while building or sending the request are only
                            // printed, with no message to the user.
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        // Declining only hides the dialog; no request is sent.
                        infoDialog.hide();
                    }
                })
                .show();
    }
}
