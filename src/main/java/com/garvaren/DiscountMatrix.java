/*
 * Shows a discount matrix, a list of rows with service name, discount and discount type, fetched
 * from a SOAP service whose reply carries JSON. Members at or above the rtlevel tier load pattern
 * 0 at once. Other members first get a pattern list through AsynctaskPatternList, which fills the
 * pattern spinner, and then load the matrix for each pattern they pick. getDiscMatrix posts a SOAP
 * envelope with Volley, cuts the JSON out of the reply, turns STMSG into discountMatrixGeSe rows
 * and hands them to DiscountAdapter for the list view. A non-zero status ends the screen with
 * RESULT_CANCELED, while Back returns RESULT_OK.
 */
package com.garvaren;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.garvaren.adapter.DiscountAdapter;
import com.garvaren.adapter.SPPatternGroupAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>DiscountMatrix</h1>
 * <p>
 * This class get the discount matrix from server and display it on the screen.
 * <b>getDiscMatrix</b> method is used to get the discount matrix from server.
 * onCreate method is called automatically when this class is called on other class using Intent.
 * </p>
 **/

public class DiscountMatrix extends BaseActivity{

    ListView lv_discount;
    /**
     * Patterns in spinner order; the selection listener uses the spinner position as an index into
     * this list, so the spinner adapter must be built from this same list.
     */
    ArrayList<PatternGroupGeSe> patternArray;

