package com.norvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.LayoutRes;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AdapterLib.DrawerListAdapter;
import com.norvalia.AsyncLib.AsyncSendToken;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskPaymentMode;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.InterfaceLib.MTCallbackint;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.operatorListCallback;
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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity for the app's screens. A subclass calls setContentView with its own layout id, may
 * override useToolbar and useDrawerToggle to change the top bar, and registers a receiver for
 * "drawer_menu" to act on drawer entries that this class does not handle itself.
 */
public class BasePage extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    String msg;
    public static HashMap<String, Integer> PaymentModeList;
    /**
     * Holds the message for the most recent failed checkSMSPin call. A passing check does not
     * reset it, so callers should read it only right after checkSMSPin returns false.
     */
    public static String ErrorSMSPin = "";
    /**
     * Root DrawerLayout inflated from basexml in setContentView. Every drawer tap and navigation
     * selection closes the drawer through this field, so it must be set before any listener fires.
     */
    public DrawerLayout fullLayout;

    private NavigationView navigationView;
    SessionManage session;
    DatabaseHelper db;


    /**
     * Drawer titles read from string resources in onCreate. The drawer item click handler matches
     * the tapped row text against some of these, so each title must be unique or the wrong branch
     * runs.
     */
    String balance, contactus, logout, chat, ctc;
    String trnstatus;
    String home;
    String syncUser, lastrecharge, comingsoon, notification;

    /**
     * Scratch reference reused by setmDrawerList; each entry is a fresh object assigned here and
     * then added to drawerArray.
     */
    drawer_listview_item drawerlist;
    ArrayList<drawer_listview_item> drawerArray;
    DrawerListAdapter adapter;

    public ListView mDrawerList;
    private Toolbar toolbar; // Declaring the Toolbar Object
    View mHeader;

    /**
     * Kept as fields, not locals, because each sync callback starts the next task through these
     * references. All of them are assigned before the first task starts, so the chain is complete
     * before any callback runs.
     */
    AsynctaskMemberList atw1;
    AsynctaskNewsTicker atw2;
    AsynctaskPatternList myTask;
    AsynctaskGroupList myTask2;
    AsynctaskPaymentMode payAsynctask;

/**
 * Header TextViews held statically so the static updateHomeUI and setOnlyBalance can reach them
 * from any context. They point at the header of the BasePage whose onCreate ran most recently, and
 * stay null until one has run.
 */
