/*
 * Shows the products of one category in a list and opens the purchase screen for a tapped product.
 * The category id comes from the cat_id argument in onCreateView, or later from updateView. Either
 * way, getProductList posts a SOAP request through Volley, parses the JSON inside the reply into
 * ProductGeSe objects and installs a new AdapterProduct over them. Each reply is checked against
 * the category that is current when it arrives, so results for an earlier category are dropped. A
 * tap stores the product in ProductGeSe's static selection and starts ProductBuy from the host
 * activity.
 */
package com.ecommerce.modulelib;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.ecommerce.modulelib.EcommAdapter.AdapterProduct;
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends Fragment {
    private ListView product_listview;
    /**
     * Current category; replies whose captured id differs from it are ignored.
     */
    private int categoryID;
    ArrayList<ProductGeSe> productArray;
    private BasePage basePage;
    AdapterProduct mAdapter;
    /**
     * Only stored and returned through setTags and getTags; nothing else in this class reads it.
     */
    int position = 0;
    public ProductFragment() {
    }

    public void setTags(int pos) {
        this.position = pos;
    }

    public int getTags() {
        return position;
    }

    /**
     * mText must be a decimal integer, or parseInt throws NumberFormatException. Must be called
     * after onCreateView: before it, basePage is null, so getProductList throws inside its try and
     * only logs, sending no request.
     */
    public void updateView(String mText) {
        categoryID = Integer.parseInt(mText);
        getProductList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.product_fragment_layout, container, false);
        product_listview = (ListView) v.findViewById(R.id.product_listview);
        // getInt returns 0 when cat_id is absent; a fragment created without arguments throws
        // NullPointerException here.
        categoryID = getArguments().getInt("cat_id");
        // Created before getProductList, which builds its envelope with it.
        basePage = new BasePage();
        getProductList();
        product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mAdapter is set once a list arrives, so rows can only be clicked
                // after it exists.
                ProductGeSe pgs = mAdapter.getItem(position);
                // The selected product is handed over through a static field rather than the
                // intent.
                ProductGeSe.setSelectedProduct(pgs);
                Intent intent = new Intent(getActivity(), ProductBuy.class);
                // Started from the activity, so the result with request code 6000 goes to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 6000);

            }
        });
        return v;
    }

    /**
     * Requests the current category's products and, on a success code, replaces the list's
     * adapter; failures show a toast or go to BasePage.ErrorChecking.
     */
    private void getProductList() {
        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            // Captured so the reply can tell whether the category changed while the request was in
            // flight.
            final int reqCategoryID = categoryID;
            final String resStr = sRequestClass.getProduct("ECGPL", categoryID);
            final String envelope = basePage.soapRequestdata(resStr, "ECOM_GetProductList");
            StringRequest ProductListReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("451", response);
                    // A reply for a category no longer shown is dropped, leaving the newer list in
                    // place.
                    if (reqCategoryID != categoryID) {
                        return;
                    }
                    // Drops this category's other product-list request still queued (the page
                    // loads twice), so a slower copy cannot overwrite this list afterwards.
                    AppController.getInstance().getRequestQueue().cancelAll("ProductList_Req" + reqCategoryID);
                    try {
                        // Cuts the JSON out of the SOAP text from the first '{' to the last '}'; a
                        // reply with no braces throws and lands in the generic catch.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject", jsonObject + "");
                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                        ResponseString.setStcode(object.getString("STCODE"));
                        // Code "0" means STMSG holds product data; any other code means it holds
                        // an error message.
                        if (ResponseString.getStcode().equals("0")) {

                            // A fresh list each time, so the new adapter never shares rows with
                            // the previous result.
                            productArray = new ArrayList<ProductGeSe>();
                            // STMSG holds either a list of products or a single product
                            Object objectType = object.get("STMSG");
                            if (objectType instanceof JSONArray) {
                                JSONArray stmsgArray = object.getJSONArray("STMSG");
                                // Each array element becomes one product, in the same order.
                                for (int i = 0; i < stmsgArray.length(); i++) {
                                    JSONObject detail = stmsgArray.getJSONObject(i);
                                    ProductGeSe productGeSe = new ProductGeSe();
                                    // Any missing key makes getInt or getString throw
                                    // JSONException, which discards the whole reply and shows the
                                    // error toast.
                                    productGeSe.setCategory_id(detail.getInt("CATID"));
                                    productGeSe.setCategory_name(detail.getString("CATNM"));
                                    productGeSe.setProduct_id(detail.getInt("PROID"));
                                    productGeSe.setProduct_name(detail.getString("PRONM"));
                                    productGeSe.setProduct_dealer_price(detail.getString("DLRPRC"));
                                    productGeSe.setProduct_mrp(detail.getString("MRP"));
                                    productGeSe.setProduct_discount(detail.getString("DISC"));
                                    productGeSe.setProduct_shipping_charge(detail.getString("SHPCHG"));
                                    productGeSe.setThumbImageName(detail.getString("TFN"));
                                    productGeSe.setImageName(detail.getString("IFN"));
                                    productGeSe.setImageName(detail.getString("IFN"));
                                    productGeSe.setItemDescription(detail.getString("DSC"));
                                    productArray.add(productGeSe);
                                }
                            } else if (objectType instanceof JSONObject) {
                                JSONObject detail = object.getJSONObject("STMSG");
                                ProductGeSe productGeSe = new ProductGeSe();
                                productGeSe.setCategory_id(detail.getInt("CATID"));
                                productGeSe.setCategory_name(detail.getString("CATNM"));
                                productGeSe.setProduct_id(detail.getInt("PROID"));
                                productGeSe.setProduct_name(detail.getString("PRONM"));
                                productGeSe.setProduct_dealer_price(detail.getString("DLRPRC"));
                                productGeSe.setProduct_mrp(detail.getString("MRP"));
                                productGeSe.setProduct_discount(detail.getString("DISC"));
                                productGeSe.setProduct_shipping_charge(detail.getString("SHPCHG"));
                                productGeSe.setThumbImageName(detail.getString("TFN"));
                                productGeSe.setImageName(detail.getString("IFN"));
                                productGeSe.setItemDescription(detail.getString("DSC"));
                                productArray.add(productGeSe);
                            }
                            // The adapter is replaced on every successful result, so an empty
                            // result clears the previous list.
                            if (productArray != null) {
                                setProductAdaper();
                            }
                        } else {
                            // The server's message is shown as an error toast.
                            ResponseString.setStmsg(object.getString("STMSG"));
                            BasePage.toastValidationMessage(getContext(), ResponseString.getStmsg(), R.drawable.error);
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        // The toast carries the same code as the log tag, followed by the app's
                        // generic error text.
                        BasePage.toastValidationMessage(getActivity(), "451 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                        Crashlytics.logException(je);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.toastValidationMessage(getActivity(), "451 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("451", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    // Transport errors are passed, with the context and that code, to BasePage for
                    // handling.
                    basePage.ErrorChecking(getContext(), "451", error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The SOAP envelope is the body, in the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // One retry with the same timeout.
            ProductListReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // This tag, one per category, is what the cancelAll call in onResponse matches.
            AppController.getInstance().addToRequestQueue(ProductListReq, "ProductList_Req" + categoryID);
        } catch (Exception e) {
            // A failure while building the request is only logged; the user sees no message and
            // the list keeps its old contents.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Wraps productArray itself, not a copy, and replaces whatever adapter the list had.
     */
    protected void setProductAdaper() {
        mAdapter = new AdapterProduct(getContext(), R.layout.row_products, productArray);
        product_listview.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter drops the destroyed ListView's link to the adapter and its product
        // list.
        product_listview.setAdapter(null);
        super.onDestroyView();

    }

}
