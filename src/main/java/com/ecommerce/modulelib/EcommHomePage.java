/*
 * Shows product categories as tabs of a ViewPager, each tab a ProductFragment. onCreate wires the
 * views and calls setDetail, which asks for storage write and then read permission one at a time.
 * Once both are held, it posts a SOAP category-list request through Volley. A successful reply
 * fills categoryArray, builds the adapter and schedules a delayed load of the first page; after
 * that, each page change loads the selected fragment directly. mPageReferenceMap is shared by the
 * adapter and the activity, and it is how both the page listener and the delayed task reach a
 * fragment by its position.
 */
package com.ecommerce.modulelib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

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
import com.ecommerce.modulelib.EcommBeans.CategoryGeSe;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcommHomePage extends AppCompatActivity

{

    TabLayout mViewPagerTab;
    ViewPagerAdapter mAdapter;
    private ViewPager viewPager;
    private BasePage basePage;
    /**
     * Maps pager position to its live fragment. instantiateItem fills it and destroyItem clears it, so
     * positions without a created fragment map to null.
     */
    HashMap<Integer, ProductFragment> mPageReferenceMap;
    /**
     * Rebuilt on each successful reply. The adapter receives this same list, so a list index and a
     * pager position name the same category.
     */
    private ArrayList<CategoryGeSe> categoryArray;
    /**
     * Posts mRunnable on the main thread. onDestroy removes the pending task so the delayed load
     * cannot run after the activity is gone.
     */
    Handler mHandler;
    Runnable mRunnable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecomm_home_page);
        basePage = new BasePage();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPagerTab = (TabLayout) findViewById(R.id.viewpagertab);
        mPageReferenceMap = new HashMap<>();

        mHandler = new Handler();
        setDetail();
    }

    /**
     * Write permission is checked first, and read is checked only once write is held. Both
     * requests use code 1, and onRequestPermissionsResult re-enters here on each grant, so two
     * grants lead to webServiceCall. After a denial no request is sent and the pager stays empty.
     */
    public void setDetail() {

        if (ContextCompat.checkSelfPermission(EcommHomePage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(EcommHomePage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else if (ContextCompat.checkSelfPermission(EcommHomePage.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(EcommHomePage.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            webServiceCall();
        }
    }

    /**
     * Builds a SOAP envelope for the ECOM_GetCategoryList method and queues it under the tag
     * "CategoryList_Req". The outer catch only logs failures that happen while building it, so no
     * dialog or toast appears in that case.
     */
    public void webServiceCall() {

        try {
            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            String iRequestType = "ECGCL";
            String sData = sRequestClass.getcitylist(iRequestType);
            String soapEnvelop = basePage.soapRequestdata(sData, "ECOM_GetCategoryList");

            StringRequest CategoryListReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String Response) {

                    Log.d("351", Response);
                    // Cancels any requests still queued under the same tag this request was added
                    // with.
                    AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");
                    JSONObject jsonObject;
                    try {
                        String json;
                        // The JSON sits inside the SOAP text, so everything from the first "{" to
                        // the last "}" inclusive is cut out. For "<x>{"MRRESP":{...}}</x>" this
                        // leaves only the braces part. If there is no "{", indexOf gives -1 and
                        // substring throws, and the generic catch then shows the error toast.
                        json = Response.substring(Response.indexOf("{"), Response.lastIndexOf("}") + 1);
                        jsonObject = new JSONObject(json);
                        Log.d("jsonObject", "" + jsonObject);
                        jsonObject = jsonObject.getJSONObject("MRRESP");
                        // STCODE goes into the static ResponseString, so other screens that read
                        // it see this reply's code. A value of "0" selects the success path.
                        ResponseString.setStcode(jsonObject.getString("STCODE"));

                        if (ResponseString.getStcode().equals("0")) {
                            categoryArray = new ArrayList<>();
                            // STMSG may arrive as an array or as a single object, and both forms
                            // become CategoryGeSe entries in order. Any other type leaves the list
                            // empty.
                            Object ojbStmsg = jsonObject.get("STMSG");
                            if (ojbStmsg instanceof JSONArray) {
                                JSONArray STMSG = jsonObject.getJSONArray("STMSG");
                                for (int i = 0; i < STMSG.length(); i++) {
                                    jsonObject = STMSG.getJSONObject(i);
                                    final CategoryGeSe categoryGeSe = new CategoryGeSe();
                                    categoryGeSe.setCategory_id(jsonObject.getInt("CATID"));
                                    categoryGeSe.setCategory_name(jsonObject.getString("CATNM"));
                                    categoryArray.add(categoryGeSe);
                                }
                            } else if (ojbStmsg instanceof JSONObject) {
                                JSONObject STMSG = jsonObject.getJSONObject("STMSG");
                                final CategoryGeSe categoryGeSe = new CategoryGeSe();
                                categoryGeSe.setCategory_id(STMSG.getInt("CATID"));
                                categoryGeSe.setCategory_name(STMSG.getString("CATNM"));
                                categoryArray.add(categoryGeSe);
                            }
                            // Only a non-empty list builds the pager. An empty list leaves the
                            // screen without tabs and never opens the dialog.
                            if (categoryArray != null && !categoryArray.isEmpty()) {
                                BasePage.showProgressDialog(EcommHomePage.this);
                                mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), categoryArray);
                                viewPager.setAdapter(mAdapter);
                                mViewPagerTab.setupWithViewPager(viewPager);
                                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // The fragment is found by position in mPageReferenceMap,
                                        // so the pager must already have instantiated it.
                                        ProductFragment productFragment = getFragment(viewPager.getCurrentItem());
                                        // The category id is passed to the fragment as a decimal
                                        // string, so id 12 becomes "12".
                                        String cat_id = categoryArray.get(viewPager.getCurrentItem()).getCategory_id() + "";
                                        productFragment.updateView(cat_id);
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });

                                // Setting the adapter selects no page, so onPageSelected never
                                // runs for the first tab. This task loads whichever page is
                                // current 3000 ms later and then closes the dialog opened above.
                                mRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        ProductFragment productFragment = getFragment(viewPager.getCurrentItem());
                                        String cat_id = categoryArray.get(viewPager.getCurrentItem()).getCategory_id() + "";
                                        productFragment.updateView(cat_id);
                                        BasePage.closeProgressDialog();
                                    }
                                };
                                mHandler.postDelayed(mRunnable, 3000);
                            }
                        } else {
                            // On a non-zero STCODE, STMSG holds the server's message text. It is
                            // stored in ResponseString and shown as an error toast.
                            ResponseString.setStmsg(jsonObject.getString("STMSG"));
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(EcommHomePage.this, ResponseString.getStmsg(), R.drawable.error);
                        }

                    } catch (JSONException je) {
                        // Parse failures and any other exception in the handler show the same
                        // "351"-prefixed message and are reported to Crashlytics.
                        je.printStackTrace();
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(EcommHomePage.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                        Crashlytics.logException(je);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(EcommHomePage.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors are logged, reported and passed to
                    // basePage.ErrorChecking with the same "351" code the other error paths use.
                    VolleyLog.d("351", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    basePage.ErrorChecking(EcommHomePage.this, "351", error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes encodes the envelope with the platform default charset.
                    return soapEnvelop.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Volley grows the timeout by timeout × multiplier on each retry. With one retry and a
            // multiplier of 1.0, a timeout T becomes 2T for the second attempt.
            CategoryListReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(CategoryListReq, "CategoryList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns null for any position whose fragment is not in the map, such as one the pager has
     * destroyed or not yet created.
     */
    public ProductFragment getFragment(int posotion) {

        return mPageReferenceMap.get(posotion);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending first-page load so it cannot touch the pager after destruction. The
        // dialog is also closed, in case that task never ran.
        mHandler.removeCallbacks(mRunnable);
        BasePage.closeProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //MenuInflater on Create
        MenuInflater inflater = getMenuInflater();
        // Members at or above Constants.rtlevel get menu_rt; all others get only the sign-out
        // menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_signout) {
            // Sign-out is not done here. A local broadcast with action "drawer_menu" carries the
            // logout label as menu_name to any receiver in the same process, and then this screen
            // closes.
            Intent localIntent = new Intent("drawer_menu");
            localIntent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            finish();
        } else if (id == R.id.action_recharge_status) {
            basePage.lastRechargeStatus(this);
        } else if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 1: {

                // Only a grant re-runs setDetail, which then checks the next permission. A denial,
                // or an empty result from a cancelled dialog, ends the flow here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        setDetail();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                return;
            }
        }
    }

    /**
     * View pager adapter
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the same list object as the activity's categoryArray.
         */
        ArrayList<CategoryGeSe> mList;

        public ViewPagerAdapter(FragmentManager fm, ArrayList<CategoryGeSe> list) {
            super(fm);
            this.mList = list;
        }

        //page indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the category names, which setupWithViewPager reads.
            return mList.get(position).getCategory_name();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Each new fragment gets its category id as the "cat_id" argument and its position as
            // a tag. It is registered in the map before the pager adds it.
            ProductFragment fragment = new ProductFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("cat_id", mList.get(position).getCategory_id());
            fragment.setArguments(bundle);
            fragment.setTags(position);
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore, the superclass can return a saved fragment without calling
            // getItem. The map is refreshed here too, so it covers every page the pager shows.
            ProductFragment fragment = (ProductFragment) super.instantiateItem(container, position);
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            super.destroyItem(container, position, object);
            // Removing the entry keeps the map from holding fragments the pager has released.
            // getFragment then returns null for that position.
            mPageReferenceMap.remove(Integer.valueOf(position));
        }

        @Override
        public int getItemPosition(Object object) {

            // A non-negative tag is reported as the fragment's position. A negative tag yields
            // POSITION_NONE, so the pager drops and recreates that page when notifyDataSetChanged
            // runs.
            ProductFragment fragment = (ProductFragment) object;
            int tag = fragment.getTags();
            return tag >= 0 ? tag : POSITION_NONE;
        }
    }

}
