/*
 * Binds product rows in a list. Each row shows a ProductGeSe's name, prices, shipping charge,
 * description and a 150×150 thumbnail. getView first looks for the thumbnail as a file under a
 * folder named for the app, on external storage or else the data directory. When that file is
 * absent, getView posts a SOAP request with Volley, cuts the JSON out of the reply and hands the
 * base64 image to setImage, which saves it through BasePage and loads it with Picasso. The parsed
 * reply values reach setImage through adapter-wide fields, so they are set just before setImage is
 * called in the same callback.
 */
package com.ecommerce.modulelib.EcommAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;
import com.ecommerce.modulelib.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterProduct extends ArrayAdapter<ProductGeSe> {
    Context context;
    int layoutResourceId;
    /**
     * The same list passed to super; getView and getItem read it directly by position.
     */
    ArrayList<ProductGeSe> data = null;
    /**
     * Log tag used by both the Log and the VolleyLog calls in the thumbnail request.
     */
    String TAG = "461";
    BasePage basePage;
    /**
     * Shared by every row: onResponse writes fileName, fileType, base64String and resString, and
     * setImage reads the first three, so each reply overwrites the previous reply's values. The
     * local url in getView shadows the url field.
     */
    String resStr, methodName, fileType, fileName, base64String, resString, url;
    JSONObject object, jsonObject;
    File extBaseDir;

    public AdapterProduct(Context context, int layoutResourceId, ArrayList<ProductGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        // BasePage supplies the storage check, the SOAP envelope and the base64-to-file save used
        // below.
        basePage = new BasePage();
    }

    @Nullable
    @Override
    public ProductGeSe getItem(int position) {
        // Reads the adapter's own list rather than going through the superclass; a position
        // outside 0..size-1 throws IndexOutOfBoundsException.
        return data.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row whose holder is already in its tag, so only new
        // rows are inflated.
        View row = convertView;
        // The row's own holder and request body: the replies below arrive after other rows are bound.
        final listHolder holder;
        if (row == null) {
            // The context must be an Activity, otherwise this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // attachToRoot is false because the ListView adds the returned row itself.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.product_img);
            holder.txtTitle = (TextView) row.findViewById(R.id.product_name);
            holder.txtMRP = (TextView) row.findViewById(R.id.product_price);
            holder.txtDiscount = (TextView) row.findViewById(R.id.product_discount);
            holder.txtCharge = (TextView) row.findViewById(R.id.product_charge);
            holder.txtDescription = (TextView) row.findViewById(R.id.description);

            // Keeps the looked-up views with the row so recycling skips findViewById.
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();

        }

        final ProductGeSe product = data.get(position);
        // Marks which product the image view now belongs to; both reply handlers compare this tag
        // by reference and stop when the row has been rebound.
        holder.imgIcon.setTag(product);
        holder.txtTitle.setText(product.getProduct_name());
        holder.txtMRP.setText(product.getProduct_mrp());
        holder.txtDiscount.setText(product.getProduct_discount());
        holder.txtCharge.setText(product.getProduct_shipping_charge());
        holder.txtDescription.setText(product.getItemDescription());

        File file;
        // Falls back to the data directory when BasePage reports external storage unavailable.
        if (basePage.checkExternalStorage())
            extBaseDir = Environment.getExternalStorageDirectory();
        else
            extBaseDir = Environment.getDataDirectory();
        // For example, root /storage/emulated/0, app name MyApp and thumbnail name p7.png give
        // /storage/emulated/0/MyApp/p7.png.
        file = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + product.getThumbImageName());

        if (file.exists()) {
            // Records the found file on the product, as the download path does after saving.
            product.setThumbImageFile(file);
            Picasso.get()
                    .load(file)
                    .resize(150, 150)
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        } else {
            // thumbnail not cached locally, fetch it from the service
            methodName = "ECOM_GetProductImage";
            // The request carries the product id at this position; the next line wraps it in a
            // SOAP envelope for methodName.
            resStr = sRequestClass.getImage("ECGPI", data.get(position).getProduct_id(), 1);
            final String envelope = basePage.soapRequestdata(resStr, methodName);

            try {

                // Posts to the service endpoint under the configured base URL.
                String url = CommonSettingGeSe.getURL() + "service.asmx";
                StringRequest ImageReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, response);
                        // The row may since have been rebound to another product.
                        if (holder.imgIcon.getTag() != product) return;
                        resString = response;

                        // A null or empty reply leaves the image view as it is.
                        if (resString != null && !resString.isEmpty()) {

                            try {
                                // The JSON sits inside the SOAP text, so the span from the first
                                // '{' to the last '}' is cut out: <r>{"MRRESP":{…}}</r> yields
                                // {"MRRESP":{…}}. A reply without braces makes substring throw,
                                // and the generic catch below shows the placeholder.
                                jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2", jsonObject + "");
                                object = jsonObject.getJSONObject("MRRESP");
                                String stcode = object.getString("STCODE");
                                // The status code is also kept in the shared ResponseString
                                // holder.
                                ResponseString.setStcode(stcode);
                                // Code "0" is success; any other code carries an error message in
                                // STMSG instead of image data.
                                if (stcode.equals("0")) {
                                    JSONObject stmsg = object.getJSONObject("STMSG");
                                    fileName = stmsg.getString("TFN");
                                    // fileType is everything from the first dot: image.jpg gives
                                    // .jpg, a.b.png gives .b.png, and a name without a dot makes
                                    // substring(-1) throw, which ends in the placeholder.
                                    fileType = fileName.substring(fileName.indexOf("."));
                                    Toast.makeText(context, fileType, Toast.LENGTH_LONG).show();
                                    base64String = stmsg.getString("TI");
                                    // setImage reads the fileName, fileType and base64String set
                                    // just above; the file it returns, or null if saving failed,
                                    // is stored on the product.
                                    product.setThumbImageFile(setImage(holder));

                                } else {
                                    // Keeps the server's message in ResponseString and shows the
                                    // placeholder image.
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                    // API 21 and above use the theme-aware getDrawable overload;
                                    // older versions only have the single-argument one.
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                                    } else {
                                        holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                if (Build.VERSION.SDK_INT >= 21) {
                                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                                } else {
                                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                }
                            } catch (Exception e) {
                                // Any other failure, such as a substring index error from a
                                // malformed reply, also ends in the placeholder.
                                Crashlytics.logException(e);
                                e.printStackTrace();
                                if (Build.VERSION.SDK_INT >= 21) {
                                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                                } else {
                                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                }
                            }

                        }
                    }


                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        // Logged before the tag check, so failures for rows that have since been
                        // rebound are still reported.
                        Crashlytics.logException(error);
                        if (holder.imgIcon.getTag() != product) return;
                        if (Build.VERSION.SDK_INT >= 21) {
                            holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                        } else {
                            holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                        }

                    }
                }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // The body is the SOAP envelope encoded with the platform default charset.
                        return envelope.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }
                };

                // Allows one retry with the same timeout, since the backoff multiplier is 1.0.
                ImageReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
                // Queued on the app-wide queue with no tag.
                AppController.getInstance().addToRequestQueue(ImageReq);

            } catch (Exception e) {
                // If building or queueing the request throws, the row shows the placeholder.
                e.printStackTrace();
                Crashlytics.logException(e);
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                } else {
                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                }
            }

        }


        return row;
    }

    /**
     * Precondition: base64String, fileName and fileType already hold the current reply's values.
     * Returns the saved file, or null when saving throws, in which case the placeholder is shown.
     */
    private File setImage(listHolder holder) {
        File finalFile = null;
        try {
            finalFile = basePage.saveToFileAndUri(base64String, fileName, fileType);

            // Loads the just-saved file scaled to 150×150, like the cached case in getView.
            Picasso.get()
                    .load(finalFile)
                    .resize(150, 150)
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            if (Build.VERSION.SDK_INT >= 21) {
                holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
            } else {
                holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
            }
        }

        return finalFile;
    }


    /**
     * Holds a row's six views, found once at inflation and reused each time the row is recycled.
     */
    public static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;
        TextView txtMRP;
        TextView txtDiscount;
        TextView txtCharge;
        TextView txtDescription;


    }
}
