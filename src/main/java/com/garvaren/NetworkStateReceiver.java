/*
 * Reacts to connectivity broadcasts. When the active network is connected and the session holds a
 * non-empty token not yet marked as sent, it posts a local "token_send" broadcast with both flags
 * false for an in-app listener. Any exception during the check is printed and logged to
 * Crashlytics instead of escaping the receiver.
 */
package com.garvaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkStateReceiver";

    SessionManage sessionMng;
    /**
     * Shared instance created lazily by getInstance; objects made through the public constructor
     * are separate from it.
     */
    private static NetworkStateReceiver _instance;

    public NetworkStateReceiver() {

    }

    public static NetworkStateReceiver getInstance() {
        if (_instance == null) {
            _instance = new NetworkStateReceiver();
        }
        return _instance;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Broadcasts that carry no extras are ignored entirely.
        if (intent.getExtras() != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    // A new SessionManage is built from the receiving context on each connected
                    // broadcast, so the field keeps only the most recent one.
                    sessionMng = new SessionManage(context);
                    // Ask for the pending token to be sent once the network is back
                    if(!sessionMng.getToken().isEmpty() && (!sessionMng.getTokenStatus())) {
                        Intent intent1 = new Intent("token_send");
                        intent1.putExtra("success_dialog", false);
                        intent1.putExtra("progressNeed", false);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                    }



                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    Log.d(TAG, "There's no network connectivity");
                }

            } catch (NullPointerException npe) {
                npe.printStackTrace();
                Crashlytics.logException(npe);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }
}
