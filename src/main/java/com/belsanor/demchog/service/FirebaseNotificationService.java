/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification. The
 * notification shows the message's title and body, opens NotificationActivity when tapped and
 * clears itself. On Android 8.0 and later, its high-importance channel is created the first time
 * it is missing, before posting. Every message posts under the same fixed ID, so a new one
 * replaces the one still shown.
 */
package com.belsanor.demchog.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.activity.NotificationActivity;
import com.belsanor.demchog.utils.MessageUtils;

public class FirebaseNotificationService extends FirebaseMessagingService {

    private static final int NOTIFICATION_ID = 102;
    private static final String ANDROID_CHANNEL_NAME="Demchog notification";
    private static final String NOTIFICATION_CHANNEL = "com.belsanor.demchog.service.player";
    private static final String TAG = "FNS";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "onMessageReceived: " + remoteMessage.toString());

        // Messages without a notification payload, such as data-only ones, leave the title and
        // text empty.
        String title = "";
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
        }

        String info = "";
        if (remoteMessage.getNotification() != null) {
            info = remoteMessage.getNotification().getBody();
        }

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a notification needs a channel ID. The channel itself is created
            // further down before notify, since posts to a missing channel are not shown.
            builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(title)
                .setContentText(info);
        builder.setAutoCancel(true);
        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final int PI_FLAGS;
        // Android 12 requires every PendingIntent to state its mutability, so FLAG_IMMUTABLE is
        // added there. FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent for all
        // messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PI_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            PI_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PI_FLAGS);
        builder.setContentIntent(pendingIntent);
        try {
            builder.build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    notificationManager != null) {
                NotificationChannel channel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL);
                // getNotificationChannel returns null until the channel exists, so the channel is
                // created only once.
                if (channel == null) {
                    channel = new NotificationChannel(NOTIFICATION_CHANNEL, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }
            }
            if (notificationManager != null) {
                // The fixed NOTIFICATION_ID makes each message replace the previous notification
                // rather than stack.
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            }
        } catch (Exception e) {
            // Any failure while building or posting is only logged, without the exception, and the
            // message is dropped.
            MessageUtils.Log.e(TAG, "create notification error");
        }

    }
}
