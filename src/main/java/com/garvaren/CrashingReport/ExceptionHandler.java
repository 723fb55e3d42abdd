/*
 * Reports crashes. Used as a thread's uncaught-exception handler, it prints the trace and calls
 * BaseActivity.disabledReceiver with the stored context. It then passes the throwable to the
 * default handler that existed when this object was built. The static errorTransfer separately
 * builds an XML error request from the shared ResponseString credentials.
 */
package com.garvaren.CrashingReport;

import android.content.Context;
import android.text.TextUtils;

import com.norvalia.BeansLib.ResponseString;
import com.garvaren.BaseActivity;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    String error;
    String methodName;
    String report;
    String resStr;
    String resString;
    private Context myContext = null;
    private Thread.UncaughtExceptionHandler defaultUEH;
    BaseActivity ba;
    String activity_name;

    public ExceptionHandler(Context context) {
        myContext = context;
        // The default is read at construction. Build this object before installing it as the
        // default, otherwise it would capture itself and recurse.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        ba = new BaseActivity();
    }

    public ExceptionHandler(Context context, String activity_name) {
        myContext = context;
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        this.activity_name = activity_name;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        BaseActivity.disabledReceiver(myContext);
        defaultUEH.uncaughtException(t, e);
    }

    static public String errorTransfer(String LocalClassName, String Stacktrace) {
        // Only the stack trace is HTML-escaped, so "a<b" becomes "a&lt;b" and cannot break the
        // XML. The other values are only trimmed, and trim throws on a null argument.
        return "<MRREQ><REQTYPE>ERR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><FNAME>" + LocalClassName.trim() + "</FNAME><REFNO>0</REFNO><ERROR>" + TextUtils.htmlEncode(Stacktrace.trim()) + "</ERROR></MRREQ>";
    }
}
