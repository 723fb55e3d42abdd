/*
 * Runs the login screen. On creation it writes app-wide settings, opens the local database to
 * prune chat rows, and prefills any remembered credentials and theme. It also asks for phone-state
 * and storage permissions and reads the device IDs. A login click validates the fields, stores or
 * clears the remembered row, builds a request string through sRequestClass and passes it to
 * LoginRequest. LoginRequest's callback registers the push token and then opens either an OTP
 * dialog or HomePage. The user, pwd and imei fields are shared between the click handler,
 * GetIMEINumber and LoginRequest, so the device IDs are read again before each request string is
 * built.
 */
package com.garvaren;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.LoginLib;
import com.norvalia.sRequestClass;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Permission results arrive here by two routes: the PermissionListener callbacks and the
 * platform's onRequestPermissionsResult.
 */
public class LoginActivity extends AppCompatActivity implements PermissionListener{

    EditText txtUserId, txtPassword;
    private final static String TAG = "121";
    Button loginButton, SMSButton;
    TextView forgot_pwd, footer;
    CheckBox chkRem;
    /**
     * Static cursors over the saved user row and theme row; onCreate reads and closes both, so
     * they cannot be read again afterwards.
     */
    public static Cursor c = null, c2 = null;
    SessionManage session;
    /**
     * user and pwd hold the credentials typed at the last login click and are handed to LoginLib
     * again in LoginRequest; PhoneModel, AndroidVersion and AppVersion go into the request string.
     */
    String stcode, user, pwd, PhoneModel, AndroidVersion, AppVersion;
    File extBaseDir;
    /**
     * Characters a password may not contain: single quote, double quote and space. They are
     * checked both while typing and on the login click.
     */
    char[] chars = {'\'', '\"', ' '};
    DatabaseHelper db = null;
    /**
     * Device IDs joined as first,second; the login request puts them after the phone model and a
     * dash, so a single-SIM phone sends the model, a dash, its one ID and a trailing comma.
     */
    String imei = "";