    Spinner spinnerPattern;
    TextView txtPattern;
    AsynctaskPatternList myPattern;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.discount_matrix);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
        lv_discount = (ListView) findViewById(R.id.list_report);
        patternArray = new ArrayList<PatternGroupGeSe>();
        spinnerPattern = (Spinner) findViewById(R.id.patternList);
        txtPattern = (TextView) findViewById(R.id.pattern_text);
        // Members at or above rtlevel skip pattern selection and load with pattern ID 0; the
        // spinner and its label are made visible only on the other branch.
        if (Constants.membertype >= Constants.rtlevel) {
            getDiscMatrix(0);

        } else {
            // The dialog opened here is closed when the list arrives, when building the task
            // throws, when there is no connection, or when a list is already present.
            showProgressDialog(DiscountMatrix.this);
            spinnerPattern.setVisibility(View.VISIBLE);
            txtPattern.setVisibility(View.VISIBLE);
            if (patternArray.isEmpty() || patternArray.size() <= 0) {
                if (isInternetConnected(DiscountMatrix.this)) {
                    try {
                        // The callback replaces patternArray with the fetched list and rebuilds
                        // the spinner from it, so the listener below indexes the new list.
                        myPattern = new AsynctaskPatternList(DiscountMatrix.this, new PGinterface() {
                            @Override
                            public void run(ArrayList<PatternGroupGeSe> result) {
                                patternArray = result;
                                refreshPatternSpinner();
                                closeProgressDialog();
                            }
                        }, "PATTERNID", "PATTERNNAME");
                        // Starts the fetch under the service method name GetPatternList.
                        myPattern.onPreExecute("GetPatternList", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeProgressDialog();
                        Crashlytics.logException(e);
                    }
                } else {
                    closeProgressDialog();
                    toastValidationMessage(DiscountMatrix.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } else {
                refreshPatternSpinner();
                closeProgressDialog();
            }

            spinnerPattern.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A pick loads only when patterns exist; for example, picking position 2 loads
                    // the matrix for the parsed ID of patternArray.get(2).
                    if (patternArray != null && patternArray.size() > 0) {
                        getDiscMatrix(Integer.parseInt(patternArray.get(position).getPatternId()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Builds a fresh adapter over the current patternArray each time and attaches it; a null list
     * leaves the spinner as it was, and errors are logged to Crashlytics instead of rethrown.
     */
    private void refreshPatternSpinner() {
        try {
            if (patternArray != null) {
                SPPatternGroupAdapter  adapter=new SPPatternGroupAdapter(DiscountMatrix.this, R.layout.listview_raw, patternArray,true);
                adapter.notifyDataSetChanged();
                spinnerPattern.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Each call shows the progress dialog, builds the request text with sRequestClass under the
     * code "GDM", wraps it in a SOAP envelope for GetDiscountMatrix and queues a POST to
     * service.asmx on the configured base URL; the response and error listeners close the dialog
     * in each of their branches.
     */
    public void getDiscMatrix(int patternID) {

        try {

            showProgressDialog(DiscountMatrix.this);
            String request = sRequestClass.getDiscMatrix("GDM",patternID);
            final String envelope = soapRequestdata(request,"GetDiscountMatrix");


            StringRequest DiscountMatrixReq = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("DiscountMatrix", response.toString());

                            try {
                                // The reply is a SOAP document with JSON inside; keeping the text
                                // from the first "{" through the last "}" leaves only that JSON,
                                // so for <r>{"MRRESP":{…}}</r> the parser sees {"MRRESP":{…}}. A
                                // reply with no brace makes substring throw, which the general
                                // catch turns into the error toast.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d("jsonObject", "" + jsonObject);
                                JSONObject mrsobject = jsonObject.getJSONObject("MRRESP");
                                // The status code is stored in the shared ResponseString holder
                                // and compared with "0", the only value that fills the list.
                                ResponseString.setStcode(mrsobject.getString("STCODE"));

                                if ((ResponseString.getStcode()).equals("0")) {

                                    ArrayList<discountMatrixGeSe> discountArray=new ArrayList<>();

                                    // STMSG arrives in one of three shapes: an array of rows, a
                                    // single row object, or a plain value such as a text message;
                                    // each row supplies SN as service name, DP as discount and DT
                                    // as discount type.
                                    Object json = mrsobject.get("STMSG");

                                    if(json instanceof JSONArray) {

                                        JSONArray mrsarray = mrsobject.getJSONArray("STMSG");

                                        for (int i = 0; i < mrsarray.length(); i++) {
                                            JSONObject jsobject = mrsarray.getJSONObject(i);
                                            discountMatrixGeSe disMatrix = new discountMatrixGeSe();
                                            disMatrix.setServiceName(jsobject.getString("SN"));
                                            disMatrix.setDiscount(jsobject.getString("DP"));
                                            disMatrix.setDiscountType(jsobject.getString("DT"));
                                            discountArray.add(disMatrix);
                                        }
                                    } else if(json instanceof JSONObject){

                                        JSONObject jsobject = mrsobject.getJSONObject("STMSG");
                                        discountMatrixGeSe disMatrix = new discountMatrixGeSe();
                                        disMatrix.setServiceName(jsobject.getString("SN"));
                                        disMatrix.setDiscount(jsobject.getString("DP"));
                                        disMatrix.setDiscountType(jsobject.getString("DT"));
                                        discountArray.add(disMatrix);
                                    }
                                    else{
                                        // Not a row: the value is kept as the message, and the
                                        // list below is given an empty adapter.
                                        ResponseString.setStmsg(mrsobject.getString("STMSG"));
                                    }
                                    // A new adapter replaces the old one on every successful
                                    // reply, so rows from a previous pattern do not remain.
                                    DiscountAdapter adapter = new DiscountAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, discountArray);
                                    lv_discount.setAdapter(adapter);
                                    closeProgressDialog();


                                } else {
                                    // Any status other than "0" stores the message, closes the
                                    // dialog and ends the screen with RESULT_CANCELED, with no
                                    // toast here.
                                    ResponseString.setStmsg(mrsobject.getString("STMSG"));
                                    closeProgressDialog();
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            } catch (JSONException je) {
                                closeProgressDialog();
                                je.printStackTrace();
                                toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                Crashlytics.logException(je);
                            }
                            catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("DiscountMatrix", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    closeProgressDialog();

                    // NoConnectionError is a subclass of Volley's NetworkError, so it has to be
                    // tested before NetworkError or it would get the generic network message.
                    if (error instanceof TimeoutError) {
                        toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  "+getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NoConnectionError) {
                        toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  "+getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else if (error instanceof AuthFailureError) {
                        toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  "+getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof ServerError) {
                        toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  "+getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NetworkError) {
                        toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  "+getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else {
                        toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  "+getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    }
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope built before the request is sent as the raw body, encoded with
                    // the platform default charset by getBytes(); the content type marks it as a
                    // SOAP 1.2 message.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Uses the inherited connectTimeout as the initial timeout and allows one retry with
            // Volley's default backoff multiplier.
            DiscountMatrixReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            // A newer pick replaces the request of an older one still pending, so the matrix shown is the picked pattern's.
            AppController.getInstance().getRequestQueue().cancelAll("DiscountMatrix_Req");
            // The tag added here is the one cancelAll matches on the next call.
            AppController.getInstance().addToRequestQueue(DiscountMatrixReq, "DiscountMatrix_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    //Class I/O for discountMatrix
    public class discountMatrixGeSe {


        /**
         * One matrix row held as strings, filled from the SN, DP and DT keys; the class is a
         * non-static inner class, so each instance is tied to a DiscountMatrix, as in the response
         * listener.
         */
        String dis_type;
        String service_name;
        String discount;

        public discountMatrixGeSe() {
        }

        public void setServiceName(String sname) {
            service_name = sname;

        }

        public String getServiceName() {
            return service_name;

        }


        public void setDiscount(String disc) {
            discount = disc;

        }

        public String getDiscount() {
            return discount;

        }

        public void setDiscountType(String dis_ty) {
            dis_type = dis_ty;

        }

        public String getDiscountType() {
            return dis_type;

        }
    }


@Override
public void onBackPressed() {

    // RESULT_OK is set before super.onBackPressed finishes the activity, so the caller receives
    // it; this differs from the RESULT_CANCELED used when the server reports a non-zero status.
    setResult(RESULT_OK);
    super.onBackPressed();
}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // Same split as the branch in onCreate: members at or above rtlevel get menu_rt, all
        // others get menu_signout.
        if (Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each selection returns true, whether or not its ID matches a case.
        switch (item.getItemId())
        {
            case R.id.action_recharge_status:
                lastRechargeStatus(DiscountMatrix.this);
                break;
            case R.id.action_signout:
                logout(DiscountMatrix.this);
                break;



        }

        return true;
    }
}
