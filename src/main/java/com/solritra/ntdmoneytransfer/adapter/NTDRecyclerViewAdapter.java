/*
 * Shows money-transfer recipients as cards in a RecyclerView, with an optional trailing
 * progress-bar footer, and runs each card's actions against a SOAP service. Send passes the card's
 * position to the hosting activity. Delete asks for confirmation and then posts a delete request.
 * Verify is shown only for recipients whose status is 0; it opens a bottom-sheet OTP form,
 * requests an OTP and submits it. All three requests post to the same DMRService endpoint and cut
 * the JSON out of the reply. Verify and delete results go back through the onSendListener
 * callbacks, so the Context given to the constructor must be an activity implementing that
 * interface.
 */
package com.solritra.ntdmoneytransfer.adapter;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.solritra.ntdmoneytransfer.Beans.NTDRecepientDetailGeSe;
import com.solritra.ntdmoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.ntdmoneytransfer.Interface.onSendListener;
import com.solritra.ntdmoneytransfer.NTDBasePage;
import com.solritra.ntdmoneytransfer.NTDSessionManager;
import com.solritra.ntdmoneytransfer.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class NTDRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener{

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder: the footer type
     * gets a bare ProgressBar, and every other row gets the recipient card layout.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Sentinel row that is recognised by reference, never by content. Only addFooter puts it into
     * mItems, and removeFooter expects it to be the last element.
     */
    private final NTDRecepientDetailGeSe FOOTER = new NTDRecepientDetailGeSe();
    private Context context;
    /**
     * Kept in a field so the positive and negative closures, which are created inside the dialog's
     * own builder chain, can hide this same dialog after it is shown.
     */
    private AwesomeInfoDialog infoDialog = null;
    private ArrayList<NTDRecepientDetailGeSe> mItems;

    private int color = 0;
    /**
     * Built in the verify click after VerifyBeneficiary has inflated otpCustomView and set editOTP
     * and resendOTPtxt. The cancel and submit handlers and ResendOTP's reply act on whatever these
     * four fields hold when they run, so a later verify click replaces the references used by an
     * earlier dialog.
     */
    private BottomDialog btmOTPDialog;
    private View otpCustomView;
    private EditText editOTP;
    private TextView resendOTPtxt;
    private String TAG= NTDRecyclerViewAdapter.class.getSimpleName();

    public NTDRecyclerViewAdapter(Context context) {
        this.context = context;
        mItems = new ArrayList<>();
        // getItemViewType recognises the footer as this very item, so a recipient of the same name stays a card
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Clears every row, including the footer if present, and rebinds the whole list.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows rather than replacing them; call removeItems first to show only
     * the new data.
     */
    public void setItems( ArrayList<NTDRecepientDetailGeSe> data) {
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The position must lie between 0 and the current size inclusive, or ArrayList throws. The
     * undo action in onItemDismiss uses this to put a swiped row back.
     */
    public void addItem(int position , NTDRecepientDetailGeSe insertData) {
        mItems.add(position , insertData);
        notifyItemInserted(position);
    }

    /**
     * Reports the new range starting at the old size. With 5 rows and 3 new ones, the size becomes
     * 8, so the range starts at 8 - 3 = 5 with a count of 3.
     */
    public void addItems(ArrayList<NTDRecepientDetailGeSe> data) {
        mItems.addAll(data);
        notifyItemRangeInserted(mItems.size() - data.size(), data.size());
    }

    /**
     * Appends the sentinel at the end. Rows added with addItems while it is present land after the
     * footer.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Removes the last element whatever it is, so it assumes the footer is last. With 6 rows
     * including the footer, index 5 is removed, the size drops to 5, and notifyItemRemoved(5)
     * names the old last index. On an empty list, remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    /**
     * Stores the value and forces every visible row to rebind.
     */
    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    /**
     * The RecyclerView passed to onCreateViewHolder. It is kept as the anchor for the undo
     * Snackbar in onItemDismiss, and it is set as soon as any holder has been created.
     */
    private View parentView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentView = parent;
        if (viewType == TYPE_FOOTER) {
            // The ProgressBar is wrapped in an anonymous ViewHolder. Because that holder is not a
            // RecyclerViewHolder, onBindViewHolder binds nothing to it.
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {};
        }
        // Passing the parent with attachToRoot false lets the card's layout params resolve against
        // the RecyclerView, while leaving the RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            final RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
            // The entry animation is restarted on every bind, including the rebinds caused by
            // notifyDataSetChanged in setItems, removeItems and setColor.
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            recyclerViewHolder.mView.startAnimation(animation);
            final NTDRecepientDetailGeSe rdgs = mItems.get(position);
            // Name and mobile are joined by " - ", so a name N and mobile M show as "N - M". The
            // second line joins bank and account number the same way.
            recyclerViewHolder.txtName.setText(rdgs.getRecepientName() + " - " + rdgs.getRecepientMob());
            recyclerViewHolder.txtAcNo.setText(rdgs.getRecepientBank() + " - " + rdgs.getRecepientAcNo());
            // The click handlers read getAdapterPosition at click time. After moves, swipes or
            // inserts made since this bind, they therefore act on the row's current index.
            recyclerViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(recyclerViewHolder.getAdapterPosition());
                }
            });

            recyclerViewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fails with ClassCastException at click time if the adapter was built with a
                    // Context that does not implement onSendListener.
                    onSendListener activity = (onSendListener) context;
                    activity.selectRecepient(recyclerViewHolder.getAdapterPosition());
                }
            });

            recyclerViewHolder.btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order matters. VerifyBeneficiary inflates a fresh otpCustomView and
                    // wires its buttons. ResendOTP then requests an OTP whose reply writes into
                    // that view's editOTP. Only then is the dialog built around the new view;
                    // building it first would show the previous view, or null on the first click.
                    // No progress dialog is shown before this ResendOTP call, although its reply
                    // closes one.
                    VerifyBeneficiary(recyclerViewHolder.getAdapterPosition());
                    ResendOTP(rdgs.getRecepientNo());
                    btmOTPDialog = new BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(otpCustomView)
                            .build();
                    btmOTPDialog.show();
                }
            });

            // An APIStatus of 0 shows only Verify, and any other value shows Send and Delete. Both
            // branches set all three buttons because holders are recycled; without the else
            // branch, a card could keep the visibility of a row it showed earlier.
            if(rdgs.getAPIStatus() == 0){
                recyclerViewHolder.btnSend.setVisibility(View.GONE);
                recyclerViewHolder.btnDelete.setVisibility(View.GONE);
                recyclerViewHolder.btnVerify.setVisibility(View.VISIBLE);
            }else{
                recyclerViewHolder.btnSend.setVisibility(View.VISIBLE);
                recyclerViewHolder.btnDelete.setVisibility(View.VISIBLE);
                recyclerViewHolder.btnVerify.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reference comparison with FOOTER decides the type. Every other item, whatever its
        // contents, is a normal card.
        NTDRecepientDetailGeSe s = mItems.get(position);
        if (s == FOOTER) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the element held in the list, so changes made to it show up on the next bind.
     */
    public NTDRecepientDetailGeSe getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only the two entries trade places. For a one-step move such as 2 to 3, this matches what
        // notifyItemMoved reports; the method always returns true.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {
        // Removes the row from the local list only; no request is sent to the service. The removed
        // object and its index are captured for the undo action.
        final NTDRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);
        // Needs parentView, which is set once any holder has been created. Undo reinserts the same
        // object at the index it was removed from.
        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addItem(position, removedItem);
                    }
                })
                .show();
    }

    /**
     * Caches the card's buttons and text views once per holder, so each bind only sets text,
     * visibility and listeners.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        Button btnSend,btnDelete,btnVerify;
        TextView txtName,txtAcNo;

        private RecyclerViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            btnSend = itemView.findViewById(R.id.sendButton);
            btnDelete = itemView.findViewById(R.id.deleteButton);
            btnVerify = itemView.findViewById(R.id.verifyButton);
            txtName = itemView.findViewById(R.id.recepient_name);
            txtAcNo = itemView.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Prepares the OTP form for the recipient at the given position. It inflates the form, stores
     * the view and its fields, and wires cancel, submit and resend. The recipient number is
     * captured when this runs, so the handlers keep targeting that recipient even if the list
     * changes afterwards.
     */
    private void VerifyBeneficiary(int position){
        try {

            NTDRecepientDetailGeSe rdgs = mItems.get(position);
            final String recepient_no = rdgs.getRecepientNo();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root creates a new, unattached view on every verify click; the
            // layout's root params are ignored and the bottom dialog hosts it instead.
            otpCustomView = inflater.inflate(R.layout.ntd_otp_custom_layout, null);
            Button bottomDialog_dismissBtn = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_submitBtn = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            // Cancel clears the entered OTP and dismisses the dialog without sending anything.
            bottomDialog_dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            bottomDialog_submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final BasePage basePage = new BasePage();
                    NTDSessionManager session = new NTDSessionManager(context);
                    String otp = editOTP.getText().toString();
                    // An empty OTP shows an error dialog, sends no request and leaves the form
                    // open.
                    if(otp.isEmpty() || otp.equals("")){
                        NTDBasePage mBase = new NTDBasePage();
                        mBase.showErrorDialog(context,"Kindly Enter OTP");

                    }else{
                        // The progress dialog shown here is closed by both the response callback
                        // and the error callback.
                        BasePage.showProgressDialog(context);
                        // The request is built from the "NSABOTP" code, the sender mobile stored
                        // in the session (an empty string if none is stored), the recipient number
                        // and the OTP. soapRequestdata then wraps it in an envelope for
                        // NTD_SubmitABOTP.
                        String resStr = sRequestClass.getNTDDetail("NSABOTP",session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY,""),recepient_no,otp);
                        String envelope = basePage.soapRequestdata(resStr, "NTD_SubmitABOTP");

                        // The envelope goes out as a SOAP 1.2 body; getBytes() uses the platform
                        // default charset, which is UTF-8 on Android. The tag and high priority
                        // are AndroidNetworking request settings.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope.getBytes())
                                .setTag("NTD_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        BasePage.closeProgressDialog();
                                        // An empty reply only closes the progress dialog, and the
                                        // OTP form stays open.
                                        if (!response.isEmpty()) {
                                            JSONObject jsonObject = null;
                                            try {
                                                // Takes everything from the first "{" to the last
                                                // "}" inclusive. For
                                                // "<r>{"MRRESP":{"STCODE":0}}</r>", indexOf gives 3
                                                // and lastIndexOf gives 25, so substring(3, 26) is
                                                // the JSON. A reply with no brace makes substring
                                                // throw, which the catch below reports as the common
                                                // error.
                                                jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                                Log.d(TAG, "" + jsonObject);
                                                JSONObject object = jsonObject.getJSONObject("MRRESP");
                                                // An STCODE of 0 means success, and STMSG then
                                                // carries recipient data. Any other code means STMSG
                                                // is a text message shown in an error dialog.
                                                int stcode = object.getInt("STCODE");
                                                if (stcode == 0) {
                                                    ArrayList<NTDRecepientDetailGeSe> RecpArrayList = new ArrayList<NTDRecepientDetailGeSe>();
                                                    // STMSG arrives as an array for several recipients
                                                    // or as a single object for one. Any other type
                                                    // leaves the list empty, and that empty list is
                                                    // still passed on below.
                                                    if ((object.get("STMSG")) instanceof JSONArray) {
                                                        JSONArray recpArray = object.getJSONArray("STMSG");
                                                        for (int i = 0; i < recpArray.length(); i++) {
                                                            JSONObject detail = recpArray.getJSONObject(i);
                                                            NTDRecepientDetailGeSe recpGeSe = new NTDRecepientDetailGeSe();
                                                            recpGeSe.setRecepientNo(detail.getString("RNO"));
                                                            recpGeSe.setRecepientId(detail.getString("RID"));
                                                            recpGeSe.setRecepientName(detail.getString("RNM"));
                                                            recpGeSe.setRecepientMob(detail.getString("RMNO"));
                                                            recpGeSe.setRecepientBank(detail.getString("RBNM"));
                                                            recpGeSe.setRecepientIFSC(detail.getString("RIFSC"));
                                                            recpGeSe.setRecepientAcNo(detail.getString("RACNO"));
                                                            // ASTATUS becomes APIStatus, which decides whether
                                                            // onBindViewHolder shows Verify or Send and Delete
                                                            // for this recipient.
                                                            recpGeSe.setAPIStatus(detail.getInt("ASTATUS"));
                                                            RecpArrayList.add(recpGeSe);

                                                        }

                                                    } else if ((object.get("STMSG")) instanceof JSONObject) {
                                                        JSONObject detail = object.getJSONObject("STMSG");
                                                        NTDRecepientDetailGeSe recpGeSe = new NTDRecepientDetailGeSe();
                                                        recpGeSe.setRecepientNo(detail.getString("RNO"));
                                                        recpGeSe.setRecepientId(detail.getString("RID"));
                                                        recpGeSe.setRecepientName(detail.getString("RNM"));
                                                        recpGeSe.setRecepientMob(detail.getString("RMNO"));
                                                        recpGeSe.setRecepientBank(detail.getString("RBNM"));
                                                        recpGeSe.setRecepientIFSC(detail.getString("RIFSC"));
                                                        recpGeSe.setRecepientAcNo(detail.getString("RACNO"));
                                                        recpGeSe.setAPIStatus(detail.getInt("ASTATUS"));
                                                        RecpArrayList.add(recpGeSe);

                                                    }

                                                    // On success, clears the field, closes the form and
                                                    // hands the refreshed list to the activity's
                                                    // verifyRecepient. This adapter's mItems is not
                                                    // changed here.
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    onSendListener activity = (onSendListener) context;
                                                    activity.verifyRecepient(RecpArrayList);

                                                } else {
                                                    NTDBasePage mBase = new NTDBasePage();
                                                    mBase.showErrorDialog(context, object.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                NTDBasePage mBase = new NTDBasePage();
                                                mBase.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // A non-zero code also logs the code and error body; with
                                        // code 0, only the detail is logged. Either way the
                                        // progress dialog closes and the common error is shown.
                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        NTDBasePage mBase = new NTDBasePage();
                                        mBase.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });

            // The progress dialog is shown before ResendOTP because ResendOTP's callbacks are what
            // close it.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepient_no);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            NTDBasePage mBase = new NTDBasePage();
            mBase.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Requests a new OTP for the recipient number. The "NROTP" request carries the sender mobile
     * from the session and an empty OTP, wrapped in an envelope for NTD_ResendROTP.
     */
    private void ResendOTP(String recNo){
        try {

          BasePage basePage = new BasePage();
          NTDSessionManager session = new NTDSessionManager(context);
          String resStr = sRequestClass.getNTDDetail("NROTP",session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY,""),recNo,"");
            String envelope = basePage.soapRequestdata(resStr, "NTD_ResendROTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("NTD_ResendROTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.closeProgressDialog();
                            // An empty reply only closes the progress dialog.
                            if (!response.isEmpty()) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                    JSONObject object = jsonObject.getJSONObject("MRRESP");
                                    int stcode = object.getInt("STCODE");
                                    if (stcode == 0) {
                                        // A successful resend disables the link for this form
                                        // view. The next verify click inflates a new view, which
                                        // starts with the link enabled.
                                        resendOTPtxt.setEnabled(false);
                                    }
                                    // Prefills the OTP field from the reply's "OTP" entry when it
                                    // is present, and clears it otherwise. The toast shows STMSG
                                    // whatever the STCODE was.
                                    editOTP.setText(object.has("OTP") ? object.getString("OTP") : "");
                                    Toast.makeText(context, object.getString("STMSG"), Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    NTDBasePage mBase = new NTDBasePage();
                                    mBase.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            NTDBasePage mBase = new NTDBasePage();
                            mBase.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            NTDBasePage mBase = new NTDBasePage();
            mBase.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Confirms and then requests deletion of the recipient at the given position. The recipient
     * number is captured before the dialog opens, so the request names that recipient even if rows
     * move while the dialog is up.
     */
    private void deleteItem(final int position){
        try {

            NTDRecepientDetailGeSe rdgs = mItems.get(position);
            final String recepient_no = rdgs.getRecepientNo();

            infoDialog = new AwesomeInfoDialog(context)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setMessage("Are you sure you want to delete " + rdgs.getRecepientName() + "?")
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(context.getString(R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setNegativeButtonText(context.getString(R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(R.color.white)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // The confirmation dialog is hidden before any connectivity check or
                            // request.
                            if (infoDialog != null) {
                                infoDialog.hide();
                            }
                            try {
                                // With no connection, the checkinternet message is shown and no
                                // request is sent.
                                boolean con = BasePage.isInternetConnected(context);
                                if (con) {
                                    BasePage.showProgressDialog(context);
                                    NTDSessionManager session = new NTDSessionManager(context);
                                    // The "NDB" delete request carries the sender mobile from the
                                    // session and the recipient number, wrapped in an envelope for
                                    // NTD_DeleteBeneficiary.
                                    String resStr = sRequestClass.getNTDBenDelete("NDB",session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY,""),recepient_no);
                                    String envelope = new BasePage().soapRequestdata(resStr, "NTD_DeleteBeneficiary");

                                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                            .setContentType("application/soap+xml")
                                            .addByteBody(envelope.getBytes())
                                            .setTag("NTD_DeleteBeneficiary")
                                            .setPriority(Priority.HIGH)
                                            .build()
                                            .getAsString(new StringRequestListener() {
                                                @Override
                                                public void onResponse(String response) {
                                                    BasePage.closeProgressDialog();
                                                    if (!response.isEmpty()) {
                                                        JSONObject jsonObject = null;
                                                        try {
                                                            jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                                            JSONObject object = jsonObject.getJSONObject("MRRESP");
                                                            int stcode = object.getInt("STCODE");
                                                            // OTPREQ is read before STCODE is checked. A reply
                                                            // without it throws into the catch below and shows
                                                            // the common error, even when STCODE is non-zero.
                                                            int OTPREQ = object.getInt("OTPREQ");
                                                            ArrayList<NTDRecepientDetailGeSe> RecpArrayList = new ArrayList<NTDRecepientDetailGeSe>();
                                                            if (stcode == 0) {
                                                                // When OTPREQ is 1, the activity receives the
                                                                // reply's OTP (or an empty string) and an empty
                                                                // list. Otherwise the list is first filled from
                                                                // STMSG.
                                                                if(OTPREQ == 1){
                                                                    onSendListener activity = (onSendListener) context;
                                                                    activity.deleteRecepient(recepient_no,OTPREQ,object.has("OTP") ? object.getString("OTP") : "",RecpArrayList);
                                                                }else{
                                                                    if ((object.get("STMSG")) instanceof JSONArray) {
                                                                        JSONArray recpArray = object.getJSONArray("STMSG");
                                                                        for (int i = 0; i < recpArray.length(); i++) {
                                                                            JSONObject detail = recpArray.getJSONObject(i);
                                                                            NTDRecepientDetailGeSe recpGeSe = new NTDRecepientDetailGeSe();
                                                                            recpGeSe.setRecepientNo(detail.getString("RNO"));
                                                                            recpGeSe.setRecepientId(detail.getString("RID"));
                                                                            recpGeSe.setRecepientName(detail.getString("RNM"));
                                                                            recpGeSe.setRecepientMob(detail.getString("RMNO"));
                                                                            recpGeSe.setRecepientBank(detail.getString("RBNM"));
                                                                            recpGeSe.setRecepientIFSC(detail.getString("RIFSC"));
                                                                            recpGeSe.setRecepientAcNo(detail.getString("RACNO"));
                                                                            recpGeSe.setAPIStatus(detail.getInt("ASTATUS"));
                                                                            RecpArrayList.add(recpGeSe);

                                                                        }

                                                                    } else if ((object.get("STMSG")) instanceof JSONObject) {
                                                                        JSONObject detail = object.getJSONObject("STMSG");
                                                                        // A single STMSG object counts as a recipient only
                                                                        // if it has RNO; otherwise the list stays empty.
                                                                        if(detail.has("RNO")){
                                                                            NTDRecepientDetailGeSe recpGeSe = new NTDRecepientDetailGeSe();
                                                                            recpGeSe.setRecepientNo(detail.getString("RNO"));
                                                                            recpGeSe.setRecepientId(detail.getString("RID"));
                                                                            recpGeSe.setRecepientName(detail.getString("RNM"));
                                                                            recpGeSe.setRecepientMob(detail.getString("RMNO"));
                                                                            recpGeSe.setRecepientBank(detail.getString("RBNM"));
                                                                            recpGeSe.setRecepientIFSC(detail.getString("RIFSC"));
                                                                            recpGeSe.setRecepientAcNo(detail.getString("RACNO"));
                                                                            recpGeSe.setAPIStatus(detail.getInt("ASTATUS"));
                                                                            RecpArrayList.add(recpGeSe);
                                                                        }

                                                                    }

                                                                    // The activity receives the recipient number,
                                                                    // OTPREQ, OTP and the parsed list. Rows in mItems
                                                                    // are not removed here.
                                                                    onSendListener activity = (onSendListener) context;
                                                                    activity.deleteRecepient(recepient_no,OTPREQ,object.has("OTP") ? object.getString("OTP") : "",RecpArrayList);
                                                                }
                                                            } else {
                                                                BasePage.closeProgressDialog();
                                                                NTDBasePage mBase = new NTDBasePage();
                                                                mBase.showErrorDialog(context, object.getString("STMSG"));
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            BasePage.closeProgressDialog();
                                                            NTDBasePage mBase = new NTDBasePage();
                                                            mBase.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                        }
                                                    } else {
                                                        // Unlike verify and resend, an empty delete reply
                                                        // shows the common error.
                                                        new NTDBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                    }
                                                }

                                                @Override
                                                public void onError(ANError error) {
                                                    if (error.getErrorCode() != 0) {
                                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                    } else {
                                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                    }
                                                    BasePage.closeProgressDialog();
                                                    NTDBasePage mBase = new NTDBasePage();
                                                    mBase.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                }
                                            });
                                } else {
                                    NTDBasePage mBase = new NTDBasePage();
                                    mBase.showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                                }
                            } catch (Exception e) {
                                // Failures while building or sending the request close the
                                // progress dialog and are only logged.
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // No closes the confirmation dialog without sending anything.
                            infoDialog.hide();
                        }
                    });
            infoDialog.show();
        }catch (Exception e){
            e.printStackTrace();

        }
    }

}
