/*
 * Downloads a transaction receipt through a Volley SOAP request and turns its Base64 payload into
 * a saved file for the caller. onPreExecute shows a progress dialog and calls doInBackground,
 * which builds the envelope and queues the request. The response listener parses the JSON, writes
 * an image through BasePage or a PDF through savePDF, closes the dialog and runs the callback.
 * Method name, transaction id, file name and type live in static fields, so a second download
 * started before the first finishes overwrites them. When storage permission is missing, the
 * instance parks itself in waiting until passPermissionResult forwards the answer.
 */
package com.norvalia.AsyncLib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.fileCallback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a receipt for one transaction id from the SOAP service, saves it as an image or PDF, and
 * passes the resulting File to the callback. It is built directly with a Context, and that Context
 * must be an Activity for the permission calls to work. The Activity gets the permission result
 * and hands it on to the download that is waiting for it.
 */
public class ImageDownload extends AppCompatActivity {

    /**
     * Used for the progress dialog, the toasts and resource strings as well as for the permission
     * calls.
     */
    private Context context;
    /**
     * Receives finalFile, which is still null when nothing was written, for example on a non-zero
     * status code.
     */
    fileCallback replyBack;

    /**
     * The Base64 file body is kept on the instance so that a later permission result can still
     * decode it after the response has been handled.
     */
    private String base64String;
    /**
     * Used as the log tag and as the prefix of every error toast shown by this class.
     */
    final String TAG = "252";
    /**
     * Static, so each new instance overwrites the id that an earlier instance set.
     */
    public static String Trnid;

    public static String methodName;
    public static String resStr;
    public static String envelope;
    public static String stcode;
    public static String resString = "";
    public static String fileName;
    public static String fileType;
    /**
     * Holds the instance whose save waits for a storage permission answer. It is static so the
     * Activity can reach it, and it is cleared once the result is passed on.
     */
    private static ImageDownload waiting;
    BasePage baseP;
    /**
     * Stays null unless a save succeeds, and the callback is run with whatever it holds.
     */
    File finalFile = null;
    JSONObject object,jsonObject;

    /**
     * Only stores its arguments. Nothing is requested until onPreExecute is called.
     */
    public ImageDownload(Context ctx, fileCallback callBack, String trnid) {

        context = ctx;
        replyBack = callBack;
        Trnid = trnid;
    }

    /**
     * Sets the static method name that doInBackground switches on, opens the dialog and starts the
     * request. The dialog is closed later by the listeners or by the permission result.
     */
    public void onPreExecute(String method) {

        methodName = method;
        baseP = new BasePage();
        baseP.showProgressDialog(context);

        doInBackground();
    }