    BaseActivity baseActivity;
    File tempFile;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Request code also checked by onPermissionsGranted and used by GetIMEINumber when it asks
        // for phone-state access.
        int PERMISSION_ALL = 100;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // The crash handler is installed only when the current default is not already an
        // ExceptionHandler, so recreating the screen does not replace it each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(
                            this, "LoginActivity"));
        }

        // Static settings are written first, before the DatabaseHelper below is built and before
        // getURL and getVersion are read further down in this method.
        CommonSettingGeSe.setDatabaseVersion(18);
        CommonSettingGeSe.setDatabaseName(BaseActivity.DBNAME);
        CommonSettingGeSe.setDatabasePath(BaseActivity.DB_PATH);
        CommonSettingGeSe.setAppName(getResources().getString(R.string.app_name));
        // The service base address can be overridden through the service.url system property;
        // without it the built-in default is used.
        CommonSettingGeSe.setURL(System.getProperty("service.url", "http://www.rechargeservice.example/mRechargeWSA/"));
        CommonSettingGeSe.setAppIcon(R.drawable.icon);
        CommonSettingGeSe.setVersion("1.0");
        CommonSettingGeSe.setApplicationID("com.garvaren");

        db = new DatabaseHelper(this);

        // Prunes chat rows every time this screen is created, before the user and theme rows are
        // read.
        db.deleteChatRecords(DatabaseHelper.sqtable_OldChat, -24);

        // Both cursors stay open until the views are bound, then are read and closed further down.
        c = db.getRecordList(DatabaseHelper.sqtable_UserInfo);
        c2 = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);

        baseActivity = new BaseActivity();

        PhoneModel = Build.MODEL;
        AndroidVersion = android.os.Build.VERSION.RELEASE;
        AppVersion = "1.0";

        String[] PERMISSIONS = {

                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };


        // If either permission is missing, a request is sent and the device IDs are read later
        // from a permission callback; if both are held, they are read at once.
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            GetIMEINumber();
        }

        loginButton = (Button) findViewById(R.id.btn);
        SMSButton = (Button) findViewById(R.id.btn_sms);
        txtUserId = (EditText) findViewById(R.id.username);
        txtPassword = (EditText) findViewById(R.id.password);
        forgot_pwd = (TextView) findViewById(R.id.forgot_password);
        chkRem = (CheckBox) findViewById(R.id.chkRem);
        footer = (TextView) findViewById(R.id.footer_login);

        footer.setText("Version : " + CommonSettingGeSe.getVersion());

        // The SMS button is hidden when the service address contains any of three partner hosts;
        // the address is lowercased first, so the match ignores case.
        if (CommonSettingGeSe.getURL().toLowerCase().contains("www.partnerone.example") ||
                CommonSettingGeSe.getURL().toLowerCase().contains("www.partnertwo.example") ||
                CommonSettingGeSe.getURL().toLowerCase().contains("www.partnerthree.example")) {
            SMSButton.setVisibility(View.GONE);
        }

        BaseActivity.required1 = true;
        BaseActivity.required = true;

        session = new SessionManage(LoginActivity.this);

        txtPassword.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Only warns: typing is not blocked. The toast fires again on every change for as
                // long as a forbidden character remains in the text.
                Boolean yupContain = false;
                String text = s.toString();
                for (char aChar : chars) {
                    if (text.contains(Character.toString(aChar)))
                        yupContain = true;
                }
                if (yupContain) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(
                            R.string.pwd_errormsg), R.drawable.error);

                }
            }
        });


        // Create app folder

        if (baseActivity.checkExternalStorage()) {
            // The app folder goes under external storage when it is available, otherwise under the
            // data directory.
            extBaseDir = Environment.getExternalStorageDirectory();
        } else {
            extBaseDir = Environment.getDataDirectory();
        }


        // The folder path is the base directory plus a slash plus the app name set above.
        File fileDir = new File(extBaseDir.getAbsoluteFile()
                + "/" + CommonSettingGeSe.getAppName());

        // The folder is created only when missing; mkdirs also creates any missing parents.
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                fileDir.mkdirs();
            }
        }


        //Login Details
        if (c != null && c.getCount() > 0) {

            // Only the first row is used; a remembered login clears the table before inserting, so
            // it holds at most one row.
            c.moveToFirst();
            user = c.getString(c
                    .getColumnIndex("UserID"));

            pwd = c.getString(c
                    .getColumnIndex("Password"));

            txtUserId.setText(user);
            txtPassword.setText(pwd);

            // A stored row exists only if remember was ticked at the last login, so the box is
            // ticked again.
            chkRem.setChecked(true);
        }
        c.close();

        if (c2 != null && c2.moveToFirst()) {
            // Copies the saved theme name into the static Constants.themeDetail.
            Constants.themeDetail = c2.getString(c2.getColumnIndex("Themename"));
        }
        c2.close();

        // Pressing the right-hand drawable shows the password, releasing it hides it again
        txtPassword.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of getCompoundDrawables is the right-hand drawable; a touch counts only
                // when its raw x lies within that drawable's width of the field's right edge.
                // Releasing restores the password variation; pressing, handled next, sets plain
                // text so the password shows. Returning true consumes the event.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getRawX() >= txtPassword.getRight()
                        - txtPassword.getCompoundDrawables()[2].getBounds().width()) {

                    txtPassword
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN
                        && event.getRawX() >= txtPassword.getRight()
                        - txtPassword.getCompoundDrawables()[2].getBounds().width()) {

                    txtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    return true;
                }

                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure: empty user, empty password, a
                // forbidden password character, then any user character that is not a letter or
                // digit. For example, ab_1 fails on the underscore.
                if (txtUserId.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(
                            R.string.plsenteruseid), R.drawable.error);
                    txtUserId.requestFocus();
                    return;
                } else if (txtPassword.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(
                            R.string.plsenterpassword), R.drawable.error);
                    txtPassword.requestFocus();
                    return;
                } else if (txtPassword.getText().toString().length() > 0) {

                    // Stops at the first forbidden character found, so only one toast is shown per
                    // click.
                    for (char aChar : chars) {
                        if (txtPassword.getText().toString().contains(Character.toString(aChar))) {
                            BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(
                                    R.string.pwd_errormsg), R.drawable.error);
                            return;
                        }
                    }
                }
                if (txtUserId.getText().toString().length() != 0) {
                    Boolean yupContain = false;
                    // Each character is tested; one bad character is enough to reject the user ID.
                    for (int i = 0; i < txtUserId.getText().toString().length(); i++) {
                        if (!Character.isLetterOrDigit(txtUserId.getText().toString().charAt(i))) {
                            yupContain = true;
                        }
                    }
                    if (yupContain) {
                        BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(
                                R.string.uid_error), R.drawable.error);
                        txtUserId.requestFocus();
                        return;
                    }
                }

                // Ticked: the table is cleared and the current pair inserted, so only the latest
                // credentials are kept. Unticked: the table is just cleared.
                if (chkRem.isChecked()) {
                    db.deleteData(DatabaseHelper.sqtable_UserInfo);
                    db.insertLoginDetail(txtUserId.getText().toString(),
                            txtPassword.getText().toString());
                } else
                    db.deleteData(DatabaseHelper.sqtable_UserInfo);


                user = txtUserId.getText().toString();
                pwd = txtPassword.getText().toString();

                // Device IDs are read again so imei is current before the request string is built.
                // If phone-state permission is missing, a request is sent and imei keeps its
                // earlier value.
                GetIMEINumber();


                if (BaseActivity.isInternetConnected(LoginActivity.this)) {

                    String resStr = "";
                    // A stored OTP status row for this user makes the last argument to
                    // getLoginRequest 0, otherwise 1. This local cursor hides the static c and is
                    // closed right after.
                    Cursor c = db.getParticularRecord(DatabaseHelper.sqtable_OTPStatus, "MobileNumber", user);
                    if (c != null && c.getCount() > 0) {

                        resStr = sRequestClass.getLoginRequest(user, pwd, PhoneModel + "-" + imei, AndroidVersion, AppVersion, 0);
                    } else
                        resStr = sRequestClass.getLoginRequest(user, pwd, PhoneModel + "-" + imei, AndroidVersion, AppVersion, 1);

                    if (c != null) c.close();

                    // The method name DoLogin is passed through LoginRequest to LoginLib.callData.
                    LoginRequest(LoginActivity.this, resStr, "DoLogin");
                }
                else {
                    BasePage.toastValidationMessage(LoginActivity.this,
                            getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            }
        });

        SMSButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the SMS list and finishes this screen, so going back from that list does
                // not return here.
                Intent m = new Intent(LoginActivity.this, SMSActivityList.class);

                startActivity(m);
                overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
                finish();
            }
        });
        forgot_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login screen is finished as the forgot-password screen is opened.
                finish();
                Intent i = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(i, 1);
            }
        });

        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the address held in BaseActivity.footer_url with whatever app handles
                // ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.footer_url));
                startActivity(browserIntent);
            }
        });
    }


    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        // Only request code 100, the code used in onCreate and GetIMEINumber, leads to a device ID
        // read.
        if (requestCode == 100) {
            GetIMEINumber();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList) {

        permissionHelper.requestPermissions();

    }

    @SuppressLint("HardwareIds")
    private void GetIMEINumber() {
        try {

            //GET IMEI NUMBER;
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            String imeiNumber1 = "";
            String imeiNumber2 = "";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                    return;
                } else {
                    imeiNumber1 = tm.getDeviceId(0);
                    imeiNumber2 = "";
                    if (tm.getPhoneCount() > 1) {
                        imeiNumber2 = tm.getDeviceId(1);
                    }
                }
            }

            imei = imeiNumber1 + "," + imeiNumber2;

        } catch (Exception e) {
            e.printStackTrace();
            imei = "";
        }
    }


    /**
     * Passes TAG, the method name, the user and pwd fields and the request string to LoginLib. The
     * callback treats a result of 0 as success and anything else as a failure. On failure it shows
     * the server message kept by ResponseString.
     */
    public void LoginRequest(final Context c, String resStr, String methodName) {

        LoginLib loginLib = new LoginLib(this);

        loginLib.callData(TAG, methodName, user, pwd, resStr,new callback() {

            public void run(String result) {

                try
                {
                    if (result.equalsIgnoreCase("0")) {

                        // The push token is fetched and sent when none has been recorded, or when
                        // the stored one differs from the notify key last returned by the server.
                        // An empty token is stored but not sent, and a failed send shows a generic
                        // error without stopping the login.
                        if (!session.getTokenStatus()) {
                            session.setToken(FirebaseInstanceId.getInstance().getToken());
                            if (!session.getToken().isEmpty()) {
                                //Notify update in server
                                try {
                                    BasePage basep = new BasePage();
                                    basep.sendTokenToServer(LoginActivity.this, session, false, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(
                                            R.string.error_occured), R.drawable.error);
                                }
                            }
                        } else if (!session.getToken().equals(ResponseString.getNotifyKey())) {
                            session.setToken(FirebaseInstanceId.getInstance().getToken());
                            if (!session.getToken().isEmpty()) {
                                //Notify update in server
                                try {
                                    BasePage basep = new BasePage();
                                    basep.sendTokenToServer(LoginActivity.this, session, false, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(
                                            R.string.error_occured), R.drawable.error);
                                }
                            }
                        }

                        // The progress dialog is closed on both branches before navigating or
                        // showing the error toast.
                        BasePage.closeProgressDialog();

                        // An OTP status of 1 shows the LoginOTP dialog, which cannot be cancelled.
                        // Any other value opens HomePage, and this screen stays in the back stack
                        // because it is not finished.
                        if (ResponseString.getOTPStatus() == 1) {
                            FragmentManager manager;
                            manager = getFragmentManager();
                            LoginOTP dialog = new LoginOTP();
                            dialog.setCancelable(false);
                            dialog.show(manager, "dialog");
                        } else {
                            Intent m = new Intent(LoginActivity.this, HomePage.class);
                            startActivity(m);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }

                    }
                    else
                    {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(LoginActivity.this, ResponseString.getStmsg(), R.drawable.error);

                    }

                } catch (NullPointerException npe) {
                    // All three catch blocks act alike: the exception is logged to Crashlytics,
                    // printed, and shown to the user as a generic error toast.
                    Crashlytics.logException(npe);
                    npe.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(
                            R.string.error_occured), R.drawable.error);
                } catch (ArithmeticException ae) {
                    Crashlytics.logException(ae);
                    ae.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(
                            R.string.error_occured), R.drawable.error);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(
                            R.string.error_occured), R.drawable.error);
                }


            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen leaves the foreground, so the dialog
        // does not outlive it.
        BaseActivity.closeProgressDialog();
    }

    @Override
    public void onBackPressed() {

        // Asks for confirmation first. Yes starts the home screen and finishes this activity; no
        // only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                                homeIntent.addCategory(Intent.CATEGORY_HOME);
                                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(homeIntent);
                                finish();
                            }
                        }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 1 reads the device IDs when the first requested permission was granted;
            // otherwise a toast tells the user the permission is required.
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        GetIMEINumber();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    BasePage.toastValidationMessage(LoginActivity.this, "Permission Compulsary", R.drawable.error);
                    return;
                }

            }

        }
    }

    /**
     * Opens this app's system settings page, found through a package URI built from
     * getPackageName.
     */
    private void openPermissionSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);

    }
}
