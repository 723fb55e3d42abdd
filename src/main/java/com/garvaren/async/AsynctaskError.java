/*
 * Background task that builds an XML error report from the static activity_name and error fields.
 * It then parses the JSON status block out of the static resString and copies its STCODE and STMSG
 * into ResponseString. Callers must set activity_name and error before executing, since
 * errorTransfer trims them outside the try block.
 */
package com.garvaren.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.norvalia.BeansLib.ResponseString;
import com.garvaren.BaseActivity;

import org.json.JSONObject;

public class AsynctaskError extends AsyncTask<String, Void, String> {

    private Context context;
    /**
     * All static, so values are shared by every instance and any run overwrites the previous one.
     */
    public  static String methodName, resStr,resString,error,activity_name,stmsg,stcode;
    BaseActivity ba;

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        ba = new BaseActivity();

        // Cleared first so a caller does not read a message left over from an earlier request.
        ResponseString.setStmsg("");
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);


    }

    @Override
    protected String doInBackground(String... params) {
        // Expects at least one parameter, the method name.
        methodName=params[0];
        resStr= errorTransfer(activity_name,error);
        try {
                // Keeps the text from the first "{" to the last "}", e.g. "ab{\"MRRESP\":{}}cd"
                // becomes "{\"MRRESP\":{}}"; with no braces the exception is caught and
                // ResponseString keeps its cleared message.
                JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                Log.d("jsonObject",""+jsonObject);
                JSONObject object = jsonObject.getJSONObject("MRRESP");
                AsynctaskError.stcode = object.getString("STCODE");
                AsynctaskError.stmsg = object.getString("STMSG");

                ResponseString.setStmsg(AsynctaskError.stmsg);
                ResponseString.setStcode(AsynctaskError.stcode);


            } catch (Exception e) {
            e.printStackTrace();
            }
        return resString;
    }

    public static String errorTransfer(String activity_name, String error) {
        // Only the error text is HTML-encoded, so characters such as < and & cannot break the XML;
        // the other values are just trimmed, and REFNO is fixed at 0.
        return "<MRREQ><REQTYPE>ERR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><FNAME>" + activity_name.trim() + "</FNAME><REFNO>0</REFNO" +
                "><ERROR>" + TextUtils.htmlEncode(error.trim()) + "</ERROR></MRREQ>";
    }
}
