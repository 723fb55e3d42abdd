/*
 * Handles Firebase Cloud Messaging events. A new token starts RegistrationIntentService. A message
 * with a notification part is shown as a system notification, and its body is scanned for a
 * balance marker. A found balance is stored in ResponseString and pushed to the home screen on the
 * main thread. Only IndexOutOfBoundsException is caught; other failures propagate.
 */
package com.garvaren.PushNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.norvalia.BeansLib.ResponseString;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvaren.BaseActivity;
import com.garvaren.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    Pattern p;
    /**
     * Matches markers such as "(BAL: 150.50|20)": an optional space, a number with optional
     * decimals, an optional "|", then at least one more digit. Because both digit groups need a
     * digit, "(BAL: 5)" does not match.
     */
    static String pattern = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?\\)";
    /**
     * The balance extracted from the current message; empty when it has no marker.
     */
    static String update_bal = "";

    @Override
    public void onNewToken(String token) {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // The token argument is not forwarded; the service is started with a bare intent.
        startService(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages carrying both data and a notification are shown here, and notification-only
        // ones further down. So a message with a notification is shown once on either path.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }
        try {
            if ((remoteMessage.getNotification()) != null) {
                p = Pattern.compile(pattern);
                Matcher m = p.matcher(remoteMessage.getNotification().getBody() != null ? remoteMessage.getNotification().getBody() : "");
                // Reset for each message, so a body without a marker leaves no balance from an
                // earlier message.
                update_bal = "";
                // Extract the balance value from a "(BAL: ...)" marker in the message body
                if (m.find()) {
                    String balanceMarker = m.group();
                    // Worked example: the match "(BAL: 150.50|20)" becomes " 150.50|20", and the
                    // leading space is removed by trim before storing.
                    update_bal = balanceMarker.replace("(BAL:", "").replace(")", "");
                }
                if (update_bal != null && !update_bal.isEmpty()) {
                    // Copied into a final local because the Handler runs later, and the static
                    // field may already hold the next message's value by then.
                    final String bal = update_bal;
                    // FirebaseMessagingService delivers messages off the main thread, so storing
                    // the balance and updating the UI are posted to the main looper.
                    Handler mHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            // Whatever getDMR returns, the same trimmed balance ends up stored.
                            if (ResponseString.getDMR() == 2) {
                                ResponseString.setBal(bal.trim());
                            } else {
                                ResponseString.setBal(bal.trim());
                            }
                            ResponseString.setBal(bal.trim());
                            BaseActivity.updateHomeUI(getBaseContext());
                        }
                    };
                    // handleMessage does not read the code 1; any message triggers the update.
                    mHandler.sendEmptyMessage(1);
                }

                if (remoteMessage.getData().size() == 0) {
                    sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
                }
            }
        } catch (IndexOutOfBoundsException iofb) {
            iofb.printStackTrace();
            Crashlytics.logException(iofb);
        }

    }

    /**
     * Builds a high-priority notification that is dismissed on tap. It uses the app icon and the
     * default notification sound, and shows the full body when expanded.
     */
    private void sendNotification(String messageBody, String title) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(messageBody));
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(messageBody));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 1 makes each new notification replace the one still shown, rather than
        // stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