    protected void doInBackground() {

        // Picks the request code that is sent with the transaction id. For any other method name,
        // the static resStr keeps whatever a previous call stored in it.
        switch (methodName) {

            case "GetTopupRequestReceipt":

                resStr = sRequestClass.getReceipt("GTRR", Trnid);
                break;
            case "GetOfflineTransactionReceipt":

                resStr = sRequestClass.getReceipt("OFFTRNREC", Trnid);
                break;
            default:
                break;
        }


        // getBody sends a copy of this envelope taken when the request is built, so a later
        // download does not change it.
        envelope = baseP.soapRequestdata(resStr, methodName);
        final String requestEnvelope = envelope;

        try {
            // The base URL and service.asmx are joined with no separator added between them.
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest TrnReportReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                            resString = response;

                            // If the response is null or empty, the dialog is closed, an error is
                            // shown and the callback is not run.
                            if (resString != null && !resString.isEmpty()) {
                                try {

                                    // Cuts out the JSON that the response wraps, from the first
                                    // brace to the last. For ab{"x":1}cd, indexOf gives 2 and
                                    // lastIndexOf gives 8, so substring(2, 9) yields {"x":1}. With
                                    // no braces at all, substring(-1, 0) throws, and the generic
                                    // catch below handles it.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                            resString.lastIndexOf("}") + 1));

                                    Log.d("jsonObject  group2", "" + jsonObject);

                                    // A missing MRRESP or STCODE throws JSONException, which is
                                    // handled below by closing the dialog and showing an error
                                    // toast.
                                    object = jsonObject
                                            .getJSONObject("MRRESP");
                                    String statusCode = object.getString("STCODE");
                                    // The status code is stored in ResponseString for every parsed
                                    // response, whether it is a success or not.
                                    ResponseString.setStcode(statusCode);
                                    // Only status "0" carries a file. FN, FT and FI must all be
                                    // present, or getString throws.
                                    if (statusCode.equals("0")) {

                                        JSONObject jsonObject2 = object.getJSONObject("STMSG");

                                        fileName = jsonObject2.getString("FN");
                                        fileType = jsonObject2.getString("FT");
                                        base64String = jsonObject2.getString("FI");

                                        // The type is compared with its leading dot and without
                                        // regard to case, so ".JPG" takes the image branch. Any
                                        // other type writes nothing here.
                                        if(fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg") || fileType.equalsIgnoreCase(".png")){

                                            try
                                            {
                                                if (ContextCompat.checkSelfPermission(context,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                                {
                                                    // Stored before asking so that the permission result
                                                    // reaches this instance. Request code 1 selects the
                                                    // image case in onRequestPermissionsResult.
                                                    waiting = ImageDownload.this;

                                                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                                    {
                                                        ActivityCompat.requestPermissions((Activity) context, new String[]
                                                                {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                                    }
                                                    else
                                                    {
                                                        ActivityCompat.requestPermissions((Activity) context, new String[]
                                                                {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                                    }

                                                }
                                                else
                                                {

                                                    // Image saving is delegated to BasePage with the
                                                    // name and type, while PDFs go through savePDF.
                                                    finalFile = baseP.saveToFileAndUri(base64String, fileName, fileType);
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                // A failed save or permission call leaves finalFile
                                                // unchanged and shows a toast, but control still
                                                // falls through to close the dialog and run the
                                                // callback.
                                                e.printStackTrace();
                                                Crashlytics.logException(e);
                                                baseP.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                            }

                                        }else if(fileType.equalsIgnoreCase(".pdf")){

                                            try
                                            {
                                                if (ContextCompat.checkSelfPermission(context,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                                {
                                                    // Request code 2 sends the result to the PDF case of
                                                    // onRequestPermissionsResult.
                                                    waiting = ImageDownload.this;
                                                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                                    {
                                                        ActivityCompat.requestPermissions((Activity) context, new String[]
                                                                {Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                                                    }
                                                    else
                                                    {
                                                        ActivityCompat.requestPermissions((Activity) context, new String[]
                                                                {Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                                                    }
                                                }
                                                else
                                                {
                                                    finalFile = savePDF(base64String);
                                                }
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                                Crashlytics.logException(e);
                                                baseP.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                            }

                                        }

                                    } else {

                                        // On a non-zero code, STMSG is read as a plain string
                                        // instead of an object and is stored in ResponseString.
                                        ResponseString.setStmsg(object.getString("STMSG"));

                                    }

                                    // Reached after either branch, so the callback also runs for a
                                    // non-zero status code.
                                    baseP.closeProgressDialog();
                                    replyBack.run(finalFile);

                                } catch (JSONException je) {
                                    je.printStackTrace();
                                    Crashlytics.logException(je);
                                    baseP.closeProgressDialog();
                                    baseP.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    baseP.closeProgressDialog();
                                    baseP.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                baseP.closeProgressDialog();
                                baseP.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    baseP.closeProgressDialog();
                    // BasePage turns the Volley error into the toast text. The callback is not run
                    // on this path.
                    String finalString = baseP.ErrorChecking(context, TAG, error);

                    baseP.toastValidationMessage(context, finalString, R.drawable.error);

                }


            }) {


                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes() with no argument uses the default charset, which on
                    // Android is UTF-8.
                    return requestEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Sends the envelope with the SOAP 1.2 media type.
                    return "application/soap+xml";
                }
            };

            //Adding request to request queue
            TrnReportReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued under "TrnStatus_Req". The retry policy set above allows one retry, so a
            // request is attempted at most twice.
            AppController.getInstance().addToRequestQueue(TrnReportReq, "TrnStatus_Req");


        } catch (Exception e) {
            // Failures while building or queuing the request are only logged and reported to
            // Crashlytics here, with no toast.
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }

    /**
     * Writes the decoded bytes to the folder named after the app, using the static fileName rather
     * than a parameter. A null input leaves the bytes null, and the
     * write then throws.
     */
    private File savePDF(String baseString) throws Exception{

        long date = System.currentTimeMillis();
        byte[] pdfAsBytes = null;

        if(baseString != null){
            pdfAsBytes = Base64.decode(baseString, Base64.DEFAULT);
        }

        File extBaseDir;
        // Uses external storage when BasePage reports it as available, and the data directory
        // otherwise.
        if (baseP.checkExternalStorage()) {
        extBaseDir = Environment.getExternalStorageDirectory();
        } else {
            extBaseDir = Environment.getDataDirectory();
        }

        // The receipts folder is named by CommonSettingGeSe.getAppName() and is created on first
        // use.
        File fileDir = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                fileDir.mkdirs();
            }
        }

        File file = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName()+ "/" + fileName);
        // Rejects names that resolve outside the folder. The name "../r.pdf" canonicalises to the
        // base directory, which lacks the folder path plus separator as its prefix, so IOException
        // is thrown before anything is written.
        if (!file.getCanonicalPath().startsWith(fileDir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        // Removes an existing file with the same name so the write replaces it.
        if (file.exists ()) file.delete ();

        // Points to the same location as file, so the returned File is the one that was written.
        String data = fileDir.getAbsolutePath() + "/" + fileName ;

        FileOutputStream out = new FileOutputStream(data);
        try {
            out.write(pdfAsBytes);
            out.flush();
        } finally {
            out.close();
        }

        return file;
    }
    /** Hands a screen's permission result on to the download waiting for it, if any. */
    public static void passPermissionResult(int requestCode, String permissions[], int[] grantResults) {
        if (waiting != null) {
            waiting.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Cleared after forwarding, so a later result that arrives with no download waiting is
            // ignored.
            waiting = null;
        }
    }

    /**
     * Repeats the save that the response listener skipped, using the static name and type and this
     * instance's Base64 body. Code 1 is the image save and code 2 is the PDF save.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                // An empty grantResults array, as on a cancelled request, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    try {
                        finalFile = baseP.saveToFileAndUri(base64String, fileName, fileType);
                        baseP.closeProgressDialog();
                        replyBack.run(finalFile);
                    }catch (Exception e){
                        baseP.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }

                }
                else
                {
                    // A refusal only shows a toast, and the callback is not run.
                    baseP.toastValidationMessage(context, "Permission Compulsary for Image Save", R.drawable.error);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    try {
                        finalFile = savePDF(base64String);
                        baseP.closeProgressDialog();
                        replyBack.run(finalFile);
                    }catch (Exception e){
                        baseP.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }

                }
                else
                {
                    baseP.toastValidationMessage(context, "Permission Compulsary for PDF Save", R.drawable.error);
                }

                break;
        }
    }
}
