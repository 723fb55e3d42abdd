/*
 * Activity base that gives the module's screens error and success dialogs and one way to call the
 * DMR SOAP service. post shows the shared progress dialog, sends the request and closes the dialog
 * on any outcome. It then unwraps the JSON in the response and routes its MRRESP object to a Reply
 * by STCODE. Reply is an inner class, so its default failure dialog is shown on the page that
 * created it.
 */
package com.elsario.asdmoneytransfer;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the module's screens. Its dialogs are also shown from bare instances, so they use only
 * the context they are given.
 */
public class ASDBasePage extends AppCompatActivity {

    public void showErrorDialog(Context context, String message) {
        // Error dialog titled with the app name; it can be dismissed by back or by touching
        // outside it.
        new AwesomeErrorDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message)
                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                .setCancelable(true)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .show();
    }

    public void showSuccessDialog(Context context, String message) {
        showSuccessDialog(context, message, null);
    }

    /** The success dialog; its OK runs the closure, when one is given. */
    public void showSuccessDialog(Context context, String message, Closure ok) {
        // With a closure the dialog cannot be cancelled, so it is left only through OK, which runs
        // the closure. Without one it can be dismissed freely.
        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(ok == null)
                .setPositiveButtonText(context.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white);
        if (ok != null) dialog.setPositiveButtonClick(ok);
        dialog.show();
    }

    /** What a screen does with the MRRESP of a DMR service call: STCODE 0 goes to ok, any other to failed. */
    public abstract class Reply {
        public abstract void ok(JSONObject response) throws JSONException;

        public void failed(JSONObject response) throws JSONException {
            showErrorDialog(ASDBasePage.this, response.getString("STMSG"));
        }
    }

    /** Posts the request to the DMR service as the SOAP method, with the progress dialog up until the reply. */
    public void post(String method, String request, final Reply reply) {
        // The progress dialog goes up before the request, and both outcomes close it before
        // anything else can fail.
        BasePage.showProgressDialog(this);
        // The SOAP envelope is built from the request and the method name, and the method name
        // also tags the request.
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(new BasePage().soapRequestdata(request, method).getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            // The reply is the JSON from the first '{' to the last '}' of the
                            // body, the object wrapped inside the envelope. With no brace in the
                            // body, substring throws and the generic error is shown.
                            JSONObject object = new JSONObject(response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            if (object.getInt("STCODE") == 0) reply.ok(object);
                            else reply.failed(object);
                        } catch (Exception e) {
                            // Any exception lands here, including a JSONException thrown by the
                            // reply's own ok or failed, and ends in the generic error dialog.
                            e.printStackTrace();
                            showErrorDialog(ASDBasePage.this, getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        BasePage.closeProgressDialog();
                        // On a network or HTTP failure the generic error is shown and no reply
                        // method is called.
                        showErrorDialog(ASDBasePage.this, getString(R.string.common_error));
                    }
                });
    }
}
