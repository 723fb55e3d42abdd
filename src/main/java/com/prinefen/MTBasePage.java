/*
 * Holds shared helpers for the money-transfer screens. Menu labels and icons sit in two parallel
 * static arrays. Bank rows from the local database are loaded into a bean list, the static KYC
 * fields can be reset, and static launchers open each screen. Every launcher except the enquiry
 * one uses startActivityForResult, so the caller's onActivityResult gets their results; enquiry
 * opens as a dialog fragment instead.
 */
package com.prinefen;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AppCompatActivity;

import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.prinefen.MTBeans.AddKYCDetailGeSe;

import java.util.ArrayList;

public class MTBasePage extends AppCompatActivity {
    
    /**
     * Parallel to gridViewImages: label i goes with icon i, and both hold six entries, so a new
     * item must be added at the same position in both arrays.
     */
    public static String[] gridViewStrings = { // ADD NEW ITEMS HERE
            "Sender Enroll",
            "Upload KYC",
            "Send Money",
            "Enquiry",
            "Refund",
            "Report"
    };      
    public static int[] gridViewImages     = { // FOR NEW ITEMS, ADD ICON TO DRAWABLE & SET IMG NAME HERE
            R.drawable.registration,
            R.drawable.upload_kyc,
            R.drawable.send_money,
            R.drawable.enquiry,
            R.drawable.refund,
            R.drawable.reports
    };

    /**
     * Replaced with a new helper on each GetEKOBankList call.
     */
    DatabaseHelper db;
    /**
     * Maps every row of the EKOBank table onto an EKOBankGeSe by column name, and returns an empty
     * list, not null, when the cursor is null or has no rows.
     */
    public ArrayList<EKOBankGeSe> GetEKOBankList(Context context)
    {
        db = new DatabaseHelper(context); 
        ArrayList<EKOBankGeSe> arrayListtemp = new ArrayList<EKOBankGeSe>();
        Cursor cursor = db.getRecordList(DatabaseHelper.sqtable_EKOBank);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    EKOBankGeSe autogese = new EKOBankGeSe();
                    autogese.setBankId(cursor.getString(cursor.getColumnIndex("BankID")));
                    autogese.setBankcode(cursor.getString(cursor.getColumnIndex("BankCode")));
                    autogese.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                    autogese.setIFSCStatus(cursor.getInt(cursor.getColumnIndex("IFSCStatus")));
                    autogese.setChannels(cursor.getInt(cursor.getColumnIndex("Channels")));
                    // Only a stored 1 becomes true; 0, 2 or any other value gives false.
                    autogese.setVerification(cursor.getInt(cursor.getColumnIndex("Verifications"))== 1?true:false);
                    autogese.setMasterIFSC(cursor.getString(cursor.getColumnIndex("MasterIFSC")));
                    
                    arrayListtemp.add(autogese);
                    
                } while (cursor.moveToNext());
            }
        }
        // The cursor is closed whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }
        return  arrayListtemp;
    }
    
    /**
     * Resets the static KYC state: the status becomes Constants.withoutKYC_status, each text field
     * becomes "", and the selected proof position becomes 0, so no values from a previous entry
     * remain.
     */
    public static void nullKYCDetails() {
        AddKYCDetailGeSe.setKYC(Constants.withoutKYC_status);
        AddKYCDetailGeSe.setProof1Ext("");
        AddKYCDetailGeSe.setProof2Ext("");
        AddKYCDetailGeSe.setProof3Ext("");
        AddKYCDetailGeSe.setProof1("");
        AddKYCDetailGeSe.setProof2("");
        AddKYCDetailGeSe.setCustPhoto("");
        AddKYCDetailGeSe.setProofValue("");
        AddKYCDetailGeSe.setProofType("");
        AddKYCDetailGeSe.setPDFFileName1("");
        AddKYCDetailGeSe.setPDFFileName2("");
        AddKYCDetailGeSe.setPDFFileName3("");
        AddKYCDetailGeSe.setProofPinPwd("");
        AddKYCDetailGeSe.setUCN("");
        AddKYCDetailGeSe.setSelectedProofPosition(0);
    }
    
    public static void startRegistrationActivity(Activity activity) {
        Intent intent = new Intent(activity, MoneyTransferRegistration.class);
        // The Constants MT_*_RequestCode values and Constants.kyc_code let the caller's
        // onActivityResult tell these screens apart.
        activity.startActivityForResult(intent, Constants.MT_Reg_RequestCode);
    }
    
    public static void startAddKYCActivity(Activity activity) {
        Intent kyc = new Intent(activity, MoneyTransferAddKYCDetail.class);
        // The KYC screen gets the extra "from" set to "MTH".
        kyc.putExtra("from", "MTH");
        activity.startActivityForResult(kyc, Constants.kyc_code);

    }
    
    public static void startEnquiryActivity(Activity activity) {
        // Enquiry is shown as a dialog fragment tagged "dialog" on the activity's fragment
        // manager, so it uses no request code and sends nothing to onActivityResult.
        FragmentManager fm = activity.getFragmentManager();
        CustomDialogMTInquiry customInquiry = new CustomDialogMTInquiry();
        customInquiry.show(fm, "dialog");
    }
    
    public static void startMTReportActivity(Activity activity, String tag) {
        Intent report = new Intent(activity, MoneyTransferReport.class);
        // The caller's tag is passed unchanged to the report screen under the extra "tag".
        report.putExtra("tag", tag);
        activity.startActivityForResult(report, Constants.MT_Report_RequestCode);
    }
    
    public static void startMTRefundActivity(Activity activity) {
        Intent refund = new Intent(activity, MoneyTransferRefund.class);
        activity.startActivityForResult(refund, Constants.MT_Refund_RequestCode);
    }
    
    public static void startMTSendActivity(Activity activity) {
        Intent send = new Intent(activity, MoneyTransferSend.class);
        activity.startActivityForResult(send, Constants.MT_Send_RequestCode);
    }
    
    public static float dpToPixels(int dp, Context context) {
        // Multiplies by the display density without rounding; for example, 8 dp at density 2.0
        // gives 16.0 pixels.
        return dp * (context.getResources().getDisplayMetrics().density);
    }
}