static TextView name, userbal, userdisc, userOutstanding, footer;

    /**
     * Opened with an ACTION_VIEW intent when the footer version label is tapped.
     */
    static String footer_url = "http://www.appvendor.example/";

    static String tcLink = "";
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Initial timeout in milliseconds given to the Volley retry policies built in this class.
     */
    public static int connectTimeout = 60000;


    /**
     * Replaces the plain content view with the drawer shell: the shell and a detached header are
     * inflated, the subclass layout goes into the activity_content frame, the shell becomes the
     * window content and onCreate() then binds everything. The order matters, because onCreate
     * looks views up with findViewById, which finds nothing until the shell is attached.
     */
    public void setContentView(@LayoutRes int layoutResID) {

        fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.basexml, null);

        // Inflated without a parent; it joins the view tree only later, when onCreate adds it as
        // the drawer list header.
        mHeader = getLayoutInflater().inflate(R.layout.nav_header, null, false);

        FrameLayout activityContainer = (FrameLayout) fullLayout.findViewById(R.id.activity_content);

        // attachToRoot is true, so the subclass views become children of the frame and are found
        // by findViewById on the activity.
        getLayoutInflater().inflate(layoutResID, activityContainer, true);

        super.setContentView(fullLayout);
        // This is the no-argument overload, separate from the lifecycle onCreate(Bundle); it runs
        // each time setContentView is called and rebinds all listeners.
        onCreate();

    }


    /**
     * Loads drawer titles, binds header and footer views, copies the member type and level into
     * Constants, builds the drawer entries, and wires the refresh gesture, the list adapter, the
     * toolbar and all click listeners. The steps depend on each other: setmDrawerList reads the
     * titles and the Constants levels, and the adapter needs the array that setmDrawerList
     * creates.
     */
    protected void onCreate() {
        home = getResources().getString(R.string.home_page);
        trnstatus = getResources().getString(R.string.trnstatus);
        balance = getResources().getString(R.string.balance);
        contactus = getResources().getString(R.string.contactus);
        logout = getResources().getString(R.string.btn_logout);
        syncUser = getResources().getString(R.string.syncuser);
        lastrecharge = getResources().getString(R.string.ministatement);
        comingsoon = getResources().getString(R.string.comingsoon);
        notification = getResources().getString(R.string.notification_txt);
        ctc = getResources().getString(R.string.ctc_tequest);


        // The chat title comes from the login data in ResponseString, not from resources, so the
        // chat drawer entry shows whatever text the server supplied.
        chat = ResponseString.getChatTitle();

        db = new DatabaseHelper(this);

        mDrawerList = (ListView) findViewById(R.id.drawer_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
       // Header views are looked up in mHeader, not the activity, because the header is not yet in
       // the window at this point.
       name = (TextView) mHeader.findViewById(R.id.header_userName);
        userbal = (TextView) mHeader.findViewById(R.id.userBal);
        userdisc = (TextView) mHeader.findViewById(R.id.userDisc);
        userOutstanding = (TextView) mHeader.findViewById(R.id.userOutstanding);
        // The footer is part of the shell layout, so it is found through the activity like the
        // toolbar.
        footer = (TextView) findViewById(R.id.footer);
        // Parsed only when non-empty, so an empty value keeps whatever Constants already held; a
        // non-numeric value throws NumberFormatException out of onCreate. Both levels must be set
        // before setmDrawerList, which compares them to decide whether the mini statement entry
        // appears.
        if (!ResponseString.getMemberType().isEmpty()) {
            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
        }
        if (!ResponseString.getRTLevel().isEmpty()) {
            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
        }

        // Must run before the adapter is created below, since it creates the drawerArray list that
        // the adapter is given.
        setmDrawerList();
        name.setText(ResponseString.getFirm());
        userbal.setText(ResponseString.getBal());
        userdisc.setText(ResponseString.getCommision());
        userOutstanding.setText(ResponseString.getOutstanding());
        // CommonSettingGeSe.getVersion supplies the text after the "Version : " prefix; the label
        // also acts as the link that the footer click opens.
        footer.setText("Version : " + CommonSettingGeSe.getVersion());

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        // Trigger distance is in pixels, so a 10 pixel pull starts a refresh.
        swipeRefreshLayout.setDistanceToTriggerSync(10);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator is shown at once and cleared after 4000 ms by the posted Runnable,
                // which then re-fetches the balance quietly and rebuilds drawerArray; the Handler
                // is created on the UI thread, so the Runnable also runs there.
                swipeRefreshLayout.setRefreshing(true);
                // Keep the refresh indicator for 4 sec ( 4000 ms )

                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        setBalance();
                        setmDrawerList();

                    }
                }, 4000);
            }
        });


        // The adapter receives the drawerArray list built just above; rows are inflated from
        // drawer_listview_item.
        adapter = new DrawerListAdapter(this, R.layout.drawer_listview_item,
                drawerArray);
        // The header goes in before setAdapter, the order older ListView versions require. Passing
        // false for isSelectable keeps header taps from reaching the item click handler, and
        // because that handler reads the row text instead of the position, the one-row offset the
        // header adds does not matter.
        mDrawerList.addHeaderView(mHeader, null, false);
        mDrawerList.setAdapter(adapter);
        // Send all calls to the subclass
        if (useToolbar()) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        setUpNavView();

        mDrawerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Refresh is enabled only while the first row is at the top, so a downward swipe
                // in the middle of the drawer list scrolls it rather than starting a refresh.
                if (firstVisibleItem == 0)
                    swipeRefreshLayout.setEnabled(true);
                else
                    swipeRefreshLayout.setEnabled(false);
            }
        });

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens footer_url in whatever app handles ACTION_VIEW for it; an
                // ActivityNotFoundException here is not caught.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(footer_url));
                startActivity(browserIntent);
            }

        });

        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // The row root is cast to LinearLayout and its title text picks the action, so
                // every drawer row layout must have a LinearLayout root containing a TextView with
                // id title.
                LinearLayout ll = (LinearLayout) view;
                TextView tv = (TextView) ll.findViewById(R.id.title);
                String item = tv.getText().toString();
                // Balance entry: fetches the balance with the task's progress flag set to true
                // and, on reply, refreshes the header and home screen and shows the balance and
                // discount in a dialog. When offline this branch shows no message.
                if (item.equals(getResources().getString(R.string.balance))) {
                    fullLayout.closeDrawer(Gravity.START);
                    try {
                        if (isInternetConnected(BasePage.this)) {
                            AsynctaskgetBalance atw1 = new AsynctaskgetBalance(BasePage.this, new callback() {
                                @Override
                                public void run(String result) {
                                    // Both figures are read from ResponseString, which the balance
                                    // task is expected to have updated before calling back.
                                    String msg = "Your Current Balance is " + ResponseString.getBal() + "\n" + "Your Discount is " + ResponseString.getCommision();
                                    updateHomeUI(BasePage.this);
                                    AlertDialog.Builder builderIcon = new AlertDialog.Builder(BasePage.this);
                                    builderIcon.setMessage(msg)
                                            .setCancelable(false)
                                            .setTitle(CommonSettingGeSe.getAppName())
                                            .setIcon(R.drawable.information)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog alert = builderIcon.create();
                                    alert.show();
                                }
                            }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", true);
                            // Each task in this class is started by calling onPreExecute with the
                            // service method name rather than through execute.
                            atw1.onPreExecute("GetBalance");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                } else if (item.equals(ctc)) {
                    fullLayout.closeDrawer(Gravity.START);
                    try {
                        if (isInternetConnected(BasePage.this)) {
                            AsyncTaskCommon atw1 = new AsyncTaskCommon(BasePage.this, new callback() {
                                @Override
                                public void run(String result) {

                                    if (ResponseString.getStcode().equals("0")) {

                                        AlertDialog.Builder builderIcon = new AlertDialog.Builder(BasePage.this);
                                        builderIcon.setMessage(ResponseString.getStmsg())
                                                .setCancelable(false)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setIcon(R.drawable.confirmation)
                                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // Connectivity is checked again on Yes, since the
                                                        // user may answer the dialog long after the first
                                                        // request.
                                                        if (isInternetConnected(BasePage.this)) {
                                                            AsyncTaskCommon atw = new AsyncTaskCommon(BasePage.this, new callback() {
                                                                @Override
                                                                public void run(String result) {

                                                                    if (ResponseString.getStcode().equals("0")) {
                                                                        toastValidationMessage(BasePage.this, ResponseString.getStmsg(), R.drawable.success);

                                                                    } else {
                                                                        toastValidationMessage(BasePage.this, ResponseString.getStmsg(), R.drawable.error);

                                                                    }
                                                                }
                                                            }, "", "");
                                                            atw.onPreExecute("ClickToCallRequest");
                                                        } else {
                                                            toastValidationMessage(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                                                        }

                                                    }
                                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();

                                                    }
                                                });
                                        AlertDialog alert = builderIcon.create();
                                        alert.show();
                                    } else {
                                        // Clears any wait dialog before the error is shown;
                                        // toastValidationMessage closes it too, so the error is
                                        // never left under a spinner.
                                        closeProgressDialog();
                                        toastValidationMessage(BasePage.this, ResponseString.getStmsg(), R.drawable.error);

                                    }
                                }
                            }, "", "");
                            atw1.onPreExecute("GetClickToCallCounter");
                        } else {
                            toastValidationMessage(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                } else if (item.equals(getResources().getString(R.string.syncuser))) {
                    fullLayout.closeDrawer(Gravity.START);
                        // showProgressDialog casts the context to Activity and would show a dialog
                        // on a window that is closing, so it is skipped once the activity is
                        // finishing.
                        if (!isFinishing()) {
                            showProgressDialog(BasePage.this);
                        }
                    try {
                        if (isInternetConnected(BasePage.this)) {
                            session = new SessionManage(BasePage.this);
                            LoginLib loginLib = new LoginLib(BasePage.this);
                            // Member types "1" and "2" refresh five lists in order: patterns,
                            // groups, members, payment modes, then news. Any other type refreshes
                            // only the service list and then news. Both chains end in the same
                            // news callback.
                            if (ResponseString.getMemberType().equals("1") || ResponseString.getMemberType().equals("2")) {

                                // The tasks are built first and started last: each callback starts
                                // the next field's task, and all five fields are set before myTask
                                // starts below, so no callback meets an unassigned task. The
                                // string arguments are the field names each task reads from the
                                // reply.
                                myTask = new AsynctaskPatternList(BasePage.this, new PGinterface() {
                                    @Override
                                    public void run(ArrayList<PatternGroupGeSe> result) {
                                        myTask2.onPreExecute("GetGroupList");
                                         }
                                }, "PATTERNID", "PATTERNNAME");
                                myTask2 = new AsynctaskGroupList(BasePage.this, new PGinterface() {
                                    @Override
                                    public void run(ArrayList<PatternGroupGeSe> result) {
                                        atw1.onPreExecute("GetMemberList");
                                      }
                                }, "GROUPID", "GROUPNAME");
                                atw1 = new AsynctaskMemberList(BasePage.this, new MemberListCallback() {
                                    @Override
                                    public void run(ArrayList<MemebrListGeSe> result) {
                                        payAsynctask.onPreExecute("GetPaymentMode");
                                        }
                                }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");
                                payAsynctask = new AsynctaskPaymentMode(BasePage.this, new ListCallback() {
                                    @Override
                                    public void run(ArrayList<String> result) {

                                        atw2.onPreExecute("GetNewsList");
                                    }
                                }, "ID", "NAME", false);
                                // Last link of the chain: it sends two local broadcasts, one
                                // carrying the news text to the home screen and one on
                                // "token_send" asking a receiver to show the success dialog
                                // without a progress dialog.
                                atw2 = new AsynctaskNewsTicker(BasePage.this, new callback() {
                                    @Override
                                    public void run(String result) {
                                        Intent intent = new Intent("home_bal_update");
                                        intent.putExtra("news", result);
                                        intent.putExtra("isBal", false);
                                        intent.putExtra("isNews", true);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);
                                        intent = new Intent("token_send");
                                        intent.putExtra("success_dialog", true);
                                        intent.putExtra("progressNeed", false);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);
                                    }
                                });

                                // Starts the chain; the other four tasks run only through the
                                // callbacks above.
                                myTask.onPreExecute("GetPatternList", 0);
                            } else {
                                atw2 = new AsynctaskNewsTicker(BasePage.this, new callback() {
                                    @Override
                                    public void run(String result) {

                                        Intent intent = new Intent("home_bal_update");
                                        intent.putExtra("news", result);
                                        intent.putExtra("isBal", false);
                                        intent.putExtra("isNews", true);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);
                                        intent = new Intent("token_send");
                                        intent.putExtra("success_dialog", true);
                                        intent.putExtra("progressNeed", false);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);
                                    }
                                });

                                // Shorter chain: the service list is refreshed, then its callback
                                // starts the news task built just above.
                                AsynctaskOperatorList atw3 = new AsynctaskOperatorList(BasePage.this, new operatorListCallback() {
                                    @Override
                                    public void run(ArrayList<OperatorListGeSe> result) {

                                        atw2.onPreExecute("GetNewsList");
                                    }
                                }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", false);
                                atw3.onPreExecute("GetServiceList");

                            }
                        } else {
                            toastValidationMessage(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                } else {
                    // Any title not handled above, such as home, chat, transaction status, mini
                    // statement, notification, contact us or logout, is passed on as a
                    // "drawer_menu" broadcast with the title in menu_name, so it only does
                    // something if a receiver for that action is registered.
                    Intent intent = new Intent("drawer_menu");
                    intent.putExtra("menu_name", item);
                    LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Quiet balance refresh used after a pull-to-refresh: the task runs with its progress flag
     * false, and the callback refreshes the header and home screen without a dialog. When offline
     * it does nothing.
     */
    protected void setBalance() {
        try {
            if (isInternetConnected(this)) {
                AsynctaskgetBalance atw1 = new AsynctaskgetBalance(BasePage.this, new callback() {
                    @Override
                    public void run(String result) {
                        msg = "Your Current Balance is " + ResponseString.getBal();

                        updateHomeUI(BasePage.this);
                    }
                }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", false);
                atw1.onPreExecute("GetBalance");

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    /**
     * Fetches balance, discount and outstanding over AndroidNetworking instead of the async task.
     * The reply is parsed on success, and only a status of 0 updates ResponseString and the
     * header; empty replies, parse failures and network errors change nothing and show nothing.
     */
    public void BalanceFetch(){
        try {
            StringBuilder sbLogin = new StringBuilder();
            // Mobile number and PIN go through xmlText so characters such as < or & cannot break
            // the request XML before it is URL-encoded into the envelope.
            sbLogin.append("<MRREQ><REQTYPE>BAL</REQTYPE><MOBILENO>" + xmlText(ResponseString.getMobno())
                    + "</MOBILENO><SMSPWD>" + xmlText(ResponseString.getSmspwd()) + "</SMSPWD></MRREQ>");
            String methodName = "GetBalance";
            String envelope = soapRequestdata(sbLogin.toString(), methodName);

            // The same SOAP endpoint as the Volley requests below, but here the path is spelled
            // "Service.asmx" and the envelope bytes are sent as an application/soap+xml body.
            AndroidNetworking.post(CommonSettingGeSe.getURL()+"Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag(methodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if(response==null || response.isEmpty()) {
                                return;
                            } else {
                                try {
                                    // The JSON sits inside the SOAP reply text, so it is cut from
                                    // the first "{" to the last "}" inclusive. For a reply like
                                    // <r>{"a":1}</r>, indexOf gives 3 and lastIndexOf gives 9, so
                                    // substring(3, 10) yields {"a":1}. A reply with no brace makes
                                    // substring throw, and the catch below swallows it.
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
                                    JSONObject object = jsonObject.getJSONObject("MRRESP");
                                    // Read with getInt, so STCODE may arrive as a number or a
                                    // numeric string; anything else throws JSONException into the
                                    // catch.
                                    int stcode = object.getInt("STCODE");
                                    if(stcode==0) {
                                        JSONObject detail = object.getJSONObject("STMSG");
                                        ResponseString.setBal(detail.getString("BALANCE"));
                                        ResponseString.setCommision(detail.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(detail.getString("OS"));
                                        BasePage.updateHomeUI(BasePage.this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the cached figures into the header and tells the home screen to refresh its balance
     * through a "home_bal_update" broadcast with isBal true and isNews false. The header TextViews
     * are static and set by onCreate, so this needs some BasePage to have run onCreate first.
     */
    public static void updateHomeUI(Context context)
    {
        setOnlyBalance();
        Intent intent = new Intent("home_bal_update");
        intent.putExtra("isBal", true);
        intent.putExtra("isNews", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Copies discount, outstanding and balance from ResponseString into the static header views,
     * with no formatting.
     */
    public static void setOnlyBalance() {
        userdisc.setText(ResponseString.getCommision());
        userOutstanding.setText(ResponseString.getOutstanding());
        userbal.setText(ResponseString.getBal());

    }

    /**
     * Rebuilds drawerArray from scratch in a fixed order: home, balance, chat if allowed,
     * transaction status, mini statement if allowed, click-to-call if enabled, sync, notification,
     * contact us, logout. Each entry is a new object, because the list keeps references and
     * reusing one object would give every row the last title set.
     */
    protected void setmDrawerList() {

        boolean chatAvailable = false;
        // Chat is allowed when any right equals 209, 309 or 408, the codes listed for Chat in
        // SDMenuCode, DTMenuCode and RTMenuCode. The loop does not stop at a match, which only
        // costs extra comparisons; getRights must return a non-null array or this throws.
        for (int i = 0; i < ResponseString.getRights().length; i++) {
            if (ResponseString.getRights()[i].equalsIgnoreCase("209")
                    || ResponseString.getRights()[i].equalsIgnoreCase("309")
                    || ResponseString.getRights()[i].equalsIgnoreCase("408")) {
                chatAvailable = true;
            }
        }

        drawerArray = new ArrayList<drawer_listview_item>();
        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(home);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_homepage);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(balance);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_wallet);
        drawerArray.add(drawerlist);

        if (chatAvailable) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(chat);
            drawerlist.setDrawerMenuIcon(R.drawable.drawer_chat);
            drawerArray.add(drawerlist);
        }

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(trnstatus);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_trnstatus);
        drawerArray.add(drawerlist);

        // The mini statement entry appears when membertype is at least rtlevel: membertype 3 with
        // rtlevel 3 shows it, membertype 2 with rtlevel 3 hides it. Both values come from the
        // parsing in onCreate.
        if (Constants.membertype >= Constants.rtlevel) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(lastrecharge);
            drawerlist.setDrawerMenuIcon(R.drawable.drawer_ministatement);
            drawerArray.add(drawerlist);
        }
        // Driven by the click-to-call flag in ResponseString; the ctc title added here is the one
        // the item click handler compares against.
        if(ResponseString.getCTCStatus()) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(ctc);
            drawerlist.setDrawerMenuIcon(R.drawable.ctc);
            drawerArray.add(drawerlist);
        }
        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(syncUser);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_synchronize);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(notification);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_notification);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(contactus);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_contactus);
        drawerArray.add(drawerlist);


        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(logout);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_signout);
        drawerArray.add(drawerlist);
    }

    /**
     * Hook for subclasses: return false to hide the toolbar; setUpNavView then also skips the back
     * arrow.
     */
    protected boolean useToolbar() {
        return true;
    }

    /**
     * With the drawer toggle, the toolbar gets the hamburger icon tied to fullLayout, and
     * syncState makes the icon match the drawer's current open or closed state. Without it, a
     * toolbar screen shows a back arrow, whose taps arrive in the subclass's
     * onOptionsItemSelected.
     */
    protected void setUpNavView() {
        navigationView.setNavigationItemSelectedListener(this);
        if (useDrawerToggle()) { // drawer toggle
            // The two string ids are the accessibility descriptions for the open and closed drawer
            // states; the toolbar must already be the support action bar for the icon to appear.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, fullLayout, toolbar, R.string.o_drawer, R.string.c_drawer);
            fullLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();
        } else if (useToolbar() && getSupportActionBar() != null) {    // Toolbar and no drawer toggle
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        }
    }

    /**
     * Hook for subclasses: return false to show a back arrow instead of the drawer icon.
     */
    protected boolean useDrawerToggle() {
        return true;
    }

    /**
     * Closes the drawer, then hands the item to onOptionsItemSelected, so NavigationView items and
     * options menu items reach the subclass through one method; the return value is that method's
     * result.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        fullLayout.closeDrawer(Gravity.START);
        int itemSelected = menuItem.getItemId();
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Shows a non-cancellable dialog with one Ok button, titled with the app name, after first
     * closing the shared wait dialog so the message is not hidden behind it. The dialog is kept in
     * Constants.toastDialog. NullPointerException and IllegalStateException are rethrown as new
     * exceptions with no message or cause; any other exception is only printed.
     */
    public static void toastValidationMessage(Context c, String msg, final int icon) {
        try {
            closeProgressDialog();
            AlertDialog.Builder toastBuilder = new AlertDialog.Builder(c);
            toastBuilder.setMessage(msg).setTitle(CommonSettingGeSe.getAppName()).setIcon(icon).setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                }
                            });
            Constants.toastDialog = toastBuilder.create();
            Constants.toastDialog.setCancelable(false);
            Constants.toastDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a date as dd/MM/yyyy by hand: day and month are padded to two digits with
     * DecimalFormat "00", and the month gets 1 added because Calendar months start at 0. Day 5 of
     * the third month becomes "05/03/" followed by the year, which is not padded. A null date
     * throws inside the try, so null is returned.
     */
    public static String convertDatetoString(Date dateValue) {
        String date = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            DecimalFormat mFormat = new DecimalFormat("00");
            mFormat.setRoundingMode(RoundingMode.DOWN);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateValue);
            int month = cal.get(Calendar.MONTH);
            date = mFormat.format(Double.valueOf(cal.get(Calendar.DAY_OF_MONTH)))
                    + "/"
                    + mFormat.format(Double.valueOf(cal.get(Calendar.MONTH) + 1))
                    + "/" + cal.get(Calendar.YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Current device time as dd-MM-yyyy HH:mm:ss in the default locale and time zone;
     * convertDateTime reads the same pattern back.
     */
    public static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Parses the dd-MM-yyyy HH:mm:ss text that getDateTime produces; text that does not fit the
     * pattern, or null, gives null rather than an exception.
     */
    public static Date convertDateTime(String dateValue) {
        Date date = null;
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            date = dateFormat.parse(dateValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * True when the date falls on today or a later day. Both dates are turned into dd/MM/yyyy text
     * and parsed back, which drops the time of day, so a time earlier today still counts as today.
     * A parse failure is thrown to the caller as ParseException.
     */
    public static boolean checkDate(Date date) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Calendar selectedDate = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();

        String seDate = convertDatetoString(date);
        Date date3 = sdf.parse(seDate);
        selectedDate.setTime(date3);
        String cuDate = convertDatetoString(new Date());
        Date date4 = sdf.parse(cuDate);
        currentDate.setTime(date4);
        // Calendar.equals also compares calendar settings, but both calendars come from
        // getInstance, so only the day can differ.
        if (selectedDate.after(currentDate) || selectedDate.equals(currentDate)) {
            return true;
        }

        return false;
    }

    /**
     * Sends the session's device token with MapDeviceID and records success in the session as a
     * status of "0"; any other status clears the flag. When isDisplay is true the refresh success
     * dialog follows. When offline nothing is sent and nothing is shown.
     */
    public void sendTokenToServer(final Context context, final SessionManage sessionMng, final boolean isDisplay, boolean isNeedProgress) throws Exception {
        db = new DatabaseHelper(context);
        try {
            if (isInternetConnected(context)) {
                AsyncSendToken atw1 = new AsyncSendToken(context, new callback() {
                    @Override
                    public void run(String result) {

                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            sessionMng.setTokenStatus(true);
                        } else {
                            sessionMng.setTokenStatus(false);
                        }
                        if (isDisplay) {
                            showRefereshSuccess(context);
                        }
                    }
                }, sessionMng.getToken());
                atw1.onPreExecute("MapDeviceID", isNeedProgress);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    //Method to check the internet connection availability
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo[] info = conMgr.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    Log.i("Class", anInfo.getState().toString());
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }
            }
        }
        return false;
    }

    /**
     * Builds a new spinner dialog on every call and stores it in Constants.pleaseWaitDialog,
     * replacing the previous reference, so closeProgressDialog can dismiss only the latest one;
     * pair each show with a close. The dialog is not cancellable, so it stays until code dismisses
     * it.
     */
    public static void showProgressDialog(Context c) {
        try {
            // prepare the progress dialog
            Constants.pleaseWaitDialog = new ProgressDialog(c);
            Constants.pleaseWaitDialog
                    .setMessage(c.getResources().getString(R.string.waitMsg));
            Constants.pleaseWaitDialog
                    .setTitle(CommonSettingGeSe.getAppName());
            Constants.pleaseWaitDialog.setIndeterminate(true);
            Constants.pleaseWaitDialog.setIcon(CommonSettingGeSe.getAppIcon());
             Constants.pleaseWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            Constants.pleaseWaitDialog.setCancelable(false);
            // The context is cast to Activity to skip showing on a finishing window; a
            // non-Activity context throws ClassCastException, which is logged and reported with an
            // error dialog instead.
            if (!Constants.pleaseWaitDialog.isShowing() && !((Activity) c).isFinishing()) {
                // display the progress dialog
                Constants.pleaseWaitDialog.show();
            }
        } catch (ClassCastException cce) {
            cce.printStackTrace();
            Crashlytics.logException(cce);
            toastValidationMessage(c, c.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Does nothing when no wait dialog has been created yet or it is already hidden.
     */
    public static void closeProgressDialog() {
        if (Constants.pleaseWaitDialog != null && Constants.pleaseWaitDialog.isShowing()) {
            Constants.pleaseWaitDialog.dismiss();
        }
    }

    /**
     * Wraps one request in a SOAP 1.2 envelope whose header carries the escaped login id and
     * password and whose body is an element named after the method. The request XML is URL-encoded
     * into sRequest, so "<MRREQ>" becomes "%3CMRREQ%3E" and a space becomes "+". If encoding fails
     * the method returns null, and callers calling getBytes on it would throw.
     */
    public String soapRequestdata(String sReqData, String methodName) {
        String sReturn = null;
        try {
            String s;
            s = URLEncoder.encode(sReqData, "utf-8");

            sReturn = new StringBuilder()
                    .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    .append("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
                    .append("<soap:Header>")
                    .append("<NRSoapHeader xmlns=\"http://tempuri.org/\">")
                    .append("<UserID>")
                    .append(xmlText(ResponseString.getLoginId()))
                    .append("</UserID>")
                    .append("<Password>")
                    .append(xmlText(ResponseString.getLoginPassword()))
                    .append("</Password>")
                    .append("<Version>1.0</Version>")
                    .append("</NRSoapHeader>")
                    .append("</soap:Header>").append("<soap:Body>").append("<" + methodName + " xmlns=\"http://tempuri.org/\">")
                    .append("<sRequest>").append(s).append("</sRequest>")
                    .append("</" + methodName + ">").append("</soap:Body>")
                    .append("</soap:Envelope>").toString();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return sReturn;
    }

    /**
     * TextUtils.htmlEncode escapes <, >, &, and both quote characters. Null passes through, and
     * StringBuilder or string concatenation then writes it as the text null.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Turns a Volley error into a message prefixed with the tag. NoConnectionError is a subclass
     * of NetworkError in Volley, so it must be tested before NetworkError or it would get the
     * generic network text. For NoConnectionError the device connection is rechecked, so a
     * reachable network reports a connection error while no network at all asks the user to check
     * the internet.
     */
    public String ErrorChecking(Context context, String tag, VolleyError error) {
        String checkError;
        boolean isInternetConnect = false;
        if (error instanceof TimeoutError) {
            checkError = tag + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error instanceof NoConnectionError) {
            isInternetConnect = isInternetConnected(context);
            if (isInternetConnect) {
                checkError = tag + "  " + context.getResources().getString(R.string.connection_error) + " " + context.getResources().getString(R.string.tryAgain);
            } else {
                checkError = tag + "  " + context.getString(R.string.checkinternet);
            }
        } else if (error instanceof AuthFailureError) {
            checkError = tag + "  " + context.getResources().getString(R.string.networkAuth) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error instanceof ServerError) {
            checkError = tag + "  " + context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error instanceof NetworkError) {
            checkError = tag + "  " + context.getResources().getString(R.string.networkError) + " " + context.getResources().getString(R.string.tryAgain);
        } else {
            checkError = tag + "  " + context.getResources().getString(R.string.error_occured) + " " + context.getResources().getString(R.string.tryAgain);
        }

        return checkError;
    }

    /**
     * Stores labels in Constants as a side effect and returns 15 labels whose order matches
     * SDMenuCode and SDDTDrwableList index for index; chat sits at index 8, matching code 209. Any
     * change to one array must be made in all three.
     */
    public static String[] addedSDHomeList(Context context) {
        Constants.register = context.getResources().getString(R.string.txt_Registration);
        Constants.topup = context.getResources().getString(R.string.txt_topup);
        Constants.mdebit = context.getResources().getString(R.string.txt_mdebit);
        Constants.voucher = context.getResources().getString(R.string.txt_voucher);
        Constants.complaint = context.getResources().getString(R.string.txt_complaint);
        Constants.complaint_status = context.getResources().getString(R.string.txt_complaint_status);
        Constants.reports = context.getResources().getString(R.string.txt_reports);
        Constants.voucher_summary = context.getResources().getString(R.string.txt_vouchersummary);
        Constants.setting = context.getResources().getString(R.string.setting);
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        Constants.redeem = context.getResources().getString(R.string.redeem);
        Constants.chat = ResponseString.getChatTitle();
        Constants.dth_activation = context.getResources().getString(R.string.dth_activation);
        Constants.trnstatus = context.getResources().getString(R.string.trnstatus);
        Constants.kyc_upload = context.getResources().getString(R.string.kyc_upload);

        final String[] homeList = {Constants.register, Constants.topup, Constants.mdebit, Constants.voucher, Constants.voucher_summary, Constants.complaint, Constants.complaint_status, Constants.trnstatus, Constants.chat, Constants.topuprequest, Constants.topuprequestlist, Constants.redeem, Constants.setting, Constants.reports, Constants.kyc_upload};
        return homeList;
    }

    /**
     * Returns the same 15 labels in the same order as addedSDHomeList; here they line up with
     * DTMenuCode and SDDTDrwableList, chat at index 8 matching code 309.
     */
    public static String[] addedDTHomeList(Context context) {
        Constants.register = context.getResources().getString(R.string.txt_Registration);
        Constants.topup = context.getResources().getString(R.string.txt_topup);
        Constants.mdebit = context.getResources().getString(R.string.txt_mdebit);
        Constants.voucher = context.getResources().getString(R.string.txt_voucher);
        Constants.complaint = context.getResources().getString(R.string.txt_complaint);
        Constants.complaint_status = context.getResources().getString(R.string.txt_complaint_status);
        Constants.reports = context.getResources().getString(R.string.txt_reports);
        Constants.voucher_summary = context.getResources().getString(R.string.txt_vouchersummary);
        Constants.setting = context.getResources().getString(R.string.setting);
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        Constants.redeem = context.getResources().getString(R.string.redeem);
        Constants.chat = ResponseString.getChatTitle();
        Constants.dth_activation = context.getResources().getString(R.string.dth_activation);
        Constants.trnstatus = context.getResources().getString(R.string.trnstatus);
        Constants.kyc_upload = context.getResources().getString(R.string.kyc_upload);

        final String[] homeList = {Constants.register, Constants.topup, Constants.mdebit, Constants.voucher, Constants.voucher_summary, Constants.complaint, Constants.complaint_status, Constants.trnstatus, Constants.chat, Constants.topuprequest, Constants.topuprequestlist, Constants.redeem, Constants.setting, Constants.reports, Constants.kyc_upload};
        return homeList;
    }

    /**
     * Returns 22 labels matching RTMenuCode and each RTDrwableList method index for index, chat at
     * index 8 matching code 408. Constants.dth_activation and Constants.redeem are placed in the
     * array but not assigned here, so they carry whatever an earlier call left in them.
     */
    public static String[] addedRTHomeList(Context context) {
        Constants.trnstatus = context.getResources().getString(R.string.trnstatus);
        Constants.postpaid = context.getResources().getString(R.string.lbl_postpaid);
        Constants.prepaid = context.getResources().getString(R.string.lbl_prepaid);
        Constants.dth = context.getResources().getString(R.string.lbl_dth);
        Constants.bus_private = context.getResources().getString(R.string.bus_private);
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.bus_st = context.getResources().getString(R.string.bus_st);
        Constants.flight = context.getResources().getString(R.string.flightbooking);
        Constants.hotel = context.getResources().getString(R.string.hotelbooking);
        Constants.moneytransfer = context.getResources().getString(R.string.mtransfer);
        Constants.offlineservices = context.getResources().getString(R.string.offlineservices);
        Constants.complaint = context.getResources().getString(R.string.txt_complaint);
        Constants.complaint_status = context.getResources().getString(R.string.txt_complaint_status);
        Constants.chat = ResponseString.getChatTitle();
        Constants.reports = context.getResources().getString(R.string.txt_reports);
        Constants.setting = context.getResources().getString(R.string.setting);
        Constants.irctc = context.getResources().getString(R.string.irctc_booking);
        Constants.movie_booking = context.getResources().getString(R.string.movie_booking);
        Constants.ecommerce = context.getResources().getString(R.string.ecommerce);
        Constants.kyc_upload = context.getResources().getString(R.string.kyc_upload);

        final String[] homeList = {Constants.prepaid, Constants.dth, Constants.postpaid, Constants.dth_activation, Constants.offlineservices, Constants.complaint, Constants.complaint_status, Constants.trnstatus, Constants.chat, Constants.topuprequest, Constants.redeem, Constants.moneytransfer, Constants.bus_private, Constants.bus_st, Constants.hotel, Constants.flight, Constants.irctc, Constants.movie_booking, Constants.ecommerce, Constants.setting, Constants.reports, Constants.kyc_upload};
        return homeList;
    }

    /**
     * Codes in the same order as the addedSDHomeList labels; setmDrawerList treats 209 here as the
     * chat right.
     */
    public static String[] SDMenuCode() {
        final String[] homeList = {
                "201",    //register
                "202",    //TOPUP
                "203",    //mdebit
                "204",    //voucher
                "205",    //voucher_summary
                "206",    //complaint
                "207",    //complaint_status
                "208",    //trnstatus
                "209",    //Chat
                "210",    //topuprequest
                "211",    //topuprequestlist
                "212",    //redeem
                "213",    //setting
                "214",    //reports
                "215"    //kyc_upload
        };

        return homeList;

    }

    /**
     * Codes in the same order as the addedDTHomeList labels; 309 is the chat entry checked in
     * setmDrawerList.
     */
    public static String[] DTMenuCode() {
        final String[] homeList = {
                "301",    //register
                "302",    //TOPUP
                "303",    //mdebit
                "304",    //voucher
                "305",    //voucher_summary
                "306",    //complaint
                "307",    //complaint_status
                "308",    //trnstatus
                "309",    //Chat
                "310",    //topuprequest
                "311",    //topuprequestlist
                "312",    //redeem
                "313",    //setting
                "314",    //reports
                "315"    //kyc_upload
        };

        return homeList;

    }

    /**
     * Codes in the same order as the addedRTHomeList labels, not in numeric order: 418 sits at
     * index 3 next to postpaid and 415 at index 11, so look codes up by index rather than by
     * sorting.
     */
    public static String[] RTMenuCode() {
        final String[] homeList = {
                "401",    //prepaid
                "402",    //DTH
                "403",     //postpaid
                "418",     //DTH Activation
                "404",     //offlineservices
                "405",     //complaint
                "406",     //complaint_status
                "407",     //trnstatus
                "408",     //Chat
                "409",     //topuprequest
                "410",     //redeem
                "415",    //money Transfer
                "411",    //bus_private
                "412",    //bus_st
                "413",    //hotel
                "414",    //flight
                "419",    //irctc
                "420",     //movie_booking
                "421",     //ecommerce
                "416",     //setting
                "417",     //reports
                "423"     //kyc_upload
        };

        return homeList;

    }

    /**
     * Icons for the 15 SD and DT home entries, matching their label and code order; topup is used
     * for both top-up and top-up request.
     */
    public static int[] SDDTDrwableList() {
        final int[] drawableList = new int[]{R.drawable.registration, R.drawable.topup,
                R.drawable.memberdebit, R.drawable.voucher, R.drawable.voucher_summary, R.drawable.complaint_registration, R.drawable.complaint_status, R.drawable.trnstatus, R.drawable.chat,
                R.drawable.topup, R.drawable.topuprequestlist, R.drawable.wallet, R.drawable.setting, R.drawable.reports, R.drawable.upload_kyc};
        return drawableList;

    }

    /**
     * Red theme icons for the 22 RT entries; the DTH icon is used again at index 3 for DTH
     * activation, and one bus icon covers both bus entries.
     */
    public static int[] RTDrwableListThemeRed() {
        final int[] drawableList = new int[]{R.drawable.theme1_prepaid_rtlr, R.drawable.theme1_dth_rtlr, R.drawable.theme1_postpaid_rtlr, R.drawable.theme1_dth_rtlr, R.drawable.theme1_offlineservices_rtlr
                , R.drawable.theme1_complaint_entry_rtlr, R.drawable.theme1_complaint_status_rtlr, R.drawable.theme1_trnstatus_rtlr, R.drawable.theme1_chat
                , R.drawable.theme1_topuprequest, R.drawable.theme1_redeem, R.drawable.theme1_moneytransfer_rtlr, R.drawable.theme1_bus_rtlr, R.drawable.theme1_bus_rtlr,
                R.drawable.theme1_hotel_rtlr, R.drawable.theme1_flight_rtlr, R.drawable.irctc, R.drawable.movie_booking
                , R.drawable.ecommerce, R.drawable.theme1_setting_rtlr, R.drawable.theme1_report_rtlr, R.drawable.upload_kyc};
        return drawableList;

    }


    /**
     * Blue theme counterpart of the red list with the same 22 positions, repeats included.
     */
    public static int[] RTDrwableListThemeBlue() {
        final int[] drawableList = new int[]{R.drawable.theme2_prepaid_rtlr, R.drawable.theme2_dth_rtlr, R.drawable.theme2_postpaid_rtlr, R.drawable.theme2_dth_rtlr,
                R.drawable.theme2_offlineservices_rtlr, R.drawable.theme2_complaint_entry_rtlr, R.drawable.theme2_complaint_status_rtlr, R.drawable.theme2_trnstatus_rtlr, R.drawable.theme2_chat, R.drawable.theme2_topuprequest,
                R.drawable.theme2_redeem, R.drawable.theme2_moneytransfer_rtlr, R.drawable.theme2_bus_rtlr, R.drawable.theme2_bus_rtlr, R.drawable.theme2_hotel_rtlr, R.drawable.theme2_flight_rtlr
                , R.drawable.irctc, R.drawable.movie_booking, R.drawable.ecommerce, R.drawable.theme2_setting_rtlr, R.drawable.theme2_report_rtlr, R.drawable.upload_kyc};
        return drawableList;

    }

    /**
     * Yellow theme counterpart with the same 22 positions, repeats included.
     */
    public static int[] RTDrwableListThemeYellow() {
        final int[] drawableList = new int[]{R.drawable.theme3_prepaid_rtlr, R.drawable.theme3_dth_rtlr, R.drawable.theme3_postpaid_rtlr, R.drawable.theme3_dth_rtlr,
                R.drawable.theme3_offlineservices_rtlr, R.drawable.theme3_complaint_entry_rtlr, R.drawable.theme3_complaint_status_rtlr, R.drawable.theme3_trnstatus_rtlr, R.drawable.theme3_chat, R.drawable.theme3_topuprequest,
                R.drawable.theme3_redeem, R.drawable.theme3_moneytransfer_rtlr, R.drawable.theme3_bus_rtlr, R.drawable.theme3_bus_rtlr,
                R.drawable.theme3_hotel_rtlr, R.drawable.theme3_flight_rtlr, R.drawable.irctc, R.drawable.movie_booking, R.drawable.ecommerce, R.drawable.theme3_setting_rtlr, R.drawable.theme3_report_rtlr, R.drawable.upload_kyc};
        return drawableList;

    }

    /**
     * Unthemed RT icons; unlike the themed lists, index 3 has its own DTH activation icon.
     */
    public static int[] RTDrwableListThemeDefault() {
        final int[] drawableList = new int[]{R.drawable.prepaid, R.drawable.dth, R.drawable.postpaid, R.drawable.dth_activation, R.drawable.offlineservices
                , R.drawable.complaint_registration, R.drawable.complaint_status, R.drawable.trnstatus, R.drawable.chat
                , R.drawable.topup, R.drawable.wallet, R.drawable.moneytransfer, R.drawable.bus, R.drawable.bus,
                R.drawable.hotel, R.drawable.flight, R.drawable.irctc, R.drawable.movie_booking
                , R.drawable.ecommerce, R.drawable.setting, R.drawable.reports, R.drawable.upload_kyc};
        return drawableList;

    }

    /**
     * Shows the refresh success dialog after closing the wait dialog. Ok starts the activity whose
     * intent action is the package name followed by ".HomePage" and finishes the current one, so
     * an activity must declare that action in the manifest and the context must be an Activity.
     * When no activity matches, an error dialog is shown instead.
     */
    public void showRefereshSuccess(final Context context) {
        try {

            AlertDialog.Builder builderIcon = new AlertDialog.Builder(context);
            builderIcon.setMessage(context.getResources().getString(R.string.refresh))
                    .setCancelable(false)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setIcon(R.drawable.success)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    try {
                                        Intent i = new Intent(context.getPackageName() + ".HomePage");
                                        context.startActivity(i);
                                        ((Activity) context).finish();

                                    } catch (android.content.ActivityNotFoundException ex) {
                                        ex.printStackTrace();
                                        closeProgressDialog();
                                        try {

                                            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
            AlertDialog alert = builderIcon.create();
            closeProgressDialog();
            alert.show();


        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Mandatory update wins: its dialog cannot be dismissed without Ok, and Ok opens
     * ResponseString.getPath in a viewer. Otherwise, when only a newer optional version exists, a
     * plain message is shown. Both version checks run before the try, so a non-numeric server
     * version throws NumberFormatException to the caller.
     */
    public void checkUpdates(final Context context, int version_code) {
        Boolean higherAvailable = checkVersion(version_code);
        Boolean isMandatory = checkMandatoryVersion(version_code);
        String myapp = getPackageName();

        if (isMandatory) {
            try {
                new AlertDialog.Builder(context).setMessage("Please Update Application. It's Mandatory").setTitle(CommonSettingGeSe.getAppName()).setIcon(R.drawable.error)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ResponseString.getPath())));
                            }
                        }).create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (higherAvailable) {

            toastValidationMessage(context, "Please Update Application", R.drawable.error);
        }
    }

    /**
     * True when the server version is strictly greater than the local version code, compared as
     * doubles: local 12 against "12.5" gives true, local 13 against "12.5" gives false.
     */
    public boolean checkVersion(int versionCode) {
        double fetchVersion = Double.parseDouble(ResponseString.getVersion());
        double localVersion = versionCode;
        if (localVersion >= fetchVersion) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same comparison against the mandatory version: local 12 against "13" gives true, meaning the
     * update is required.
     */
    public boolean checkMandatoryVersion(int versionCode) {
        double fetchMVersion = Double.parseDouble(ResponseString.getMVersion());
        double localVersion = versionCode;
        if (localVersion >= fetchMVersion) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the operator rows flagged with UBServices "1". With isNecessary, an "All" entry
     * whose service id and SMS code are both "0" comes first, but only when rows exist, so an
     * empty table always gives an empty list.
     */
    public ArrayList<OperatorListGeSe> getUtilityServices(Context context, boolean isNecessary) {
        db = new DatabaseHelper(context);
        Cursor cursor = db.getParticularRecord(DatabaseHelper.sqtable_OperatorList, "UBServices", "1");
        ArrayList<OperatorListGeSe> arrayListtemp = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            if (isNecessary) {
                OperatorListGeSe olgs = new OperatorListGeSe();
                olgs.setServiceName("All");
                olgs.setSMSCode("0");
                olgs.setServiceId("0");
                arrayListtemp.add(olgs);
            }

            cursor.moveToFirst();
            do {
                String serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
                String servicename = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String opcode = cursor.getString(cursor.getColumnIndex("SMSCode"));


                OperatorListGeSe olgs = new OperatorListGeSe();

                olgs.setServiceId(serviceId);
                olgs.setServiceName(servicename);
                olgs.setSMSCode(opcode);
                olgs.setServicemode(cursor.getString(cursor.getColumnIndex("ServiceMode")));
                olgs.setUBFlag(cursor.getInt(cursor.getColumnIndex("UBServices")));
                arrayListtemp.add(olgs);
            } while (cursor.moveToNext());
        }
        return arrayListtemp;

    }

    /**
     * Operator rows for service types 1, 2 and 3, preceded by an "All" entry with empty codes and
     * image 0. That entry is added during the first row, so an empty table gives an empty list
     * with no "All". Each real row gets the imagenotavailable placeholder icon.
     */
    public ArrayList<OperatorListGeSe> getAllOPeratorList(Context context) {
        db = new DatabaseHelper(context);
        Cursor cursor = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, "1,2,3");

        ArrayList<OperatorListGeSe> item = new ArrayList<>();
        OperatorListGeSe olgs;
        if (cursor != null && cursor.getCount() > 0) {
            int val = 0;
            cursor.moveToFirst();
            do {
                if (val == 0) {
                    olgs = new OperatorListGeSe();
                    olgs.setOprImage(0);
                    olgs.setServiceName("All");
                    olgs.setSMSCode("");
                    olgs.setOprID("");
                    olgs.setServiceId("");
                    item.add(olgs);
                }
                String oprId = cursor.getString(cursor.getColumnIndex("OperatorID"));
                String servicename = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String smscode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                String service_id = cursor.getString(cursor.getColumnIndex("ServiceID"));
                olgs = new OperatorListGeSe();
                olgs.setOprImage(R.drawable.imagenotavailable);
                olgs.setServiceName(servicename);
                olgs.setSMSCode(smscode);
                olgs.setOprID(oprId);
                olgs.setServiceId(service_id);
                item.add(olgs);
                val++;
            } while (cursor.moveToNext());
        }
        return item;
    }

    /**
     * Requests one service logo with a GSLOGO request through Volley and, when the status is "0",
     * decodes the Base64 LOGO into a JPEG saved by saveToFileAndUri. The file is named after the
     * service id when oprId is "0", otherwise after oprId: service "12" with operator "0" gives
     * "12.jpg". Failures are logged only, with no message shown.
     */
    public void requestForImageDownload(final Context context, final String serviceId, final String oprId, final String TAG) throws Exception {
        try {
            // Mobile number and PIN are trimmed before escaping; a null value throws here and is
            // caught by the outer catch, so no request is sent.
            String resStr = "<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + xmlText((ResponseString.getMobno()).trim()) + "</MOBILENO><SMSPWD>" + xmlText(ResponseString.getSmspwd().trim()) + "</SMSPWD><SID>" + xmlText(serviceId) + "</SID></MRREQ>";
            final String envelope = soapRequestdata(resStr, "GetServiceLogo");
            String url = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest ImgDwnldReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (response == null || response.isEmpty()) {

                        return;
                    } else {

                        try {
                            JSONObject jsonObject = new JSONObject((response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)));
                            Log.d("jsonObject  group2", "" + jsonObject);

                            JSONObject object = jsonObject.getJSONObject("MRRESP");
                            String stcode1 = object.getString("STCODE");
                            // The status is stored in ResponseString, so other code reading
                            // getStcode after this reply sees the logo request's result.
                            ResponseString.setStcode(stcode1);
                            if (stcode1.equals("0")) {
                                JSONObject detail = object.getJSONObject("STMSG");
                                String base64String = detail.getString("LOGO");


                                if (oprId.equals("0")) {
                                    saveToFileAndUri(base64String, serviceId + ".jpg", ".jpg");
                                } else {
                                    saveToFileAndUri(base64String, oprId + ".jpg", ".jpg");
                                }


                            } else {
                                // A non-zero status stores STMSG as the error text in
                                // ResponseString; nothing is shown to the user.
                                ResponseString.setStmsg(object.getString("STMSG"));
                              }
                        } catch (JSONException je) {
                            je.printStackTrace();
                            Crashlytics.logException(je);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                /**
                 * Callback method that an error has been occurred with the
                 * provided error code and optional user-readable message.
                 *
                 * @param error
                 */
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                }
            }) {
                // Volley would otherwise send no body for this request, so getBody and
                // getBodyContentType supply the SOAP envelope bytes and the application/soap+xml
                // type.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // The first attempt waits up to connectTimeout (60000 ms); retries follow Volley's
            // default retry count and backoff multiplier.
            ImgDwnldReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(ImgDwnldReq, "ImgDwnld_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Operators for one service type, for a spinner: the first element is a placeholder labelled
     * with lbl_operator and empty codes, added only when rows exist; each real row also carries
     * its PLANS_LINK value.
     */
    public ArrayList<OperatorListGeSe> OperatorList(Context context, String servicetype, String prefix, String TAG) {
        db = new DatabaseHelper(context);
        Cursor cursor = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, servicetype);

        ArrayList<OperatorListGeSe> item = new ArrayList<>();
        OperatorListGeSe olgs;
        if (cursor != null && cursor.getCount() > 0) {
            int val = 0;
            cursor.moveToFirst();
            do {
                if (val == 0) {
                    olgs = new OperatorListGeSe();
                    olgs.setOprImage(0);
                    olgs.setServiceName(context.getResources().getString(R.string.lbl_operator));
                    olgs.setSMSCode("");
                    olgs.setOprID("");
                    olgs.setServiceId("");
                    item.add(olgs);
                }
                String oprId = cursor.getString(cursor.getColumnIndex("OperatorID"));
                String servicename = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String smscode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                String service_id = cursor.getString(cursor.getColumnIndex("ServiceID"));
                String link = cursor.getString(cursor.getColumnIndex("PLANS_LINK"));

                olgs = new OperatorListGeSe();
                olgs.setServiceName(servicename);
                olgs.setSMSCode(smscode);
                olgs.setOprID(oprId);
                olgs.setServiceId(service_id);
                olgs.setPlansLink(link);
                item.add(olgs);
                val++;
            } while (cursor.moveToNext());
        }

        return item;
    }

    /**
     * Uses the db field, so onCreate or another method must have set it first. With rows, the list
     * starts with a "Select Service" placeholder; with a null or empty cursor it holds one "No
     * Service Available" entry, so the result is never empty.
     */
    public ArrayList<OperatorListGeSe> OperatorList(String servicetype, int SerMode) {
        Cursor cursor = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, servicetype, SerMode);
        ArrayList<OperatorListGeSe> arrayListtemp = new ArrayList<OperatorListGeSe>();
        if (cursor != null && cursor.getCount() > 0) {
            int j = 0;
            OperatorListGeSe olgs;
            cursor.moveToFirst();
            do {
                if (j == 0) {
                    olgs = new OperatorListGeSe();
                    olgs.setServiceId("");
                    olgs.setServiceName("Select Service");
                    olgs.setSMSCode("");
                    arrayListtemp.add(olgs);
                }
                String serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
                String servicename = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String opcode = cursor.getString(cursor.getColumnIndex("SMSCode"));

                olgs = new OperatorListGeSe();

                olgs.setServiceId(serviceId);
                olgs.setServiceName(servicename);
                olgs.setSMSCode(opcode);
                arrayListtemp.add(olgs);
                j++;
            } while (cursor.moveToNext());
        } else {
            OperatorListGeSe olgs = new OperatorListGeSe();
            olgs.setServiceId("");
            olgs.setServiceName("No Service Available");
            olgs.setSMSCode("");

            arrayListtemp.add(olgs);
         }
        return arrayListtemp;
    }

    /**
     * Maps every child user row to a member bean with name, code, id, firm, mobile, commission,
     * balance and DMR balance. It uses the db field, so onCreate must have run. A null cursor is
     * logged and gives an empty list.
     */
    public ArrayList<MemebrListGeSe> GetList() {
        ArrayList<MemebrListGeSe> mlistArray = new ArrayList<MemebrListGeSe>();
        MemebrListGeSe mlistSetterGetter = new MemebrListGeSe();
        Cursor cursor = db.getRecordList(DatabaseHelper.sqtable_ChildUserInfo);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String mname = cursor.getString(cursor.getColumnIndex("MemberName"));
                    String mcode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                    String mid = cursor.getString(cursor.getColumnIndex("MemberId"));
                    String fname = cursor.getString(cursor.getColumnIndex("FirmName"));
                    String mobnumber = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                    String comission = cursor.getString(cursor.getColumnIndex("Commision"));
                    String bal = cursor.getString(cursor.getColumnIndex("Balance"));
                    String dmr_bal=cursor.getString(cursor.getColumnIndex("DMRBal"));

                    mlistSetterGetter = new MemebrListGeSe();
                    mlistSetterGetter.setMemebrName(mname);
                    mlistSetterGetter.setMemberCode(mcode);
                    mlistSetterGetter.setMemberId(mid);
                    mlistSetterGetter.setFirmName(fname);
                    mlistSetterGetter.setMobileNo(mobnumber);
                    mlistSetterGetter.setCommision(comission);
                    mlistSetterGetter.setBalance(bal);
                    mlistSetterGetter.setDMRBal(dmr_bal);
                    mlistArray.add(mlistSetterGetter);
                } while (cursor.moveToNext());

            }
        } else
            Log.d("Cursor null", "Cursor null");

        return mlistArray;
    }

    /**
     * Autocomplete source: empty text lists every child user, otherwise getTimeRecordList filters
     * by the text. Only firm, mobile, member code and balance are copied. Null text throws at
     * isEmpty.
     */
    public ArrayList<AutocompletetextviewGeSe> GetList(Context context, String text) {
        db = new DatabaseHelper(context);
        Cursor cursor;
        ArrayList<AutocompletetextviewGeSe> arrayListtemp = new ArrayList<>();
        if (text.isEmpty()) {
            cursor = db.getRecordList(DatabaseHelper.sqtable_ChildUserInfo);
        } else {
            cursor = db.getTimeRecordList(text, DatabaseHelper.sqtable_ChildUserInfo);
        }

        if (cursor != null)
            if (cursor.moveToFirst()) {
                do {
                    AutocompletetextviewGeSe autogese = new AutocompletetextviewGeSe();
                    autogese.setAfirm(cursor.getString(cursor.getColumnIndex("FirmName")));
                    autogese.setAmob(cursor.getString(cursor.getColumnIndex("MobileNumber")));
                    autogese.setAmcode(cursor.getString(cursor.getColumnIndex("MemberCode")));
                    autogese.setBal(cursor.getString(cursor.getColumnIndex("Balance")));

                    arrayListtemp.add(autogese);
                } while (cursor.moveToNext());

            }

        return arrayListtemp;
    }

    /**
     * Reads rows of the given table whose MobileNumber equals the logged-in mobile, taking the id
     * and name from the column names the caller passes, and fills the group fields of each bean.
     */
    public ArrayList<PatternGroupGeSe> GetGroupList(Context context, String table, String id, String name) {

        ArrayList<PatternGroupGeSe> arrayListtemp = new ArrayList<PatternGroupGeSe>();
        db = new DatabaseHelper(context);
        Cursor cursor = db.getParticularRecord(table, "MobileNumber", ResponseString.getMobno());
        if (cursor != null)
            if (cursor.moveToFirst()) {
                do {
                    String valueid = cursor.getString(cursor.getColumnIndex(id));
                    String valuename = cursor.getString(cursor.getColumnIndex(name));


                    PatternGroupGeSe pggs = new PatternGroupGeSe();

                    pggs.setGroupId(valueid);
                    pggs.setGroupName(valuename);
                    arrayListtemp.add(pggs);
                } while (cursor.moveToNext());

            }

        return arrayListtemp;
    }

    /**
     * Same lookup as GetGroupList, but the values go into the pattern id and name fields of each
     * bean.
     */
    public ArrayList<PatternGroupGeSe> GetPatternList(Context context, String table, String id, String name) {

        ArrayList<PatternGroupGeSe> arrayListtemp = new ArrayList<PatternGroupGeSe>();
        db = new DatabaseHelper(context);
        Cursor cursor = db.getParticularRecord(table, "MobileNumber", ResponseString.getMobno());
        if (cursor != null)
            if (cursor.moveToFirst()) {
                do {
                    String valueid = cursor.getString(cursor.getColumnIndex(id));
                    String valuename = cursor.getString(cursor.getColumnIndex(name));


                    PatternGroupGeSe pggs = new PatternGroupGeSe();

                    pggs.setPatternId(valueid);
                    pggs.setPatternName(valuename);
                    arrayListtemp.add(pggs);
                } while (cursor.moveToNext());

            }

        return arrayListtemp;
    }

    /**
     * Returns the phone number of a picked contact as at most its last 10 digits: all digit runs
     * are joined, so "+1 (555) 123-4567" gives "15551234567", 11 digits, trimmed to "5551234567".
     * The intent must carry a contact URI that yields a row, because the cursor is read without
     * checking moveToFirst. A null number gives an empty string.
     */
    public String getContactData(Intent data) {

        Uri contactData = data.getData();
        Pattern p = Pattern.compile("\\d+");
        String phoneNumber = "", onlyPhone = "", cutonlyPhone = "";

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
        };
        Cursor c = getContentResolver().query(contactData, projection, null, null, null);
        c.moveToFirst();

        int nameIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int phoneNumberIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

        String name = c.getString(nameIdx);
        phoneNumber = c.getString(phoneNumberIdx);
        if (phoneNumber != null) {
            Matcher m = p.matcher(phoneNumber);

            while (m.find()) {
                onlyPhone += m.group(0);
            }
        }
        if (onlyPhone.length() > 10) {
            cutonlyPhone = onlyPhone.substring(onlyPhone.length() - 10, onlyPhone.length());
        } else {
            cutonlyPhone = onlyPhone;
        }
        c.close();
        return cutonlyPhone;
    }

    /**
     * Applies checks only when flag is "validatebothFromToDate"; any other flag returns true.
     * Months are written into MM as given, so callers must pass 1-based months. The parser is
     * lenient by default, so an out-of-range day or month rolls into the next month or year
     * instead of failing, and a parse error still returns true.
     */
    public boolean validateDate(Context c, int frmmonth, int frmyear, int fromday, int tomonth, int toyear, int today, String flag) {
        boolean validateDateFlag = true;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            DecimalFormat mFormat = new DecimalFormat("00");
            mFormat.setRoundingMode(RoundingMode.DOWN);
            Calendar cal2 = Calendar.getInstance();
            Calendar cal3 = Calendar.getInstance();
            Calendar cal4 = Calendar.getInstance();

            String givenfromDateString, givenToDateString;
            Date date3, date4;

            try {
                if ("validatebothFromToDate".equals(flag)) {
                    givenfromDateString = mFormat.format(Double.valueOf(fromday))
                            + "/"
                            + mFormat.format(Double.valueOf(Integer.parseInt(mFormat
                            .format(Double.valueOf(frmmonth)))))
                            + "/" + frmyear;
                    date3 = sdf.parse(givenfromDateString);
                    cal3.setTime(date3);
                    givenToDateString = mFormat.format(Double.valueOf(today))
                            + "/"
                            + mFormat.format(Double.valueOf(Integer
                            .parseInt(mFormat.format(Double.valueOf(tomonth)))))
                            + "/" + toyear;
                    date4 = sdf.parse(givenToDateString);
                    cal4.setTime(date4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                return validateDateFlag;
            }
            if ("validatebothFromToDate".equals(flag)) {
                // From after to fails: a from-day of 12 with a to-day of 9 in the same month and
                // year shows the message and returns false. Both halves of this test express the
                // same ordering.
                if (cal3.after(cal4) || cal4.before(cal3)) {
                    String message = "Please enter proper date";
                    toastValidationMessage(c, message, R.drawable.error);
                    return false;

                }
                // cal2 holds the current moment, so a from or to date later than now is rejected
                // as well; today's date parses to midnight and passes.
                if (cal3.after(cal2) || cal4.after(cal2)) {
                    String message = "Please enter proper date";
                    toastValidationMessage(c, message, R.drawable.error);
                    return false;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return validateDateFlag;
    }

    /**
     * Checks the entered PIN in order: empty, not exactly four characters, then not equal to the
     * stored SMS PIN. The first failure sets ErrorSMSPin and returns false, so "12" fails on
     * length before any comparison. A null argument throws.
     */
    public boolean checkSMSPin(Context context, String sms) {
        String rs = ResponseString.getSmspwd();

        if (sms.isEmpty()) {
            ErrorSMSPin = context.getResources().getString(R.string.plsentersmspin);
            return false;
        } else if (sms.length() != 4) {
            ErrorSMSPin = context.getResources().getString(R.string.plsdigitsmspin);
            return false;
        } else if (!sms.equals(rs)) {
            ErrorSMSPin = context.getResources().getString(R.string.pinentercorrect);
            return false;
        }
        return true;
    }

    /**
     * Removes a receiver from the app's LocalBroadcastManager, the counterpart of
     * registerBroadCast.
     */
    public static void unregisterBroadCast(Context context, BroadcastReceiver broadcast) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcast);
    }

    /**
     * Registers for one action, such as "home_bal_update", "drawer_menu" or "token_send" sent from
     * this class; local broadcasts stay inside the app process.
     */
    public static void registerBroadCast(Context context, BroadcastReceiver broadcast, String val) {
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcast, new IntentFilter(val));
    }

    /**
     * Fetches the last recharges and, when the status is "0", shows CustomDialogLastRecharge
     * through the activity's framework FragmentManager, so the context must be an Activity. Any
     * exception is logged and then rethrown as a RuntimeException with no cause. The offline
     * message uses this activity's resources rather than the context's.
     */
    public void lastRechargeStatus(final Context context) {
        try {
            if (isInternetConnected(context)) {
                AsynctaskLastRecharge atw = new AsynctaskLastRecharge(context, new LastRechargeCallback() {
                    @Override
                    public void run(ArrayList<LastRechargeGeSe> result) {
                        if (ResponseString.getStcode().equals("0")) {
                            android.app.FragmentManager manager = ((Activity) context).getFragmentManager();
                            CustomDialogLastRecharge dialog = new CustomDialogLastRecharge();
                            dialog.setCancelable(false);
                            dialog.show(manager, "dialog");

                        } else {
                             toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");
                atw.onPreExecute("GetLastRecharge");
            } else {
                toastValidationMessage(context, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            throw new RuntimeException();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Compresses the bitmap and Base64-encodes the bytes. Quality runs from 0 to 100 and PNG
     * ignores it. Base64.DEFAULT wraps lines, so the result contains newline characters.
     */
    public static String bitmapToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null when the bytes are not an image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Reads the whole file into memory in 8192-byte chunks and Base64-encodes it with line
     * wrapping. A missing file, read error or denied access gives an empty string, so callers
     * should test for "" rather than null.
     */
    public String convertPDFtoBase64(String filePath) {
        String encodedString = "";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            byte[] bytes = output.toByteArray();
            encodedString = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        } catch (SecurityException fnf) {
            Crashlytics.logException(fnf);
            fnf.printStackTrace();
        }
        return encodedString;
    }

    /**
     * For a content URI, queries the DATA column; when there is no row, no such column or a null
     * value, it falls back to the URI's own path. The URI must have a scheme, because getScheme is
     * compared without a null check.
     */
    public String getPath(Uri uri, Context context) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // getColumnIndex returns -1 when DATA is missing; getString then throws,
                        // and the catch shows an error dialog before the fallback path is used.
                        result = cursor.getString(cursor.getColumnIndex(proj[0]));
                    }
                } catch (Exception e) {
                    toastValidationMessage(context, getResources().getString(R.string.error_occured), R.drawable.error);
                    Crashlytics.logException(e);
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
        }
        return result;
    }

    /**
     * Prefers the provider's DISPLAY_NAME for content URIs; otherwise takes the last path segment,
     * so a path ending in "/docs/report.pdf" gives "report.pdf". A path with no slash is returned
     * whole.
     */
    public String getFileName(Uri uri, Context context) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }


    /**
     * Decodes a Base64 image and writes it into a folder named after the app, on external storage
     * when it is mounted and in the data directory otherwise. An existing file of the same name is
     * deleted first. ".jpg" and ".jpeg" are written as JPEG and ".png" as PNG, both at quality 90;
     * any other type leaves an empty file. Undecodable data gives a null bitmap, which throws at
     * compress.
     */
    public  File saveToFileAndUri(String baseString, String fileName, String fileType) throws Exception {

        Bitmap bitmap = BasePage.decodeBase64(baseString);
        File extBaseDir;
        if (checkExternalStorage()) {
            extBaseDir = Environment.getExternalStorageDirectory();
        } else { //If External(SDCARD) is not available
            extBaseDir = Environment.getDataDirectory();
        }
        File fileDir = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
        if (!fileDir.exists()) {
            // mkdirs is tried a second time when the first call reports failure; the result of the
            // second try is not checked.
            if (!fileDir.mkdirs()) {
                fileDir.mkdirs();
            }
        }
        // Same location as filePath below, built from the same base, so the returned File names
        // the written image.
        File file = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + fileName);
        if (file.exists()) {
            file.delete();
        }
        String filePath = fileDir.getAbsolutePath() + "/" + fileName;
        FileOutputStream out = new FileOutputStream(filePath);
        if (fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else if (fileType.equalsIgnoreCase(".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        out.flush();
        out.close();
        return file;
    }

    /**
     * True only when the external storage state is MEDIA_MOUNTED, meaning readable and writable;
     * read-only or removed storage gives false.
     */
    public boolean checkExternalStorage() {
        //If External(SDCARD) is available , return true
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
    /**
     * Null gives false; any other text must fully match the platform's EMAIL_ADDRESS pattern, so
     * surrounding spaces fail.
     */
    public static boolean isValidEmail(CharSequence target) {

        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Shows a single-choice list with nothing preselected; tapping a row closes the dialog and
     * passes that row's index to callMethod on the context, so the context must implement
     * MTCallbackint or the tap throws ClassCastException.
     */
    public static void sourceSelection(Context context, final CharSequence[] items)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                MTCallbackint activity = (MTCallbackint) context;
                activity.callMethod(item);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Below Lollipop, or with a null context or permission array, it returns true without
     * checking; otherwise it returns false at the first permission not granted, and true for an
     * empty list.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                 }
            }
        }
        return true;
    }
    /**
     * Downloads the state list only when the local state table exists and is empty; later calls do
     * nothing once states are stored. On status "0" the table is cleared and refilled, whether
     * STMSG is an array of states or a single state object. Each outcome is shown as a toast, and
     * network errors use ErrorChecking's message.
     */
    public void GetStateList(final Context context) {
        try {
            db = new DatabaseHelper(context);
            Cursor cursor = db.getRecordList(DatabaseHelper.sqtable_StateInfo);
            if (cursor != null && cursor.getCount() <= 0) {
                String resStr = sRequestClass.getProof("GSTL");
                final String envelope = soapRequestdata(resStr, "GetStateList");
                String url = CommonSettingGeSe.getURL() + "service.asmx";

                StringRequest SListReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response == null || response.isEmpty()) {
                            return;
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject((response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)));
                                Log.d("jsonObject  group2", "" + jsonObject);
                                JSONObject object = jsonObject.getJSONObject("MRRESP");
                                String stcode1 = object.getString("STCODE");
                                ResponseString.setStcode(stcode1);
                                Object objectType = object.get("STMSG");

                                if (stcode1.equals("0")) {

                                    JSONObject detail=null;
                                    ArrayList<StateData> stateArray = new ArrayList<>();
                                    // The table is cleared before the states are read, so an
                                    // exception while reading an entry leaves it empty and the
                                    // next call fetches again.
                                    db.deleteData(DatabaseHelper.sqtable_StateInfo);
                                     if(objectType instanceof JSONArray) {

                                        JSONArray stmsg2 = object.getJSONArray("STMSG");
                                        for (int i = 0; i < stmsg2.length(); i++) {
                                            detail = stmsg2.getJSONObject(i);
                                            StateData stateData = new StateData();
                                            stateData.setStateID(detail.getInt("STID"));
                                            stateData.setStateName(detail.getString("STNM"));
                                            stateArray.add(stateData);
                                        }
                                    } else if(objectType instanceof JSONObject  ) {

                                         detail = object.getJSONObject("STMSG");
                                         StateData stateData = new StateData();
                                         stateData.setStateID(detail.getInt("STID"));
                                         stateData.setStateName(detail.getString("STNM"));
                                         stateArray.add(stateData);
                                     }

                                    db.saveState(DatabaseHelper.sqtable_StateInfo, stateArray);
                                    Toast.makeText(context,"561"+"State Updated Successfully",Toast.LENGTH_LONG ).show();
                                } else {
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                    Toast.makeText(context,"561 "+ResponseString.getStmsg(),Toast.LENGTH_LONG ).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    /**
                     * Callback method that an error has been occurred with the
                     * provided error code and optional user-readable message.
                     *
                     * @param error
                     */
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("561", "Error: " + error.getMessage());
                        Crashlytics.logException(error);
                        Toast.makeText(context,"561 "+ErrorChecking( context,"561",error ),Toast.LENGTH_LONG ).show();
                    }
                }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        return envelope.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }
                };
                // Same timeout and retry policy as the logo request: connectTimeout for the first
                // attempt and Volley's defaults after that.
                SListReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(SListReq, "StateList_Req");
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    /**
     * Reads every row of the given table, taking the state id from the MemberId column and the
     * name from STATE_NAME.
     */
    public ArrayList<StateData> GetStateList(Context context, String table) {

        ArrayList<StateData> arrayListtemp = new ArrayList<StateData>();
        db = new DatabaseHelper(context);
        Cursor cursor = db.getRecordList(table);
        if (cursor != null)
            if (cursor.moveToFirst()) {
                do {
                    int valueid = cursor.getInt(cursor.getColumnIndex("MemberId"));
                    String valuename = cursor.getString(cursor.getColumnIndex("STATE_NAME"));


                    StateData stateData = new StateData();

                    stateData.setStateID(valueid);
                    stateData.setStateName(valuename);
                    arrayListtemp.add(stateData);
                } while (cursor.moveToNext());

            }

        return arrayListtemp;
    }

    /**
     * Opens the URI through the content resolver and decodes it; a missing file gives null, and
     * decodeStream also returns null when the data is not an image.
     */
    public static Bitmap URItoBitmap(Context context,Uri imageURI)
    {
        try {
            InputStream imageStream = context.getContentResolver().openInputStream(imageURI);
            return BitmapFactory.decodeStream(imageStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


}
