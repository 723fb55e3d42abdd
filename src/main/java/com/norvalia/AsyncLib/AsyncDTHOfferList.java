/*
 * Fetches a list of DTH offers for one service id, box type and connection type from a SOAP
 * endpoint through Volley, and hands the parsed list to a DTHofferCallback. A caller constructs
 * the object with those three values and then calls onPreExecute with the SOAP method name. That
 * call resets the shared activationArray, shows a progress dialog and runs doInBackground, which
 * builds the envelope; webServiceCalling then queues a POST whose body is that envelope. The
 * response listener cuts the JSON out of the reply, records STCODE (and STMSG on failure) in
 * ResponseString, builds the offer list and calls back. Each listener path closes the progress
 * dialog.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.DTHofferCallback;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncDTHOfferList
{
    DTHofferCallback call;
    String resStr, envelope,service_id,boxType,con_type;
    BasePage ba;
    Object objectType;
    /**
     * Static, so every instance shares it, and each onPreExecute swaps in a fresh list; a reply
     * fills the list captured when its request was queued.
     */
    public static ArrayList<DTHOffer> activationArray = null;
    DTHOffer activationDetail;
    String resString = "", methodName,stcode;
    JSONObject jsonObject,object;
    Context context;
    StringRequest DTHOfferReq;

    /**
     * Only stores the filter values; nothing is built or sent until onPreExecute is called.
     */
    public AsyncDTHOfferList(Context context, DTHofferCallback call, String service_id, String boxType, String con_type)
    {
        this.context=context;
        this.call=call;
        this.service_id=service_id;
        this.boxType=boxType;
        this.con_type=con_type;

    }
    /**
     * Must be called instead of doInBackground directly, because ba and activationArray are
     * created here and both are used later in the request and its listeners.
     */
    public void onPreExecute(String methodName)
    {
        this.methodName = methodName;
        ba = new BasePage();
        activationArray = new ArrayList<>();
        ba.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground()
    {
        // The request string is built from the three filter values, then wrapped in a SOAP
        // envelope for methodName; getBody reads this envelope field when Volley sends the
        // request.
        resStr = sRequestClass.getDTHOffer(service_id, boxType,con_type);
        envelope = ba.soapRequestdata(resStr, methodName);
        try
        {
            webServiceCalling();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void webServiceCalling() throws Exception
    {
        // The list of this lookup, kept because a later lookup replaces activationArray.
        final ArrayList<DTHOffer> offers = activationArray;
        try {
            // The endpoint is the configured base URL with "service.asmx" appended.
            String url = CommonSettingGeSe.getURL() + "service.asmx";

        DTHOfferReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
        @Override
        public void onResponse(String response)
        {
            Log.d("601", response);
            // Cancels only this request; other requests tagged "DTHOffer_Req" keep running.
            DTHOfferReq.cancel();
            resString = response;

             // A null or empty body skips parsing, closes the dialog, and the callback is not called.
             if (resString != null && !resString.isEmpty())
             {
              try
              {
             // Takes the text from the first "{" to the last "}" inclusive, so a reply such as
             // <r>{"MRRESP":{...}}</r> parses as JSON; with no "{" the index is -1, substring
             // throws, and the catch below shows the 601 error toast without calling back.
             jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
            Log.d("jsonObject  group2", "" + jsonObject);
            object = jsonObject.getJSONObject("MRRESP");
            String stcode = object.getString("STCODE");

            ResponseString.setStcode(stcode);
            // Only STCODE "0" fills the list; any other code stores STMSG as a message and the
            // callback receives an empty list.
            if(stcode.equals("0"))
            {
                // A placeholder with name "Select" and empty id, amount and discount goes in
                // first, so on success index 0 is never a real offer; two offers in STMSG give a
                // list of size 3.
                objectType = object.get("STMSG");
                activationDetail = new DTHOffer();
                activationDetail.setOfferId("");
                activationDetail.setOfferName("Select");
                activationDetail.setOfferAmount("");
                activationDetail.setOfferDisc("");
                offers.add(activationDetail);
            // STMSG comes as an array for several offers or as a single object for one; both map
            // OID, ONM, AMT and RTD the same way, and a missing key throws JSONException, which
            // ends in the error toast.
            if (objectType instanceof JSONArray)
            {
                JSONArray stmsgArray = object.getJSONArray("STMSG");
                for (int i = 0; i < stmsgArray.length(); i++)
                {
                    JSONObject detail = stmsgArray.getJSONObject(i);
                    activationDetail = new DTHOffer();
                    activationDetail.setOfferId(detail.getString("OID"));
                    activationDetail.setOfferName(detail.getString("ONM"));
                    activationDetail.setOfferAmount(detail.getString("AMT"));
                    activationDetail.setOfferDisc(detail.getString("RTD"));
                    offers.add(activationDetail);
                }
            } else
            {
                JSONObject detail = object.getJSONObject("STMSG");
                activationDetail = new DTHOffer();
                activationDetail.setOfferId(detail.getString("OID"));
                activationDetail.setOfferName(detail.getString("ONM"));
                activationDetail.setOfferAmount(detail.getString("AMT"));
                activationDetail.setOfferDisc(detail.getString("RTD"));
                offers.add(activationDetail);
            }
        } else
            {
                ResponseString.setStmsg(object.getString("STMSG"));
            }
            // The callback runs before the dialog closes; if it throws, the catch below still
            // closes the dialog and shows the toast.
            call.run(offers);

            ba.closeProgressDialog();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Crashlytics.logException(e);
                ba.closeProgressDialog();
                ba.toastValidationMessage(context, "601  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
            }
        }
        else
        {
            ba.closeProgressDialog();
            ba.toastValidationMessage(context, "601  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
                }
    },
        new Response.ErrorListener()
        {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            // Network failures and timeouts land here; the callback is never called on this path.
            VolleyLog.d("601", "Error: " + error.getMessage());
            Crashlytics.logException(error);
            ba.closeProgressDialog();
            ba.toastValidationMessage(context, ba.ErrorChecking(context, "601", error), R.drawable.error);
        }
    })
    {
        @Override
        public byte[] getBody() throws AuthFailureError
        {
            // The envelope is encoded with the platform default charset.
            return envelope.getBytes();
        }

        @Override
        public String getBodyContentType()
        {
            return "application/soap+xml";
        }
    };
           // Adding request to request queue
            DTHOfferReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1f));
            // Queued under the tag "DTHOffer_Req" with the retry policy set just above: one retry,
            // and with backoff multiplier 1 Volley doubles the timeout for that retry.
            AppController.getInstance().addToRequestQueue(DTHOfferReq, "DTHOffer_Req");
        }
        catch (Exception e)
        {
            // Failures while building or queueing the request are only printed and logged.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
